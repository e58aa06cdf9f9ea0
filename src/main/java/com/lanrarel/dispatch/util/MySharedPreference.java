/*
 * Stores and reads string values in the private preferences file "sharep". save and find handle
 * one string per key, while set and get store a String array as one "#"-joined string and split it
 * back. Each call reopens the file through the stored context, so the object holds no other state.
 */
package com.lanrarel.dispatch.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreference {
	private Context context = null;
	public MySharedPreference(Context context) {
		this.context = context;
	}
	
	/**
	 * 存取SharedPreference的数据
	 * @param String key,String value
	 */
	public void save(String key,String value){
		SharedPreferences sp = context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(key, value);
		// commit writes synchronously, so the value is persisted before save returns.
		et.commit();
	}
	
	/**
	 * 获取存在SharedPreference里的数据
	 * @param String key
	 */
	public String find(String key){
		SharedPreferences sp = context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	/**
	 * 获取存在SharedPreference里的数据
	 * @param String key
	 */
	public String[] get(String key){
		String regularEx = "#";
		String str="";
		String values[]=null;
		SharedPreferences sp = context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
		str = sp.getString(key, "");
		// A missing key yields a one-element array holding an empty string. The trailing "#" added
		// by set leaves no extra element, because split drops trailing empty strings. An element
		// that itself contains "#" comes back as several elements.
		values = str.split(regularEx);
		return values;
	}
	
	/**
	 * 存取SharedPreference的数据
	 * @param String key,String value
	 */
	public void set(String key,String values[]){
		String regularEx = "#";
		String value="";
		SharedPreferences sp = context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
		// A null or empty array writes nothing, so the earlier stored value stays.
		if (values!=null && values.length>0){
	        for (String val : values){
	        	// For ["a","b"] the loop builds "a#b#".
	        	value+= val;
	        	value+= regularEx;
	        }
	        SharedPreferences.Editor et = sp.edit();
	        et.putString(key, value);
	        et.commit();
	        }
		}
}
