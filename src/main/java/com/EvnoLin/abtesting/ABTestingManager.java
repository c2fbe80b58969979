/*
 * Keeps default values for A/B test variables parsed from a JSON string and returns them by name
 * through typed getters; the configuration and event methods only log. loadABProjects must run
 * before any getter, since it creates the cache they read.
 */
package com.EvnoLin.abtesting;

import android.content.Context;
import android.util.Log;

import com.EvnoLin.util.DictionaryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ABTestingManager {
	
	private static final String TAG = "ABTestingManager";
	private Map<String, Object> m_defaultCache;
	
	public void configABTesting(String sdkKey, String userId, Context context) {
		Log.d(TAG, "configABTesting");
	};
	
	public void loadABProjects(String abProjectsString) {
		Log.d(TAG, "loadABProjects");
		Map<String, Object> map = DictionaryUtil.jsonStringToMap(abProjectsString);
		initDefaultCache(map);
		
		List<String> projectArray = new ArrayList<String>();
		Iterator<String> itr = map.keySet().iterator();
		while(itr.hasNext()){
			projectArray.add(itr.next());
		}
    }
	private void addValue(String key, Object value) {
		Log.e(TAG, "addValue " + key + " " + value);
		m_defaultCache.put(key, value);
	}
	
	private void updateValue(String key, Object value) {
		Log.e(TAG, "updateValue " + key + " " + value);
		m_defaultCache.put(key, value);
	}
	
	/**
	 * Expects each top-level value to be a list of maps with "name" and "default" keys; another
	 * shape throws ClassCastException. A repeated name keeps the value seen last.
	 */
	private void initDefaultCache(Map<String, Object> abProjectsMap) {
		this.m_defaultCache = new HashMap<String, Object>();
    	Iterator<String> itr = abProjectsMap.keySet().iterator();
    	while(itr.hasNext()) {
	    	String key = itr.next();
	    	List<Map<String, Object>> list = (List<Map<String, Object>>)abProjectsMap.get(key);
	    	for (Map<String, Object> map : list) {
	    		addValue((String)map.get("name"), map.get("default"));
	    	}
        }
    }

	/**
	 * An absent name returns null here; the int, double and bool getters instead throw, from
	 * unboxing null or from the cast when the stored value has another type.
	 */
	public String getString(String name) {
		Log.d(TAG, "getString");
	    return (String)m_defaultCache.get(name);
	}
	
	public int getInt(String name) {
		Log.d(TAG, "getInt");
	    return (Integer)m_defaultCache.get(name);
	}
	
	public double getDouble(String name) {
		Log.d(TAG, "getDouble");
	    return (Double)m_defaultCache.get(name);
	}
	
	public boolean getBool(String name) {
		Log.d(TAG, "getBool");
	    return (Boolean)m_defaultCache.get(name);
	}
	
	public void sendEvent(String environment) {
		Log.d(TAG, "sendEvent");
	}
	
	public void flushEvents() {
		Log.d(TAG, "flushEvents");
	}
}
