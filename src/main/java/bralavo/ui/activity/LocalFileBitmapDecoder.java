package bralavo.ui.activity;

import android.graphics.Bitmap;

import kotg.bralavo.util.FileCipher;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.UiUtils;

final class LocalFileBitmapDecoder extends com.b.a.b.b.a_2 {

	LocalFileBitmapDecoder() {
		super(false);
	}

	@Override
	public final Bitmap a(com.b.a.b.b.e decodingInfo) {
		Bitmap bmp = null;
		com.b.a.b.d.d scheme = com.b.a.b.d.d.a(decodingInfo.a());
		// For http, https and file URIs the image is decrypted from the file path derived by
		// FILE.c. Other schemes go to super.a.
		if (scheme.equals(com.b.a.b.d.d.HTTP) || scheme.equals(com.b.a.b.d.d.HTTPS)
				|| scheme.equals(com.b.a.b.d.d.FILE)) {
			String imageUri = decodingInfo.b();
			String filePath = com.b.a.b.d.d.FILE.c(imageUri);
			// drop the temporary copy written by the downloader
			FileUtils.deleteFile(filePath + ".tmp");
			byte[] bytes = FileCipher.getInstance().decryptFileToBytes(filePath);
			bmp = UiUtils.decodeBitmap(bytes);
		} else {
			bmp = super.a(decodingInfo);
		}

		return bmp;
	}

}
