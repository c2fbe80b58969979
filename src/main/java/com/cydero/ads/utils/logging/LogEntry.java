/*
 * LogEntry holds one ad event: its date, system layer, network, ad type, event type, a failover
 * flag and key/value extras. toLogString joins the layer, network, ad type and event type with
 * commas and appends the extras as JSON, written by a shared Gson whose Pair adapter turns each
 * pair into a one-property object. The date and failover flag are kept but never printed.
 */
package com.cydero.ads.utils.logging;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Helper class that abstracts a log entry for JSON
 */
public class LogEntry {
    // Gson that serializes each Pair as a single {first: second} object
    private static Gson gson = new GsonBuilder().registerTypeAdapter(Pair.class, new JsonSerializer<Pair>() {
        @Override
        public JsonElement serialize(Pair src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            // The first value must be a String and the second non-null, or serialization throws.
            // The second is written as its toString text, so the number 5 becomes the string "5".
            object.addProperty((String) src.first, src.second.toString());
            return object;
        }
    } ).create();

    private Date date;
    private final SystemLayer layer;
    private AdNetwork network;
    private AdType adType;
    private EventType eventType;
    private boolean initiatedFromFailover;
    private Pair<String, Object>[] extras;

    public LogEntry(Date date, SystemLayer layer, AdNetwork network, AdType adType, EventType eventType, boolean initiatedFromFailover, Pair<String, Object>... extras) {
        this.date = date;
        this.layer = layer;
        this.network = network;
        this.adType = adType;
        this.eventType = eventType;
        this.initiatedFromFailover = initiatedFromFailover;
        // The varargs array is stored by reference, so changes made through getExtras appear in
        // later log strings.
        this.extras = extras;
    }

    public Date getDate() {
        return date;
    }

    public SystemLayer getLayer() {
        return layer;
    }

    public AdNetwork getNetwork() {
        return network;
    }

    public AdType getAdType() {
        return adType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public boolean isInitiatedFromFailover() {
        return initiatedFromFailover;
    }

    public Pair<String, Object>[] getExtras() {
        return extras;
    }

    /**
     * Converts this LogEntry to a String
     */
    public String toLogString() {
        // For network MoPub, type BANNER, event AD_CLICKED and one pair ("id", 5), the text ends
        // "MoPub, BANNER, AD_CLICKED[{"id":"5"}]", with no separator before the JSON. With no
        // extras, it ends "[]".
        return String.format("%s, %s, %s, %s", layer, network, adType, eventType) + gson.toJson(extras);
    }
}
