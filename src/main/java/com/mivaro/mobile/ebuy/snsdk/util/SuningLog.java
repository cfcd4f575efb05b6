package com.mivaro.mobile.ebuy.snsdk.util;

import android.util.Log;

/**
 * SDK log helper.<br>
 * 
 * 
 */
public class SuningLog {

	private static final String TAG_SN = "SuningLog";

	/**
	 * verbose log; only resolves the tag, nothing is written.
	 * 
	 * @param obj
	 *            any object
	 * @param tag
	 *            verbose string
	 */
	public static void logVerbose(Object obj, String tag) {
		// A null message skips even the tag lookup; at this level nothing is output either way.
		if (tag != null) {
			getTag(obj);
		}
	}

	/**
	 * exception log; only resolves the tag and message, nothing is written.
	 * 
	 * @param obj
	 *            any object
	 * @param tr
	 *            Throwable
	 */
	public static void logException(Object obj, Throwable tr) {
		if (tr != null) {
			getTag(obj);
			tr.getMessage();
		}
	}

	/**
	 * info log; only resolves the tag, nothing is written.
	 * 
	 * @param obj
	 *            any object
	 * @param msg
	 *            message
	 */
	public static void logInfo(Object obj, String msg) {
		if (msg != null) {
			getTag(obj);
		}
	}

	/**
	 * debug log; only resolves the tag, nothing is written.
	 * 
	 * @param obj
	 *            any object
	 * @param msg
	 *            message
	 */
	public static void logDebug(Object obj, String msg) {
		if (msg != null) {
			getTag(obj);
		}
	}

	/**
	 * warning log; only resolves the tag, nothing is written.
	 * 
	 * @param obj
	 *            any object
	 * @param msg
	 *            message
	 */
	public static void logWarning(Object obj, String msg) {
		if (msg != null) {
			getTag(obj);
		}
	}

	/**
	 * log the throwable with class name.
	 * 
	 * @param obj
	 *            any object
	 * @param tr
	 *            throwable
	 */
	public static void logError(Object obj, Throwable tr) {
		if (tr != null) {
			// The throwable is passed along with its message, so the stack trace is written too.
			Log.e(getTag(obj), tr.getMessage(), tr);
		}
	}

	/**
	 * log the error message.
	 * 
	 * @param obj
	 *            any object
	 * @param msg
	 *            error message
	 */
	public static void logErrorMessage(Object obj, String msg) {
		if (msg != null) {
			Log.e(getTag(obj), msg);
		}
	}

	/**
	 * A null object gives the default tag, a String is used as the tag itself, and any other
	 * object gives its class simple name, e.g. a CircleImageView instance yields
	 * "CircleImageView".
	 */
	private static String getTag(Object obj) {
		if (obj == null) {
			return TAG_SN;
		} else {
			String tag = obj.getClass().getSimpleName();
			if ("String".equals(tag)) {
				return obj.toString();
			} else {
				return tag;
			}
		}
	}
}
