/*
 * Keeps one application-wide Context behind a weak reference and provides a blank-text test and a
 * guard against rapid repeated calls.
 */
package com.fenbetor.android.utils;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;

public class AppUtil {

	private static WeakReference<Context> contextRef;

	// 设置应用全局的Context
	public static void setContext(Context context) {
		if (context == null)
			throw new InvalidParameterException("Invalid context parameter!");
		Context appContext = context.getApplicationContext();
		contextRef = new WeakReference<Context>(appContext);
	}

	public static Context getContext() {
		Context context = contextRef != null ? contextRef.get() : null;
		if (context == null)
			throw new InvalidParameterException("Context parameter not set!");
		return context;
	}

	/**
	 * A null argument throws inside the try and yields true; only spaces are stripped, so "  "
	 * counts as empty but a tab does not.
	 */
	public static boolean isEmpty(Object dest) {
		try {
			if ("".equals(dest.toString().replaceAll(" ", "")) || "null".equals(dest.toString())) {
				return true;
			}
		} catch (Exception e) {
			return true;
		}
		return false;
	}

	private static long lastCallTime = 0;

	/**
	 * A hit under 600 ms leaves lastCallTime unchanged, so calls at 1000, 1400 and 1700 ms return
	 * false, true, false.
	 */
	public static boolean isRapidRepeat() {
		long currTime = System.currentTimeMillis();
		long currInterval = currTime - lastCallTime;
		if (0 < currInterval && currInterval < 600) {
			return true;
		}
		lastCallTime = currTime;
		return false;
	}

}
