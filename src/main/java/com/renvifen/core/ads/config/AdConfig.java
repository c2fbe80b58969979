/*
 * Loads named JSON ad configurations through a replaceable provider and chooses which one is
 * current. It then hands out typed objects built by AdConfigFactory that read that configuration.
 * A call to get(type) runs through getCurrentConfiguration and getAdConfigJson to the provider.
 * Imports listed under the "*" key are resolved once per JSON object, and each proxy is cached per
 * configuration name and interface. All state is static and shared. setContext must run before the
 * default assets provider can list or read files, and clearCache resets everything except the
 * context.
 */
package com.renvifen.core.ads.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.cydero.ads.state.SharedAdsState;
import com.cydero.robotilities.BaseActivityLifecycleCallbacks;
import com.renvifen.core.ads.delegate.AdDelegate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Access ad configuration and create reference-only objects that shadow a
 * particular configuration at runtime.
 */
public class AdConfig {

    /**
     * The default provider reads assets through this context. It is set once, then replaced by the
     * application context each time an activity resumes.
     */
    private static Context context;
    /**
     * Stays null until getCurrentConfiguration resolves a name from SharedAdsState or the name
     * list, and returns to null on clearCache.
     */
    private static String currentAdConfigurationName;
    /**
     * The live list is returned to callers. getCurrentConfiguration clears and refills it whenever
     * the current configuration can't be loaded.
     */
    private static final List<String> adConfigurationNameList = new ArrayList<String>();
    /**
     * A name is stored only after its JSON parses. If the provider returns null or fails, nothing
     * is cached and the next lookup asks the provider again.
     */
    private static final Map<String, JSONObject> adConfigurationNameToAdConfigurationMap = new HashMap<String, JSONObject>();
    /**
     * The outer key is the configuration name and may be null before a name is resolved. The inner
     * key is the interface, so each interface is built once per name.
     */
    private static final Map<String, Map<Class<?>, Object>> configProxyCache = new HashMap<String, Map<Class<?>, Object>>();
    public static final AssetsAdConfigProvider DEFAULT_AD_CONFIG_PROVIDER = new AssetsAdConfigProvider();
    @NotNull
    public static AdConfigProvider adConfigProvider = DEFAULT_AD_CONFIG_PROVIDER;
    /**
     * Keyed by the importing JSONObject. A stored null means that object had no "*" imports or
     * they failed to load, which is why presence is tested with containsKey rather than get.
     */
    private static Map<JSONObject, JSONObject[]> importsConfigCache = new HashMap<>();

    /**
     * Only the first call takes effect. The Application is found either directly or through
     * getApplicationContext so that resumed activities can keep the stored context current.
     */
    public static void setContext(Context context) {
        if (AdConfig.context == null) {
            AdConfig.context = context;
            Application application = null;
            if (context instanceof Application) {
                application = (Application) context;
            } else {
                Context applicationContext = context.getApplicationContext();
                if (applicationContext instanceof Application) {
                    application = (Application) applicationContext;
                }
            }
            // If no Application can be reached, the given context is kept and is never refreshed.
            if (application != null) {
                application.registerActivityLifecycleCallbacks(new BaseActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        // Stores the application context of the activity, not the activity itself,
                        // in the static field.
                        AdConfig.context = activity.getApplicationContext();
                    }
                });
            }
        }
    }

    /**
     * Set the ad config provider.
     */
    public static void setAdConfigProvider(@NotNull AdConfigProvider adConfigProvider) {
        // Cached JSON and proxies are kept, so names that were already loaded keep their old
        // content until clearCache runs.
        AdConfig.adConfigProvider = adConfigProvider;
    }

    public static List<String> getAdConfigurationNameList() {
        return adConfigurationNameList;
    }

    /**
     * Returns cached JSON, or loads and parses it through the provider. A null name gives null,
     * malformed JSON throws RuntimeException, and other provider failures are logged and give
     * null.
     */
    @Nullable
    static JSONObject getAdConfigJson(String adConfigurationName) {
        if (adConfigurationName == null) {
            return null;
        }

        if (adConfigurationNameToAdConfigurationMap.containsKey(adConfigurationName)) {
            return adConfigurationNameToAdConfigurationMap.get(adConfigurationName);
        } else {
            try {
                String adConfigJson = adConfigProvider.getConfigurationJson(adConfigurationName);
                if (adConfigJson != null) {
                    JSONObject configJsonObject = new JSONObject(adConfigJson);
                    adConfigurationNameToAdConfigurationMap.put(adConfigurationName, configJsonObject);
                }
            } catch (JSONException e) {
                // Syntax errors are rethrown unchecked instead of logged, so a broken
                // configuration stops the caller.
                throw new RuntimeException("Could not parse configuration JSON (" + adConfigurationName + "). Check its syntax.");
            } catch (Exception e) {
                Timber.e(e, "AdConfig initialize exception: no JSON file for configuration " + currentAdConfigurationName);
            }
            // Reads back from the map, so the result is null whenever nothing could be stored.
            return adConfigurationNameToAdConfigurationMap.get(adConfigurationName);
        }
    }

    /**
     * Get an object that access configuration for the current configuration.
     */
    public static <T> T get(Class<T> type) {

        // Picks the inner cache for the name that is current on entry and creates it on first use.
        // A stored proxy is returned on later calls without reading any JSON again.
        Map<Class<?>, Object> proxyCache = configProxyCache.get(currentAdConfigurationName);
        if (proxyCache == null) {
            proxyCache = new HashMap<Class<?>, Object>();
            configProxyCache.put(currentAdConfigurationName, proxyCache);
        }
        Object object = proxyCache.get(type);
        if (object == null) {
            // May be null when no configuration exists; the imports lookup is then skipped.
            JSONObject json = getCurrentConfiguration();
            JSONObject[] importedConfigs = json == null ? null : getImportedJsonConfigurations(json);
            // When json is null, the factory's section lookup fails inside its own try. The proxy
            // then answers from @Default values and type defaults only.
            T config = AdConfigFactory.createConfigObject(type, json, importedConfigs);
            proxyCache.put(type, config);
            object = config;
        }

        // The cast holds because the object was built for type and stored under that same key.
        return (T) object;
    }

    /**
     * Parses the configurations named under "*", in list order. For example,
     * {"*":["base","extra"]} gives [base, extra], and the factory later lets extra override base.
     * Any failure on any entry logs the error and drops the whole import set.
     */
    @Nullable
    private static JSONObject[] getImportedJsonConfigurations(JSONObject json) {
        JSONArray importedJsonConfigNames;
        JSONObject[] imported = null;

        if (importsConfigCache.containsKey(json)) {
            imported = importsConfigCache.get(json);
        } else if (json.has("*")) {
            try {
                importedJsonConfigNames = json.getJSONArray("*");
                imported = new JSONObject[importedJsonConfigNames.length()];

                for (int i = 0; i < importedJsonConfigNames.length(); i++) {
                    String configName = importedJsonConfigNames.getString(i);
                    String imp = adConfigProvider.getConfigurationJson(configName);
                    imported[i] = new JSONObject(imp);
                }
            } catch (Exception e) {
                Timber.e(e, "Ad config import is invalid: %s", json);
                imported = null;
            }
            // The result is cached even when it is null, so a broken import list is not loaded
            // again for the same JSON object.
            importsConfigCache.put(json, imported);
        } else {
            importsConfigCache.put(json, null);
        }
        return imported;
    }

    /**
     * Returns the JSON for the current name. If none loads, it refreshes the name list, resolves
     * the name again from SharedAdsState and tries a second time.
     */
    @Nullable
    public static JSONObject getCurrentConfiguration() {
        JSONObject adConfiguration = getAdConfigJson(currentAdConfigurationName);

        if (adConfiguration == null) {
            // An IOException leaves the list empty without any log. The default provider reports a
            // missing context or folder with unchecked exceptions, which are not caught here and
            // reach the caller.
            adConfigurationNameList.clear();
            try {
                adConfigurationNameList.addAll(adConfigProvider.getConfigNames());
            } catch (IOException e) {
            }

            // A stored name always replaces the name held in memory.
            currentAdConfigurationName = SharedAdsState.instance.get(String.class, SharedAdsState.STRING_CURRENT_AD_CONFIG_STRING_KEY);
            if (TextUtils.isEmpty(currentAdConfigurationName)) {
                // With no stored name and no listed names, there is nothing to choose and null is
                // returned.
                if (adConfigurationNameList.isEmpty()) {
                    return null;
                }
                String inferredAdConfigurationName = SharedAdsState.instance.get(String.class, SharedAdsState.STRING_INFERRED_AD_CONFIGURATION_NAME_KEY);
                if (adConfigurationNameList.contains(inferredAdConfigurationName)) {
                    currentAdConfigurationName = inferredAdConfigurationName;
                } else {
                    // For example, names ["a.json","b.json"] with no matching inferred name select
                    // "a.json".
                    currentAdConfigurationName = adConfigurationNameList.get(0);
                    Timber.w("NO INFERRED CONFIGURATION NAME. Using first one on list: %s. These are the current config names: %s. THIS COULD BE A BUG, WATCH OUT!", currentAdConfigurationName, adConfigurationNameList);
                }
            } else {
                if (!adConfigurationNameList.contains(currentAdConfigurationName)) {
                    // if we still don't have a current configuration, add in that as
                    // an option for now
                    Timber.e("AdConfig initialize exception: no JSON file for configuration %s", currentAdConfigurationName);
                    // A stored name that has no file is still added to the list. The reload below
                    // then returns null for it.
                    adConfigurationNameList.add(currentAdConfigurationName);
                }
            }

            // Second attempt. It returns null if the chosen name has no JSON either.
            adConfiguration = getAdConfigJson(currentAdConfigurationName);
        }
        return adConfiguration;
    }

    /**
     * Saves the new name through the shared AdDelegate when one exists, then kills the current
     * process so the next start begins with empty static caches. The process is killed even when
     * no delegate exists.
     */
    public static void setCurrentConfigurationAndRestart(String configurationString) {
        AdDelegate adDelegate = AdDelegate.getSharedInstance();
        if (adDelegate != null) {
            adDelegate.setCurrentAdConfigString(configurationString);
        }

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String getCurrentAdConfigurationName() {
        return currentAdConfigurationName;
    }

    /**
     * Checks only the precacher's next-ad list for an exact class-name match and reads no
     * configuration state.
     */
    public static boolean configurationSpecifiesShouldPrecacheNextAdForNetworkWithClassName(InterstitialPrecacher interstitialPrecacher, String networkClassName) {
        return interstitialPrecacher.getNextAdPrecacheNetworkClassNames().contains(networkClassName);
    }

    /**
     * Resets every cache, the current name and the provider back to the assets default. The
     * context is left in place.
     */
    public static void clearCache() {
        adConfigurationNameList.clear();
        adConfigurationNameToAdConfigurationMap.clear();
        configProxyCache.clear();
        importsConfigCache.clear();
        currentAdConfigurationName = null;
        adConfigProvider = DEFAULT_AD_CONFIG_PROVIDER;
    }

    /**
     * Supplies configuration names and raw JSON text. A null from getConfigurationJson is treated
     * by AdConfig as a missing configuration.
     */
    public interface AdConfigProvider {
        List<String> getConfigNames() throws IOException;

        String getConfigurationJson(String name);
    }

    /**
     * Each file in the assets "adconfigs" folder is a configuration, and its file name is the
     * configuration name.
     */
    public static class AssetsAdConfigProvider implements AdConfigProvider {

        public static final String CONFIG_FOLDER = "adconfigs";

        @Override
        public List<String> getConfigNames() throws IOException {
            // setContext must have run, or a NullPointerException is thrown.
            if (context != null) {
                AssetManager assets = context.getAssets();
                // Verify assets path exists
                List<String> list = Arrays.asList(assets.list(""));
                if (list.contains(CONFIG_FOLDER)) {
                    return Arrays.asList(assets.list(CONFIG_FOLDER));
                } else {
                    throw new IllegalStateException("Could not find 'adconfigs' folder. List of assets: " + list);
                }
            } else {
                throw new NullPointerException("AdConfig does not have a context");
            }
        }

        @Override
        public String getConfigurationJson(String name) {
            try {
                InputStream is = getStream(name);
                BufferedReader buf = new BufferedReader(new InputStreamReader(is));

                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = buf.readLine()) != null) {
                    // Lines are joined with "\n", which changes original line endings but does not
                    // affect JSON parsing.
                    sb.append(line).append("\n");
                }
                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * For example, the name "main.json" opens adconfigs/main.json.
         */
        private InputStream getStream(String name) throws IOException {
            return context.getAssets().open(CONFIG_FOLDER + "/" + name);
        }
    }
}
