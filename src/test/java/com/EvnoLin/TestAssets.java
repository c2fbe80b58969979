package com.EvnoLin;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test assets: Robolectric reads assets only from the resource APK, so this packs src/test/assets
 * into a small APK of its own and adds it to the context's assets.
 */
public class TestAssets {
    public static void addTo(Context context) throws IOException {
        // deleteOnExit removes the file only when the JVM exits, so each call leaves one more temp
        // APK until then.
        File apk = File.createTempFile("test-assets", ".apk");
        apk.deleteOnExit();
        // The path is relative to the working directory, so tests must run from the module root.
        Path root = Paths.get("src/test/assets");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (Iterator<Path> files = Files.walk(root).filter(Files::isRegularFile).iterator(); files.hasNext(); ) {
                Path file = files.next();
                // Entries go under assets/, as in an APK. relativize keeps subfolders, so
                // src/test/assets/a/b.txt becomes assets/a/b.txt.
                zip.putNextEntry(new ZipEntry("assets/" + root.relativize(file)));
                Files.copy(file, zip);
            }
        }
        // The zip is closed by this point, so the archive is complete before it is added.
        // addAssetPath is not public API, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(context.getAssets(), "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
    }
}
