// Stand-in for androidx.core's ContextCompat (an AAR Maven can't put on a class path): the call
// the code makes, done by the platform.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // This needs API 23, where Context gained checkSelfPermission; the library's version also
        // works on older levels.
        return context.checkSelfPermission(permission);
    }
}
