package com.bralavo.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bralavo.adapter.DriveFileAdapter;
import com.bralavo.config.AppSetting;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * File and storage helpers: paths of the app's folders, existence, size and deletion of files,
 * the real path behind a picked Uri, and the upload size limit check.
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
		return path != null && path.length() > 0 && new File(path).exists();
	}

	public static boolean fileExists(String path) {
		return exists(path);
	}

	public static long getFileSize(String path) {
		return exists(path) ? new File(path).length() : 0;
	}

	public static boolean deleteFile(String path) {
		return exists(path) && new File(path).delete();
	}

	/**
	 * Deletes the folder with everything under it (or the single file).
	 */
	public static void deleteRecursively(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		file.delete();
	}

	public static void deleteDirectory(File dir) {
		deleteRecursively(dir);
	}

	public static boolean ensureDirectory(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * Creates the parent folders of the file and the empty file when it is not there yet.
	 */
	public static void prepareFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
	}

	/**
	 * A path is usable as a target when it is not empty and its folder exists or can be made.
	 */
	public static boolean isValidPath(String path) {
		if (CommonUtils.isEmpty(path)) {
			return false;
		}
		File parent = new File(path).getParentFile();
		return parent == null || parent.isDirectory() || parent.mkdirs();
	}

	/**
	 * Adds the files (flag 0x01) and/or folders (flag 0x02) under root to out, going into the
	 * sub-folders when recursive is set.
	 */
	public static void listFiles(String root, List<File> out, int flags, boolean recursive) {
		File[] children = new File(root).listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				if ((flags & 0x02) != 0) {
					out.add(child);
				}
				if (recursive) {
					listFiles(child.getPath(), out, flags, recursive);
				}
			} else if ((flags & 0x01) != 0) {
				out.add(child);
			}
		}
	}

	/**
	 * The last segment of a path or URL, e.g. "http://h/a/report.pdf" gives "report.pdf".
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		int pos = path.lastIndexOf('/');
		return pos >= 0 ? path.substring(pos + 1) : path;
	}

	/**
	 * The image loader URI of the icon for the file's type ("drawable://" + icon id).
	 */
	public static String getThumbnailUrl(String fileName) {
		return "drawable://" + DriveFileAdapter.getIconRes(fileName);
	}

	public static String getFilePath(String fileName) {
		return getThumbnailUrl(fileName);
	}

	public static String formatFileSize(long size) {
		return CommonUtils.formatFileSize(size);
	}

	public static String formatSize(long size) {
		return CommonUtils.formatFileSize(size);
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdcardAvailable() {
		return isSdCardAvailable();
	}

	public static boolean isExternalStorageAvailable() {
		return isSdCardAvailable();
	}

	/**
	 * Folder the app keeps its own files in (the downloaded update apk).
	 */
	public static String getAppDirectory(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getPath();
	}

	public static String getTempDir(Context context) {
		File dir = context.getExternalFilesDir("cmk/content/temp");
		return dir == null ? "" : dir.getPath();
	}

	/**
	 * Public pictures folder where photos taken for upload are saved.
	 */
	public static String getPhotoDirectory() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/**
	 * The file system path behind a picked Uri: the path of a file Uri, or the media data column
	 * of a content Uri. Null when it cannot be found.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) {
					path = cursor.getString(index);
				}
			}
		} catch (Exception e) {
			Logger.error("getPathFromUri : " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	public static String getRealPath(Context context, Uri uri) {
		return getPathFromUri(context, uri);
	}

	/**
	 * True when the file is larger than the server's upload size limit.
	 */
	public static boolean isOverSizeLimit(String path) {
		return new File(path).length() > AppSetting.getFileSizeLimit();
	}

	/**
	 * A picked path can be uploaded when it names an existing file.
	 */
	public static boolean isUploadable(String path) {
		return path != null && new File(path).isFile();
	}
}
