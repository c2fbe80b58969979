package com.EvnoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.class)
public class GameActivityTest {
    @Before
    public void clear() {
        NativeGame.calls.clear();
    }

    @Test
    public void startHandsTheActivityToTheGame() {
        NativeGame.Activity activity = Robolectric.buildActivity(NativeGame.Activity.class).setup().get();
        assertEquals("setGameActivity()", NativeGame.calls.get(0));
        assertTrue(EvnoLinGameActivity.getInstance() == activity);
    }
}
