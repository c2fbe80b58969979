/*
 * Hosts an HTML ad creative inside a WebView and connects it to native code in both directions.
 * Before loading, loadHtmlData wraps the ad markup and injects a bridge script that
 * writeMraidScript copies to local storage. CreativeWebViewClient intercepts each navigation:
 * dial, external and web URLs open outside the view, and "mraid" URLs become commands that expand,
 * close or open content or set the close-button flag. Results return to the page as javascript:
 * calls such as fireNativeCallComplete and the change events sent by changeState. The creative
 * state, placement type, expanded parent and placeholder index are static fields that every
 * instance shares, so close relies on values saved by an earlier expand. The receiver registered
 * by the constructor stays registered until releaseReceiver is called.
 */
package com.syrodex.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Because the shared state fields are static, a new instance resets the state that any other live
 * instance reports to its page.
 */
@SuppressLint({"NewApi"}) public class MRDCreativeView extends WebView
{

    // Command names are compared case-insensitively with the host part of an "mraid" URI in
    // handleMraidCommand.
    private static final String EXPAND = "expand";
    private static final String USE_CUSTOM_CLOSE = "usecustomclose";
    private static final String OPEN = "open";
    private static final String CLOSE = "close";

    /**
     * View IDs used internally in creative view
     */
    protected static final int OPEN_AD_BGVIEW_ID = 1001;
    // Marks the empty FrameLayout that expand leaves in the ad's old slot; restoreFromExpanded
    // finds it by this id and removes it.
    protected static final int OPEN_AD_CONTENT_HOLDER_ID = 1002;
    // Set on the full-screen container that setUpCustomViewContainer adds to the activity content
    // view.
    protected static final int OPEN_AD_CUSTOM_VIEW_CONTAINER_ID = 1003;
    // restoreFromExpanded looks up the default close button by this id so it can remove the button
    // from this view.
    protected static final int OPEN_AD_CLOSE_BUTTON_ID = 1004;

    /** holder for video view instance */
    private VideoView videoView;

    /**
     * View holding custom creative content viz. video.this is a child of
     * android.R.id.content view
     */
    private FrameLayout customViewContainer;
    // Created once in the constructor; it is also the object that routes "mraid" commands.
    private CreativeWebViewClient webViewClient;
    // Also reached from onKeyDown, so the back key can hide a full-screen custom view.
    private CreativeChromeClient webChromeClient;
    // Non-null while a WebChromeClient custom view sits in customViewContainer. onShowCustomView
    // refuses a second view while this is set, and onHideCustomView clears it.
    private View customView;
    // Captured once at construction and only logged there. getCurrentOrientation reads the live
    // configuration instead.
    private int orientation;

    /**
     * holder for view layout params used to restore view state during
     * restoreFromExpanded
     */
    private ViewGroup.LayoutParams defaultLayoutParams;
    // Stored by each onShowCustomView call and told that the view is hidden when playback
    // completes or back is pressed.
    private WebChromeClient.CustomViewCallback customViewCallback;

    // Display scale factor that converts creative sizes and the close-button size into pixels. For
    // example, a creative width of 320 at density 1.5 becomes 480 pixels.
    private float density;

    /**
     * indicates whether this ad is viewable or not.Used for indicating
     * mraid_viewable property
     */
    private boolean viewable = false;

    /**
     * indicates whether custom or default close button should be used. Default
     * close button's visibility can be controlled via usecustomclose command.
     */
    private boolean useCustomCloseButton = false;

    /**
     * indicates whether device orietation should be locked to the orientation
     * of creative view
     */
    private boolean lockOrientation = false;

    /** default centered layout params */
    private static FrameLayout.LayoutParams defaultViewLayoutParams = new FrameLayout.LayoutParams(
            AdUtils.fillParentSize(),
            AdUtils.fillParentSize(),
            Gravity.CENTER);

    /** track current mraid status */
    private static MRDCreativeViewStates creativeViewState;

    /** track prev mraid status */
    private static MRDCreativeViewStates creativeViewPrevState;

    /** creative ad type */
    private static MRDCreativePlacementTypes creativePlacementType;

    /** listener notified of ad load and full screen events */
    private MRDCreativeViewListener listener;

    /** track this view's immediate parent that was expanded (on expand action) */
    private static SoftReference<ViewGroup> parentRef;

    /**
     * used for restoring view state during close to the position it was
     * before expand call
     */
    private static int placeholderIndex = 0;

    // Registered in the constructor for OPEN_CLOSE_ACTION and unregistered only by
    // releaseReceiver.
    private DismissReceiver dismissReceiver;

    /** passes ad load and full screen events back to the parent view */
    public interface MRDCreativeViewListener
    {
        void onAdLoaded();

        void onAdLoadFailed(final String reason);

        /**
         * inBrowser is true for events raised around the in-app browser (openBrowser,
         * DismissReceiver) and false for events raised around expand and close.
         */
        void onFullScreenAdWillDisplay(boolean inBrowser);

        void onFullScreenAdDisplayed(boolean inBrowser);

        void onFullScreenAdWillDismiss(boolean inBrowser);

        void onFullScreenAdDismissed(boolean inBrowser);
    }

    // The constructor always sets DEFAULT, and fireReadyEvent reports DEFAULT to the page as
    // "inline".
    protected enum MRDCreativePlacementTypes
    {
        MRAID_CREATIVE_PLACEMENT_DEFAULT,
        MRAID_CREATIVE_PLACEMENT_INTERSTITIAL,
        MRAID_CREATIVE_PLACEMENT_UNKNOWN
    }

    // buildStateProperty maps these values to page-facing strings; EXPANDED and EXPANDED_MODAL
    // both become "expanded".
    protected enum MRDCreativeViewStates
    {
        MRAID_CREATIVE_STATE_HIDDEN,
        MRAID_CREATIVE_STATE_LOADING,
        MRAID_CREATIVE_STATE_DEFAULT,
        MRAID_CREATIVE_STATE_EXPANDED,
        MRAID_CREATIVE_STATE_EXPANDED_MODAL
    }

    /** we are listening to this intent if from the browser is closed */
    private final class DismissReceiver extends BroadcastReceiver
    {
        /**
         * Points to the enclosing view so the listener can be reached from the receiver callback.
         */
        private MRDCreativeView owner;

        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            // Only the dismiss action registered by the constructor is acted on; other actions are
            // ignored.
            if (MRDCreativeView.OPEN_CLOSE_ACTION.equals(intent.getAction()))
            {
                // A browser-to-landing transition only rolls the shared MBSUtils state back. The
                // dismiss pair of listener events fires only when the ad is in its landing view.
                if (MBSUtils.isTransitionFromBrowserToLanding())
                {
                    MBSUtils.changeStateToPrev("MRDCreativeView");
                }
                else if (MBSUtils.isAdInLandingView() && (null != owner.listener))
                {
                    owner.listener.onFullScreenAdWillDismiss(true);
                    owner.listener.onFullScreenAdDismissed(true);
                }
            }
        }

        /**
         * Private, so the enclosing constructor is the only place that creates it.
         */
        private DismissReceiver()
        {
            super();
            owner = MRDCreativeView.this;
        }
    }

    /** handle events related to loads etc*/
    private final class CreativeWebViewClient extends WebViewClient
    {
        /**
         * Lets the nested class reach the view's private helpers and listener.
         */
        private MRDCreativeView owner;
        /**
         * Reset on every page start and set by onReceivedError, so onPageFinished reports
         * onAdLoaded only for a load that had no error.
         */
        private boolean loadFailed = false;

        private CreativeWebViewClient()
        {
            super();
            owner = MRDCreativeView.this;
        }

        /**
         * Returns true when the URL was handled natively and false when the WebView should load it
         * itself. Branches are checked in order, so an external URL wins over the mraid, http and
         * rtb checks.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String wvUrl)
        {
            boolean done = false;
            // The undecoded form is kept for mraid parsing, because URI.create rejects characters
            // such as spaces that decoding can produce, and URLEncodedUtils expects encoded pairs.
            final String rawUrl = wvUrl;
            try
            {
                // If decoding fails, wvUrl keeps its raw value and routing continues with it.
                wvUrl = URLDecoder.decode(wvUrl, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                if (MBSLog.canLogErr())
                {
                    Log.e("MRDCreativeView", "failed to decode url:" + wvUrl);
                }
            }

            if (MBSLog.canLogVerbose())
            {
                Log.v("MRDCreativeView", "shd override:" + wvUrl);
            }

            // about: URLs such as about:blank fall through with done still false, so the WebView
            // loads them normally.
            if (URLUtil.isAboutUrl(wvUrl))
            {
                if (MBSLog.canLogVerbose())
                {
                    Log.v("MRDCreativeView", "Blank page load");
                }
            }
            else if (wvUrl.startsWith("tel:"))
            {
                done = true;
                Intent phoneDirect = new Intent(Intent.ACTION_DIAL, Uri.parse(wvUrl));
                // FLAG_ACTIVITY_NEW_TASK is required because the view's context need not be an
                // Activity, and starting an activity from a non-Activity context without it fails.
                phoneDirect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try
                {
                    owner.getContext().startActivity(phoneDirect);
                }
                catch (Exception e)
                {
                    Log.e("MRDCreativeView", "exception in launching phone activity " + e.getLocalizedMessage());
                }
            }
            else if (AdUtils.isExternalUrl(wvUrl) || AdUtils.isExternalAppUrl(wvUrl))
            {
                done = true;
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(wvUrl));
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try
                {
                    owner.getContext().startActivity(myIntent);
                }
                catch (Exception e)
                {
                    Log.e("MRDCreativeView", "exception in launching phone activity " + e.getLocalizedMessage());
                }
            }
            else if (wvUrl.startsWith(MRAID_PREFIX))
            {
                done = handleMraidCommand(rawUrl);
            }
            else if (URLUtil.isHttpUrl(wvUrl) || URLUtil.isHttpsUrl(wvUrl))
            {
                done = owner.openBrowser(wvUrl);
            }
            else if (wvUrl.startsWith("rtb"))
            {
                // rtb urls are consumed without loading
                done = true;
            }
            else
            {
                // Other schemes are loaded into the view explicitly and false is returned.
                view.loadUrl(wvUrl);
            }
            return done;
        }

        /**
         * handle various mraid commands. 1. parse parameters. 2. perform action 3. fire back callbacks
         */
        private boolean handleMraidCommand(final String mrdUrl)
        {
            boolean processed = true;
            URI uri = URI.create(mrdUrl);

            final String command = uri.getHost();

            final HashMap<String, String> params = new HashMap<String, String>();

            if (MBSLog.canLogVerbose())
            {
                Log.v("MRDCreativeView", "mrd command uri:" + uri.toString());
            }

            if (OPEN.equalsIgnoreCase(command))
            {
                // For open, the target is taken by stripping the literal prefix and decoding the
                // remainder, rather than by parsing pairs, so a target whose own query contains &
                // and = is kept whole and not split into separate parameters.
                params.put("url", Uri.decode(uri.toString().replace("mraid://open?url=", "")));
                if (MBSLog.canLogVerbose())
                {
                    Log.v("MRDCreativeView",
                            "mrd param key:" + "url" + ":val:" + uri.toString().replace("mraid://open?url=", ""));
                }
            }
            else
            {
                // Every other command has its query split into name/value pairs, with the values
                // URL-decoded. A repeated name keeps its last value in the map.
                List<NameValuePair> nvParams = URLEncodedUtils.parse(uri, "UTF-8");
                for (final NameValuePair nvParam : nvParams)
                {
                    params.put(nvParam.getName(), nvParam.getValue());
                    if (MBSLog.canLogVerbose())
                    {
                        Log.v("MRDCreativeView", "mrd param key:" + nvParam.getName() + ":val:" + nvParam.getValue());
                    }
                }
            }

            if (CLOSE.equalsIgnoreCase(command))
            {
                processed = restoreFromExpanded();
            }
            else if (OPEN.equalsIgnoreCase(command))
            {
                processed = handleOpen(params);
            }
            else if (EXPAND.equalsIgnoreCase(command))
            {
                final String w = params.get("w");
                final String h = params.get("h");

                // get w and h and if needed multiply using density
                final int width = AdUtils.toInt(w);
                final int height = AdUtils.toInt(h);

                // The flag is reset on every expand: it is true only when shouldUseCustomClose is
                // present and equals "true" in any letter case.
                if (params.containsKey("shouldUseCustomClose")
                        && ("true".equalsIgnoreCase(params.get("shouldUseCustomClose"))))
                {
                    owner.setUseCustomCloseButton(true);
                }
                else
                {
                    owner.setUseCustomCloseButton(false);
                }

                // lockOrientation is only stored here; expand itself does not read it.
                if (params.containsKey("lockOrientation")
                        && ("true".equalsIgnoreCase(params.get("lockOrientation"))))
                {
                    owner.setLockOrientation(true);
                }
                else
                {
                    owner.setLockOrientation(false);
                }

                // Both orientations scale by density the same way. For example, w=300 and h=250 at
                // density 2.0 expand to 600 by 500 pixels.
                if (owner.getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE)
                {
                    processed = owner.expand(
                            (int) (width * owner.density),
                            (int) (height * owner.density));
                }
                else
                {
                    processed = owner.expand(
                            (int) (width * owner.density),
                            (int) (height * owner.density));
                }
                // The state moves to EXPANDED after expand returns, whatever expand managed to do,
                // because expand returns true in all paths.
                owner.changeState(MRDCreativeViewStates.MRAID_CREATIVE_STATE_EXPANDED);
            }
            else if (USE_CUSTOM_CLOSE.equalsIgnoreCase(command))
            {
                // Only the flag changes. The flag is read when expand builds its layout, so a
                // close button that is already shown stays in place.
                if ("true".equalsIgnoreCase(params.get("shouldUseCustomClose")))
                {
                    owner.setUseCustomCloseButton(true);
                }
                else
                {
                    owner.setUseCustomCloseButton(false);
                }
            }
            else
            {
                // Returning false for an unknown command lets shouldOverrideUrlLoading hand the
                // URL back to the WebView.
                processed = false;
                if (MBSLog.canLogErr())
                {
                    Log.e("MRDCreativeView", "cannot process mraid command:" + command);
                }
            }

            // The page is notified for every command, recognised or not, after the native work
            // above has run.
            owner.fireNativeCallComplete(command);
            return processed;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            if (MBSLog.canLogVerbose())
            {
                Log.v("MRDCreativeView", "onPageStartedurl: " + url);
            }
            // A new page load clears any earlier error, so a successful reload can still report
            // onAdLoaded.
            loadFailed = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            if (MBSLog.canLogDebug())
            {
                Log.d("MRDCreativeView", "adwebview error:" + description + ":code:" + errorCode + ":failing url:"
                        + failingUrl);
            }

            // Description and code are joined with no separator. For example, "Host lookup failed"
            // with ERROR_HOST_LOOKUP (-2) becomes "Host lookup failed-2".
            final String fmtMsg = description + errorCode;

            if (MBSLog.canLogDebug())
            {
                Log.d("MRDCreativeView", "Ad request failed:" + fmtMsg + ":state:" + MBSUtils.getCurrentState());
            }

            // The page bridge gets an error event with action "load" before the native listener is
            // told.
            owner.fireErrorEvent("Failed to load ad", "load");
            loadFailed = true;

            if (null != owner.listener)
            {
                owner.listener.onAdLoadFailed(fmtMsg);
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // URLs that contain this text, like the javascript: calls this class loads, are not
            // treated as the ad page finishing.
            if (!url.contains("window.mrdbridge"))
            {
                final String title = view.getTitle();
                if (MBSLog.canLogVerbose())
                {
                    Log.v("MRDCreativeView", "page finished url:" + url + ":title:" + title + ":height:" + view.getContentHeight());
                }

                if (MBSLog.canLogDebug())
                {
                    Log.d("MRDCreativeView", "Ad request success:" + title + ":state:" + MBSUtils.getCurrentState());
                }
                // The ready event and state properties are sent even after a load error; only the
                // native onAdLoaded callback is held back by loadFailed.
                owner.fireReadyEvent();
                if (!loadFailed && null != owner.listener)
                {
                    owner.listener.onAdLoaded();
                }
            }

            if (MBSLog.canLogVerbose())
            {
                Log.v("MRDCreativeView", "page finished proc");
            }
            super.onPageFinished(view, url);
        }
    }

    /** Handler for javascript alerts, video custom views and geolocation prompts. */
    private final class CreativeChromeClient extends WebChromeClient
    {
        private MRDCreativeView owner;
        /**
         * Set only when the video's activity was not already full screen, so onHideCustomView
         * clears FLAG_FULLSCREEN only when this class set it.
         */
        private Activity fullscreenActivity;

        private CreativeChromeClient()
        {
            super();
            owner = MRDCreativeView.this;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result)
        {
            if (MBSLog.canLogVerbose())
            {
                Log.v("MRDCreativeView", "JS Alert:" + message);
            }
            // The alert is confirmed at once and true is returned, so no dialog appears and the
            // page script continues.
            result.confirm();
            return true;
        }

        /**
         * WebView shows this spinner while the video it is about to display is loading.
         */
        @Override
        public View getVideoLoadingProgressView()
        {
            return new ProgressBar(owner.getContext());
        }

        /**
         * This triggers for video ads
         */
        @Override
        public void onShowCustomView(android.view.View view, android.webkit.WebChromeClient.CustomViewCallback callback)
        {
            if (MBSLog.canLogVerbose())
            {
                Log.v("MRDCreativeView", "in onShowCustomView");
            }

            // The ad and its expanded background are hidden so the full-screen view is the only
            // thing visible. The background sits above the custom container in the content view
            // and would otherwise cover it.
            owner.setVisibility(View.INVISIBLE);
            final View bgView = owner.getRootView().findViewById(OPEN_AD_BGVIEW_ID);
            if (bgView != null)
            {
                bgView.setVisibility(View.INVISIBLE);
            }

            // The callback is stored before the duplicate check, so the latest callback is the one
            // kept.
            owner.customViewCallback = callback;
            if (owner.customView != null)
            {
                // only one custom view is shown at a time
                callback.onCustomViewHidden();
                return;
            }

            // An inline ad that was never expanded has no container yet.
            owner.setUpCustomViewContainer((FrameLayout) owner.getRootView().findViewById(android.R.id.content));

            // The container is made visible only after the view is added, so an empty black frame
            // is never shown.
            owner.customViewContainer.addView(view);
            owner.customView = view;
            owner.customViewContainer.setVisibility(View.VISIBLE);

            // Playback listeners are attached only when the custom view is a FrameLayout whose
            // focused child is a VideoView. Any other custom view stays until the WebView hides it
            // or onKeyDown handles back.
            if (view instanceof FrameLayout)
            {
                FrameLayout frame = (FrameLayout) view;
                View focusedChild = frame.getFocusedChild();
                if (focusedChild instanceof VideoView)
                {
                    videoView = (VideoView) frame.getFocusedChild();
                    final VideoView finalVidView = videoView;
                    if (MBSLog.canLogDebug())
                    {
                        Log.d("MRDCreativeView", "process video view instance");
                    }

                    // This cast expects the VideoView's context to be an Activity.
                    Activity activity = (Activity) finalVidView.getContext();
                    // Remembering the activity only when it was not already full screen keeps
                    // onHideCustomView from clearing a flag that the host app set.
                    if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
                    {
                        fullscreenActivity = activity;
                    }
                    activity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    finalVidView.setMediaController(new MediaController(owner.getContext()));

                    // register event listeners so that view gets destroyed when
                    // needed
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        /** release activity on completion */
                        public void onCompletion(final MediaPlayer mp)
                        {
                            if (MBSLog.canLogDebug())
                            {
                                Log.d("MRDCreativeView", "MP onCompletion");
                            }
                            // The player is stopped, the WebView is told the view is gone, and
                            // onHideCustomView then restores the ad, in that order.
                            if (videoView != null)
                            {
                                videoView.stopPlayback();
                                videoView = null;
                            }
                            customViewCallback.onCustomViewHidden();
                            try
                            {
                                mp.stop();
                                mp.reset();
                            }
                            catch (Exception e)
                            {
                                if (MBSLog.canLogVerbose())
                                {
                                    Log.v("MRDCreativeView", "exception in ending MP");
                                }
                            }
                            onHideCustomView();
                        }
                    });

                    // Returning false leaves further error handling to VideoView and MediaPlayer.
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
                    {

                        /** release activity on error */
                        public boolean onError(final MediaPlayer mp, final int err, final int xtra)
                        {
                            if (MBSLog.canLogDebug())
                            {
                                Log.d("MRDCreativeView", String.format("MP onError err:%x,xtra=%x", err, xtra));
                            }
                            try
                            {
                                mp.stop();
                                mp.reset();
                                mp.release();
                            }
                            catch (Exception e)
                            {
                                if (MBSLog.canLogErr())
                                {
                                    Log.v("MRDCreativeView", "exception in ending MP");
                                }
                            }
                            return false;
                        }
                    });

                    videoView.setOnKeyListener(new View.OnKeyListener()
                    {
                        public boolean onKey(View v, final int keyCode, final KeyEvent event)
                        {
                            if (MBSLog.canLogVerbose())
                            {
                                Log.v("MRDCreativeView", "Custom view container key event:" + keyCode);
                            }
                            boolean processed = false;
                            // release video view on back key press
                            if (keyCode == KeyEvent.KEYCODE_BACK)
                            {
                                if (v instanceof VideoView)
                                {
                                    ((VideoView) v).stopPlayback();
                                }
                                customViewCallback.onCustomViewHidden();
                                onHideCustomView();
                                processed = true;
                            }
                            return processed;
                        }
                    });

                    // Focus moves to the video so the back-key listener above receives key events.
                    videoView.requestFocus(View.FOCUS_DOWN);
                    videoView.start();
                }
            }
        }

        @Override
        public void onHideCustomView()
        {
            // Returns at once when nothing is shown, so the repeated calls from completion, back
            // and the WebView do no harm.
            if (owner.customView == null)
            {
                return;
            }

            owner.customView.setVisibility(View.GONE);
            owner.customViewContainer.removeView(owner.customView);
            owner.customView = null;
            owner.customViewContainer.setVisibility(View.GONE);
            final View bgView = owner.getRootView().findViewById(OPEN_AD_BGVIEW_ID);
            if (bgView != null)
            {
                bgView.setVisibility(View.VISIBLE);
            }
            owner.setVisibility(View.VISIBLE);
            // Full-screen mode is cleared only on the activity that onShowCustomView switched into
            // it.
            if (fullscreenActivity != null)
            {
                fullscreenActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fullscreenActivity = null;
            }

        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
        {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            if (MBSLog.canLogVerbose())
            {
                Log.v("MRDCreativeView", "Geolocation prompt");
            }
            // Location access is refused for the origin, and the second false means the choice is
            // not remembered.
            callback.invoke(origin, false, false);
        }
    }

    // Each constructor delegates to the three-argument constructor, with a null listener or null
    // attributes.
    public MRDCreativeView(final Context context)
    {
        this(context, null, null);
    }

    public MRDCreativeView(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, null);
    }

    public MRDCreativeView(final Context context, final MRDCreativeViewListener listener)
    {
        this(context, null, listener);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MRDCreativeView(final Context context, AttributeSet attrs, final MRDCreativeViewListener listener)
    {

        super(context, attrs);
        this.listener = listener;

        // The shared state is reset for every instance, not just this one.
        setmCreativeViewPrevState(MRDCreativeViewStates.MRAID_CREATIVE_STATE_HIDDEN);
        setmCreativeViewState(MRDCreativeViewStates.MRAID_CREATIVE_STATE_HIDDEN);

        // With no WebView database, the view is left unconfigured: no clients, no JavaScript and
        // no registered receiver. releaseReceiver then skips unregistering.
        if (WebViewDatabase.getInstance(context) == null)
        {
            if (MBSLog.canLogErr())
            {
                Log.e("MRDCreativeView",
                        "Disabling ad webview because local cache file is inaccessbile.see bug : http://code.google.com/p/android/issues/detail?id=10789");
            }
        }
        else
        {
            this.setBackgroundColor(Color.TRANSPARENT);
            WebSettings webSettings = this.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(true);

            // JavaScript must be on for the injected bridge script and the javascript: calls this
            // class loads.
            webSettings.setJavaScriptEnabled(true);

            CookieManager cookMgr = CookieManager.getInstance();
            cookMgr.setAcceptCookie(true);

            this.setScrollbarFadingEnabled(true);
            this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

            if (null == webViewClient)
            {
                webViewClient = new CreativeWebViewClient();
            }
            this.setWebViewClient(webViewClient);
            this.viewable = false;

            if (null == this.webChromeClient)
            {
                webChromeClient = new CreativeChromeClient();
            }
            this.setWebChromeClient(webChromeClient);

            // Read once here; expand and the close-button size both depend on it.
            this.density = this.getResources().getDisplayMetrics().density;

            this.orientation = context.getResources().getConfiguration().orientation;

            if (MBSLog.canLogVerbose())
            {
                Log.v("MRDCreativeView", "MRDAd orientation:" + orientation);
            }

            // make sure we get focus
            this.setFocusable(true);

            if (null == dismissReceiver)
            {
                dismissReceiver = new DismissReceiver();
            }

            // This registration must be balanced by releaseReceiver, which is the only place that
            // unregisters it.
            this.getContext().registerReceiver(dismissReceiver, new IntentFilter(OPEN_CLOSE_ACTION));
            MRDCreativeView.setmCreativePlacementType(MRDCreativePlacementTypes.MRAID_CREATIVE_PLACEMENT_DEFAULT);
            // Where hardware acceleration is reported as unsupported, the view draws with a
            // software layer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && (!(AdUtils.isHardwareAccelerationSupported())))
            {
                this.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            }

            // Taking focus on touch lets key events, such as back in onKeyDown, reach the view.
            // Returning false leaves scrolling and clicks to the WebView.
            this.setOnTouchListener(new OnTouchListener()
            {

                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus())
                            {
                                v.requestFocus();
                            }
                            break;
                    }
                    return false;
                }
            });
        }

    }

    /**
     * load HTML data string from the HTTP response
     *
     * @param adParams map of parameters from the ad callback
     */
    protected final void loadHtmlData(final HashMap<String, String> adParams, final String baseUrl)
    {
        if (adParams != null)
        {
            final String rspData = adParams.get("rspData");
            if (MBSLog.canLogVerbose())
            {
                Log.v("MRDCreativeView", "loading HTML data:" + rspData);
            }
            if (rspData != null)
            {

                // Relative links and resources in the creative resolve against baseUrl, or against
                // a fixed default base when none is given.
                final String baseUri = (baseUrl == null) ? "http://mrp.adserver.example" : baseUrl;

                String finalHtml = "";
                // Markup without a literal "<html>" tag is wrapped in a minimal document with a
                // zero-margin body. For example, a bare img tag becomes a full page with an empty
                // head.
                if (!rspData.contains("<html>"))
                {
                    finalHtml =
                            "<html>" + "<head></head>" + "<body style='margin:0;padding:0;'>" + rspData + "</body>"
                            + "</html>";
                }
                else
                {
                    finalHtml = rspData;
                }

                // write js file to local disk and load with file://..
                String jsPath = writeMraidScript();

                // add js to load custom mraid functionality
                finalHtml = finalHtml.replace("<head>", "<head><script " + "src='" + jsPath + "'></script>");

                if (MBSLog.canLogVerbose())
                {
                    Log.v("MRDCreativeView", "final HTML: " + finalHtml);
                }

                loadDataWithBaseURL(baseUri, finalHtml, "text/html", "utf-8", null);
                // viewable is what fireReadyEvent reports to the page once loading finishes.
                viewable = true;
                // Entering LOADING also pushes a change event to the page.
                changeState(MRDCreativeView.MRDCreativeViewStates.MRAID_CREATIVE_STATE_LOADING);
            }
            else
            {
                if (MBSLog.canLogErr())
                {
                    Log.e("MRDCreativeView", "No HTML data");
                }
            }
        }
        else
        {
            if (MBSLog.canLogErr())
            {
                Log.e("MRDCreativeView", "adParams null");
            }
        }
    }

    /**
     * unregister the browser dismiss receiver and move to hidden state
     */
    protected final void releaseReceiver()
    {
        if (null != dismissReceiver)
        {
            try
            {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // it is caught here. The field is not cleared, so a repeat call takes the same
                // path.
                getContext().unregisterReceiver(dismissReceiver);
            }
            catch (Exception e)
            {
                if (MBSLog.canLogVerbose())
                {
                    Log.v("MRDCreativeView", "exception in unregisterReceiver:" + e.getLocalizedMessage());
                }
            }
        }
        // The view moves to HIDDEN and the page is told, whether or not unregistering succeeded.
        changeState(MRDCreativeViewStates.MRAID_CREATIVE_STATE_HIDDEN);
    }

    /**
     * serialize the mraid content to local disk.This can be deserialized and
     * loaded with file:// for webkit's webview to load.
     *
     * @return URL there the downloaded file is serialized
     */
    private String writeMraidScript()
    {
        final String currentObject = "MRDCreativeView";
        String mraidUrl = "";
        final String MRDRID_FILE = "mbs_mraid.js";
        // Classpath path of the bridge script; the same file name is used for the copy in the
        // app's files directory.
        final String MRDRID_URL = "js/" + MRDRID_FILE;

        // write mdkmraid content to local disk and load using file://....
        final String mraidData =
                AdUtils.readResourceString(MRDRID_URL, MRDCreativeView.class.getClassLoader().getResource(MRDRID_URL), currentObject);
        // An empty resource leaves mraidUrl empty, so loadHtmlData injects a script tag with an
        // empty src.
        if (mraidData.length() != 0)
        {
            if (MBSLog.canLogVerbose())
            {
                Log.v("MRDCreativeView", "MRAID Content: " + mraidData);
            }

            // write the HTML data to a file in apps installation directory

            final String filePath = this.getContext().getFilesDir().getAbsolutePath() + File.separator + MRDRID_FILE;
            final File fileUsed = new File(filePath);
            try
            {
                FileOutputStream fout = new FileOutputStream(fileUsed);
                // getBytes() encodes with the platform default charset.
                fout.write(mraidData.getBytes());
                fout.close();
                // The URL is set only after the write and close succeed, so a failed write returns
                // an empty string.
                mraidUrl = "file://" + filePath;
            }
            catch (Exception ex)
            {
                if (MBSLog.canLogErr())
                {
                    Log.e("MRDCreativeView", "fout write failed" + ex.getMessage() + ex.getCause());
                }
            }
        }

        if (MBSLog.canLogVerbose())
        {
            Log.v("MRDCreativeView", "mbs_mraid.js path: " + mraidUrl);
        }
        return mraidUrl;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean processed;

        // Back closes a shown full-screen custom view before the WebView's own back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (null != this.customView))
        {
            webChromeClient.onHideCustomView();
            processed = true;
        }
        else
        {
            processed = super.onKeyDown(keyCode, event);
        }

        return processed;
    }

    public int getCurrentOrientation()
    {
        // Reads the live configuration each time, unlike the orientation field captured at
        // construction.
        return this.getResources().getConfiguration().orientation;
    }

    /**
     * close handler for closing webview that was expanded earlier.
     */
    private boolean restoreFromExpanded()
    {
        final String currentObject = "MRDCreativeView";
        boolean processed = true;
        // restore state here

        final FrameLayout activityContentView =
                (FrameLayout) this.getRootView().findViewById(android.R.id.content);

        // The background only exists after a successful expand, so its presence marks the view as
        // expanded.
        final FrameLayout bgView = (FrameLayout) this.getRootView().findViewById(OPEN_AD_BGVIEW_ID);

        // Without a background nothing is restored and the state stays as it was, but true is
        // still returned.
        if (null == bgView)
        {
            if (MBSLog.canLogErr())
            {
                Log.e(currentObject, "bgview null");
            }
        }
        else
        {
            if (MBSUtils.isAdInLandingView() && (null != listener))
            {
                listener.onFullScreenAdWillDismiss(false);
            }

            // The view is detached from the background first, so it can be added back to its old
            // parent.
            bgView.removeView(this);

            ImageButton closeButton =
                    (ImageButton) this.getRootView().findViewById(OPEN_AD_CLOSE_BUTTON_ID);
            if (closeButton != null)
            {
                // The default close button was added as a child of this view, so it is removed
                // from here. When a custom close was used, the lookup finds nothing.
                removeView(closeButton);
            }

            // Expects the parent that an earlier expand saved. The shared reference is cleared
            // after restoring.
            ViewGroup topmostParent = parentRef.get();

            // add view to its original place
            FrameLayout placeHolder = (FrameLayout) topmostParent.findViewById(OPEN_AD_CONTENT_HOLDER_ID);

            activityContentView.removeView(bgView);
            this.requestLayout();
            // The view goes back at the saved index with its saved layout params before the
            // placeholder is removed. For example, with index 2 the placeholder moves to index 3
            // and its removal leaves the ad at index 2, as before expand.
            topmostParent.addView(this, placeholderIndex, defaultLayoutParams);
            topmostParent.removeView(placeHolder);
            topmostParent.invalidate();

            parentRef.clear();

            if (MBSUtils.isAdInLandingView() && (null != listener))
            {
                listener.onFullScreenAdDismissed(false);
            }

            // Vertical scroll bars, turned on by expand, are turned off again in the default
            // position.
            this.setScrollBarsEnabled(false);
            changeState(MRDCreativeView.MRDCreativeViewStates.MRAID_CREATIVE_STATE_DEFAULT);
        }
        return processed;
    }

    /** handles the open mraid command */
    private boolean handleOpen(final HashMap<String, String> params)
    {

        boolean processed = false;

        // A missing url parameter makes open return false without launching anything.
        final String url = params.get("url");

        if (null != url)
        {
            processed = true;
            if (AdUtils.isExternalUrl(url) || AdUtils.isExternalAppUrl(url))
            {
                try
                {
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getContext().startActivity(storeIntent);
                    // EXPANDED_MODAL is set only if starting the activity did not throw.
                    changeState(MRDCreativeView.MRDCreativeViewStates.MRAID_CREATIVE_STATE_EXPANDED_MODAL);
                }
                catch (Exception ex)
                {
                    if (MBSLog.canLogErr())
                    {
                        Log.e("MRDCreativeView", "exception in starting activity " + ex.getLocalizedMessage());
                    }
                }
            }
            else if (url.startsWith("tel:"))
            {
                // make a phone call here
                Intent phoneDirect = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                phoneDirect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try
                {
                    this.getContext().startActivity(phoneDirect);
                }
                catch (Exception ex)
                {
                    Log.e("MRDCreativeView", "exception in launching phone activity " + ex.getLocalizedMessage());
                }
            }
            else
            {
                // this is a regular url, open it in the browser

                processed = openBrowser(params.get("url"));
                changeState(MRDCreativeViewStates.MRAID_CREATIVE_STATE_EXPANDED_MODAL);
            }

        }
        return processed;
    }

    /**
     * launch the in-app browser with the given url
     *
     * @return true if processed else false
     */
    private boolean openBrowser(final String modalUri)
    {

        if (MBSLog.canLogVerbose())
        {
            Log.v("MRDCreativeView", "open:" + modalUri);
        }

        try
        {
            // Listener events fire only for a banner placement. Any other placement instead moves
            // the shared MBSUtils state to BROWSER_DISP.
            if (MBSUtils.isAdInBannerView() && (null != listener))
            {
                listener.onFullScreenAdWillDisplay(true);
            }

            Intent myLaunchIntent = new Intent(this.getContext(), HTMLBrowserView.class);
            myLaunchIntent.putExtra(MRDCreativeView.OPEN_URL, modalUri);
            // The browser intent carries the action string that DismissReceiver listens for, next
            // to the URL to open.
            myLaunchIntent.putExtra(MRDCreativeView.OPEN_CLOSE_INTENT_PARAM, MRDCreativeView.OPEN_CLOSE_ACTION);
            myLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getContext().startActivity(myLaunchIntent);

            if (MBSUtils.isAdInBannerView())
            {
                if (null != listener)
                {
                    listener.onFullScreenAdDisplayed(true);
                }
            }
            else
            {
                MBSUtils.changeStateToNew(MBSUtils.AdViewState.BROWSER_DISP, "MRDCreativeView");
            }
        }
        catch (Exception ex)
        {
            if (MBSLog.canLogErr())
            {
                Log.e("MRDCreativeView", "could not launch activity, exception:" + ex.getLocalizedMessage());
            }
        }
        // Always true, even when the launch failed, so the caller never lets the WebView load the
        // URL itself.
        return true;
    }

    /**
     * fire callback to let javascript know that call to native call has
     * completed
     *
     * @param command the mraid command that was handled
     */
    protected final void fireNativeCallComplete(final String command)
    {
        if (MBSLog.canLogVerbose())
        {
            Log.v("MRDCreativeView", "javascript:if(window.mrdbridge!= undefined)window.mrdbridge.nativeCallComplete('" + command + "');");
        }
        // The guard makes the call a no-op when the bridge object is not defined on the page. The
        // command is placed in single quotes as given.
        super.loadUrl("javascript:if(window.mrdbridge!= undefined)window.mrdbridge.nativeCallComplete('" + command + "');");
    }

    /**
     * send error event to javascript
     *
     * @param errMsg error message
     * @param action action that failed
     */
    protected final void fireErrorEvent(final String errMsg, final String action)
    {
        if (MBSLog.canLogVerbose())
        {
            Log.v("MRDCreativeView",
                    "javascript:if(window.mrdbridge!= undefined)window.mrdbridge.fireErrorEvent('" + errMsg + "','" + action + "')");
        }
        // Uses the same guard as the other bridge calls, so an error raised before the bridge
        // loads does nothing.
        super.loadUrl("javascript:if(window.mrdbridge!= undefined)window.mrdbridge.fireErrorEvent('" + errMsg + "','" + action + "')");
    }

    /** fire ready event to inform creative that creative view is ready for use */
    protected final void fireReadyEvent()
    {
        // changeState already pushes a state-only change event; the ready event and the full
        // property set follow.
        changeState(MRDCreativeView.MRDCreativeViewStates.MRAID_CREATIVE_STATE_DEFAULT);

        if (MBSLog.canLogVerbose())
        {
            Log.v("MRDCreativeView", "javascript:if(window.mrdbridge!= undefined)window.mrdbridge.fireReadyEvent();");
        }
        super.loadUrl("javascript:if(window.mrdbridge!= undefined)window.mrdbridge.fireReadyEvent();");
        // fire state change to take universal action
        ArrayList<String> stateProps = new ArrayList<String>();

        // Reads the shared static state, so every instance reports the same state.
        stateProps.add(MRDCreativeView.buildStateProperty());

        // placement type
        String placementProp = "placementType: '";
        switch (MRDCreativeView.getmCreativePlacementType())
        {
            case MRAID_CREATIVE_PLACEMENT_DEFAULT:
                placementProp += MRD_INLINE;
                break;
            case MRAID_CREATIVE_PLACEMENT_INTERSTITIAL:
                placementProp += MRD_INT;
                break;
            case MRAID_CREATIVE_PLACEMENT_UNKNOWN:
                placementProp += MRD_UNKNOWN;
                break;
            default:
                placementProp += MRD_UNKNOWN;
        }
        placementProp += "'";
        stateProps.add(placementProp);

        // viewable prop
        final String viewableProp = "viewable: '" + (viewable ? "true" : "false") + "'";
        stateProps.add(viewableProp);

        // screen dimension
        final DisplayMetrics disp = AdUtils.getDisplayMetrics(this.getContext());
        // Screen size is sent in raw pixels, not scaled by density.
        stateProps.add("screenSize: {width: " + disp.widthPixels + ", " + "height: " + disp.heightPixels + "}");

        // state prop
        String stateStr = stateProps.toString();
        if (stateStr.length() >= 2)
        {
            // ArrayList.toString gives "[a, b]", so the brackets are stripped and replaced with
            // braces. For example: {state: 'default', placementType: 'inline', viewable: 'true',
            // screenSize: {width: 720, height: 1280}}.
            stateStr = stateStr.substring(1, stateStr.length() - 1);
        }

        stateStr = "{" + stateStr + "}";
        if (MBSLog.canLogVerbose())
        {
            Log.v("MRDCreativeView", "loading:" + "javascript:"
                    + "window.mrdbridge.fireChangeEvent(" + stateStr + ");");
        }
        // viewable is sent as the string 'true' or 'false', not as a boolean.
        super.loadUrl("javascript:" + CHANGE_PROPERTY + "window.mrdbridge.fireChangeEvent(" + stateStr + ");");

    }

    /**
     * builds state property for the current mraid state.
     *
     * @return the state property string
     */
    private static String buildStateProperty()
    {
        /** expanded modal is reported as expanded; unknown states as loading */
        String stateProp = "state: '";
        // Reads the static state, so the value reflects the last changeState made by any instance.
        switch (getmCreativeViewState())
        {
            case MRAID_CREATIVE_STATE_DEFAULT:
                stateProp += MRD_DEF;
                break;
            case MRAID_CREATIVE_STATE_EXPANDED:
                stateProp += MRD_EXP;
                break;
            case MRAID_CREATIVE_STATE_EXPANDED_MODAL:
                stateProp += MRD_EXP;
                break;
            case MRAID_CREATIVE_STATE_HIDDEN:
                stateProp += MRD_HIDDEN;
                break;
            case MRAID_CREATIVE_STATE_LOADING:
                stateProp += MRD_LOADING;
                break;
            default:
                stateProp += MRD_LOADING;
                break;
        }
        stateProp += "'";

        return stateProp;
    }

    /**
     * expand the contents of this view to fit in the dimensions provided. 1.
     * remove self from current parent. 2. create a layout with close button. 3.
     * expand self to fit width and height. 4. add this view to the new layout
     */

    /** Creates the hidden container for full-screen custom views, once, in the activity content view. */
    private void setUpCustomViewContainer(final FrameLayout activityContentView)
    {
        // The container is created only once per view. Later calls, from expand or
        // onShowCustomView, reuse it.
        if (customViewContainer == null)
        {

            customViewContainer = new FrameLayout(this.getContext());
            // The container is attached only when a content view was found.
            if ((null != customViewContainer) && (null != activityContentView))
            {
                // The black background fills the screen behind a video that does not cover it.
                customViewContainer.setBackgroundColor(Color.BLACK);
                customViewContainer.setId(OPEN_AD_CUSTOM_VIEW_CONTAINER_ID);
                customViewContainer.setVisibility(View.GONE);
                activityContentView.addView(customViewContainer, new FrameLayout.LayoutParams(
                        AdUtils.fillParentSize(),
                        AdUtils.fillParentSize()));
            }
        }
    }

    private boolean expand(final int width, final int height)
    {

        if (MBSLog.canLogVerbose())
        {
            Log.v("MRDCreativeView", "mraid expand: w=" + width + " h=" + height);
        }

        // The expanded ad lives in the activity's content view, above everything else the app has
        // placed there.
        final FrameLayout activityContentView = (FrameLayout)
                this.getRootView().findViewById(android.R.id.content);

        final FrameLayout bgView = new FrameLayout(this.getContext());

        final ViewGroup currentParent = (ViewGroup) this.getParent();

        // Without a parent or content view nothing moves and no listener events fire, but true is
        // still returned.
        if ((null == currentParent) || (null == activityContentView))
        {
            if (MBSLog.canLogErr())
            {
                Log.e("MRDCreativeView", "parent,content or bgview null");
            }
        }
        else
        {

            // Returning true consumes every touch on the background, so app content under the
            // expanded ad cannot be clicked.
            bgView.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(final View v, final MotionEvent event)
                {
                    // consume *ALL* clicks from the background
                    return true;
                }
            });

            if (MBSUtils.isAdInBannerView() && (null != listener))
            {
                listener.onFullScreenAdWillDisplay(false);
            }
            // explicitly covers the parent view

            bgView.setBackgroundColor(Color.TRANSPARENT);
            bgView.setId(OPEN_AD_BGVIEW_ID);

            // find index of this view in the parent
            int idx = 0;
            int maxChildren = currentParent.getChildCount();
            // If this view is not found among the parent's children, idx ends equal to the child
            // count.
            for (; idx < maxChildren; idx++)
            {
                if (currentParent.getChildAt(idx) == this)
                {
                    break;
                }
            }
            // Saved in a static field so restoreFromExpanded can put the view back at the same
            // position.
            placeholderIndex = idx;

            if (MBSLog.canLogVerbose())
            {
                Log.v("MRDCreativeView", "setting holder at idx:" + placeholderIndex + "of max:" + maxChildren);
            }
            // keep an empty container in place of this view
            FrameLayout contentHolder = new FrameLayout(this.getContext());

            contentHolder.setId(OPEN_AD_CONTENT_HOLDER_ID);
            ViewGroup.LayoutParams ftPlaceHolderLayout = this.getLayoutParams();
            // The placeholder reuses this view's layout params, so the surrounding layout keeps
            // its shape while the ad is gone.
            currentParent.addView(contentHolder, idx, ftPlaceHolderLayout);
            defaultLayoutParams = ftPlaceHolderLayout;

            // The placeholder was inserted at idx first, which pushed this view to idx+1; removing
            // it now leaves the placeholder at idx.
            currentParent.removeView(this);
            parentRef = new SoftReference<ViewGroup>(currentParent);

            // fall back to the default size when a dimension is missing
            int w = (width <= 0) ? AdUtils.fillParentSize() : width;
            int h = (height <= 0) ? AdUtils.fillParentSize() : height;

            // add this view back to the parent
            RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(w, h);
            rlparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The view is centred in the background using RelativeLayout rules.
            bgView.addView(this, rlparams);

            // show the default close button unless the creative uses its own
            if (!useCustomCloseButton)
            {

                ImageButton closeButton = new ImageButton(this.getContext());

                final Bitmap bitmapClose = AdUtils.readResourceBitmap("bitmaps/mbs_browser_close.png",
                        MRDCreativeView.class.getClassLoader().getResource("bitmaps/mbs_browser_close.png"),
                        "MRDCreativeView");

                closeButton.setImageBitmap(bitmapClose);
                closeButton.setBackgroundColor(Color.TRANSPARENT);

                // close button appears at the top-right of the creative window
                RelativeLayout.LayoutParams crossParms = new RelativeLayout.LayoutParams(
                        (int) ((34.0F * (density)) + 0.5F),
                        (int) ((32.0F * (density)) + 0.5F));

                crossParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                crossParms.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                closeButton.setId(OPEN_AD_CLOSE_BUTTON_ID);

                // close button is on topmost RIGHT corner of the
                // creativeview instead of the screen
                this.addView(closeButton, crossParms);

                final MRDCreativeView owner = this;

                closeButton.setOnClickListener(new OnClickListener()
                {

                    public void onClick(View v)
                    {
                        // Clicking runs the same restore as the "close" command, but sends no
                        // nativeCallComplete to the page.
                        owner.restoreFromExpanded();
                    }
                });
            }

            FrameLayout.LayoutParams fParms = new FrameLayout.LayoutParams(
                    AdUtils.fillParentSize(),
                    AdUtils.fillParentSize());
            // The custom container is ensured before the background is added, so the background
            // stacks above it. onShowCustomView hides the background for that reason.
            setUpCustomViewContainer(activityContentView);

            if (null != activityContentView)
            {
                activityContentView.addView(bgView, fParms);
            }

            // make sure the view is in focus
            this.requestFocus(View.FOCUS_DOWN);

            if (MBSUtils.isAdInBannerView() && (null != listener))
            {
                listener.onFullScreenAdDisplayed(false);
            }

            // Vertical scrolling is enabled while expanded, since the ad may now be larger than
            // its content area.
            this.setScrollBarsEnabled(true);
        }

        // return true since expand takes care of any exception that may occur
        return true;

    }

    // Like the other static accessors, this reads a value shared by all instances.
    public static MRDCreativePlacementTypes getmCreativePlacementType()
    {
        return creativePlacementType;
    }

    public static void setmCreativePlacementType(MRDCreativePlacementTypes mCreativePlacementType)
    {
        MRDCreativeView.creativePlacementType = mCreativePlacementType;
    }

    // changeState updates this value and then notifies the page; setting it directly sends no
    // event.
    public static MRDCreativeViewStates getmCreativeViewState()
    {
        return creativeViewState;
    }

    public static void setmCreativeViewState(MRDCreativeViewStates mCreativeViewState)
    {
        MRDCreativeView.creativeViewState = mCreativeViewState;
    }

    public static MRDCreativeViewStates getmCreativeViewPrevState()
    {
        return creativeViewPrevState;
    }

    public static void setmCreativeViewPrevState(MRDCreativeViewStates mCreativeViewPrevState)
    {
        MRDCreativeView.creativeViewPrevState = mCreativeViewPrevState;
    }

    public MRDCreativeViewListener getMrdCreativeViewListener()
    {
        return this.listener;
    }

    public boolean isUseCustomCloseButton()
    {
        return this.useCustomCloseButton;
    }

    // Read when expand decides whether to add the default close button. It is set by the expand
    // and usecustomclose commands.
    public void setUseCustomCloseButton(boolean useCustomCloseButton)
    {
        this.useCustomCloseButton = useCustomCloseButton;
    }

    public boolean isLockOrientation()
    {
        return this.lockOrientation;
    }

    // Only stored and returned by isLockOrientation; nothing shown here changes the screen
    // orientation.
    public void setLockOrientation(boolean lockOrientation)
    {
        this.lockOrientation = lockOrientation;
    }

    /**
     * this method handles all the changes in state. Process for change is as
     * follows. 1. log change statement 2. save current state as prev state 3. update
     * state 4. fire event to javascript
     */
    private synchronized void changeState(MRDCreativeViewStates newState)
    {
        if (MBSLog.canLogDebug())
        {
            Log.d("MRDCreativeView", "Changing Mraid State : " + MRDCreativeView.getmCreativeViewState() + " --> "
                    + newState);
        }
        // The previous state is saved before the new one is set. The page gets only the state
        // property, for example {state: 'expanded'}.
        MRDCreativeView.setmCreativeViewPrevState(MRDCreativeView.getmCreativeViewState());
        MRDCreativeView.setmCreativeViewState(newState);

        String stateStr = buildStateProperty();
        stateStr = "{" + stateStr + "}";
        if (MBSLog.canLogVerbose())
        {
            Log.v("MRDCreativeView", "loading:" + "javascript:"
                    + "window.mrdbridge.fireChangeEvent(" + stateStr + ");");
        }
        // The CHANGE_PROPERTY guard makes the call harmless when the bridge script has not defined
        // window.mrdbridge.
        super.loadUrl("javascript:" + CHANGE_PROPERTY + "window.mrdbridge.fireChangeEvent(" + stateStr + ");");
    }

    // Orientation changes are logged only; no layout or state change follows.
    public void onOrientationChanged(int orientation)
    {
        if (MBSLog.canLogVerbose())
        {
            Log.v("MRDCreativeView", "orientation changed to " + orientation);
        }
    }

    private void setScrollBarsEnabled(boolean enabled)
    {
        // Only vertical scroll bars follow the flag; horizontal ones are always turned off.
        this.setVerticalScrollBarEnabled(enabled);
        this.setHorizontalScrollBarEnabled(false);
    }

    // Intent extra key that carries OPEN_CLOSE_ACTION to the browser activity.
    public static final String OPEN_CLOSE_INTENT_PARAM = "close_intent";

    // Must match the filter the constructor registers, or DismissReceiver never receives the
    // dismissal.
    public static final String OPEN_CLOSE_ACTION = "com.syrodex.sdk.mbsad.mrdbrowser.dismissed";

    // JavaScript guard placed before bridge calls so they are skipped while window.mrdbridge is
    // undefined.
    public static final String CHANGE_PROPERTY = "if(window.mrdbridge!= undefined)";

    // Compared with startsWith against the decoded URL in shouldOverrideUrlLoading.
    public static final String MRAID_PREFIX = "mraid";

    // The strings from here to MRD_UNKNOWN are the values sent to the page for the state and
    // placementType properties.
    public static final String MRD_HIDDEN = "hidden";

    public static final String MRD_LOADING = "loading";

    public static final String MRD_DEF = "default";

    public static final String MRD_EXP = "expanded";

    public static final String MRD_INLINE = "inline";

    public static final String MRD_INT = "interstitial";

    public static final String MRD_UNKNOWN = "unknown";

    // Intent extra key under which openBrowser passes the URL to open.
    private static final String OPEN_URL = "cust_url";

}
