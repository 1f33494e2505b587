/*
 * Static helpers for beacon keys, proximity checks, timestamps and device facts. getCurrentDate
 * and getNowString read the date format from the configuration held by the Talvanix singleton, so
 * that configuration must be set up before they run. The other helpers depend only on their
 * arguments, the clock or the device.
 */
package io.talvanix.library.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.google.gson.JsonObject;

import io.talvanix.library.Talvanix;
import io.talvanix.library.model.BeaconInfo;
import io.talvanix.library.model.Campaign;
import io.talvanix.library.model.DataPackage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {
	
	/**
	 * Both dates are formatted in UTC to whole seconds with a literal Z appended, so sub-second
	 * parts are dropped; point is stored as a JSON number.
	 */
	public static JsonObject buildVisitJson(final Date start, final Date end, int point) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		final String startTime = sdf.format(start) + "Z";
		final String endTime = sdf.format(end) + "Z";
		
		final JsonObject visit = new JsonObject();
		
		visit.addProperty("entered_at", startTime);
		visit.addProperty("left_at", endTime);
		visit.addProperty("point", point);
		
		return visit;
	}
	
	/**
	 * Packs package id and count into one number, e.g. id 3 and count 7 give 307; codes stay
	 * distinct only while count is between 0 and 99.
	 */
	public static Integer packageCode(final DataPackage pkg) {
		return pkg.getPackageId() * 100 + pkg.getCount();
	}
	
	
	
	/**
	 * Integer division drops the milliseconds, e.g. 12,345 ms gives "12".
	 */
	public static String currentEpochSeconds() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * buildKey joins the beacon's uuid, major and minor, e.g. uuid "ab-cd", major 5 and minor 12
	 * give "ABCD.5.12".
	 */
	public static String keyOf(final BeaconInfo bi) {
		return buildKey(bi.getUuid(), Integer.toString(bi.getMajor()), Integer.toString(bi.getMinor())).toUpperCase();
	}
	
	/**
	 * Returns the text before the first dot, e.g. "ABCD.5.12" gives "ABCD". A string made only of
	 * dots splits to an empty array, so it is returned unchanged.
	 */
	public static String firstSegment(final String value) {
		String[] components = value.split("\\.");
		if(components.length > 0) 
			return components[0];
		
		return value;
	}
	
	public static String buildKey(final String uuid, final String major, final String minor) {
		return (uuid.replace("-", "") + "." + major + "." + minor).toUpperCase();
	}
	
	/**
	 * True when the beacon's proximity value is at most the campaign's parsed threshold, e.g. 1
	 * against 2 passes and 3 against 2 fails; the code is parsed again for each log line.
	 */
	public static boolean isWithinProximity(int currentProximity, final String campaignCode) {
		
		Logger.debug("verifyProximity", "verifyProximity beacon: " + currentProximity);
		Logger.debug("verifyProximity", "verifyProximity campaign: " + Campaign.parseProximityCode(campaignCode));
		Logger.debug("verifyProximity", "result " + (currentProximity <= Campaign.parseProximityCode(campaignCode)));
		return (currentProximity <= Campaign.parseProximityCode(campaignCode));
	}
	
	public static boolean isTablet(Context context) {
	       return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static String getAppLabel(Context context) {
		return context.getString(context.getApplicationInfo().labelRes);
	}
	
	/**
	 * Formats the current time with the configured format and parses it back, so the result keeps
	 * only the fields that format holds.
	 */
	public static Date getCurrentDate() throws ParseException {
		return Talvanix.getInstance().getBrainManager().getConfig().getDateFormat().parse(getNowString());
	}
	
	/**
	 * The first 19 characters are parsed in the device's default time zone, since none is set. The
	 * string needs at least 19 characters, because substring runs outside the try; an unparsable
	 * value gives false.
	 */
	public static boolean isInFuture(String date) {
		final long currentTime = System.currentTimeMillis();
		final String dateStr = date.substring(0, 19);
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
		
		try {
			long eventTime = sdf.parse(dateStr).getTime();
			return (eventTime > currentTime);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public static String getNowString() {
		return Talvanix.getInstance().getBrainManager().getConfig().getDateFormat().format(new Date());
	}

	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";		
		}
				  
		char first = s.charAt(0);
				 
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * The manufacturer check is case-sensitive. On a match only the model is returned, otherwise
	 * "Manufacturer model" with the manufacturer capitalised.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}
}
