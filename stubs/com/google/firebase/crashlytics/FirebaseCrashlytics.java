// Stand-in for Firebase Crashlytics (a crash-report service, not rebuilt here): keeps the user
// id, log lines, custom keys and recorded exceptions it is given.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public String userId;
    public final List<String> logs = new ArrayList<String>();
    public final Map<String, Object> customKeys = new HashMap<String, Object>();
    public final List<Throwable> exceptions = new ArrayList<Throwable>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setUserId(String id) { userId = id; }
    public void log(String message) { logs.add(message); }
    public void setCustomKey(String key, boolean value) { customKeys.put(key, value); }
    public void setCustomKey(String key, int value) { customKeys.put(key, value); }
    public void setCustomKey(String key, float value) { customKeys.put(key, value); }
    public void setCustomKey(String key, String value) { customKeys.put(key, value); }
    public void recordException(Throwable throwable) { exceptions.add(throwable); }
}
