/*
 * Starts the app's launcher activity under Robolectric and prints its content view tree. It then
 * runs the main looper for a short while to catch the activity the launcher hands off to, starts
 * that activity with the same intent, and prints its tree as well. The test only prints and
 * asserts nothing, and it returns early when the launcher starts no other activity.
 */
package com.EvnoLin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start with Robolectric as its host: the launcher's activity, its hand-off, and the
 * activity that the hand-off starts. Run alone: mvn -B test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        // The launcher activity is read from the package manager's launch intent, so the test
        // follows whatever entry the manifest declares rather than a fixed class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException unless the named class is an Activity; setup()
        // drives it through create, start, postCreate, resume and visible.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + screen.getClass().getName() + "; it shows:");
        // android.R.id.content is the frame holding the activity's own layout, so window decor is
        // left out of the printout.
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");

        // This advances the paused main looper by 100 ms and runs what falls due, so a hand-off
        // posted with a delay of up to 100 ms has run by now.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Pops the first intent recorded as started; it is null when the launcher started nothing.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null) {
            System.out.println("It started nothing.");
            return;
        }
        System.out.println("It starts " + next.getComponent().getClassName() + " with extras " + extras(next));

        // The game activity gets the launcher's own intent so that its extras reach it as in a
        // real launch.
        Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // With no time argument, only tasks already due run, such as work posted during setup.
        ShadowLooper.idleMainLooper();
        System.out.println("The game activity came up: " + game.getClass().getName()
                + (game instanceof EvnoLinGameActivity ? ", named \"" + ((EvnoLinGameActivity) game).getName() + "\"" : "")
                + "; its frame shows:");
        print(game.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    /**
     * Returns "(none)" for a null bundle, otherwise key=value pairs in keySet order separated by
     * spaces, e.g. "level=3 mode=easy".
     */
    private static String extras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null)
            return "(none)";
        StringBuilder text = new StringBuilder();
        for (String key : extras.keySet())
            text.append(key).append('=').append(extras.get(key)).append(' ');
        return text.toString().trim();
    }

    /**
     * Prints one line per view, depth-first, adding two spaces of indent per level; views without
     * an id print only their class name.
     */
    private static void print(View view, String indent) {
        String what = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID)
            what += " #" + view.getResources().getResourceEntryName(view.getId());
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
            what += " image @drawable/" + view.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
        if (view instanceof TextView)
            what += " \"" + ((TextView) view).getText() + "\"";
        // INVISIBLE and GONE both print as hidden, and only the view's own flag is read, not its
        // parents'.
        what += view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + what);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
