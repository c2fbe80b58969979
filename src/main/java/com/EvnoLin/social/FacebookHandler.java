/*
 * Connects the game to Facebook through the Facebook Android SDK: login and extra permissions,
 * syncing the user profile and friends list, game requests, link sharing or direct feed posts, and
 * app invites. Each outcome goes back to the game activity as a socialCompleted/socialSet call
 * wrapped in runCallback. onCreate must run first, because it creates m_callbackManager and
 * registers the shared login callback. Login and dialog results come back only through
 * onActivityResult. m_permissionRequesting is shared state that decides whether a finished login
 * is reported as a permission result or as a connection result.
 */
package com.EvnoLin.social;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.EvnoLin.EvnoLinGameActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHandler extends SocialHandler {
	private  static final String TAG = "Space Inch FacebookHandler";
    /**
     * Read permissions that connect asks for.
     */
    private final List<String> defaultPermissions = Arrays.asList("public_profile", "email");

	protected AccessTokenTracker m_accessTokenTracker;
	
	/**
	 * Null until onCreate runs, so onActivityResult and sendRequests depend on onCreate having run
	 * before them.
	 */
	protected CallbackManager m_callbackManager = null;
	/**
	 * Set by requestNewPermission before login starts. While it is non-null, each m_loginCallback
	 * outcome reports a permission result and then clears it back to null, so the next plain login
	 * reports a connection again.
	 */
	protected String m_permissionRequesting = null;
	
	/**
	 * Shared by connect and requestNewPermission, since LoginManager keeps a single registered
	 * callback (set in onCreate). Every outcome is passed to the game through runCallback.
	 */
	FacebookCallback<LoginResult> m_loginCallback = new FacebookCallback<LoginResult>() {
	    @Override
	    public void onSuccess(LoginResult loginResult) {
	    	gameActivity.runCallback(new Runnable() {
	    		@Override public void run() {
	    			if (m_permissionRequesting != null) {
	    				// A login can succeed while the user declines the asked-for permission, so
	    				// the result is read from the current token rather than reported as true.
	    				gameActivity.socialCompletedPermissionRequest(SocialNetworkType.FACEBOOK.toInt(), hasGrantedPermission(m_permissionRequesting));
	    				m_permissionRequesting = null;
	    			} else {
	    				// The flags are (true, false) on success, (false, true) on cancel and
	    				// (false, false) on error, so only the second flag separates a cancel from
	    				// an error.
	    				gameActivity.socialCompletedConnectedToNetwork(SocialNetworkType.FACEBOOK.toInt(), true, false);
	    			}
	    		}
	    	});
	    }

	    @Override
	    public void onCancel() {
	        gameActivity.runCallback(new Runnable() {
	            @Override public void run() {
	            	if (m_permissionRequesting != null) {
	            		// Cancel and error both report the permission as not granted.
	            		gameActivity.socialCompletedPermissionRequest(SocialNetworkType.FACEBOOK.toInt(), false);
	            		m_permissionRequesting = null;
	            	} else {
	            		gameActivity.socialCompletedConnectedToNetwork(SocialNetworkType.FACEBOOK.toInt(),false, true);
	            	}
	            }
	        });
	    }

	    @Override
	    public void onError(FacebookException ex) {
	        gameActivity.runCallback(new Runnable() {
	            @Override public void run() {
	            	if (m_permissionRequesting != null) {
	            		gameActivity.socialCompletedPermissionRequest(SocialNetworkType.FACEBOOK.toInt(), false);
	            		m_permissionRequesting = null;
	            	} else {
	            		gameActivity.socialCompletedConnectedToNetwork(SocialNetworkType.FACEBOOK.toInt(), false, false);
	            	}
	            }
	        });
	    }
	};

	/**
	 * Quests, achievements, leaderboards and the achievement banner have no Facebook behaviour in
	 * this handler. These overrides do nothing, and the banner setter returns false.
	 */
	@Override
	public void submitQuestEvent(String name, int increment) {
		
	}

	@Override
	public void showQuests() {
		
	}

	@Override
	public boolean setAchievmentBannerEnabled(boolean enabled) {
		return false;
	}

    public FacebookHandler(EvnoLinGameActivity activity) {
        super(activity);
    }

	/**
	 * Reads the app ID from the manifest meta-data before any other SDK setup. If the package is
	 * not found, the method returns early, leaving m_callbackManager null. If the meta-data bundle
	 * is null, the NullPointerException is logged and setup continues without setting an ID.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Add meta-data app ID for Facebook SDK
        try {
            ApplicationInfo ai = gameActivity.getPackageManager().getApplicationInfo(gameActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String appId = bundle.getString("com.facebook.sdk.ApplicationId");
            if (appId != null) {
                Log.i(TAG, "Setting application ID for Facebook SDK: " + appId);
                FacebookSdk.setApplicationId(appId);
            	
            	FacebookSdk.setIsDebugEnabled(false);
            	if (FacebookSdk.isDebugEnabled()) {
            		Log.i(TAG, "Facebook SDK Graph API Version: " + FacebookSdk.getGraphApiVersion());
            		FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
            		FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_RAW_RESPONSES);
            		FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
            	}
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
            return;
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        // Callback manager creation and registration come last. Login results delivered through
        // onActivityResult only reach m_loginCallback after this registration.
        FacebookSdk.setLegacyTokenUpgradeSupported(true);
        
		AppEventsLogger.activateApp(gameActivity.getApplication());
		
		m_callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(m_callbackManager, m_loginCallback);
	}
	
	@Override public void onDestroy() {}
	@Override public void onPause() {}
	@Override public void onResume() {}
	@Override public void onSaveInstanceState(Bundle outState) {}
	@Override public void onStart() {}
	@Override public void onStop() {}
	
	public void checkAccessToken() {
		// The tracker reports connected when a token arrives (a change to no token is a logout,
		// which disconnect reports), and it is kept only in a field.
		m_accessTokenTracker = new AccessTokenTracker() {
			@Override
		    protected void onCurrentAccessTokenChanged(
		            AccessToken oldAccessToken,
		            AccessToken currentAccessToken) {
				if (currentAccessToken == null) return;
				gameActivity.runCallback(new Runnable() {
					@Override public void run() {
						gameActivity.socialCompletedConnectedToNetwork(SocialNetworkType.FACEBOOK.toInt(), true, false);						
					}
				});
		    }
		};
		
		// The tracker fires only on later token changes, so a token that already exists is
		// reported here straight away.
		if (AccessToken.getCurrentAccessToken() != null) {
			gameActivity.runCallback(new Runnable() {
				@Override public void run() {
					gameActivity.socialCompletedConnectedToNetwork(SocialNetworkType.FACEBOOK.toInt(), true, false);						
				}
			});
		}
	}
	
	// Forward activity results to the Facebook callback manager
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Login and game-request dialog results arrive here and are routed to their registered
		// callbacks. This throws if onCreate never created the manager.
		m_callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override public void reportAchievementProgress(String id, float percentage) {
		
	}
	
	@Override public void reportLeaderboardScore(String id, long score) {
		
	}
	
	@Override
	public void showAchievements() {
		
	}
	
	@Override
	public void connect(String param) {
		// The param argument is not used. The outcome arrives asynchronously in m_loginCallback.
		LoginManager.getInstance().logInWithReadPermissions(this.gameActivity, defaultPermissions);
	}
	
	@Override
	public void disconnect() {
		LoginManager.getInstance().logOut();
		// Disconnection is reported as successful right after logOut, without waiting for any
		// reply.
		gameActivity.runCallback(new Runnable() {
			@Override public void run() {
				gameActivity.socialCompletedDisconnectedFromNetwork(SocialNetworkType.FACEBOOK.toInt(), true);
			}
		});
	}
	
	@Override
	public void sync() {
		// Starts two independent Graph requests on the UI thread, one for the profile and one for
		// friends. Their replies can arrive in either order. A profile failure is dropped
		// silently, while a friends failure goes to syncError.
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "me",
						new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						if (response == null || response.getJSONObject() == null) {
							return;
						}
						final JSONObject jsonObject = response.getJSONObject();
						if (jsonObject == null) {
							return;
						}

						final String userString = jsonObject.toString();
						gameActivity.runCallback(new Runnable() {
							@Override public void run() {
								gameActivity.socialSetCurrentUser(SocialNetworkType.FACEBOOK.toInt(), userString);
							}
						});
					}
				});
				Bundle parameters = new Bundle();
				// Limits the profile JSON handed to socialSetCurrentUser to these keys.
				parameters.putString("fields", "id, name, first_name, last_name");
				request.setParameters(parameters);
				try {
					request.executeAsync();
				} catch (IllegalStateException e) {
					// If the request cannot start, it is only logged, and the game gets no user
					// result.
					Log.w(TAG, "Caught IllegalStateException syncing Facebook user! " + e.toString());
				}
				
				final GraphRequest friendsRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "me/friends",
						new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						if (response != null && response.getJSONObject() != null) {
							JSONObject jsonObject = response.getJSONObject();
							if (jsonObject != null) {
								try {
									// Every friend entry gets an empty "pictureUrl" key. For
									// example, {"id":"1","name":"A"} becomes
									// {"id":"1","name":"A","pictureUrl":""}, and the whole array
									// is passed on as a string.
									JSONArray friendsArray = jsonObject.getJSONArray("data");
									for (int i = 0; i < friendsArray.length(); i++) {
										JSONObject friendObject = (JSONObject) friendsArray.get(i);
										friendObject.put("pictureUrl", "");
									}
									final String friendsString = friendsArray.toString();
									gameActivity.runCallback(new Runnable() {
										@Override public void run() {
											gameActivity.socialSetFriends(SocialNetworkType.FACEBOOK.toInt(), friendsString);
										}
									});
								} catch (JSONException e) {
								}
								return;
							}
						}
						// Reached only when the response or its JSON body is null.
						String errorMessage = "An unknown error occurred.";
						if (response != null) {
							errorMessage = response.getError().getErrorUserMessage();
						}
						syncError(errorMessage);
					}
				});
				Bundle friendsParameters = new Bundle();
				// Asks for up to 5000 friends in one reply. No further pages are fetched.
				friendsParameters.putString("limit", "5000");
				friendsParameters.putString("fields", "id, name, first_name, last_name, installed");
				friendsRequest.setParameters(friendsParameters);
				try {
					friendsRequest.executeAsync();
				} catch (IllegalStateException e) {
					Log.w(TAG, "Caught IllegalStateException syncing Facebook friends! " + e.toString());
				}
				
				
			}
		});
	}
	
	/**
	 * Reports a sync failure message to the game on its callback path.
	 */
	private void syncError(final String errorMsg) {
		gameActivity.runCallback(new Runnable() {
			@Override public void run() {
				gameActivity.socialSyncError(SocialNetworkType.FACEBOOK.toInt(), errorMsg);
			}
		});
	}
	
	@Override
	public boolean isConnected() {
		// Connection means only that a current token exists. Its expiry is not checked here.
		return (AccessToken.getCurrentAccessToken() != null);
	}
	
	@Override
	public String accessToken() {
		if (isConnected()) {
			return AccessToken.getCurrentAccessToken().getToken();
		}
		// Returns an empty string rather than null when there is no token.
		return "";
	}
	
	@Override
	public void sendRequests(final int requestSeqId, final SocialRequestType requestType, final String requestParams) {
		// requestParams must be a JSON object with optional "message", "title" and "to" keys.
		// optString turns missing keys into empty strings. Malformed JSON is logged and returns
		// without calling the game, so that requestSeqId never completes.
		GameRequestContent gameRequest = null;
		try {
			JSONObject requestJson = new JSONObject(requestParams);
			gameRequest = new GameRequestContent.Builder()
				.setMessage(requestJson.optString("message"))
				.setTitle(requestJson.optString("title"))
				.setTo(requestJson.optString("to"))
				.build();
		} catch (JSONException e) {
			Log.e(TAG, "Error parsing JSON for request params!");
			return;
		}

		final GameRequestContent requestContent = gameRequest;
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameRequestDialog requestDialog = new GameRequestDialog(gameActivity);
				// The dialog callback is registered on the shared callback manager, so its result
				// arrives through onActivityResult.
				requestDialog.registerCallback(m_callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
					@Override
					public void onSuccess(GameRequestDialog.Result result) {
						try {
							final JSONObject resultJson = new JSONObject();
							// Builds one key per recipient. For example, request id "r1" with
							// recipients "a" and "b" gives
							// {"request":"r1","to[0]":"a","to[1]":"b"}.
							resultJson.put("request", result.getRequestId());
							for (int i = 0; i < result.getRequestRecipients().size(); i++) {
								resultJson.put("to["+i+"]", result.getRequestRecipients().get(i));
							}
							final String resultString = resultJson.toString();
							
							gameActivity.runCallback(new Runnable() {
								@Override public void run() {
									// The fourth argument is false on success and true on both
									// cancel and error, so the game cannot tell a cancel from an
									// error.
									gameActivity.socialCompletedSendRequests(SocialNetworkType.FACEBOOK.toInt(), requestSeqId, requestType.toInt(), false, resultString);
								}
							});
						} catch (JSONException e) {
							// On failure here only a log line is written, and the game receives no
							// completion for this request.
							Log.e(TAG, "Error parsing JSON for Facebook requests response!");
						}
					}

					@Override
					public void onCancel() {
						gameActivity.runCallback(new Runnable() {
							@Override public void run() {
								gameActivity.socialCompletedSendRequests(SocialNetworkType.FACEBOOK.toInt(), requestSeqId, requestType.toInt(), true, "");
							}
						});
					}

					@Override
					public void onError(FacebookException e) {
						gameActivity.runCallback(new Runnable() {
							@Override public void run() {
								gameActivity.socialCompletedSendRequests(SocialNetworkType.FACEBOOK.toInt(), requestSeqId, requestType.toInt(), true, "");
							}
						});
					}
				});
				
				requestDialog.show(requestContent);

			}
		});
	}
	
	@Override
	public void post(int id, final String postParams, boolean useShareDialog) {
		// The share dialog path builds link content from "title", "description", "picture" and
		// "link". The other path posts the JSON object directly to the user's feed with the
		// current token.
		if (useShareDialog) {
			try {
				JSONObject json = new JSONObject(postParams);
				// Missing keys become empty strings before Uri.parse.
				final ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentTitle(json.optString("title"))
				.setContentDescription(json.optString("description"))
				.setImageUrl(Uri.parse(json.optString("picture")))
				.setContentUrl(Uri.parse(json.optString("link"))).build();

				// The dialog is built on the calling thread but shown on the UI thread.
				final ShareDialog shareDialog = new ShareDialog(gameActivity);
				gameActivity.runOnUiThread(new Runnable() {
					@Override public void run() {
						shareDialog.show(linkContent);
					}
				});
			} catch (JSONException e) {
				Log.e(TAG, "Error parsing JSON for post params!");
				return;
			}
		} else {
			JSONObject json = null;
			try {
				json = new JSONObject(postParams);
			} catch (JSONException e) {
				Log.e(TAG, "Error parsing JSON for post params!");
				return;
			}
			// Each JSON field becomes a Graph POST parameter. The reply is only logged, and the
			// game is never told the outcome.
			final GraphRequest request = GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), "me/feed", json,
					new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					Log.d(TAG, "Post to Facebook raw response: " + response.getRawResponse());
				}
			});
			gameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						request.executeAsync();
					} catch (IllegalStateException e) {
						Log.w(TAG, "Caught IllegalStateException trying to post to Facebook! " + e.toString());
					}
				}
			});
		}
	
	}
	
	@Override
	public boolean hasGrantedPermission(String requestedPermission) {
		if (isConnected()) {
			// Looks the name up in the token's granted set. This returns false whenever there is
			// no token.
			return AccessToken.getCurrentAccessToken().getPermissions().contains(requestedPermission);
		}
		return false;
	}
	
	@Override
	public void requestNewPermission(String requestedPermission, boolean isWrite) {
		// Stored before login starts, so m_loginCallback can report the outcome as a permission
		// result.
		m_permissionRequesting = requestedPermission;
		if (isWrite) {
	        // Write permissions go through the publish login, and read permissions through the
	        // read login. Both ask only for the one named permission.
	        LoginManager.getInstance().logInWithPublishPermissions(this.gameActivity, Arrays.asList(m_permissionRequesting));
		} else {
	        LoginManager.getInstance().logInWithReadPermissions(this.gameActivity, Arrays.asList(m_permissionRequesting));
		}		
	}
	
	@Override
	public void sendInvites() {
        // Get App Link URL for Facebook Invites from meta-data
		String appLinkUrl = null;
        // Reads the invite link from the "facebookInviteUrl" meta-data. A null meta-data bundle
        // causes a logged NullPointerException and leaves appLinkUrl null, which leads to the
        // warning branch below.
        try {
            ApplicationInfo ai = gameActivity.getPackageManager().getApplicationInfo(gameActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            appLinkUrl = bundle.getString("facebookInviteUrl");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
            return;
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        // The invite dialog is shown only when the SDK allows it and a link was found. In either
        // case no result is reported to the game.
        if (AppInviteDialog.canShow() && appLinkUrl != null) {
	        AppInviteContent content = new AppInviteContent.Builder()
	                .setApplinkUrl(appLinkUrl)
	                .build();
	        AppInviteDialog.show(gameActivity, content);
        } else {
        	Log.w(TAG, "AppInviteDialog.canShow() is false; appLinkUrl=" + appLinkUrl);
        }
    }
}
