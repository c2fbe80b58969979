/*
 * Static helpers that a Cocos2d-x game calls to read device, app and locale facts and to seed its
 * internal files directory from bundled assets. Most methods fetch the Context from
 * Cocos2dxActivity, and two also use FacebookEnabledActivity's instance, so they need a running
 * activity. The device ID and GCM token are each cached twice: in a static field for the process
 * and in SharedPreferences across launches. Each is looked up in memory first, then in
 * preferences, and only then found or created. The copy methods write the LevelData asset folder
 * and a SQLite file into internal storage.
 */
package com.EvnoLin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CommonHelper {
    /**
     * Serves both as the key for the stored ID and, for one listed package, as the preferences
     * file name itself.
     */
    private static final String PREF_UNIQUE_ID = "PREF_DEVICE_ID";
    private static final String PREF_GCM_TOKEN = "PREF_GCM_TOKEN";
    /**
     * Process-wide cache of the device ID; once it is set, getDeviceId returns it without reading
     * preferences.
     */
    private static String uniqueID = null;
    private static String gcmToken = null;
    /**
     * Packages searched, in this order, for an ID that another listed app already stored, so those
     * apps can report the same device ID.
     */
    private static final String [] EVNOLIN_APPS = {
        "com.EvnoLin.DiscoBees",
        "com.EvnoLin.LoveOfMoney"
    };

    /**
     * Synchronized so that two concurrent first calls cannot each generate and store a different
     * UUID.
     */
    public synchronized static String getDeviceId() {
        if (uniqueID == null) {
            String prefsFilename = "UUID-" + getPackageName();
            // The file name differs for this one package, while another package com.X reads the
            // file UUID-com.X, so each lookup must match the name that app wrote under.
            if (getPackageName().equals("com.EvnoLin.DiscoBees"))
                prefsFilename = PREF_UNIQUE_ID;
            SharedPreferences sharedPrefs = Cocos2dxActivity.getContext().getSharedPreferences(
                    prefsFilename, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                // Check other EvnoLin apps for the ID.
                for (int i = 0; i < EVNOLIN_APPS.length; i++) {
                    try {
                        // If the package is not installed or its preferences cannot be opened, the
                        // exception is caught below and the loop moves on to the next entry.
                        Context foreignContext =
                            FacebookEnabledActivity.getInstance().getApplicationContext().createPackageContext(
                                EVNOLIN_APPS[i], Context.CONTEXT_IGNORE_SECURITY);
                        prefsFilename = "UUID-" + EVNOLIN_APPS[i];
                        if (EVNOLIN_APPS[i].equals("com.EvnoLin.DiscoBees"))
                            prefsFilename = PREF_UNIQUE_ID;
                        SharedPreferences foreignSharedPrefs = foreignContext.getSharedPreferences(
                                prefsFilename, Context.MODE_PRIVATE);
                        if (foreignSharedPrefs != null) {
                            uniqueID = foreignSharedPrefs.getString(PREF_UNIQUE_ID, null);
                        }
                    }
                    catch (Exception e2) {
                        uniqueID = null;
                    }
                    // The first app in list order that has an ID wins, so reordering
                    // EVNOLIN_APPS can change which ID is adopted.
                    if (uniqueID != null)
                        break; // found one
                }
                // If there isn't one for any of the EvnoLin apps, make our own
                if (uniqueID == null) {
                    uniqueID = UUID.randomUUID().toString().toUpperCase();
                }
                // Whether the ID was found in another app or freshly generated, it is written to
                // this app's own file with the synchronous commit, so later launches find it on
                // the first lookup.
                Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.commit();
            }
        }
        return uniqueID;
    }

    public static String getPackageName()
    {
    	return Cocos2dxActivity.getContext().getPackageName();
    }

    public static String getAppVersion()
    {
        try {
            return Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersionCode()
    {
        try {
            return Integer.toString(Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0).versionCode);
        }
        catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the token, or an empty string when no sender ID is set or registration throws or
     * returns null. In those cases gcmToken stays null, so the next call tries to register again.
     */
    public static String getGCMToken()
    {
        // If it exists in memory, return it rather than checking the persistent cache.
        if (gcmToken != null)
            return gcmToken;
        // Check the persistent cache
        SharedPreferences prefs = Cocos2dxActivity.getContext().getSharedPreferences("GCM_TOKEN",
            Context.MODE_PRIVATE);
        gcmToken = prefs.getString(PREF_GCM_TOKEN, null);
        if (gcmToken == null) {
            // Register with GCM if a sender ID is set in the activity object.
            if (FacebookEnabledActivity.getInstance().GCM_SENDER_ID != null) {
                try {
                    // register blocks on a network round trip, so the caller waits until it
                    // completes or throws.
                    gcmToken = GoogleCloudMessaging.getInstance(FacebookEnabledActivity.getInstance()).
                        register(FacebookEnabledActivity.getInstance().GCM_SENDER_ID);
                    if (gcmToken != null) {
                        // Save for later
                        Editor editor = prefs.edit();
                        editor.putString(PREF_GCM_TOKEN, gcmToken);
                        editor.commit();
                        return gcmToken;
                    }
                } catch (IOException e) {
                    Log.e("EvnoLin Game", "Exception trying to register for GCM! " + e.toString());
                }
            }
            return "";
        } else { // we got it from the cache
            return gcmToken;
        }
    }
    
    public static Void copyLevelData()
    {
		try {
        	// An empty asset folder gives no loop iterations, so the LevelData directory is not
        	// created either.
        	String[] files = Cocos2dxActivity.getContext().getAssets().list("LevelData");
        	for (String filename : files) {
        	    File dir = new File(Cocos2dxActivity.getContext().getFilesDir()+"/LevelData");
				if (dir.exists() == false)  {
					dir.mkdir();
				}
        		// Only a missing file is caught here and skipped; any other IOException escapes to
        		// the outer catch and stops the remaining copies.
        		try {
        			InputStream input = Cocos2dxActivity.getContext().getAssets().open("LevelData/" + filename);
        			OutputStream output = new BufferedOutputStream(new FileOutputStream(Cocos2dxActivity.getContext().getFilesDir()+"/LevelData/" + filename));
        			byte[] buffer = new byte[1024];
        			int length;
        			// Writes only the bytes actually read, since the last chunk may be partial; a
        			// 2500-byte file is copied as 1024, 1024 and then 452 bytes.
        			while ((length = input.read(buffer))!=-1) {
        			  output.write(buffer,0,length);
        			}
        			output.flush();
        			output.close();
        			input.close();
        		} catch (FileNotFoundException e) {
        			Log.e("EvnoLin Game", "Got an error copying LevelData file! " + e.toString());
        		}
        	}
		} catch (IOException e1) {
			Log.e("EvnoLin Game", "Got an error copying LevelData folder! " + e1.toString());
		}
    	// The Void return type admits only null.
    	return null;
    }

    /**
     * Overwrites any existing EvnoLinGameCC.sqlite in the files directory with the copy from the
     * assets; returns false if any I/O step fails.
     */
    public static boolean copyLocalDb() {
        try {
            Log.i("EvnoLin Game cocos2d-x", "Trying to copy empty local store file from assets.");
            InputStream input = Cocos2dxActivity.getContext().getAssets().open("EvnoLinGameCC.sqlite");
            OutputStream output = new FileOutputStream(Cocos2dxActivity.getContext()
                        .getFilesDir() + "/EvnoLinGameCC.sqlite");
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) != -1)
            {
                output.write(buffer, 0, length);
            }
            input.close();
            output.flush();
            output.close();
         } catch (IOException e) {
           Log.e("EvnoLin Game cocos2d-x", "Got an error copying local store file from assets! " + e.toString());
           // False tells the caller that the database may be missing or only partly written.
           return false;
         }
        return true;
    }

    public static String getCountryCode() {
        try {
            String country = Locale.getDefault().getCountry();
            // The result is lowercased, so US becomes us; an empty string means no country is set
            // or the lookup threw.
            if (country != null)
                return country.toLowerCase();
        }
        catch (Exception e) {
            /* ignore; just return an empty string */
        }
        return "";
    }

    public static String getLanguageCode() {
        try {
            String language = Locale.getDefault().getLanguage();
            // Returned exactly as the locale reports it, with no change of case.
            if (language != null)
                return language;
        }
        catch (Exception e) {
            /* ignore; just return an empty string */
        }
        return "";
    }
    
    public static int getTimezoneMinutesFromUTC() {
    	try {
        	TimeZone tz = TimeZone.getDefault();
        	if (tz != null)
        		return tz.getRawOffset() / (1000 * 60);
    	}
    	catch (Exception e) {
    		/* ignore; just return 0 */
    	}
    	return 0;
    }

}
