/*
 * Performs one HTTP GET off the main thread with AsyncTask and hands the body, or a failure, to an
 * ApiCallerListener on the main thread. doInBackground reads the whole response line by line,
 * checks the status code and returns null on any failure. onPostExecute passes null to onTaskError
 * and a string to onTaskComplete. The URL comes from the constructor, and any params given to
 * execute are ignored.
 */
package ellebex.meride.meridelib.webservice.network;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import ellebex.meride.meridelib.webservice.listenerInterface.ApiCallerListener;

public  class AsyncTaskRunner extends AsyncTask<String, String, String> {

    public String TAG = "AsyncTaskRunner";
    private ProgressDialog progressDialog;
    private String resp = "";
    private String url;
    ApiCallerListener apiCallerListener;

    public AsyncTaskRunner(String url, ApiCallerListener apiCallerListener) {
        this.url=url;
        this.apiCallerListener=apiCallerListener;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {

        try {

            URL url = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Allows up to 15 seconds to connect and 10 seconds for each read; a timeout throws
            // and ends in onTaskError.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // Without an explicit charset, InputStreamReader decodes with the platform default.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder total = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets '\n' appended, so the body always ends with a newline and any
                // "\r\n" line ends become "\n".
                total.append(line).append('\n');

            }
            Log.e("totalstream", "" + total.toString());

            // getInputStream already throws for statuses of 400 and above, so the catch handles
            // those. This check catches the remaining statuses outside 200–299.
            int response = conn.getResponseCode();
            if (response < 200 || response >= 300) {
                return null;
            } else {
                resp = total.toString();
            }

            // An empty body, such as from a 204 response, is treated as a failure.
            if (resp.isEmpty()) {
                Log.e("check", "isempty");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return resp;
    }


    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread, so listeners may touch UI; a null result gets the fixed text
        // "Request error".
        if (result == null) {
            apiCallerListener.onTaskError("Request error");
        } else {
            Log.e(TAG,"Response ::"+result);
            apiCallerListener.onTaskComplete(result);
        }

    }
}
