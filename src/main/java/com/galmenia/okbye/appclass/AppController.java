package com.galmenia.okbye.appclass;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.galmenia.okbye.R;
import com.galmenia.okbye.common.CommonHelper;

/**
 * The application: keeps its instance for the labels read at class load, the shared context of
 * CommonHelper, gives the device its token for the servers, and starts the Facebook SDK whose application context the receivers read.
 */
public class AppController extends Application {

    private static AppController instance;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code run during start-up can already use getInstance().
        instance = this;
        CommonHelper.context = this;
        // Makes the token now, so it exists before any request needs it.
        CommonHelper.getDeviceToken(this);
        // The id has to be set before sdkInitialize, which reads it.
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(this);
    }
}
