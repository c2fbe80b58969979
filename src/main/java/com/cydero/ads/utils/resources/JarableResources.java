package com.cydero.ads.utils.resources;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks resources up by name in the app's own package, so the ads library needs no R class of its
 * own.
 */
public class JarableResources {

    private final Resources resources;
    /**
     * Names resolve against the application's package, whatever package this class is in.
     */
    private final String packageName;

    public JarableResources(Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    private int getResId(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return resources.getIdentifier(name, type, packageName);
    }

    /**
     * Null when the app has no string of that name.
     */
    public String getString(String name) {
        int id = getResId(name, "string");
        return id == 0 ? null : resources.getString(id);
    }

    /**
     * Throws Resources.NotFoundException when the app has no bool of that name.
     */
    public boolean getBoolean(String name) {
        return resources.getBoolean(getResId(name, "bool"));
    }

    /**
     * Throws Resources.NotFoundException when the app has no integer of that name.
     */
    public int getInteger(String name) {
        return resources.getInteger(getResId(name, "integer"));
    }

    /**
     * The ResId getters return 0 for a missing name, so callers must check before use.
     */
    public int getStyleResId(String name) {
        return getResId(name, "style");
    }

    public int getLayoutResId(String name) {
        return getResId(name, "layout");
    }

    public int getIdResId(String name) {
        return getResId(name, "id");
    }
}
