/*
 * Static entry point that loads one video's media data and hands it to a player view. initilize
 * stores the context, player and parameters in static fields, validates them, checks the network,
 * shows a progress dialog and requests media data from the URL built by generateUrl. If the
 * response has an m3u8 URL, that URL is parsed. On success setUp fills the player with a quality
 * map from the playlist; on a parse failure playMp4Url sets up the mp4 URL instead. Every path
 * after the request dismisses the dialog and reports through the listener.
 */
package ellebex.meride.meridelib;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.iheartradio.m3u8.data.MasterPlaylist;
import com.iheartradio.m3u8.data.Playlist;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ellebex.meride.meridelib.Analytics.AkamaiAnalytics;
import ellebex.meride.meridelib.Analytics.MerideAnalytics;
import ellebex.meride.meridelib.Configuration.MerideParameter;
import ellebex.meride.meridelib.Configuration.VideoFormat;
import ellebex.meride.meridelib.Util.Constants;
import ellebex.meride.meridelib.Util.DialogsUtils;
import ellebex.meride.meridelib.vidplayer.MerideUserAction;
import ellebex.meride.meridelib.vidplayer.MerideVideoPlayer;
import ellebex.meride.meridelib.vidplayer.MerideVideoPlayerStandard;
import ellebex.meride.meridelib.webservice.Model.MediaModel;
import ellebex.meride.meridelib.webservice.Parser.M3u8Parser;
import ellebex.meride.meridelib.webservice.listenerInterface.MediaDataListener;
import ellebex.meride.meridelib.webservice.listenerInterface.OnMerideInitilizeListener;
import ellebex.meride.meridelib.webservice.network.Api;
import ellebex.meride.meridelib.webservice.network.NetworkUtil;

public class Meride {
  private static String TAG    = "MerideXXX";
  private static Context context;
  private static MerideVideoPlayerStandard   merideVideoPlayerStandard;
  private static MerideParameter merideParameter;

  private static ProgressDialog progressDoalog;
  private static Playlist playlist;
  private static MediaModel mediaModelData;
  private static ProgressDialog pDialog;
  /**
   * The fields are overwritten before validation, so even a call that fails validation or finds no
   * network replaces the player that onPause and onResume will target.
   */
  public static void initilize(Context ctx, MerideVideoPlayerStandard videoPlayer,MerideParameter merideParameters, final OnMerideInitilizeListener listener) {
    // set all initial data in this class
    context = ctx;
    merideVideoPlayerStandard = videoPlayer;
    merideParameter = merideParameters;
    // first check all parameter value
    if (checkParmaeterExist(listener)) { return; }
    // Check inernet connection
    if (NetworkUtil.isNetworkConnected(context)) {
      // show progress dialog
      pDialog = DialogsUtils.showProgressDialog(context);
      // pDialog is assigned before the request because every callback path after it dismisses this
      // dialog. The no-network branch never creates one.
      getMediaData(listener);
    } else {
      // no internet error return
      listener.noInternetConnection(context.getString(R.string.no_internet));
    }
  }

  /**
   * Sends one request. The anonymous listener routes the response either to the m3u8 parse or to
   * onMediaDataError, which also serves as this method's own error exit.
   */
  private static void getMediaData(final OnMerideInitilizeListener listener){
    // call api for getting media data
    Api.getInstance().getMediadata(generateUrl(), new MediaDataListener() {

      @Override
      public void onMediaDataComplete(MediaModel mediaModel) {
        Log.e(TAG, "getMediadata() Response :: ");
        mediaModelData = mediaModel;
        // The caller's parameters are attached to the model because setUp later reads the source
        // suffix and the autoplay choice from the model, not from the static field.
        mediaModelData.setMerideParameter(merideParameter);

        // always try the m3u8 url first, mp4 is the fallback when parsing fails
        Log.d(TAG, "m3u8 file is playing");
        if(mediaModelData.getVideo() == null)
        {
          onMediaDataError("no url found");
        }else {
          // A response with an mp4 URL but no m3u8 URL ends in an error here. The mp4 path is
          // reachable only from a parse failure.
          if(mediaModel.getVideo().getIphoneVideoURL() != null && !mediaModel.getVideo().getIphoneVideoURL().isEmpty()) {
            parsingM3u8Url(listener);
          }else {
            onMediaDataError("no url found");
          }
        }
        merideParameter.getVideoFormat();
        VideoFormat videoFormat = VideoFormat.M3U8;
      }

      @Override
      public void onMediaDataError(String s) {
        Log.e(TAG, "getMediadata() error "+s);
        // Dismisses the dialog shown by initilize before reporting, so no spinner is left open
        // when the caller gets the error.
        pDialog.dismiss();
        listener.onMerideInitilizedError(s);
      }
    });
  }

  private static void parsingM3u8Url(final OnMerideInitilizeListener listener){
    M3u8Parser.parseM3u8(mediaModelData.getVideo().getIphoneVideoURL(), new M3u8Parser.M3u8ParserCallback() {
      @Override
      public void onSuccess(Playlist mplaylist) {

        // m3u8 file parsed, set up the player
        playlist= mplaylist;
        // On this path success is reported before the dialog is dismissed and before setUp
        // configures the player. The mp4 path reports only after setUp.
        listener.onMerideInitilizedSucess();
        pDialog.dismiss();
        setUp(mediaModelData.getVideo().getIphoneVideoURL());
      }
      @Override
      public void onError(Exception ex) {
        Log.e(TAG, "parseM3u8() error");
        playMp4Url(listener);
      }
    });
  }

  private static void playMp4Url(OnMerideInitilizeListener listener) {
    pDialog.dismiss();
    // Clearing the playlist makes setUp offer only the AUTO source, even if an earlier initilize
    // left a parsed master playlist behind.
    playlist = null;
    Log.d(TAG, "mp4 file is playing");
    if(mediaModelData.getVideo() == null)
    {
      listener.onMerideInitilizedError("no url found");
    }else {
      if(mediaModelData.getVideo().getMp4VideoURL() != null && !mediaModelData.getVideo().getMp4VideoURL().isEmpty()) {
        setUp(mediaModelData.getVideo().getMp4VideoURL());
        listener.onMerideInitilizedSucess();
      }else {
        listener.onMerideInitilizedError("no url found");
      }
    }
  }

  /**
   * Builds an ordered map from quality label to stream URL. AUTO comes first, then one entry per
   * master-playlist variant in playlist order. The parameter's source suffix is appended to every
   * URL.
   */
  private static void setUp(String url) {

    // set data 0n player and play video
    LinkedHashMap map = new LinkedHashMap<>();
    map.put("AUTO",""+url+mediaModelData.getMerideParameter().getSrcSuffix());
    // A media playlist (no master playlist) offers only the "AUTO" source.
    if(playlist != null && playlist.hasMasterPlaylist()) {
      MasterPlaylist masterPlaylist = playlist.getMasterPlaylist();
      for (int i = 0; i < masterPlaylist.getPlaylists().size(); i++) {
        // A variant without a resolution (audio only) gets no quality entry.
        if(!masterPlaylist.getPlaylists().get(i).getStreamInfo().hasResolution()){continue;}
        Log.e("M3u8Parse", "uri " + i + masterPlaylist.getPlaylists().get(i).getUri());
        Log.e("M3u8Parse", "resolution " + masterPlaylist.getPlaylists().get(i).getStreamInfo().getResolution().height);
        String resolutionText = Constants.PIXEL;
        if(masterPlaylist.getPlaylists().get(i).getStreamInfo().getResolution().height>=Constants.HD_VALUE){resolutionText = Constants.HD_TEXT;}
        // The key is the height followed by Constants.HD_TEXT when the height is at least
        // Constants.HD_VALUE, else by Constants.PIXEL. Two variants of equal height share a key,
        // so the later URI replaces the earlier one and keeps the first one's position.
        map.put(masterPlaylist.getPlaylists().get(i).getStreamInfo().getResolution().height+resolutionText, masterPlaylist.getPlaylists().get(i).getUri() + mediaModelData.getMerideParameter().getSrcSuffix());
      }
    }
    boolean isAotoplay = false;
    // A value set by the caller wins. The server's autoplay flag applies only when the parameters
    // never set one.
    if( mediaModelData.getMerideParameter().isAutoPlaySet()){
      Log.e("AutoPlay","FromUserside :: "+ mediaModelData.getMerideParameter().isAutoPlay());
      isAotoplay = mediaModelData.getMerideParameter().isAutoPlay();
    }else{
      Log.e("AutoPlay","FromServerside :: "+ mediaModelData.isAutoplay());
      isAotoplay = mediaModelData.isAutoplay();
    }
    HashMap titleMap = new HashMap();
    titleMap.put("key",mediaModelData.getTitle());
    // The player gets the quality map, autoplay flag and title map together in this fixed order,
    // passed as both the first and the last argument of setUp.
    Object[] dataSource = new Object[]{map, isAotoplay, titleMap};
    merideVideoPlayerStandard.setTitleText(mediaModelData.getTitle());
    merideVideoPlayerStandard.setMediaModel(mediaModelData);
    merideVideoPlayerStandard.setUp(dataSource, 0, 0, dataSource);
    // initialize analytics
    MerideAnalytics.playerInitilized(mediaModelData);
    AkamaiAnalytics.playerInitilized(context,merideVideoPlayerStandard,mediaModelData);
  }

  private static void setUpMp4(Context context, MerideVideoPlayerStandard merideVideoPlayerStandard) {

    // Sets up a single mp4 source with the fullscreen button hidden and a title noting the
    // fallback, and replaces the stored player.
    Log.e("Mp4VideoURL",mediaModelData.getVideo().getMp4VideoURL());
    Meride.merideVideoPlayerStandard = merideVideoPlayerStandard;
    Meride.merideVideoPlayerStandard.fullscreenButton.setVisibility(View.GONE);
    Meride.merideVideoPlayerStandard.setTitleText(mediaModelData.getTitle()+"Mp4 file playing because m3u8 not supported");
    Meride.merideVideoPlayerStandard.setUp(mediaModelData.getVideo().getMp4VideoURL(), 0, mediaModelData.getTitle());

  }

  /**
   * Does nothing until initilize has stored a player; after that it acts only on the most recently
   * stored one.
   */
  public static void onPause(){
    // pause the player
    if(merideVideoPlayerStandard != null) {
      merideVideoPlayerStandard.onPause();
    }
  }

  public static void onResume(){
    // resume the player
    if(merideVideoPlayerStandard != null) {
      merideVideoPlayerStandard.onResume();
    }
  }

  /**
   * Joins the parameters in a fixed order, with a slash only between the segments from the embed
   * ID on, so the base and common parts must carry their own separators. For example, base "b/"
   * and common "c/" followed by e, k, d, l, f, h, m give "b/c/e/k/d/l/f/h/m". The format segment
   * comes from getVideoFormatString, while checkParmaeterExist tests only getVideoFormat.
   */
  private static String generateUrl(){
    // generate media data get api url
    String generatedUrl = merideParameter.getBaseURL()+
      merideParameter.getCommonUrl()+
      merideParameter.getEmbedID()+"/"+
      merideParameter.getCustomerID()+"/"+
      merideParameter.getDevice()+"/"+
      merideParameter.getBulkLabel()+"/"+
      merideParameter.getVideoFormatString()+"/"+
      merideParameter.getHttp_type()+"/"+
      merideParameter.getDomain_url()
    ;
    Log.d(TAG, "generatedUrl :: "+generatedUrl);
    return generatedUrl;
  }

  /**
   * Forwards to a static setter on MerideVideoPlayer, so it does not depend on initilize having
   * run.
   */
  public static void setMeridePlayerEvent(MerideUserAction meridePlayerEvent){
    // set user action for iframe integration
    MerideVideoPlayer.setMeridePlayerEvent(meridePlayerEvent);
  }

  /**
   * Returns true when a value is missing and reports only the first missing one, in the order
   * checked. equalsIgnoreCase("") is a plain empty test, so a string of spaces passes. The common
   * URL used by generateUrl is not checked.
   */
  private static boolean checkParmaeterExist(OnMerideInitilizeListener listener) {
    // first check all parameter value
    if (merideParameter.getBaseURL() == null || merideParameter.getBaseURL().equalsIgnoreCase("")) {
      listener.onMerideInitilizedError("no base url found, please set base url first");
      return true;
    } else if (merideParameter.getEmbedID() == null || merideParameter.getEmbedID().equalsIgnoreCase("")) {
      listener.onMerideInitilizedError("no embedID found, please set embedID first");
      return true;
    } else if (merideParameter.getCustomerID() == null || merideParameter.getCustomerID().equalsIgnoreCase("")) {
      listener.onMerideInitilizedError("no customerID found, please set customerID first");
      return true;
    } else if (merideParameter.getDevice() == null || merideParameter.getDevice().equalsIgnoreCase("")) {
      listener.onMerideInitilizedError("no device param found, please set device first");
      return true;
    } else if (merideParameter.getBulkLabel() == null || merideParameter.getBulkLabel().equalsIgnoreCase("")) {
      listener.onMerideInitilizedError("no bulklabel found, please set bulklabel first");
      return true;
    } else if (merideParameter.getVideoFormat() == null) {
      listener.onMerideInitilizedError("no video format found, please set video format first");
      return true;
    } else if (merideParameter.getHttp_type() == null || merideParameter.getHttp_type().equalsIgnoreCase("")) {
      listener.onMerideInitilizedError("no http type found, please set http type first");
      return true;
    } else if (merideParameter.getDomain_url() == null || merideParameter.getDomain_url().equalsIgnoreCase("")) {
      listener.onMerideInitilizedError("no domain url found, please set domain url first");
      return true;
    }
    return false;
  }

}
