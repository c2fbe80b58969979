package com.melreren.modules;

import android.content.Intent;

import com.EvnoLin.EvnoLinGameActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each activity result to the responders added through MainActivityUtility, then on to the
 * game activity's own handling. A responder that handles a result stops it there.
 */
public abstract class ActivityResultNotifier extends EvnoLinGameActivity implements MainActivityUtility
{
    private final List<ActivityResultResponder> responders = new ArrayList<ActivityResultResponder>();

    @Override
    public void addResponder(ActivityResultResponder responder)
    {
        // Adding the same responder twice keeps one entry, so it is asked once per result.
        if (!responders.contains(responder))
            responders.add(responder);
    }

    @Override
    public void removeResponder(ActivityResultResponder responder)
    {
        // Removing a responder that is not in the list does nothing.
        responders.remove(responder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A copy, so a responder may remove itself while it is handling the result.
        for (ActivityResultResponder responder : new ArrayList<ActivityResultResponder>(responders)) {
            if (responder.onActivityResult(requestCode, resultCode, data))
                return;
        }

        // Only results that no responder claimed reach the game activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
