/*
 * Answers every subscription check with true; the constructor and the other methods have empty
 * bodies.
 */
package com.galmenia.okbye.service;

import android.content.Context;

public class BillingService {

    public BillingService(Context ctx) {
    }

    private void refrshSubscription() {
    }

    private void showToast(String msg)
    {
    }

    public boolean isSubscribed() {
        return true;
    }

    public void onDestroy()
    {
    }

}
