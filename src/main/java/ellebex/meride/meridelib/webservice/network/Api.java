/*
 * Front end for the library's web calls. It fetches media XML and turns it into a MediaModel
 * through Parser, and it fires an analytics URL whose outcome is only logged. Both calls go
 * through ApiCaller's asynchronous GET, so they return at once and results arrive later on
 * listener callbacks. Network and XML errors are reduced to short strings for onMediaDataError.
 */
package ellebex.meride.meridelib.webservice.network;

import android.util.Log;

import java.io.IOException;

import ellebex.meride.meridelib.webservice.Model.MediaModel;
import ellebex.meride.meridelib.webservice.Parser.Parser;
import ellebex.meride.meridelib.webservice.listenerInterface.ApiCallerListener;
import ellebex.meride.meridelib.webservice.listenerInterface.MediaDataListener;

import org.xmlpull.v1.XmlPullParserException;

public class Api {

    public String TAG = "Api";

    private static Api mInstance;

    public static Api getInstance() {
        if (mInstance == null) {
            mInstance = new Api();
        }
        return mInstance;
    }


    /**
     * Returns immediately; mediaDataListener later gets onMediaDataComplete or onMediaDataError.
     */
    public void getMediadata(String url, MediaDataListener mediaDataListener) {
        ApiCaller.getInstance().executeGETApi(url, new ApiCallerListener() {
            @Override
            public void onTaskComplete(String response) {
             Log.e(TAG,"getMediadata() Response"+response);
                parseDataAndCallMediaDataComplete(mediaDataListener, response);
            }

            @Override
            public void onTaskError(String error) {
                Log.e(TAG, "getMediadata() request error ");
                // The request's own error text is dropped, and the listener gets a fixed message
                // instead.
                mediadataError(mediaDataListener, " something went wrong ");

            }
        });

    }



    private void parseDataAndCallMediaDataComplete(MediaDataListener mediaDataListener, String xml) {

        try {
            // Runs inside onTaskComplete, which AsyncTaskRunner calls from onPostExecute, so
            // parsing happens on the main thread.
            MediaModel mediaModel = Parser.getInstance().parseMediaXML(xml);
            // The model is passed on as returned; its video, preroll or analytics parts stay null
            // when those elements are absent from the XML.
            mediaDataListener.onMediaDataComplete(mediaModel);

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            mediadataError(mediaDataListener, "Xml parsing Error");
        } catch (IOException e) {
            e.printStackTrace();
            mediadataError(mediaDataListener, "I/o Exception in xml parsing");
        }
    }



    private void mediadataError(MediaDataListener mediaDataListener, String error) {
        mediaDataListener.onMediaDataError(error);
    }

    /**
     * Fire-and-forget: the response body is ignored and both outcomes are only logged.
     */
    public void sendMerideAnalyticsData(String url) {
        ApiCaller.getInstance().executeGETApi(url, new ApiCallerListener() {
            @Override
            public void onTaskComplete(String response) {
                Log.e(TAG,"sendMerideAnalyticsData() "+url+"  executed");
            }

            @Override
            public void onTaskError(String error) {
                Log.e(TAG, "sendMerideAnalyticsData() "+url+"  error  occured");
            }

        });




    }

}
