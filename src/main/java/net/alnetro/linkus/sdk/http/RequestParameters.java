/*
 * Ordered list of URL parameters kept in two parallel lists, where index i in keys pairs with
 * index i in values. Every add and remove changes both lists together so they stay aligned.
 * Duplicate keys are allowed, and lookup by key finds the first match.
 */
package net.alnetro.linkus.sdk.http;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * HTTP请求URL的参数列表
 *
 */
public class RequestParameters {

	private ArrayList<String> keys = new ArrayList<String>();
	private ArrayList<String> values = new ArrayList<String>();
	
	public void add(String key, String value) {
		// String pairs with an empty key or value are skipped, while the int and long overloads
		// always add, even with a null key.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			keys.add(key);
			values.add(value);
		}
	}
	
	public void add(String key, int value) {
		keys.add(key);
		values.add(String.valueOf(value));
	}
	
	public void add(String key, long value) {
		keys.add(key);
		values.add(String.valueOf(value));
	}

	public void remove(String key) {
		int index = keys.indexOf(key);
		if(index>=0){
			keys.remove(index);
			values.remove(index);
		}
	}

	public void remove(int index) {
		if (index < keys.size()) {
			keys.remove(index);
			values.remove(index);
		}
	}

	public String getKey(int index) {
		// An out-of-range index gives an empty key instead of throwing.
		return index >= 0 && index < keys.size() ? keys.get(index) : "";
	}

	public String getValue(String key) {
		int index = -1;
		if (keys.contains(key))
			index = keys.indexOf(key);
		return (index >= 0 && index < keys.size()) ? values.get(index) : null;
	}

	public String getValue(int index) {
		return (index >= 0 && index < keys.size()) ? values.get(index) : null;
	}

	public int size() {
		return keys.size();
	}
	
	public void addAll(RequestParameters params) {
		// Copying goes through add(String, String), so pairs with an empty key or value are
		// filtered out.
		for(int i=0;i<params.size();i++)
			add(params.getKey(i), params.getValue(i));
	}

	public void clear() {
		keys.clear();
		values.clear();
	}
}
