/*
 * Process-wide map from Long keys to strings; ConcurrentHashMap allows concurrent access and
 * rejects nulls.
 */
package com.android.cheyooh.util;

import android.annotation.SuppressLint;

import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("NewApi")
public class SharedStringCache {
	
	public static ConcurrentHashMap<Long, String> cache = new ConcurrentHashMap<Long, String>();

}
