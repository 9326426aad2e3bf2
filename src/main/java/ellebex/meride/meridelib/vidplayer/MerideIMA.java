package ellebex.meride.meridelib.vidplayer;

import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

import ellebex.meride.meridelib.Analytics.AkamaiAnalytics;
import ellebex.meride.meridelib.Analytics.MerideAnalytics;
import ellebex.meride.meridelib.Configuration.ImaParameter;

/**
 * Meride AdSDKAdapter class
 */
public class MerideIMA implements
        AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {

    private static String LOGTAG = "MerideIMA";
    MerideVideoPlayer merideVideoPlayer;
    ImaParameter imaParameter ;

    // The container for the ad's UI.
    private ViewGroup mAdUiContainer;

    // Factory class for creating SDK objects.
    private ImaSdkFactory mSdkFactory;

    // The AdsLoader instance exposes the requestAds method.
    private AdsLoader mAdsLoader;

    // AdsManager exposes methods to control ad playback and listen to ad events.
    public AdsManager mAdsManager;

    // Whether an ad is displayed.
    private boolean mIsAdDisplayed;

    /**
     * The ads loader is created here, so requestAds can be called right after construction.
     */
    public MerideIMA(MerideVideoPlayer merideVideoPlayer, ViewGroup adUiContainer) {
        this.mAdUiContainer = adUiContainer;

        this.merideVideoPlayer = merideVideoPlayer;
        this.createAnAdsLoader();
    }

    private void createAnAdsLoader() {
        // Create the ads loader.
        mSdkFactory = ImaSdkFactory.getInstance();
        mAdsLoader = mSdkFactory.createAdsLoader(merideVideoPlayer.getContext());
        //Add Error Event Listener
        mAdsLoader.addAdErrorListener(this);
        // Add listeners for when ads are loaded and for errors.
        mAdsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                // Ads were successfully loaded, so get the AdsManager instance. AdsManager has
                // events for ad playback and errors.
                mAdsManager = adsManagerLoadedEvent.getAdsManager();
                // Attach event and error event listeners.

                //add ads error listener
                mAdsManager.addAdErrorListener(MerideIMA.this);
                //add add event listener
                mAdsManager.addAdEventListener(MerideIMA.this);
                mAdsManager.init();
                merideVideoPlayer.onAdsManagerReady(new AdsController(mAdsManager));
                //Add handling for Akamai Analytics
                AkamaiAnalytics.handleAdLoaded();
            }
        });
    }

    /**
     * Settings must be applied before the request is built, because the VAST timeout below reads
     * imaParameter, which setIMAparameter assigns.
     */
    public void requestAds() {
        // Apply the IMA settings from the media configuration
        setIMAparameter();
        merideVideoPlayer.onStatePreparing();
        // Create an AdDisplayContainer.
        AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(mAdUiContainer);

        // Create the ads request.
        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setVastLoadTimeout(imaParameter.getLoadVideoTimeout());
        Log.e(LOGTAG,"imaParameter :: "+ imaParameter.getLoadVideoTimeout());
        setAdtagUrl(request);
        request.setAdDisplayContainer(adDisplayContainer);

        // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be called.
        mAdsLoader.requestAds(request);
    }

    private void setIMAparameter() {
        imaParameter = merideVideoPlayer.getMediaModel().getMerideParameter().getIma();
        mAdsLoader.getSettings().setDebugMode(imaParameter.isDebug());
        Log.e(LOGTAG,"imaParameter :: "+ imaParameter.isDebug());
        // The locale is applied only when it is non-empty; otherwise the SDK default language
        // stays.
        if(imaParameter.getLocale()!=null && !imaParameter.getLocale().isEmpty()){
            mAdsLoader.getSettings().setLanguage(imaParameter.getLocale());
            Log.e(LOGTAG,"imaParameter :: "+ imaParameter.getLocale());
        }
    }

    /**
     * This method set the ext (ad tag) url
     * @param adsRequest
     */
    private void setAdtagUrl(AdsRequest adsRequest) {
        // The suffix is appended as an extra query parameter. For example, a URL ending in "?a=1"
        // with suffix "b=2" becomes "?a=1&b=2". This assumes the default URL already has a query
        // string.
        String DefaultAdURL;
        if(merideVideoPlayer.getMediaModel() != null
                && merideVideoPlayer.getMediaModel().getPreroll() != null) {
            DefaultAdURL = merideVideoPlayer.getMediaModel().getPreroll().getDefaultAdURL();
            String adsSuffix = merideVideoPlayer.getMediaModel().getMerideParameter().getAdvSuffix();
            // getAdvSuffix must not return null here, because equalsIgnoreCase is called on it.
            if(!adsSuffix.equalsIgnoreCase("")) {
                DefaultAdURL = DefaultAdURL + "&"+adsSuffix;
            }
            adsRequest.setAdTagUrl(DefaultAdURL);
            Log.e(LOGTAG, "DefaultAdURL: " + DefaultAdURL);
        }else{
            Log.e(LOGTAG, "DefaultAdURL: Url not found");
            // With no preroll, an empty tag URL is still requested. This is expected to end in
            // onAdError, which then starts the content.
            adsRequest.setAdTagUrl("");
        }
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        Log.e(LOGTAG, "Event: " + adEvent.getType());
        // These are the suggested event types to handle. For full list of all ad event
        // types, see the documentation for AdEvent.AdEventType.
        switch (adEvent.getType()) {
            case LOADED:
                // AdEventType.LOADED will be fired when ads are ready to be played.
                // AdsManager.start() begins ad playback. This method is ignored for VMAP or
                // ad rules playlists, as the SDK will automatically start executing the
                // playlist.
                mAdsManager.start();
                merideVideoPlayer.onEvent(108);
                MerideAnalytics.advertiseStarted();
                break;
            case CONTENT_PAUSE_REQUESTED:
                // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video
                // ad is played.
                mIsAdDisplayed = true;
                // Pause content playback
                MerideVideoPlayer.goOnPlayOnPause();
                break;
            case CONTENT_RESUME_REQUESTED:
                // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is completed
                // and you should start playing your content.
                mIsAdDisplayed = false;
                MerideVideoPlayer.goOnPlayOnResume();
                break;
            case ALL_ADS_COMPLETED:
                // The manager is destroyed and cleared so that onPause and onResume stop
                // controlling it once all ads are done.
                if (mAdsManager != null) {
                    mAdsManager.destroy();
                    mAdsManager = null;
                }
                merideVideoPlayer.onEvent(110);
                MerideAnalytics.advertiseEnded();
                // Content starts here, after the last ad. Errors start it in onAdError instead.
                merideVideoPlayer.startContentVideo();
                break;
            case TAPPED:
                merideVideoPlayer.onEvent(107);
                break;
            case STARTED:
                //Add Handling For Akamai Analytics
                AkamaiAnalytics.handleAdStarted();
                break;
            case FIRST_QUARTILE:
                //Add Handling For Akamai Analytics
                AkamaiAnalytics.handleAdFirstQuartile();
                break;
            case MIDPOINT:
                //Add Handling For Akamai Analytics
                AkamaiAnalytics.handleAdMidPoint();
                break;
            case THIRD_QUARTILE:
                //Add Handling For Akamai Analytics
                AkamaiAnalytics.handleAdThirdQuartile();
                break;
            case COMPLETED:
                //Add Handling For Akamai Analytics
                AkamaiAnalytics.handleAdComplete();
                break;
            case PAUSED:
                //Add Handling For Akamai Analytics
                AkamaiAnalytics.handleAdStopped();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Log.e(LOGTAG, "Ad Error: " + adErrorEvent.getError().getMessage());
        MerideAnalytics.advertiseEmptyOrOnError();
        mIsAdDisplayed = false;
        merideVideoPlayer.startContentVideo();
        merideVideoPlayer.onEvent(109);
        //Add Handling For Akamai Error Event
        AkamaiAnalytics.handleAdError(adErrorEvent.getError().
                getErrorCode().toString()
                , adErrorEvent.getError().getMessage());
    }

    public void onResume() {
        // The ad is resumed only while it is on screen; otherwise, content playback is left to the
        // player.
        if (mAdsManager != null && mIsAdDisplayed) {
            mAdsManager.resume();
        }
    }

    public void onPause() {
        if (mAdsManager != null && mIsAdDisplayed) {
            mAdsManager.pause();
        }else{
            MerideVideoPlayer.goOnPlayOnPause();
        }
    }

}
