/*
 * Calls BluetoothDevice methods by reflection, looking each one up by a name taken from the names
 * table, and returns or logs their boolean results. logMembers writes a class's public method and
 * field names to the error log. invokeWithFlag calls two boolean setters and then a query.
 * invokeWithBytes passes a PIN as bytes. The three query methods each return the result of one
 * no-argument method. Callers pass the Class to search and the device to invoke on, so the Class
 * must declare or inherit the methods the device actually has.
 */
package com.galvevo.android.tools;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BluetoothReflect {
	/**
	 * Entries are used by position: 0 and 1 tag the logMembers output, 8 tags the invokeWithBytes
	 * result, and the others name the reflected methods.
	 */
	private static final String names[] = { 
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	/* Restores an obfuscated string constant */
	private static String decode(String s) {
		// Each character is XORed with a key chosen by its index modulo 5, cycling through 37, 30,
		// 89, 28 and 17. The result is interned, so equal constants share one instance.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 17;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	/* Print Methods */
	public static void logMembers(Class<?> c) {
		boolean debugMode = CounterView.debugMode;
		try {
			Method[] m = c.getMethods();
			int i = 0;
			// The do-while body runs before its test, so this guard is what skips the loop for a
			// class with no public methods when debugMode is off.
			if (debugMode || i < m.length) {
				do {
					Log.e(names[0], m[i].getName());
					i++;
				} while (i < m.length);
			}

			Field[] f = c.getFields();
			int j = 0;
			if (debugMode || j < f.length) {
				do {
					Log.e(names[1], f[j].getName());
					j++;
				} while (j < f.length);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean invokeWithFlag(Class<?> c, BluetoothDevice device)
			throws Exception {
		try {
			Method m;
			boolean b = true;
			// Both setters receive true. Any lookup or invocation failure here is swallowed, so
			// the query below still runs.
			m = c.getMethod(names[7], Boolean.TYPE);
			m.invoke(device, b);
			m = c.getMethod(names[5], Boolean.TYPE);
			m.invoke(device, b);
		} catch (Exception e) {
		}
		// Unlike the setters, exceptions from the query propagate to the caller.
		return (Boolean) c.getMethod(names[6]).invoke(device);
	}

	public static boolean invokeWithBytes(Class<?> c, BluetoothDevice device, String pin)
			throws Exception {
		try {
			// getDeclaredMethod searches only methods declared on c itself, not inherited ones.
			// The PIN string is encoded with the platform default charset.
			Method m = c.getDeclaredMethod(names[9], byte[].class);
			Boolean r = (Boolean) m.invoke(device, pin.getBytes());
			Log.e(names[8], "" + r);
			return r;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after a lookup or invocation threw. The failure is printed as a stack trace
		// and reported as false.
		return false;
	}

	/* Invokes the named no-argument method and returns its boolean result */
	public static boolean queryState(Class<?> c, BluetoothDevice device)
			throws Exception {
		return (Boolean) c.getMethod(names[4]).invoke(device);
	}

	public static boolean queryStatus(Class<?> c, BluetoothDevice device)
			throws Exception {
		return (Boolean) c.getMethod(names[2]).invoke(device);
	}

	public static boolean queryFlag(Class<?> c, BluetoothDevice device)
			throws Exception {
		return (Boolean) c.getMethod(names[3]).invoke(device);
	}

}
