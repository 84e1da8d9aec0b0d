package bralavo.ui.activity;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.io.IOException;

import kotg.bralavo.util.FileCipher;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.UiUtils;

final class LocalFileBitmapDecoder extends BaseImageDecoder {

	LocalFileBitmapDecoder() {
		super(false);
	}

	@Override
	public final Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
		Bitmap bmp = null;
		Scheme scheme = Scheme.ofUri(decodingInfo.getOriginalImageUri());
		// For http, https and file URIs the image is decrypted from the file path derived by
		// FILE.crop. Other schemes go to super.decode.
		if (scheme.equals(Scheme.HTTP) || scheme.equals(Scheme.HTTPS)
				|| scheme.equals(Scheme.FILE)) {
			String imageUri = decodingInfo.getImageUri();
			String filePath = Scheme.FILE.crop(imageUri);
			// drop the temporary copy written by the downloader
			FileUtils.deleteFile(filePath + ".tmp");
			byte[] bytes = FileCipher.getInstance().decryptFileToBytes(filePath);
			bmp = UiUtils.decodeBitmap(bytes);
		} else {
			bmp = super.decode(decodingInfo);
		}

		return bmp;
	}

}
