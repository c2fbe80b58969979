/*
 * Hosts the cocos2d-x game as an Android activity and offers static entry points that forward to
 * the most recently created instance, held in instance. onCreate shows a splash image, reads the
 * billing store from manifest meta-data, hands any notification payload to native code and builds
 * the Play Games client; onStart reconnects that client when a stored preference says the player
 * signed in before. Sign-in is tracked by mInSignInFlow across gpgsConnect, onConnectionFailed,
 * onActivityResult and onConnected. Results reach native code through gpgcLoginFinished only once
 * nativeInitialized is set. Quit-dialog state is shared between the UI thread, which shows the
 * dialog, and the GL thread, which receives the native broadcasts.
 */
package com.EvnoLin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.melreren.modules.ActivityResultNotifier;
import com.melreren.modules.ImagePicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class FacebookEnabledActivity extends ActivityResultNotifier implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
     /**
      * Used as both the SharedPreferences file name and the key inside it; onCreate loads the
      * stored flag into askedFacebookPublish.
      */
     private static final String PREF_FACEBOOK_ASKPUBLISH = "FACEBOOK_ASKPUBLISH";
     /**
      * Same file-and-key pattern: onConnected writes true, while gpgsDisconnect and the sign-out
      * result in onActivityResult write false. onStart reconnects only while it is true.
      */
     private static final String PREF_GPGS_CONNECT = "GPGS_CONNECT";
     /**
      * Request code for the achievements screen opened by gpgsConnect and openGPGSAchievements;
      * onActivityResult matches results against it.
      */
     private static final int GPGS_REQUEST_ACHIEVEMENTS = 15432;
     private static final int GPGS_REQUEST_SIGNOUT = 15433;

     protected static List<String> ATTRIBUTION_EVENT_WHITELIST;

     private SIAdListener adListener = null;

     public static final int STORE_UNDEFINED = 0;
     public static final int STORE_GOOGLE_PLAY = 1;
     public static final int STORE_AMAZON = 2;

     /**
      * Set once in onCreate from the billing.service meta-data; stays STORE_UNDEFINED when that
      * value is missing or unrecognised.
      */
     public int DISTRIBUTION_STORE = STORE_UNDEFINED;
     public String GCM_SENDER_ID = null;

     public String userId = null;
     public boolean useAdmob = false;
     public boolean useLocalytics = false;
     public boolean useChartboost = false;
     public boolean useCydero = false;
     public boolean useMAT = false;
     public boolean showingQuitDialog = false;
     public Intent incentivizedVideoIntent = null;
     public Intent interstitialIntent = null;
     /**
      * Gate for login callbacks: onConnected and onConnectionFailed call gpgcLoginFinished only
      * after it is true. loginFB, isLoggedIn and gpgsConnect set it, and nothing here resets it.
      */
     public boolean nativeInitialized = false;
     public boolean askedFacebookPublish = false;
     public String launchNotificationType = null;

     /**
      * Play Games client built in onCreate; achievement, leaderboard and gpgsConnect call it
      * without a null check, so they expect onCreate to have run.
      */
     private GoogleApiClient mClient;
     private boolean mExplicitSignOut = false;
     /**
      * True from the moment a connect or error resolution starts until onConnected,
      * onConnectionFailed or onActivityResult ends it; onStart skips auto-connect while it is set.
      */
     private boolean mInSignInFlow = false;

     private String m_pushPayload = null; // local copy of the payload...
     /**
      * Intent extra key for the push payload; LoadingScreenActivity forwards the payload under the
      * same literal.
      */
     public static final String kSINotificationCustomPayload = "SIPushNotificationCustomPayload";

     private Handler m_handler = new Handler();

     /**
      * Request code for the error-resolution screen started in onConnectionFailed;
      * onActivityResult tells success from cancel only for results carrying this code.
      */
     private static final int REQUEST_CODE_RESOLVE_ERR = 9000;

     private static final int REWARDED_VIDEO_REQUEST_CODE = 3578294;
     private static final int INTERSTITIAL_REQUEST_CODE = 3578295;


     /**
      * Overwritten by every onCreate and read by the static entry points, which dereference it
      * without a null check, so they must not run before the first onCreate.
      */
     private static FacebookEnabledActivity instance;

     public static FacebookEnabledActivity getInstance() {
          return instance;
     }

     /**
      * Runs when the class is initialised, so cocos2dcpp is loaded before any instance exists,
      * which lets handleNotification in onCreate work even though Loader.load() comes later.
      */
     static
     {
          System.loadLibrary("cocos2dcpp");
     }

     public ImageView mBackgroundImage = null; // used for showing background image when laoding

     public FacebookEnabledActivity()
     {
     }

     /**
      * Base values: an empty name, zero for the notification and large icon ids, and the app icon
      * as the small icon.
      */
     @Override
     public String getName()
     {
          return "";
     }

     @Override
     public int getNotificationIcon()
     {
          return 0;
     }

     @Override
     public int getSmallIcon()
     {
          return R.drawable.icon;
     }

     @Override
     public int getIcon()
     {
          return 0;
     }

     @SuppressLint("NewApi")
     @Override
     protected void onCreate(Bundle savedInstanceState)
     {
          Log.d("cocos2d-x JAVA", "onCreate started ");

          super.onCreate(savedInstanceState);

          // Hide the status bar and nav bar on platforms that support it.
          if (Build.VERSION.SDK_INT >= 19)
               enableImmersiveMode();

          // create a background image to show before the game loads
          try {
               // Any exception while building the splash view is swallowed, so startup continues
               // without it; removeBackgroundImage later hides this view.
               mBackgroundImage = new ImageView(this);
               mBackgroundImage.setImageResource(R.drawable.splash);
               mBackgroundImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
               mBackgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
               mFrameLayout.addView(mBackgroundImage);
          }
          catch (Exception exc) {

          }


          // determine the store this APK is for based on the billing service defined in the manifest...
          try {
               Context  context = this.getApplicationContext();
               if (context != null) {
                    PackageManager pkgMgr = context.getPackageManager();
                    String packageName = context.getPackageName();
                    // GET_META_DATA is needed for info.metaData to be filled. A missing meta-data
                    // bundle or billing.service key throws inside this try and is only logged,
                    // leaving DISTRIBUTION_STORE at STORE_UNDEFINED.
                    ApplicationInfo info = pkgMgr.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    Bundle bundle = info.metaData;
                    String billingSvc = (String) bundle.get("billing.service");

                    // For example, billing.service set to google.GooglePlayIabService gives
                    // STORE_GOOGLE_PLAY (1); any string matching neither branch keeps 0.
                    if (billingSvc.equals("google.GooglePlayIabService"))
                         DISTRIBUTION_STORE = STORE_GOOGLE_PLAY;
                    else if (billingSvc.equals("amazon.AmazonIabService"))
                         DISTRIBUTION_STORE = STORE_AMAZON;
               }
          }
          catch (Exception exc) {
               Log.e("EvnoLin", "Error verifying purchase! " + exc.toString());
          }


          // Passes a payload carried by the launching intent to native code; when the key is
          // absent getString gives null and nothing is sent.
          if (getIntent().getExtras() != null) {
               try {
                    m_pushPayload = getIntent().getExtras().getString(kSINotificationCustomPayload);

                    if (m_pushPayload != null)
                         handleNotification(m_pushPayload);
               }
               catch (Exception exc) {
                    Log.d("cocos2d-x EvnoLin JAVA", "Exception trying to get custom payload: " + exc.toString());
               }
          }

          // Loader's flag makes this a no-op when LoadingScreenActivity has already loaded the
          // library.
          Loader.load();

          // Keeps the display on while this window is visible.
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

          try {
               // When the intent has no extras, getExtras() returns null and the resulting
               // exception is logged, leaving launchNotificationType null.
               launchNotificationType = getIntent().getExtras().getString("launchNotificationType");
          }
          catch (Exception exc) {
               Log.d("cocos2d-x JAVA", "Exception trying to get notificationType: " + exc.toString());
          }

          instance = this;

          // The client is only built here; onStart or gpgsConnect starts the connection, and this
          // activity receives both the success and failure callbacks.
          mClient = new GoogleApiClient.Builder(this)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

          SharedPreferences prefs = this.getSharedPreferences(PREF_FACEBOOK_ASKPUBLISH, Context.MODE_PRIVATE);
          askedFacebookPublish = prefs.getBoolean(PREF_FACEBOOK_ASKPUBLISH, false);

          Log.d("cocos2d-x JAVA", "onCreate finished");
     }

     @Override
     public Cocos2dxGLSurfaceView onCreateView() {
          // The arguments ask for RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit
          // stencil buffer.
          Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
          glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

          return glSurfaceView;
     }

     @Override
     public void onResume() {
          super.onResume();

          Context context = this.getApplicationContext();

          NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
          // Clears the posted local notification each time the game comes to the foreground; the
          // helper's flag is off while resumed and set again by onPause.
          notificationManager.cancel(LocalNotificationHelper.LOCAL_NOTIFICATIONS_ID);

          LocalNotificationHelper.shouldReceiveLocalNotifications = false;
     }

     @Override
     public void onPause() {
          super.onPause();

          LocalNotificationHelper.shouldReceiveLocalNotifications = true;
     }

     @Override
     public void onStart() {
          super.onStart();

          // Skips auto-connect during a sign-in, because returning from the resolution screen
          // calls onStart again and would otherwise start a second connect.
          if (mInSignInFlow == true || mExplicitSignOut == true)
               return;

          SharedPreferences prefs = getSharedPreferences(PREF_GPGS_CONNECT, Context.MODE_PRIVATE);
          boolean signedIn = prefs.getBoolean(PREF_GPGS_CONNECT, false);

          if (signedIn == true)
          {
               // Connects without prompting only when a previous session was saved as signed in
               // and Play services report SUCCESS; otherwise the player stays signed out until
               // gpgsConnect.
               int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

               if (result == ConnectionResult.SUCCESS)
               {
                    mClient.connect();
               }
          }
     }

     @Override
     public void onStop() {
          super.onStop();
     }

     @Override
     public void onDestroy()
     {
          super.onDestroy();
     }

     @Override protected void onNewIntent(Intent intent)
     {
          // Passes a payload from the new intent to native code, then clears the local copy.
          if (intent.getExtras() != null) {
               try {
                    m_pushPayload = intent.getExtras().getString(kSINotificationCustomPayload);

                    if (m_pushPayload != null) {
                         handleNotification(m_pushPayload);
                         m_pushPayload = null;
                    }
               }
               catch (Exception exc) {
                    Log.d("cocos2d-x EvnoLin JAVA", "Exception trying to get custom payload in a new intent: " + exc.toString());
               }
          }

          try {
               // If the new intent has no extras, the exception is swallowed and the previous
               // launchNotificationType stays; if the extras lack the key, getString gives null
               // and replaces it.
               launchNotificationType = intent.getExtras().getString("launchNotificationType");
          }
          catch (Exception exc) {
          }
     }


     //
     // JNI methods implemented in Cpp
     //

     public native void broadcastQuitDialogOpened();
     public native void broadcastQuitDialogClosed();
     native void gpgsDidLogout();
     native void handleNotification(String payload);
     native void postFinishedIncentivizedAdNotification(boolean fromInterstitial);
     native void fbUserInfo(String str);
     native void fbFriendsInfo(byte[] buf);
     native void fbPermissionRequestComplete();
     native void fbRequestsSent(int numRecipients, String requestString);
     native void fbLoginCancelled();
     native void fbSessionOpened();

     /**
      * Reports a sign-in outcome as (success, cancelled): (true, false) from onConnected, (false,
      * true) when the resolution screen is cancelled, and (false, false) for other failures.
      */
     native void gpgcLoginFinished(boolean success, boolean cancelled);


     //
     // Methods with Extension Implementations
     //

     public void getFriends() {
     }

     public void getUserInfo() {
     }

     /**
      * The base versions of these methods do nothing or return empty values, so in this class
      * isLoggedIn reports false and fbAccessToken and fbUid return empty strings.
      */
     public String getAccessToken() {
          return "";
     }

     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
          // The parent's handling runs first; the sign-in and sign-out checks below follow.
          super.onActivityResult(requestCode, resultCode, data);


          // During a sign-in, any result ends the flow: a resolution OK retries connect, a cancel
          // reports (false, true), and any other request or result code reports (false, false).
          // For example, an achievements result arriving mid-flow counts as a failed login.
          if (mInSignInFlow == true)
          {
               if (requestCode == REQUEST_CODE_RESOLVE_ERR && resultCode == RESULT_OK)
               {
                    // login worked...
                    mClient.connect();
               }
               else if (requestCode == REQUEST_CODE_RESOLVE_ERR && resultCode == RESULT_CANCELED)
               {
                    // user cancelled, so it's not really a login failure...
                    gpgcLoginFinished(false, true);
               }
               else
               {
                    // login failed, so get out of the sign in flow..
                    gpgcLoginFinished(false, false);
               }

               // Cleared in every branch, even after the OK retry, so that follow-up connect is
               // tracked only by its own callbacks.
               mInSignInFlow = false;
          }

          // 10001: the games UI asked us to sign out
          if (requestCode == GPGS_REQUEST_ACHIEVEMENTS && resultCode == 10001)
          {
               // we were told to sign out...

               if (mClient != null)
                    mClient.disconnect();

               // Clearing the stored flag stops onStart from reconnecting on later starts.
               SharedPreferences prefs = getSharedPreferences(PREF_GPGS_CONNECT, Context.MODE_PRIVATE);
               SharedPreferences.Editor editor = prefs.edit();
               editor.putBoolean(PREF_GPGS_CONNECT, false);
               editor.commit();

               // Tells native code the player is signed out, going through instance rather than
               // this.
               FacebookEnabledActivity.getInstance().gpgsDidLogout();
          }
     }

     @Override
     protected void onSaveInstanceState(Bundle outState) {
          super.onSaveInstanceState(outState);
     }

     public void loginFB(boolean withPublish)
     {
          // The base version only marks native code as ready to receive login callbacks.
          nativeInitialized = true;
     }

     public void logoutFB() {
     }

     public static void login() { FacebookEnabledActivity.getInstance().loginFB(false); }
     public static void loginWithPublish() { FacebookEnabledActivity.getInstance().loginFB(true); }
     public static void logout() { FacebookEnabledActivity.getInstance().logoutFB(); }

     public static boolean isLoggedIn()
     {
          // Also marks native code as ready. Returns true only for a non-null, non-empty token;
          // since the base getAccessToken returns "", the result here is false.
          FacebookEnabledActivity.getInstance().nativeInitialized = true;
          String accessToken = FacebookEnabledActivity.getInstance().getAccessToken();
          return (accessToken != null && !accessToken.equals(""));
     }

     public String getFacebookUid() {
          return "";
     }
     public static String fbAccessToken() { return FacebookEnabledActivity.getInstance().getAccessToken(); }
     public static String fbUid() { return FacebookEnabledActivity.getInstance().getFacebookUid(); }


     /**
      * Calls the instance's user-info and friends fetchers in that order; both are empty in the
      * base class.
      */
     public static void refreshFacebookInfo()
     {
          FacebookEnabledActivity.getInstance().getUserInfo();
          FacebookEnabledActivity.getInstance().getFriends();
     }

     // add a list of "new" permissions we don't currently have (for posting)
     public static void fbRequestNewPublishPermission(String newPerm)
     {
          FacebookEnabledActivity.getInstance().fbRequestNewPublishPermissionInner(newPerm);
     }

     public void fbRequestNewPublishPermissionInner(String newPerm)
     {

     }


     // for requests (gifting)
     public void openFriendRequestDialog(int maxRecipients, Bundle params) {
     }

     public static void sendFriendRequests(int maxRecipients, String[] args) {
     }


     // for checking if user may allow something

     public static boolean fbHasAllowedPermission(String perm) {
          return false;
     }

     //
     // Activity Feed & Scores
     //

     public void openFeedDialog(Bundle params) {
     }

     public void postToFeedNoDialogInner(Bundle params)
     {

     }

     public static void fbPostScore(String score)
     {
     }

     public static void postToFeed(String[] args) {
     }

     public static void postToFriendFeed(String[] args) {
     }

     public static void postToFeedNoDialog(String[] args) {
     }


     //
     // Google Play Game Services
     //

     public static void gpgsLogin() { FacebookEnabledActivity.getInstance().gpgsConnect(); }
     public static void gpgsLogout() { FacebookEnabledActivity.getInstance().gpgsDisconnect(); }
     /**
      * The static wrappers forward to the current instance; gpgsIsConnected reports false when the
      * client is missing or not connected.
      */
     public static boolean gpgsIsConnected() { return FacebookEnabledActivity.getInstance()._gpgsIsConnected(); }
     public boolean _gpgsIsConnected() {
          return mClient != null && mClient.isConnected();
     }

     /**
      * When already connected, opens the achievements screen; otherwise starts a sign-in whose
      * outcome arrives through onConnected or onConnectionFailed. Does nothing, and tells native
      * code nothing, when Play services are unavailable.
      */
     public void gpgsConnect() {
          // just in case...
          nativeInitialized = true;

          int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

          if (result != ConnectionResult.SUCCESS)
               return;

          if (mClient.isConnected()) {
               Intent intent = Games.Achievements.getAchievementsIntent(mClient);
               startActivityForResult(intent, GPGS_REQUEST_ACHIEVEMENTS);
          } else {
               // Set before connect so that onStart does not start a parallel connect while the
               // flow runs.
               mInSignInFlow = true;
               mClient.connect();
          }
     }

     /**
      * Signs out, disconnects and clears the stored flag so that onStart will not reconnect;
      * unlike the sign-out path in onActivityResult, it does not call gpgsDidLogout.
      */
     public void gpgsDisconnect() {
          // signOut needs a connected client, so it is only called while connected.
          if (mClient != null && mClient.isConnected())
               Games.signOut(mClient);

          if (mClient != null)
               mClient.disconnect();

          SharedPreferences prefs = getSharedPreferences(PREF_GPGS_CONNECT, Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = prefs.edit();
          editor.putBoolean(PREF_GPGS_CONNECT, false);
          editor.commit();
     }

     public static void openGamesServices() { FacebookEnabledActivity.getInstance().openGPGSAchievements(); }

     /**
      * Returns silently when not connected; the screen's result comes back to onActivityResult
      * under GPGS_REQUEST_ACHIEVEMENTS.
      */
     public void openGPGSAchievements() {
          // for now, just show a list of achievements..
          if (mClient == null || !mClient.isConnected())
               return;
          Intent intent = Games.Achievements.getAchievementsIntent(mClient);
          startActivityForResult(intent, GPGS_REQUEST_ACHIEVEMENTS);
     }

     public static void reportAchievement(String val, String gppAchievementId) {
          FacebookEnabledActivity.getInstance().achievement(val, gppAchievementId); }

     /**
      * Unlocks only while connected and with a non-empty id; otherwise the call is dropped rather
      * than queued.
      */
     public void achievement(String val, String gppAchievementId) {
          // unlock it if we are connected
          if (mClient.isConnected()) {
               if (gppAchievementId != null && gppAchievementId.length() > 0)
                    Games.Achievements.unlock(mClient, gppAchievementId);
          }
     }

     public static void updateLeaderboard(String gppLeaderboardId, int value) { FacebookEnabledActivity.getInstance().leaderboard(gppLeaderboardId, value); }

     /**
      * Submits only while connected and with a non-empty id; for example ("", 500) or a
      * disconnected client does nothing.
      */
     public void leaderboard(String gppLeaderboardId, int value) {
          // submit if we are connected...
          if (mClient.isConnected()) {
               if (gppLeaderboardId != null && gppLeaderboardId.length() > 0)
                    Games.Leaderboards.submitScore(mClient, gppLeaderboardId, value);
          }
     }

     /**
      * Suspension is ignored, and the sign-in flags keep their values.
      */
     @Override
     public void onConnectionSuspended(int i) {
     }

     @Override
     public void onConnectionFailed(ConnectionResult connectionResult) {
          // With a resolution, the error screen is started and its result returns to
          // onActivityResult under REQUEST_CODE_RESOLVE_ERR, which ends the flow. Without one, or
          // if the screen cannot be started, the flow ends here as a failure.
          if (connectionResult.hasResolution())
          {
               try {
                    mInSignInFlow = true;
                    connectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
               }
               catch (IntentSender.SendIntentException e) {
                    mInSignInFlow = false;
                    // Native code hears of the failure only if it asked for a login, which
                    // nativeInitialized records.
                    if (getInstance().nativeInitialized) {
                         // we were waiting for a login...
                         getInstance().gpgcLoginFinished(false, false);
                    }
               }
          }
          else
          {
               if (getInstance().nativeInitialized) {
                    // we were waiting for a login...
                    getInstance().gpgcLoginFinished(false, false);
               }

               mInSignInFlow = false;
          }
     }

     @Override
     public void onConnected(Bundle bundle) {
          // save persistent state...
          SharedPreferences prefs = getSharedPreferences(PREF_GPGS_CONNECT, Context.MODE_PRIVATE);
          // Persisting true makes onStart reconnect automatically on later starts.
          SharedPreferences.Editor editor = prefs.edit();
          editor.putBoolean(PREF_GPGS_CONNECT, true);
          editor.commit();

          if (getInstance().nativeInitialized) {
               // successfully logged in...
               getInstance().gpgcLoginFinished(true, false);
          }

          // out of sign in flow...
          mInSignInFlow = false;
     }


     /**
      * Builds and shows the quit dialog; it must run on the UI thread, which showQuitDialog
      * arranges with runOnUiThread.
      */
     class QuitDialogRunnable implements Runnable
     {
          public String m_message;
          public boolean m_showNegative;

          public QuitDialogRunnable(String message, boolean showNegative)
          {
               m_message = message;
               m_showNegative = showNegative;
          }

          @Override
          public void run()
          {
               // Native code is told about the dialog, on the GL thread, before the dialog is
               // built.
               threadSafeBroadcastQuitDialogOpened();

               AlertDialog.Builder builder = new AlertDialog.Builder(FacebookEnabledActivity.getInstance());
               builder.setTitle("Quit");
               // Cancelable only on API 17+ and only with the negative button, because the dismiss
               // listener that resets showingQuitDialog is attached only from API 17; a back-press
               // dismissal on older versions would otherwise leave the flag set.
               builder.setCancelable(Build.VERSION.SDK_INT >= 17 && m_showNegative == true);

               int appNameId = FacebookEnabledActivity.instance.getApplicationInfo().labelRes;

               String appName = FacebookEnabledActivity.instance.getString(appNameId);

               builder.setMessage(m_message);
               // Quit does not finish the activity; it starts the home screen, which sends the
               // game to the background.
               builder.setPositiveButton("Quit",
                                         new DialogInterface.OnClickListener() {
                                              public void onClick(DialogInterface dialog, int which) {
                                                   dialog.dismiss();
                                                   FacebookEnabledActivity.getInstance().showingQuitDialog = false;

                                                   // quit application
                                                   Intent intent = new Intent(Intent.ACTION_MAIN);
                                                   intent.addCategory(Intent.CATEGORY_HOME);
                                                   FacebookEnabledActivity.getInstance().startActivity(intent);
                                             }
                                         }
               );

               if (m_showNegative == true) {
                    builder.setNegativeButton("Don't quit",
                                              new DialogInterface.OnClickListener() {
                                                   public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                        FacebookEnabledActivity.getInstance().showingQuitDialog = false;
                                                        FacebookEnabledActivity.this.threadSafeBroadcastQuitDialogClosed();
                                                   }
                                              }
                    );
               }

               // The builder's setOnDismissListener exists from API 17, hence the version check.
               // On those versions any dismissal, including by a button, resets showingQuitDialog
               // and broadcasts the close.
               if (Build.VERSION.SDK_INT >= 17) {
                    builder.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                         @Override
                         public void onDismiss(DialogInterface dialog) {
                              FacebookEnabledActivity.getInstance().showingQuitDialog = false;
                              FacebookEnabledActivity.this.threadSafeBroadcastQuitDialogClosed();
                         }
                    });
               }


               AlertDialog alert = builder.create();
               alert.show();
          }
     }

     public static void significantEventForRating() {
     }

     /**
      * Ignores calls while a dialog is pending or shown. The flag is set before the runnable is
      * posted, so a second call made before the UI thread runs it is also dropped.
      */
     public static void showQuitDialog(String quitMessage, boolean showDontQuit) {
          if (FacebookEnabledActivity.getInstance().showingQuitDialog)
               return;

          FacebookEnabledActivity.getInstance().showingQuitDialog = true;
          // getInstance().new binds the inner runnable to the current instance.
          FacebookEnabledActivity.getInstance().runOnUiThread(getInstance().new QuitDialogRunnable(quitMessage, showDontQuit));
     }


     public void threadSafeBroadcastQuitDialogOpened()
     {
          // runOnGLThread queues the native broadcast for the GL thread, since the dialog code
          // that triggers it runs on the UI thread.
          runOnGLThread(new Runnable()
          {
               public void run()
               {
                    FacebookEnabledActivity.this.broadcastQuitDialogOpened();
               }
          });
     }

     public void threadSafeBroadcastQuitDialogClosed()
     {
          runOnGLThread(new Runnable()
          {
               public void run()
               {
                    FacebookEnabledActivity.this.broadcastQuitDialogClosed();
               }
          });
     }


     /**
      * Maps null to "" and returns any other string unchanged.
      */
     private String blankForNull(String str)
     {
          if (str == null)
               return "";

          return str;
     }

     public static boolean isAppInstalled(String packageName) {
          PackageManager pm = getInstance().getPackageManager();
          boolean app_installed;
          try {
               // Any installed package resolves; NameNotFoundException is the only not-installed
               // signal, so an unknown package name returns false.
               pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
               app_installed = true;
          }
          catch (PackageManager.NameNotFoundException e) {
               app_installed = false;
          }
          return app_installed;
     }

     public static void openURL(String url) {
          Intent i = new Intent(Intent.ACTION_VIEW);
          // Opens the URL in whichever app handles ACTION_VIEW for it.
          i.setData(android.net.Uri.parse(url));
          getInstance().startActivity(i);
     }

     public static void updateUserProperties(String userProperties) {
     }

     public static boolean isInternetAvailable() {
          ConnectivityManager cm = (ConnectivityManager) FacebookEnabledActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
          // True only when there is an active network that is both available and connected; no
          // active network gives false.
          return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected());
     }

     private static boolean saveBitmapAsFile(Bitmap bitmap, File fileName) {
          FileOutputStream out = null;
          try {
               out = new FileOutputStream(fileName);
               // Writes the image as JPEG at quality 90.
               bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
               // Returns true once the stream opens and compression has run; false only when the
               // file cannot be opened.
               return true;
          } catch (FileNotFoundException e) {
               e.printStackTrace();
          }
          return false;
     }

     /**
      * Expects at least three args: title, message and image path. The image is re-encoded as JPEG
      * into one fixed file, so each share overwrites the previous one.
      */
     public static void shareImageWithIntent(String[] args) {
          String title = args[0];
          String msg = args[1];
          String path = args[2];

          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inPreferredConfig = Bitmap.Config.ARGB_8888;
          // decodeFile returns null for an unreadable path or image, and that case falls through
          // to the error toast below.
          Bitmap bmp = BitmapFactory.decodeFile(path, options);

          File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
          // The .nomedia entry is created as a directory under the public Pictures folder, and the
          // shared file is written inside it.
          File nomedia = new File(dir, ".nomedia");
          if(!nomedia.exists()) {
               nomedia.mkdirs();
          }
          File filename = new File(nomedia, "shared_image.jpg");

          if (bmp != null && saveBitmapAsFile(bmp, filename)) {
               // The file URI goes both into the intent data and into EXTRA_STREAM, with the
               // message as EXTRA_TEXT; the chooser shows title as its heading.
               Intent intent = new Intent(Intent.ACTION_SEND,Uri.fromFile(filename));
               intent.setType("image/jpeg");
               intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filename));
               intent.putExtra(Intent.EXTRA_TEXT, msg);
               Intent sendIntent = Intent.createChooser(intent, title);
               FacebookEnabledActivity.getInstance().startActivity(sendIntent);
          } else {
               Toast.makeText(FacebookEnabledActivity.getInstance(), "Sending Error", Toast.LENGTH_LONG).show();
          }
     }

     public static void removeBackgroundImage() {
          // m_handler was created when the activity was constructed on the main thread, so the
          // delayed change runs on the UI thread even if this is called from another thread.
          if (FacebookEnabledActivity.getInstance().mBackgroundImage != null) {
               // removing it immediately results in the backgorund flashing black for a second. Delay, so it looks OK...
               FacebookEnabledActivity.getInstance().m_handler.postDelayed(new Runnable() {
                    public void run() {
                         FacebookEnabledActivity.getInstance().mBackgroundImage.setVisibility(View.INVISIBLE); // set to non-visible so we leave it for now....
                    }
               }, 500);
          }
     }

     public void loadAd() {
     }

     /**
      * Forwards the arguments unchanged to ImagePicker and returns its result.
      */
     public static boolean pickImageFrom(String cameraOrAlbum, boolean allowEditing, int requestWidth, int requestHeight) {
          return ImagePicker.pickImageFrom(cameraOrAlbum, allowEditing, requestWidth, requestHeight);
     }

     public static void addImageToGallery(String path) {
          Log.d("cocos2d-x JAVA", "onCreate started " + path);

          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inPreferredConfig = Bitmap.Config.ARGB_8888;
          // Decodes the file into a bitmap and inserts it into the device's media store with a
          // fixed title and description.
          Bitmap bmp = BitmapFactory.decodeFile(path, options);

          MediaStore.Images.Media.insertImage(FacebookEnabledActivity.getInstance().getContentResolver(), bmp, "yourTitle", "yourDescription");
     }


     @SuppressLint("NewApi")
     private void enableImmersiveMode()
     {
          // Sticky immersive mode hides the status and navigation bars; a swipe shows them briefly
          // before they hide again. The version check here lets onWindowFocusChanged call this on
          // any version.
          if (Build.VERSION.SDK_INT >= 19)
          {
               View decorView = getWindow().getDecorView();
               decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                                               View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                               View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                               View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                               View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                               View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
          }
     }

     @Override
     public void onWindowFocusChanged(boolean hasFocus)
     {
          // After every focus change, whether gained or lost, the flags are applied again 500 ms
          // later; below API 19 this does nothing.
          super.onWindowFocusChanged(hasFocus);

          // POST A DELAYED RUNNABLE HERE TO ENABLE IMMERSIVE...
          FacebookEnabledActivity.getInstance().m_handler.postDelayed(new Runnable() {
               public void run() {
                    enableImmersiveMode();
               }
          }, 500);
      }

     @Override
     public boolean onCreateOptionsMenu(Menu menu) {
          // Returning false keeps the options menu from being shown.
          return false;
     }

}
