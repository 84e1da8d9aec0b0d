/*
 * Serves image downloads for URIs held in the download queue: it fetches the network stream,
 * writes it encrypted to the asset's picture path plus ".tmp", and returns a stream over that
 * encrypted file.
 */
package bralavo.ui.activity;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.util.FileCipher;

final class CachedFileImageDownloader extends BaseImageDownloader {
	
	CachedFileImageDownloader(Context context) {
		super(context);
	}
	
	@Override
	protected final InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		FileInputStream fis = null;
		String key = imageUri;
		// URIs that are not in the queue are not fetched, and the method then returns null.
		if (DownloadQueue.getInstance().indexOf(key) >= 0) {
			InputStream imageStream = super.getStreamFromNetwork(imageUri, extra);
			String path = DownloadQueue.getInstance().getPicturePath(key) + ".tmp";
			FileCipher.getInstance().encryptStreamToFile(imageStream, path);
			fis = new FileInputStream(path);
		}
		
		return fis;
	}
	
}
