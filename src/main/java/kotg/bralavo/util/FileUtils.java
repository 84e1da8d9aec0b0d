package kotg.bralavo.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.bralavo.config.AppSetting;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import bralavo.adapter.DriveFileAdapter;

/**
 * File and storage helper functions. Paths are plain file system paths; a null or empty path
 * counts as a missing file.
 */
public final class FileUtils {

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	public static boolean exists(String path) {
		return StringUtils.isNotEmpty(path) && new File(path).exists();
	}

	public static boolean fileExists(String path) {
		return exists(path);
	}

	public static boolean isExistingFile(String path) {
		return exists(path) && new File(path).isFile();
	}

	public static long length(String path) {
		return exists(path) ? new File(path).length() : 0L;
	}

	public static long fileLength(String path) {
		return length(path);
	}

	public static boolean deleteFile(File file) {
		return file != null && file.exists() && file.delete();
	}

	public static boolean deleteFile(String path) {
		return StringUtils.isNotEmpty(path) && deleteFile(new File(path));
	}

	public static boolean delete(String path) {
		return deleteFile(path);
	}

	/** Deletes the directory with everything below it. */
	public static boolean deleteDirectory(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		clearDirectory(dir);
		return dir.delete();
	}

	public static boolean deleteDirectory(String path) {
		return StringUtils.isNotEmpty(path) && deleteDirectory(new File(path));
	}

	public static boolean deleteDir(String path) {
		return deleteDirectory(path);
	}

	/** Deletes everything below the directory and keeps the directory itself. */
	public static void clearDirectory(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteDirectory(child);
			} else {
				child.delete();
			}
		}
	}

	/** Creates the parent directories of the file. Returns whether the parent directory exists. */
	public static boolean prepareFile(String path) {
		File parent = new File(path).getAbsoluteFile().getParentFile();
		return parent != null && (parent.isDirectory() || parent.mkdirs());
	}

	/** A path is valid when it is not empty and its directory exists or can be made. */
	public static boolean isValidPath(String path) {
		return StringUtils.isNotEmpty(path) && prepareFile(path);
	}

	/** The part after the last '/', e.g. "http://h/a/b.pdf" gives "b.pdf". */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The part after the last '.', or "" when there is none, e.g. "Report.PDF" gives "PDF". */
	public static String getExtension(String fileName) {
		String name = getFileName(fileName);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/** The lower-case extension of the file a path or URL names, query and fragment removed. */
	public static String getFileType(String href) {
		String path = href == null ? "" : href;
		int end = path.length();
		int query = path.indexOf('?');
		int fragment = path.indexOf('#');
		if (query >= 0) {
			end = query;
		}
		if (fragment >= 0 && fragment < end) {
			end = fragment;
		}
		return getExtension(path.substring(0, end)).toLowerCase();
	}

	/** Image-loader URI of the icon for a file type (an extension such as "pdf"). */
	public static String getFileIconUri(String fileType) {
		return "drawable://" + DriveFileAdapter.getIconForFileName("." + fileType);
	}

	/** Image-loader URI of the icon for the type of a local file name. */
	public static String getLocalPath(String fileName) {
		return getFileIconUri(getFileType(fileName));
	}

	public static String formatFileSize(long size) {
		return StringUtils.formatFileSize(size);
	}

	public static String formatSize(long size) {
		return formatFileSize(size);
	}

	public static boolean isOverSizeLimit(String path) {
		return length(path) > AppSetting.getFileSizeLimit();
	}

	public static boolean exceedsSizeLimit(String path) {
		return isOverSizeLimit(path);
	}

	/** A file may be uploaded when it exists and is within the size limit. */
	public static boolean isUploadable(String path) {
		return isExistingFile(path) && !isOverSizeLimit(path);
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isStorageAvailable() {
		return isSdCardAvailable();
	}

	public static boolean hasExternalStorage() {
		return isSdCardAvailable();
	}

	/** The app's external files directory (made when missing), or its internal one. */
	public static String getStorageDir(Context context) {
		File dir = isSdCardAvailable() ? context.getExternalFilesDir(null) : null;
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getPath();
	}

	/** The app's external files sub-directory of that name, made when missing. */
	public static String getDirPath(Context context, String name) {
		File dir = context.getExternalFilesDir(name);
		if (dir == null) {
			dir = new File(context.getFilesDir(), name);
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/** The camera's directory on external storage, made when missing. */
	public static String getPhotoDirectory() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * The file system path of a file: or content: URI; null when the URI names no local file.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String path = null;
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
				}
			} catch (Exception e) {
				path = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return path;
		}
		return null;
	}

	public static String getFilePath(Context context, Uri uri) {
		return getPathFromUri(context, uri);
	}

	/** Writes the bitmap to the path, making its directory first. */
	public static File saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String path) throws IOException {
		prepareFile(path);
		File file = new File(path);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(format, 100, out);
			out.flush();
		} finally {
			closeQuietly(out);
		}
		return file;
	}

	/** The bitmap as JPEG, Base64-encoded on one line. */
	public static String toBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
