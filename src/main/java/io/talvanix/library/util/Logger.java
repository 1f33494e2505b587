/*
 * Thin wrappers over android.util.Log in which the caller passes the tag. logException hands over
 * the throwable so its stack trace is logged with the message.
 */
package io.talvanix.library.util;

import android.util.Log;

public class Logger {

	private static String TAG = "CT";

	public static void debug(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	public static void logException(String tag, String msg, Throwable e)
	{
		Log.e(tag, msg, e);
	}

	public static void info(String tag, String msg)
	{
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg)
	{
		Log.e(tag, msg);
	}

	public static void warn(String tag, String msg)
	{
		Log.w(tag, msg);
	}
}
