/*
 * Connects a MerideVideoPlayer to Google Cast. It discovers receivers for the app id and shows a
 * tinted route button while any are known. It also tracks the CastSession through a
 * SessionManagerListener. When a session starts or resumes, it loads the player's current URL on
 * the receiver as an HLS stream. It then opens the expanded controls screen on the first status
 * update. The host must call onResume and onPause to register and remove the router callback and
 * the Cast listeners. mCastSession is the shared state that gates loading, pause, resume and
 * seekTo, and each of these returns without doing anything when it is null.
 */
package ellebex.meride.meridelib.cast;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import java.io.IOException;

import ellebex.meride.meridelib.R;
import ellebex.meride.meridelib.vidplayer.MerideVideoPlayer;

public class ChromeCastMain {

    /**
     * Tag for every log line in this class; all of them are written at error level.
     */
    private static String LOGTAG = "ChromeCastMain";
    Context context;
    private MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouter.Callback mMediaRouterCallback;
    private MediaRouteButton mMediaRouteButton;
    private View mControllers;
    private CastStateListener mCastStateListener;
    /**
     * The {@link CastContext} instance.
     */
    CastContext mCastContext;
    // Cast Related
    private SessionManagerListener<CastSession> mSessionManagerListener;
    /**
     * Set when a session starts or resumes, or when onResume finds an existing one. Cleared when a
     * session ends or fails to start or resume.
     */
    private CastSession mCastSession;
    private SessionManager mSessionManager;
    /**
     * Cast device taken from the selected route's extras; null after the route is unselected.
     */
    private CastDevice mSelectedDevice;
    /**
     * Media info most recently built by playUrl.
     */
    private MediaInfo mSelectedMedia;
    /**
     * Number of matching routes currently reported by the router; the route button is visible
     * while this is above zero.
     */
    private int mRouteCount = 0;
    String uri, img, bImg;
    // Cast parent holder
    MerideVideoPlayer merideVideoPlayer;

    /**
     * The player's layout must contain media_route_button and controllers, because the button is
     * used immediately. The selector uses the Cast category for R.string.app_id, so only receivers
     * for that Cast application match.
     */
    public ChromeCastMain(Context context, MerideVideoPlayer merideVideoPlayer) {
        this.context = context;

        this.merideVideoPlayer = merideVideoPlayer;

        mMediaRouter = MediaRouter.getInstance(context.getApplicationContext());
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(
                        CastMediaControlIntent.categoryForCast(context.getResources()
                                .getString(R.string.app_id)))
                .build();
        mMediaRouterCallback = new MyMediaRouterCallback();

        //UI media button
        mMediaRouteButton = (MediaRouteButton)merideVideoPlayer.findViewById(R.id.media_route_button);
        mControllers = merideVideoPlayer.findViewById(R.id.controllers);
        // Must run after the button lookup, since it writes the tinted drawable into
        // mMediaRouteButton.
        initButton();

        mMediaRouteButton.setRouteSelector(mMediaRouteSelector);
        // Discovery is requested here, so scanning starts as soon as the object is built and
        // onRouteAdded can fire before any onResume; onPause stops it and onResume requests it again.
        mMediaRouter.addCallback(mMediaRouteSelector,mMediaRouterCallback,MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        //Cast Listener
        setupCastListener();
        // Only logs state changes; it is added in onResume and removed in onPause.
        mCastStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) {
                if (newState != CastState.NO_DEVICES_AVAILABLE) {
                    Log.e(LOGTAG, "showIntroductoryOverlay");
                }
                if (newState == CastState.CONNECTED) {
                    Log.e(LOGTAG, "CastState.CONNECTED");
                }
            }
        };

        CastButtonFactory.setUpMediaRouteButton(context.getApplicationContext(), mMediaRouteButton);
        // Assigned after the state listener, so the null checks in onResume and onPause pass once
        // construction finishes.
        mCastContext = CastContext.getSharedInstance(context);
        mSessionManager = CastContext.getSharedInstance(context).getSessionManager();
    }

    /**
     * Reads the connected-route drawable from the MediaRouter theme's button style through a
     * themed context. It tints that drawable with R.color.theme_color so the cast icon matches the
     * app colour. The TypedArray is recycled only after the drawable has been taken from it.
     */
    private void initButton() {
        // Change color
        ContextThemeWrapper styleableContext =
                new ContextThemeWrapper(
                        context,
                        android.support.v7.mediarouter.R.style.Theme_MediaRouter);
        TypedArray a = styleableContext.obtainStyledAttributes(null, android.support.v7.mediarouter.R.styleable.MediaRouteButton, android.support.v7.mediarouter.R.attr.mediaRouteButtonStyle, 0);
        Drawable drawable = a.getDrawable(android.support.v7.mediarouter.R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        a.recycle();

        DrawableCompat.setTint(drawable, context.getResources().getColor(R.color.theme_color));

        mMediaRouteButton.setRemoteIndicatorDrawable(drawable);
    }

    /**
     * Loads the resource from the given URl.
     *
     * @param msec
     * @param url
     */
    public void playUrl( long msec, String url) {
        // Title comes from the media model, and the poster is used as both the small and the large
        // image. The load always starts at position 0 with autoplay, and it does nothing remotely
        // if no session is stored.
        mSelectedMedia = buildMediaInfo(merideVideoPlayer.getMediaModel().getTitle(), "", 0,
                url, "application/x-mpegurl",
                merideVideoPlayer.getMediaModel().getVideo().getPoster(),
                merideVideoPlayer.getMediaModel().getVideo().getPoster());
        loadRemoteMedia(mSelectedMedia, true, 0);
    }


    /**
     * Starting point for the connection. Add Cast listeners here
     */
    private void setupCastListener() {
        // Start and resume adopt the session and cast the player's current URL at once. End and
        // both failure callbacks clear the session, and the remaining callbacks only log or do
        // nothing.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                Log.e(LOGTAG, "onSessionEnded");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                Log.e(LOGTAG, "onSessionResuming");
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                Log.e(LOGTAG, "onSessionResumeFailed");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                Log.e(LOGTAG,"onSessionStarted");
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                Log.e(LOGTAG,"onSessionStartFailed");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
                Log.e(LOGTAG,"onSessionStarting");
            }

            @Override
            public void onSessionEnding(CastSession session) {
                Log.e(LOGTAG,"onSessionEnding");
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
                Log.e(LOGTAG,"onSessionResuming");
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {

            }

            private void onApplicationConnected(CastSession castSession) {
                Log.e(LOGTAG,"onApplicationConnected "+merideVideoPlayer.getCurrentUrl().toString());
                // Must be stored before playUrl, because loadRemoteMedia returns early while
                // mCastSession is null.
                mCastSession = castSession;
                playUrl(0, merideVideoPlayer.getCurrentUrl().toString());
                setMerideVisibility(View.VISIBLE);
            }

            private void onApplicationDisconnected() {
                mCastSession = null;
            }
        };
    }

    /**
     * Shows or hides the player's videoPlayerWithAdPlayback view, and skips it when that view is
     * null.
     */
    private void setMerideVisibility(int value) {
        if(merideVideoPlayer.videoPlayerWithAdPlayback != null)
        merideVideoPlayer.videoPlayerWithAdPlayback.setVisibility(value);
    }

    /**
     * Re-requests discovery and registers both Cast listeners. If no session is stored yet, it
     * adopts the framework's current session and shows the player view, but loads no media, unlike
     * onSessionStarted.
     */
    public void onResume() {
        mMediaRouter.addCallback(mMediaRouteSelector,mMediaRouterCallback,MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        if(mCastContext!=null && mCastStateListener!=null) {
            Log.e(LOGTAG, "onResume");
            mCastContext.addCastStateListener(mCastStateListener);
            mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
            if (mCastSession == null) {
                mCastSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
                if(mCastSession!=null){
                    setMerideVisibility(View.VISIBLE);
                }
            }
        }else{
            Log.e(LOGTAG,"mCastContext or  mCastStateListener is null");
        }
    }

    /**
     * Mirrors onResume by removing the router callback and both Cast listeners, so no route or
     * session events arrive while paused. mCastSession is kept, so remote commands still work.
     */
    public void onPause() {
        Log.e(LOGTAG,"onPause");
        mMediaRouter.removeCallback(mMediaRouterCallback);
        if(mCastContext!=null && mCastStateListener!=null) {
            mCastContext.removeCastStateListener(mCastStateListener);
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }else{
            Log.e(LOGTAG,"mCastContext or  mCastStateListener is null");
        }
    }

    /**
     * Studio and duration are accepted but not written into the metadata. The URL becomes the
     * content id, and the two image URLs are added in order, small first. For example, a title
     * "Clip" with an m3u8 URL gives a buffered movie item titled "Clip" with two images.
     */
    private static MediaInfo buildMediaInfo(String title, String studio, int duration,
                                    String url, String mimeType, String imgUrl, String bigImgUrl) {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        movieMetadata.addImage(new WebImage(Uri.parse(imgUrl)));
        movieMetadata.addImage(new WebImage(Uri.parse(bigImgUrl)));
        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType)
                .setMetadata(movieMetadata)
                .build();
    }

    /**
     * Attempt to remote load a media content now which will player the video on TV automatically
     * @param mediaInfo source media info
     * @param autoPlay play automatically true/false
     * @param currentPosition position of video
     */
    private void loadRemoteMedia(MediaInfo mediaInfo, boolean autoPlay, int currentPosition) {

        // Both guards make the load a quiet no-op when there is no session or no remote client.
        if (mCastSession == null) {
            return;
        }
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        // On the first status update after this load, the listener opens ExpandedControlsActivity
        // and then removes itself, so later updates do not start the screen again. Each load adds
        // a new listener of its own.
        remoteMediaClient.addListener(new RemoteMediaClient.Listener()
        {
            @Override
            public void onStatusUpdated()
            {
                Intent intent = new Intent(context, ExpandedControlsActivity.class);
                context.startActivity(intent);
                remoteMediaClient.removeListener(this);
            }

            @Override
            public void onMetadataUpdated() {
            }

            @Override
            public void onQueueStatusUpdated() {
            }

            @Override
            public void onPreloadStatusUpdated() {
            }

            @Override
            public void onSendingRemoteMediaRequest() {
            }

            @Override
            public void onAdBreakStatusUpdated() {

            }
        });
        // currentPosition is the start position in milliseconds; playUrl always passes 0.
        remoteMediaClient.load(mediaInfo, autoPlay,  currentPosition);
    }

    /**
     * Callbacks for cast routes being added, removed, selected or unselected
     */
    private class MyMediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.e(LOGTAG, "onRouteAdded");
            // Pre-increment: the button appears only on the change from 0 to 1 route. For example,
            // add, add, remove leaves the count at 1 and the button visible.
            if (++mRouteCount == 1) {
                mMediaRouteButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.e(LOGTAG, "onRouteRemoved");
            // Hidden only when the count drops back to 0.
            if (--mRouteCount == 0) {
                mMediaRouteButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.e(LOGTAG, "onRouteSelected");
            // Reads the CastDevice that the Cast framework stores in the route's extras.
            mSelectedDevice = CastDevice.getFromBundle(route.getExtras());
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.e(LOGTAG, "onRouteUnselected: info=" + info);
            mSelectedDevice = null;
            // Losing the route also hides the player view.
            setMerideVisibility(View.GONE);
        }
    }

    /**
     * Opens the expanded controls screen on demand, the same screen the first status update after
     * a load opens.
     */
    public void openExpnadable() {
        Intent intent = new Intent(context, ExpandedControlsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Forwards pause to the receiver; without a session it returns quietly.
     */
    public void pause() {
        if (mCastSession == null) {
            return;
        }
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        remoteMediaClient.pause();
    }

    /**
     * Forwards play to the receiver; without a session it returns quietly.
     */
    public void resume() {
        if (mCastSession == null) {
            return;
        }
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        remoteMediaClient.play();
    }

    /**
     * Seeks the receiver to timeInMillis; without a session it returns quietly.
     */
    public void seekTo(long timeInMillis) {
        if (mCastSession == null) {
            return;
        }
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        remoteMediaClient.seek(timeInMillis);
    }

    /**
     * Asks the router to drop the selected route. While the router callback is registered, this is
     * reported to onRouteUnselected, which hides the player view.
     */
    public void disconnectSession() throws IOException {
        if (mMediaRouter != null) {
            mMediaRouter.unselect(0);
        }
    }
}
