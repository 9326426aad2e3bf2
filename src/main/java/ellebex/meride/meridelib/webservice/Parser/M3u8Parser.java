/*
 * Fetches a playlist with an asynchronous GET through ApiCaller and parses the response body as an
 * extended M3U playlist using the m3u8 library, reporting through M3u8ParserCallback. A network
 * failure, a parse exception and a null playlist all end in the same generic error passed to
 * onError, so a caller cannot tell them apart.
 */
package ellebex.meride.meridelib.webservice.Parser;

import com.iheartradio.m3u8.Encoding;
import com.iheartradio.m3u8.Format;
import com.iheartradio.m3u8.PlaylistParser;
import com.iheartradio.m3u8.data.Playlist;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import ellebex.meride.meridelib.webservice.listenerInterface.ApiCallerListener;
import ellebex.meride.meridelib.webservice.network.ApiCaller;

public class M3u8Parser {
public static final String TAG="M3u8Parser";

    public static void parseM3u8(String url, final M3u8ParserCallback callback) {

        ApiCaller.getInstance().executeGETApi(url, new ApiCallerListener() {
            @Override
            public void onTaskComplete(String response) {
                // The body is turned back into bytes with the platform default charset and then
                // read as UTF-8; these agree on Android, where the default is UTF-8.
                InputStream inputStream = new ByteArrayInputStream(response.getBytes());
                PlaylistParser parser = new PlaylistParser(inputStream, Format.EXT_M3U, Encoding.UTF_8);
                try {
                    Playlist playlist = parser.parse();
                    if (playlist != null )callback.onSuccess(playlist);
                    else onParseError(callback);

                } catch (Exception e) {
                    e.printStackTrace();
                    onParseError(callback);
                }
            }

            @Override
            public void onTaskError(String error) {
                onParseError(callback);
            }
        });

    }

    /**
     * Each failure path builds a fresh Exception with a fixed message, so the original cause is
     * not passed to the callback.
     */
    private static void onParseError(M3u8ParserCallback callback){
        callback.onError(new Exception(" Unable to Parse playlist "));
    }

    public interface M3u8ParserCallback {
        void onSuccess(Playlist playlist);

        void onError(Exception e);

    }

}
