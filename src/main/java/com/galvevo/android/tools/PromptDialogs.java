/*
 * Shows a notice dialog whose message text is read from a raw resource. showDialog reads a boolean
 * from the private preference file named by prefStrings[2] and shows the dialog only while that
 * boolean is false. The positive button writes true under prefStrings[4] and goes back; the
 * negative button and cancelling finish the activity. isDismissed reads its boolean through its
 * own file and key entries.
 */
package com.galvevo.android.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Utility class to show dialogs.
 */
public class PromptDialogs {
	private static final String primaryKey = decode("");
	private static final String secondaryKey = decode("");
	/**
	 * Entries are used by position: 2 and 3 are read by showDialog, 4 is written by markDismissed,
	 * and 0 and 1 are read by isDismissed.
	 */
	private static final String prefStrings[] = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	/* Restores an obfuscated string constant */
	private static String decode(String s) {
		// XORs each character with a key chosen by its index modulo 5, cycling through 45, 71, 65,
		// 33 and 60, then interns the result.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 45;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 33;
					break;
				default:
					key = 60;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	private static CharSequence readRawResource(Activity activity, int resID) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(activity
					.getResources().openRawResource(resID)));
			StringBuilder con = new StringBuilder();
			String str;
			// readLine strips line endings, so a newline is appended after every line, including
			// the last.
			while ((str = in.readLine()) != null) {
				con.append(str).append('\n');
			}
			return con;
		} catch (IOException e) {
			// A read failure yields an empty message. The finally block still closes the reader.
			return "";
		} finally {
			closeQuietly(in);
		}
	}

	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ignored) {
			// ignore exception
		}
	}

	/**
	 * title, the two button labels and message are resource ids. message names a raw resource
	 * whose text becomes the dialog body.
	 */
	public static void showDialog(final Activity activity, int title,
			int buttonP, int buttonN, int message) {
		SharedPreferences prefs = activity.getSharedPreferences(
				prefStrings[2], Activity.MODE_PRIVATE);
		if (!prefs.getBoolean(prefStrings[3], false)) {
			// Show dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setCancelable(true);
			builder.setPositiveButton(buttonP, new PositiveClickListener(prefs,
					activity));
			builder.setNegativeButton(buttonN, new NegativeClickListener(
					activity));

			builder.setOnCancelListener(new CancelListener(activity));
			builder.setMessage(readRawResource(activity, message));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	static void saveDismissed(SharedPreferences prefs) {
		markDismissed(prefs);
	}

	private static void markDismissed(SharedPreferences prefs) {
		// commit writes synchronously, and its boolean result is ignored.
		prefs.edit().putBoolean(prefStrings[4], true).commit();
	}

	static void exitApp(Activity activity) {
		finishActivity(activity);
	}

	private static void finishActivity(Activity activity) {
		activity.finish();
	}

	/**
	 * Reads the stored flag without showing anything. It is false if the flag was never written.
	 */
	public static boolean isDismissed(final Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences(prefStrings[0],
				Activity.MODE_PRIVATE);
		return prefs.getBoolean(prefStrings[1], false);
	}
}
