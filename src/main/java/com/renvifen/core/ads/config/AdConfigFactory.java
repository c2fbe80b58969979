/*
 * Turns a config interface into a dynamic proxy whose getters read values from JSON sections named
 * after the interface. createConfigObject first checks the interface's shape, once per interface.
 * It then builds an ordered list of sources, with imported sections first and the main section
 * last, and wraps them in a ConfigObjectProxy. Each getter call maps the method to a key and takes
 * the value from the last source that holds it. It falls back to @Default, then coerces the value
 * to the return type, and JSON arrays are wrapped in lazy read-only ConfigLists.
 */
package com.renvifen.core.ads.config;

import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * This class is responsible for the implementation of the proxy pattern
 * used with Ad Config. It deals with things like default values and
 * overrides, plus the reflection code.
 */
class AdConfigFactory {

    /**
     * All members are static, so no instance is ever created.
     */
    private AdConfigFactory() {
    }

    /**
     * Holds the interfaces that passed verifyProxyClass. It is accessed only through the
     * synchronized helpers, so the reflective check runs once per interface after it succeeds.
     */
    private static final HashSet<Class<?>> verifiedConfigInterfaces = new HashSet<Class<?>>();

    /**
     * Builds sources in ascending precedence, because invoke scans from the end. The main section
     * is added after every import, so it overrides all of them.
     */
    public static <T> T createConfigObject(Class<T> configClass, JSONObject json, @Nullable final JSONObject[] importedConfigs) {
        verifyProxyClass(configClass);

        final String configName = getConfigName(configClass);

        final List<JSONObject> configSources = new ArrayList<>();
        addConfigurationSources(importedConfigs, configName, configSources);

        try {
            // getJSONObject throws when the key is absent or not an object. Catching Exception
            // also covers a null json, which leaves only the imported sources.
            final JSONObject configJsonObject = json.getJSONObject(configName);
            configSources.add(configJsonObject);
        } catch (Exception e) {
            Timber.w("Could not find config json object for %s in %s", configName, json);
        }
        ConfigObjectProxy configObjectProxy = new ConfigObjectProxy(configClass, configSources);

        return newProxyInstance(configClass, configObjectProxy);
    }

    /**
     * Imports that lack the section, or hold a non-object under that name, are skipped silently.
     * The rest keep their import order.
     */
    private static void addConfigurationSources(JSONObject[] importedConfigs, String configName, List<JSONObject> configSources) {
        if(importedConfigs != null) {
            for(final JSONObject importedConfig : importedConfigs) {
                JSONObject fallbackObj = null;
                try {
                    fallbackObj = importedConfig.getJSONObject(configName);
                } catch (JSONException e) {}
                if(fallbackObj != null) {
                    configSources.add(fallbackObj);
                }
            }
        }
    }

    /**
     * The proxy implements only the config interface, is defined in that interface's class loader,
     * and sends every call to the handler.
     */
    private static <T> T newProxyInstance(Class<T> configClass, InvocationHandler invocationHandler) {
        final Class<?>[] interfaces = new Class<?>[] { configClass };
        @SuppressWarnings("unchecked")
        final T config = (T) Proxy.newProxyInstance(configClass.getClassLoader(), interfaces, invocationHandler);
        return config;
    }

    private static <T> String getConfigName(Class<T> configClass) {
        String configName = configClass.getSimpleName();
        boolean overrideConfigName = configClass.isAnnotationPresent(ConfigName.class);
        if(overrideConfigName){
            ConfigName configNameAnn = configClass.getAnnotation(ConfigName.class);
            configName = configNameAnn.value();
        }

        if(TextUtils.isEmpty(configName)) {
            throw new IllegalStateException("Config name for " + configClass + " is invalid");
        }
        return configName;
    }

    private static synchronized <T> boolean hasClassBeenVerified(Class<T> configClass) {
        return verifiedConfigInterfaces.contains(configClass);
    }

    private static synchronized <T> void recordClassHasBeenVerified(Class<T> configClass) {
        verifiedConfigInterfaces.add(configClass);
    }

    private static <T> void verifyProxyClass(Class<T> configClass) {
        if(hasClassBeenVerified(configClass)) return;

        // only interfaces, since we can't create a generated subclass
        if(!configClass.isInterface()) {
            throw new IllegalStateException("Can only wrap interfaces, not class: " + configClass.getName());
        }

        boolean overrideConfigName = configClass.isAnnotationPresent(ConfigName.class);
        if(overrideConfigName){
            ConfigName configNameAnn = configClass.getAnnotation(ConfigName.class);
            String overriddenConfigName = configNameAnn.value();
            if(TextUtils.isEmpty(overriddenConfigName) || TextUtils.isEmpty(overriddenConfigName.trim())) {
                throw new IllegalStateException("Config name cannot be null: " + configClass);
            }
        }

        // ensure that all methods look like getters
        Method[] methods = configClass.getMethods();
        for(Method method : methods) {
            String methodName = method.getName();
            int parameterCount = method.getParameterTypes().length;
            Class<?> returnType = method.getReturnType();
            boolean hasPropertyNameOverride = method.isAnnotationPresent(KeyName.class);
            // For example, getTimeout() passes. A method named just "get", isEnabled() without
            // @KeyName, a void method and setX(int) all fail. With a non-empty @KeyName, any
            // method name passes.
            if(parameterCount != 0 ||
               returnType == void.class ||
               (hasPropertyNameOverride ? TextUtils.isEmpty(method.getAnnotation(KeyName.class).value()) : !(methodName.startsWith("get") && methodName.length() > 3)) ) {
                throw new IllegalStateException("Factory can't proxy method: " + method.toString() + ". It must look like a getter");
            }
        }

        recordClassHasBeenVerified(configClass);
    }

    /**
     * Answers calls on a config proxy using its ordered list of JSON sources, where later entries
     * win.
     */
    private static final class ConfigObjectProxy implements InvocationHandler {

        private final Class<?> configClass;
        private final List<JSONObject> configSources;

        public ConfigObjectProxy(Class<?> configClass, @NotNull List<JSONObject> configSources) {
            this.configClass = configClass;
            this.configSources = configSources;
        }

        @Override
        public String toString() {
            return String.format("%s => %s", configClass.getSimpleName(), configSources);
        }

        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            final String methodName = method.getName();
            final int parameterCount = method.getParameterTypes().length;
            if("toString".equals(methodName) && method.getReturnType() == String.class && parameterCount == 0) {
                return toString();
            } else if(!method.getDeclaringClass().isInterface()){
                // only support calls to interface methods
                return throwUnexpectedMethodSignature(method);
            }

            final KeyName keyNameOverride = method.getAnnotation(KeyName.class);
            final String methodNameWithoutGetPart = methodName.substring(3); // starts after "get"
            // For example, getAdUnitId becomes "AdUnitId" and then the key "ad_unit_id".
            final String key = keyNameOverride != null ? keyNameOverride.value() : convertCamelCaseToLowercaseWithUnderscores(methodNameWithoutGetPart);

            // we can only really support getters at this point, since our underlying
            // state is key-value, not method calls.
            if(parameterCount == 0) {
                Object value = null;
                // Scans from the last source to the first and stops at the first one that has the
                // key. A key whose value is JSON null also stops the scan, giving JSONObject.NULL.
                int i = configSources.size() - 1;
                while(i >= 0) {
                    JSONObject fallbackState = configSources.get(i);
                    if(fallbackState.has(key)) {
                        value = fallbackState.opt(key);
                        break;
                    }
                    else {
                        --i;
                    }

                }
                Class<?> expectedType = method.getReturnType();
                final Type genericReturnType = method.getGenericReturnType();
                ParameterizedType parameterizedReturnType = null;
                if(genericReturnType instanceof ParameterizedType) {
                    parameterizedReturnType = (ParameterizedType) genericReturnType;
                }
                // @Default applies only when no source has the key. A key explicitly set to JSON
                // null yields JSONObject.NULL, skips the default, and becomes the type default
                // during coercion.
                if(value == null && method.isAnnotationPresent(Default.class)) {
                    Default defaultAnnotation = method.getAnnotation(Default.class);
                    value = defaultAnnotation.value();
                }
                // Default strings go through the same coercion, so @Default("30") on an int getter
                // parses to 30.
                return coerceValueToExpectedType(value, expectedType, parameterizedReturnType);
            }

            // Methods with parameters can't map to a single key and are rejected.
            return throwUnexpectedMethodSignature(method);
        }

        /**
         * Always throws. It is typed to return Object so callers can write it as a return
         * statement.
         */
        protected final Object throwUnexpectedMethodSignature(Method method) {
            throw new IllegalStateException(getClass().getName() + " got an unexpected method signature: " + method.toString());
        }
    }

    /**
     * Splits only where a lowercase letter meets an uppercase one. "AdUnitId" gives "ad_unit_id",
     * but "URLValue" gives "urlvalue" because runs of capitals are not split.
     */
    private static String convertCamelCaseToLowercaseWithUnderscores(String string) {
        // inserts an underscore between a lowercase and an uppercase letter, then lowercases everything
        return string.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(Locale.US);
    }

    /**
     * Wraps a JSONArray in a read-only list whose items are coerced to
     * {@code itemType}.
     */
    private static <T> List<T> createList(JSONArray array, Class<T> itemType) {
        // The list holds the array itself, and items are coerced on every get call, not once up
        // front.
        return new ConfigList<T>(array, itemType);
    }

    /**
     * Checks run in this order: null gives the type default; an assignable value is returned as
     * is; JSON null gives the type default; primitive getters are parsed from strings or widened
     * from numbers; Iterable, Collection and List getters get a ConfigList; numbers are formatted
     * for String getters; anything else throws.
     */
    @SuppressWarnings("unchecked")
    private static <U> U coerceValueToExpectedType(Object value, Class<U> expectedType, ParameterizedType expectedTypeAsParameterizedType) {
        final U result;
        if(value == null) {
            result = coerceNullValue(expectedType);
        } else {
            final Class<?> valueType = value.getClass();
            // A primitive type is never assignable from its wrapper, so an int getter with an
            // Integer value goes on to the primitive branch.
            if(expectedType.isAssignableFrom(valueType)) {
                result = (U) value;
            } else if(value == JSONObject.NULL) {
                result = coerceNullValue(expectedType);
            } else if(expectedType.isPrimitive()) {
                if(value instanceof String) {
                    result = (U) coercePrimitiveFromString(value, expectedType);
                } else {
                    // Numbers are widened to double, float or long getters; other values are
                    // returned as they are.
                    result = (U) coercePrimitiveFromNumber(value, expectedType);
                }
            } else if(Iterable.class.equals(expectedType) || Collection.class.equals(expectedType) || List.class.equals(expectedType)) {

                // ConfigList items are coerced with no generic type, so a list nested inside a
                // list fails here.
                if(expectedTypeAsParameterizedType == null) {
                    throw new IllegalStateException("can't infer generic type of: " + expectedType.toString());
                }

                final Type[] actualTypeArguments = expectedTypeAsParameterizedType.getActualTypeArguments();
                // For example, List<String> is accepted, but List<? extends Number> and
                // List<List<String>> are rejected.
                if(actualTypeArguments == null || actualTypeArguments.length != 1 || !(actualTypeArguments[0] instanceof Class)) {
                    throw new IllegalStateException("Expect collection properties to be of a type with exactly one generic parameter.");
                }

                final Class<?> collectionGenericArgument = (Class<?>) actualTypeArguments[0];
                if(JSONArray.class.isAssignableFrom(valueType)) {
                    final JSONArray jsonArray = (JSONArray) value;
                    result = (U) createList(jsonArray, collectionGenericArgument);
                } else {
                    throw new IllegalStateException("Can't create Collection from " + valueType.getName());
                }

            } else if(String.class.equals(expectedType)) {

                // A JSON string already matched the assignable branch. Here Double or Float values
                // are formatted with %f, so 1.5 becomes "1.500000", and other numbers use %d, so
                // 42 becomes "42". A Boolean throws.
                if(Double.class.isAssignableFrom(valueType) || Float.class.isAssignableFrom(valueType)) {
                    result = (U) String.format("%f", value);
                } else if(Number.class.isAssignableFrom(valueType)) {
                    result = (U) String.format("%d", value);
                } else {
                    throw new IllegalStateException("Can't convert type" + valueType.getName() + " to " + expectedType.getName());
                }

            } else {
                throw new IllegalStateException("Can't convert type" + valueType.getName() + " to " + expectedType.getName());
            }
        }

        return result;
    }

    /**
     * boolean gives false and char gives '\0'. Other primitives get zero, widened for long, float
     * and double. A List getter gets a new empty ArrayList, and every other type, including
     * Iterable and Collection, gets null.
     */
    @SuppressWarnings("unchecked")
    private static <U> U coerceNullValue(Class<U> expectedType) {
        final U result;
        if(boolean.class.equals(expectedType)) {
            result = (U) Boolean.valueOf(false);
        } else if(char.class.equals(expectedType)) {
            result = (U) Character.valueOf('\0');
        } else if(expectedType.isPrimitive()) {
            result = (U) coercePrimitiveFromNumber(Integer.valueOf(0), expectedType);
        } else if(List.class.equals(expectedType)) {
            result = (U) new ArrayList<Object>();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Parsing errors such as Integer.parseInt("abc"), or charAt on "", throw out of the getter.
     * Boolean.parseBoolean gives false for anything other than a case-insensitive "true", so "yes"
     * gives false. Other primitive types receive the string unchanged.
     */
    private static <U> Object coercePrimitiveFromString(Object value, Class<U> expectedType) {
        Object result = value;
        if(boolean.class.equals(expectedType)) {
            result = Boolean.parseBoolean(String.valueOf(value));
        } else if(char.class.equals(expectedType)) {
            result = String.valueOf(value).charAt(0);
        } else if(double.class.equals(expectedType)) {
            result = Double.parseDouble(String.valueOf(value));
        } else if(float.class.equals(expectedType)) {
            result = Float.parseFloat(String.valueOf(value));
        } else if(int.class.equals(expectedType)) {
            result = Integer.parseInt(String.valueOf(value));
        } else if(long.class.equals(expectedType)) {
            result = Long.parseLong(String.valueOf(value));
        }
        return result;
    }

    /**
     * Only double, float and long are converted. int, short, byte and non-numbers are returned as
     * they came, so an Integer from JSON reaches an int getter unchanged.
     */
    private static Object coercePrimitiveFromNumber(Object value, Class<?> expectedType) {
        if(!(value instanceof Number)) {
            return value;
        }
        final Number number = (Number) value;
        if(double.class.equals(expectedType)) {
            return number.doubleValue();
        } else if(float.class.equals(expectedType)) {
            return number.floatValue();
        } else if(long.class.equals(expectedType)) {
            return number.longValue();
        }
        return value;
    }

    /**
     * Presents a JSONArray as a List whose items are coerced to itemType when they are read.
     */
    private static final class ConfigList<T> extends AbstractList<T> {
        private final JSONArray state;
        private final Class<?> itemType;

        /**
         * Create a new list backed by values in {@code state} and
         * whose items are of type {@code itemType}.
         */
        public ConfigList(JSONArray state, Class<?> itemType) {
            this.state = state;
            this.itemType = itemType;
        }

        /**
         * add and set throw here, as do clear, remove, removeAll and retainAll below.
         * AbstractList's own defaults already reject the other writes, such as remove(int).
         */
        @Override
        public void add(int location, T object) {
            throw new UnsupportedOperationException("Adding items is not supported.");
        }

        @Override
        public T set(int location, T object) {
            throw new UnsupportedOperationException("Setting items is not supported.");
        }

        /**
         * The hash comes from the backing array, which keeps it consistent with equals below.
         */
        @Override
        public int hashCode() {
            return state.hashCode();
        }

        /**
         * Equal only to another ConfigList whose backing array passes JSONArray's equals. The item
         * type is not compared.
         */
        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if (obj != null) {
                if (this == obj) {
                    result = true;
                } else if (getClass() == obj.getClass()) {
                    ConfigList<T> other = (ConfigList<T>) obj;
                    result = state.equals(other.state);
                }
            }
            return result;
        }

        @Override
            public T get(int location) {
            checkIndex(location);
            final Object value = state.opt(location);
            return coerceValueToExpectedType(value, (Class<T>) itemType, null);
        }

        @Override
        public int size() {
            // Follows the array's current length, since the array is not copied.
            return state.length();
        }

        @Override
        public void clear() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean remove(Object o) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean removeAll(@NotNull Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean retainAll(@NotNull Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        /**
         * This explicit check is needed because opt returns null for an out-of-range index instead
         * of throwing.
         */
        private void checkIndex(int index) {
            if (index < 0 || index >= state.length()) {
                throw new IndexOutOfBoundsException();
            }
        }
    }
}
