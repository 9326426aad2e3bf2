/*
 * Turns the media XML returned by the media-data request into a MediaModel with a streaming
 * XmlPullParser. One pass over the events fills MediaModel from the embed, skin and title
 * elements. It creates a VideoModel or PrerollModel at their start tags and attaches each one to
 * the MediaModel at its end tag. The inVideo and inPreroll flags decide whether shared child tags
 * such as default, iphone and poster fill the video or the preroll. The pull parser is one static
 * instance that setInput rebinds on every call, so calls to parseMediaXML must not overlap.
 */
package ellebex.meride.meridelib.webservice.Parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import ellebex.meride.meridelib.webservice.Model.AnalyticsModel;
import ellebex.meride.meridelib.webservice.Model.MediaModel;
import ellebex.meride.meridelib.webservice.Model.MerideModel;
import ellebex.meride.meridelib.webservice.Model.PrerollModel;
import ellebex.meride.meridelib.webservice.Model.VideoModel;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Parser {

    public String TAG = "Parser";

    /**
     * Created lazily by getInstance, which builds the shared pull parser first.
     */
    private static Parser mInstance;
    /**
     * Shared by every call; parseMediaXML rebinds it to each new document with setInput.
     */
    private static XmlPullParser parser;

    public static Parser getInstance() {
        if (mInstance == null) {
            initParser();
            mInstance = new Parser();
        }
        return mInstance;
    }


    /**
     * Namespace processing is off, so getName and getAttributeValue(null, name) see names exactly
     * as written in the XML.
     */
    private static void initParser() {
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the filled MediaModel. Malformed input raises XmlPullParserException or IOException
     * from the pull parser, and Api turns these into error messages for its listener.
     */
    public MediaModel parseMediaXML(String readerStr) throws XmlPullParserException, IOException {

        MediaModel data = null;
        PrerollModel preroll = null;
        VideoModel videoModel = null;
        AnalyticsModel analyticsModel = null;
        MerideModel merideModel = null;
        // Track which container element is open, so a tag shared by both is routed to the right
        // model. Shared tags that sit outside both containers are ignored.
        boolean inVideo=false;
        boolean inPreroll=false;


        parser.setInput(new ByteArrayInputStream(readerStr.getBytes()), null);
        // The first event after setInput is START_DOCUMENT, which creates data before any
        // START_TAG, so the setters below always have an object to fill.
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for document and text events; only the START_TAG and END_TAG cases
            // use tagname.
            String tagname = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:

                    // Attributes are copied as strings. parseBoolean gives false for a missing
                    // attribute (null) or any value other than "true" in any case, so
                    // autoplay="yes" becomes false.
                    if (tagname.equals("embed")) {

                        data.setId(parser.getAttributeValue(null, "id"));
                        data.setCustomer(parser.getAttributeValue(null, "customer"));
                        data.setAutoplay(Boolean.parseBoolean(parser.getAttributeValue(null, "autoplay")));
                        data.setControlbarmode(parser.getAttributeValue(null, "controlbarmode"));
                        data.setControlbarAutohide(Boolean.parseBoolean(parser.getAttributeValue(null, "controlbar-auto-hide")));
                        data.setSeekable(Boolean.parseBoolean(parser.getAttributeValue(null, "seekable")));
                        data.setResponsive(Boolean.parseBoolean(parser.getAttributeValue(null, "responsive")));
                        data.setWmode(parser.getAttributeValue(null, "wmode"));
                        data.setAdblockPolicy(parser.getAttributeValue(null, "adblock-policy"));
                        data.setPlayerAdvManager(parser.getAttributeValue(null, "player-adv-manager"));
                        data.setImaVpaidMode(parser.getAttributeValue(null, "ima-vpaid-mode"));
                        data.setDesktopPlayer(parser.getAttributeValue(null, "desktop-player"));
                        data.setBulkSelectedLabel(parser.getAttributeValue(null, "bulk-selected-label"));


                    } else if (tagname.equals("skin")) {
                        // nextText reads the element's text and leaves the parser on its END_TAG,
                        // so the next() at the bottom of the loop moves past that end tag.
                        data.setSkin(parser.nextText());
                    } else if (tagname.equals("title")) {
                        data.setTitle(parser.nextText());
                    } else if (tagname.equals("video")) {
                        videoModel = new VideoModel();
                        videoModel.setProvider(parser.getAttributeValue(null, "provider"));
                        videoModel.setLive(Boolean.parseBoolean(parser.getAttributeValue(null, "live")));
                        videoModel.setVideoId(parser.getAttributeValue(null, "id"));
                        videoModel.setNeturl(parser.getAttributeValue(null, "neturl"));
                        videoModel.setCachingType(parser.getAttributeValue(null, "caching_type"));
                        inVideo=true;

                    } else if (tagname.equals("default")) {
                        // The same tag name fills different fields depending on the open
                        // container; if both flags are set, the video takes it.
                        if (inVideo) {
                            videoModel.setDefaultVideoURL(parser.nextText());
                        }else if(inPreroll) {
                            preroll.setDefaultAdURL(parser.nextText());
                        }
                    } else if (tagname.equals("iphone")) {
                        if (inVideo) {
                        videoModel.setIphoneVideoURL(parser.nextText());
                    }else if(inPreroll) {
                        preroll.setIphoneAdURL(parser.nextText());
                    }
                    } else if (tagname.equals("mp4")) {
                        // mp4 is only stored for a video; inside a preroll, its text is skipped.
                        if (inVideo) {
                        videoModel.setMp4VideoURL(parser.nextText());
                    }
                    } else if (tagname.equals("poster")) {
                        if (inVideo) {
                        videoModel.setPoster(parser.nextText());
                    }else if(inPreroll){
                        preroll.setPoster(parser.nextText());
                    }
                    } else if (tagname.equals("preroll")) {
                        // A new PrerollModel replaces the previous one, and setPreroll at each
                        // closing tag overwrites the last, so only the final preroll survives;
                        // video behaves the same way.
                        preroll = new PrerollModel();
                        preroll.setType(parser.getAttributeValue(null, "type"));
                        preroll.setPrerollId(parser.getAttributeValue(null, "id"));
                        preroll.setSkiptime(parser.getAttributeValue(null, "skip-time"));
                        preroll.setSettingVolume(parser.getAttributeValue(null, "setting-volume"));
                        preroll.setCaching_type(parser.getAttributeValue(null, "caching_type"));
                        inPreroll=true;


                    } else if (tagname.equals("link")) {
                        if (inPreroll){
							preroll.setLink(parser.nextText());}

                    } else if (tagname.equals("analytics")) {
                        // Created empty at its start tag; the meride child is attached to it when
                        // meride closes.
                        analyticsModel = new AnalyticsModel();
                    } else if (tagname.equals("meride")) {
                        merideModel = new MerideModel();
                        merideModel.setStaturl(parser.getAttributeValue(null, "staturl"));
                        merideModel.setTecnology(parser.getAttributeValue(null, "tecnology"));

                    }
                    break;

                // Reached only on the first pass, since getEventType is read before any call to
                // next().
                case XmlPullParser.START_DOCUMENT:
                    data = new MediaModel();
                    break;

                case XmlPullParser.END_TAG:

                    // Closing video and preroll tags match in any letter case; analytics and
                    // meride must match exactly.
                    if (tagname.equalsIgnoreCase("video")) {
                        data.setVideo(videoModel);
                        inVideo=false;
                    } else if (tagname.equalsIgnoreCase("preroll")) {
                        data.setPreroll(preroll);
                        inPreroll=false;
                    } else if (tagname.equals("analytics")) {
                        data.setAnalyticsData(analyticsModel);
                    } else if (tagname.equals("meride")) {
                        // Expects meride to be nested inside analytics, so that the analytics
                        // model created at its start tag exists to receive it.
                        analyticsModel.setMerideModel(merideModel);
                    }

                    break;
            }

            // The loop ends when next() reports END_DOCUMENT.
            eventType = parser.next();
        }

        return data;

    }
}
