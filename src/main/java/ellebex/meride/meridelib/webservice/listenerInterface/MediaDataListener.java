/*
 * Receives the parsed MediaModel from Api.getMediadata, or an error message when the request or
 * the parsing fails.
 */
package ellebex.meride.meridelib.webservice.listenerInterface;

import ellebex.meride.meridelib.webservice.Model.MediaModel;

public interface   MediaDataListener {
    void onMediaDataComplete(MediaModel mediaModel);
    void onMediaDataError(String error);
}
