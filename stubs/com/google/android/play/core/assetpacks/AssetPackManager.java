// Stand-in for Play Asset Delivery (the store's delivery is not rebuilt here). Packs are folders
// under the directory the system property "assetpacks.dir" names (default: <files>/assetpacks):
// a present folder is a COMPLETED pack whose assets path it is, an absent one NOT_INSTALLED.
// fetch goes through PENDING and DOWNLOADING, then COMPLETED once the folder appears, or FAILED
// when it has not appeared after FETCH_TIMEOUT_MS.
package com.google.android.play.core.assetpacks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads pack states from folders on disk and imitates fetch progress through main-looper callbacks
 * to registered listeners; byte counts are always zero, while Play Asset Delivery reports real
 * download sizes.
 */
public class AssetPackManager {
    public static final long FETCH_TIMEOUT_MS = 30000;
    private static final long POLL_MS = 1000;
    private static final int ERROR_NETWORK = -6;

    private final File packsDir;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<AssetPackStateUpdateListener>();

    AssetPackManager(Context context) {
        packsDir = new File(System.getProperty("assetpacks.dir", new File(context.getFilesDir(), "assetpacks").getPath()));
    }

    private File packDir(String name) {
        return new File(packsDir, name);
    }

    private AssetPackState state(String name, int status, int errorCode) {
        return new AssetPackState(name, status, 0, 0, errorCode);
    }

    public Task<AssetPackStates> getPackStates(List<String> names) {
        Map<String, AssetPackState> states = new HashMap<String, AssetPackState>();
        for (String name : names) {
            states.put(name, state(name, packDir(name).isDirectory() ? AssetPackStatus.COMPLETED : AssetPackStatus.NOT_INSTALLED, 0));
        }
        return new Task<AssetPackStates>(new AssetPackStates(states), null);
    }

    public AssetPackLocation getPackLocation(String name) {
        File dir = packDir(name);
        return dir.isDirectory() ? new AssetPackLocation(dir.getAbsolutePath()) : null;
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public Task<AssetPackStates> fetch(List<String> names) {
        Map<String, AssetPackState> states = new HashMap<String, AssetPackState>();
        for (final String name : names) {
            states.put(name, state(name, AssetPackStatus.PENDING, 0));
            report(state(name, AssetPackStatus.PENDING, 0));
            report(state(name, AssetPackStatus.DOWNLOADING, 0));
            awaitPack(name, 0);
        }
        return new Task<AssetPackStates>(new AssetPackStates(states), null);
    }

    private void awaitPack(final String name, final long waited) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (packDir(name).isDirectory()) {
                    notifyListeners(state(name, AssetPackStatus.COMPLETED, 0));
                } else if (waited + POLL_MS >= FETCH_TIMEOUT_MS) {
                    notifyListeners(state(name, AssetPackStatus.FAILED, ERROR_NETWORK));
                } else {
                    awaitPack(name, waited + POLL_MS);
                }
            }
        }, POLL_MS);
    }

    private void report(final AssetPackState state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(state);
            }
        });
    }

    private void notifyListeners(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : new ArrayList<AssetPackStateUpdateListener>(listeners)) {
            listener.onStateUpdate(state);
        }
    }
}
