/*
 * Callback contract reporting a permission request's outcome by request code: all granted, some
 * granted with the granted list, denied, or never ask again.
 */
package com.galmenia.okbye.activity;

import java.util.ArrayList;

interface PermissionResultCallback
{
    void PermissionGranted(int request_code);
    void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);
    void PermissionDenied(int request_code);
    void NeverAskAgain(int request_code);
}
