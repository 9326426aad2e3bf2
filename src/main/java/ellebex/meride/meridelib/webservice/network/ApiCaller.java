/*
 * A lazily created singleton that starts a separate AsyncTaskRunner for each GET request. The URL
 * and listener live in each runner, so concurrent requests share no state.
 */
package ellebex.meride.meridelib.webservice.network;

import java.util.HashMap;

import ellebex.meride.meridelib.webservice.listenerInterface.ApiCallerListener;

public class ApiCaller {
    public String TAG = "ApiCaller";
    private static ApiCaller mInstance;

    public static ApiCaller getInstance() {
        if (mInstance == null) {
            mInstance = new ApiCaller();
        }
        return mInstance;
    }


    public   void executeGETApi(String url , ApiCallerListener apiCallerListener)
    {

        // A fresh task is built on every call, because an AsyncTask instance can be executed only
        // once.
        new AsyncTaskRunner(url,apiCallerListener).execute();

    }
    public   void executeGETApiWithParam(String url , HashMap<String, String> params)
    {

    }
}
