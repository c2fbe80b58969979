/*
 * Defines the contract that social network backends implement. The game activity forwards its
 * lifecycle callbacks and activity results, and asks for connection, sync, leaderboard,
 * achievement, quest, sharing and permission operations. Results go back to the game through the
 * stored activity.
 */
package com.EvnoLin.social;

import android.content.Intent;
import android.os.Bundle;

import com.EvnoLin.EvnoLinGameActivity;

public abstract class SocialHandler {

    /**
     * Set once by the constructor; subclasses use it to start screens and to report results to the
     * game.
     */
    protected EvnoLinGameActivity gameActivity = null;

    public SocialHandler(EvnoLinGameActivity activity) {
        gameActivity = activity;
    }

    public abstract void onCreate(Bundle bundle);
    public abstract void onSaveInstanceState(Bundle bundle);
    public abstract void onStart();
    public abstract void onResume();
    public abstract void onPause();
    public abstract void onStop();
    public abstract void onDestroy();

    /**
     * Receives activity results forwarded by the activity; each implementation acts only on the
     * request codes it started.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean isConnected();

    public abstract void connect(String scopes);

    public abstract void disconnect();

    public abstract void sync();

    public abstract void reportLeaderboardScore(String leaderboard, long score);

    public abstract void reportAchievementProgress(String achievmentId, float progress);

    public abstract void showAchievements();

    public abstract boolean setAchievmentBannerEnabled(boolean enabled);

    public abstract void submitQuestEvent(String eventId, int stepsToIncrement);

    public abstract void showQuests();

    public abstract void sendInvites();

    public abstract void sendRequests(int maxRecipients, SocialRequestType requestType,String message);

    public abstract void post(int postType, String options, boolean isShallow);

    public abstract String accessToken();

    public abstract void requestNewPermission(String permissionName,boolean isWrite);

    public abstract boolean hasGrantedPermission(String permissionName);

}
