package kotg.bralavo.util;

import java.util.List;
import java.util.regex.Pattern;

import com.bralavo.util.CommonUtils;

/**
 * Common String helper functions. isEmpty looks at the length only; isBlank also treats
 * whitespace-only text as empty.
 */
public final class StringUtils {
	private static final Pattern URL_PATTERN = Pattern.compile("^(https?://)?[\\w\\-]+(\\.[\\w\\-]+)+(:\\d+)?(/\\S*)?$", Pattern.CASE_INSENSITIVE);

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static boolean isValidEmail(String email) {
		return email != null && CommonUtils.isValidEmail(email);
	}

	public static boolean isEmail(String email) {
		return isValidEmail(email);
	}

	/**
	 * A host name with at least one dot, with or without an http(s) scheme, an optional port
	 * and path. For example "kotg.example.com" and "https://kotg.example.com/moodle".
	 */
	public static boolean isUrl(String str) {
		return str != null && URL_PATTERN.matcher(str.trim()).matches();
	}

	/** Date and time in 12-hour form, e.g. "03/14/2015, 9:26 PM". */
	public static String formatDate(long timeMillis) {
		return CommonUtils.formatDateTimeAmPm(timeMillis);
	}

	/** Date and time in 24-hour form, e.g. "03/14/2015, 21:26". */
	public static String formatTime(long timeMillis) {
		return CommonUtils.formatDateTime(timeMillis);
	}

	public static String formatFileSize(long size) {
		return CommonUtils.formatFileSize(size);
	}

	public static String formatSize(long size) {
		return formatFileSize(size);
	}

	public static String[] toArray(List<String> list) {
		return CommonUtils.toArray(list);
	}

	public static String[] toStringArray(List<String> list) {
		return toArray(list);
	}

	public static List<String> toList(String[] array) {
		return CommonUtils.toList(array);
	}
}
