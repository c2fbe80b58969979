/*
 * Tests register the shadow with @Config(shadows = …) so the game activity's native calls end up
 * in the static calls list instead of native code. The list is shared by every activity and test
 * in a run, so tests clear it before the calls they check and then match exact strings in order.
 */
package com.EvnoLin;

import android.content.Context;

import com.fenvelio.loveofmoney.SwipeGameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Test side of the absent native game: a shadow of EvnoLinGameActivity's native methods that
 * records each call as "name(arg, ...)" in order, and a bare game activity of the chain.
 */
@Implements(EvnoLinGameActivity.class)
public class NativeGame extends ShadowActivity {
    /**
     * Static, so entries from every activity built in a test go into one list in call order.
     */
    public static final List<String> calls = new ArrayList<String>();

    public static void record(String name, Object... args) {
        // Arrays.toString gives "[a, b]" and cutting off the brackets leaves "a, b", so
        // record("x", true, 3) stores "x(true, 3)" and a call with no arguments stores "x()".
        String joined = Arrays.toString(args);
        calls.add(name + "(" + joined.substring(1, joined.length() - 1) + ")");
    }

    /**
     * A concrete SwipeGameActivity with nothing added, so tests can build the real activity chain
     * under Robolectric.
     */
    public static class Activity extends SwipeGameActivity {
    }

    /**
     * Each method turns a native method into a recorder that keeps its arguments in declared
     * order, with booleans as true or false and strings unquoted, so tests match strings such as
     * "socialCompletedConnectedToNetwork(0, true, false)".
     */
    @Implementation protected void setGameActivity(EvnoLinGameActivity activity) { record("setGameActivity"); }
    @Implementation protected void setClassLoader(Context context) { record("setClassLoader"); }
    @Implementation protected void pushTokenRegistered() { record("pushTokenRegistered"); }
    @Implementation protected void onAssetPackAvailable(String name) { record("onAssetPackAvailable", name); }
    @Implementation protected void incentivizedVideoWillStart() { record("incentivizedVideoWillStart"); }
    @Implementation protected void incentivizedVideoPlayed() { record("incentivizedVideoPlayed"); }
    @Implementation protected void incentivizedVideoCompleted(boolean success, int reward) { record("incentivizedVideoCompleted", success, reward); }
    @Implementation protected void showYesNoDialogComplete(boolean yes) { record("showYesNoDialogComplete", yes); }
    @Implementation protected void socialSetCurrentUser(int network, String user) { record("socialSetCurrentUser", network, user); }
    @Implementation protected void socialSetFriends(int network, String friends) { record("socialSetFriends", network, friends); }
    @Implementation protected void socialCompletedConnectedToNetwork(int network, boolean success, boolean cancelled) { record("socialCompletedConnectedToNetwork", network, success, cancelled); }
    @Implementation protected void socialCompletedDisconnectedFromNetwork(int network, boolean success) { record("socialCompletedDisconnectedFromNetwork", network, success); }
    @Implementation protected void socialCompletedSendRequests(int network, int successful, int failed, boolean cancelled, String requestId) { record("socialCompletedSendRequests", network, successful, failed, cancelled, requestId); }
    @Implementation protected void socialCompletedPermissionRequest(int network, boolean success) { record("socialCompletedPermissionRequest", network, success); }
    @Implementation protected void socialSyncError(int network, String error) { record("socialSyncError", network, error); }
    @Implementation protected void nativeHandleDeeplink(String deepLink) { record("nativeHandleDeeplink", deepLink); }
}
