package com.galmenia.okbye.paymeservice.android.model;

/**
 * One entry of a gateway listing; nothing in the app reads its fields yet.
 */
public class SaleResponseItem {
}
