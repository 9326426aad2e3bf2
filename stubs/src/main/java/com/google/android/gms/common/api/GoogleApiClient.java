/*
 * Stand-in for Google Play services' GoogleApiClient, which is not served: BusinessCardBackgroundActivity
 * only declares a field of this type and never builds or uses one.
 */
package com.google.android.gms.common.api;

/**
 * Unlike the Play services class, this stub has no members, not even connect() or a Builder.
 */
public abstract class GoogleApiClient {
}
