/*
 * Serves both image paths through one file: the media id that MultimediaLinksService takes from
 * the URL names the file that loadImageFromDisk decodes and that downloadImage fills. Every read
 * or network failure ends in null rather than an exception.
 */
package com.cyvavik.umovandroid.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.cyvavik.umovandroid.service.MultimediaLinksService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's image loading: an image is known by its media id, kept where MultimediaLinksService
 * keeps media files, and downloaded over HTTP.
 */
public class DefaultImageLoaderDelegate implements ImageLoaderDelegate {

	private static File getFile(Context context, String identifier) {
		return new MultimediaLinksService(context).getFile(identifier, true, null);
	}

	private static Bitmap decodeFile(File file, BitmapFactory.Options options) {
		// The stream is closed in every case; a missing or unreadable file gives null, and so does
		// a file BitmapFactory cannot decode.
		try (InputStream in = new FileInputStream(file)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public String generateImageIdentifier(Context context, String url) {
		return new MultimediaLinksService(context).extractMultimediaIdFromUrl(url);
	}

	@Override
	public Bitmap loadImageFromDisk(Context context, String url, String identifier, ImageView imageView, BitmapFactory.Options options) {
		return decodeFile(getFile(context, identifier), options);
	}

	/**
	 * SAVE_WHILE_DOWNLOADING writes the download to the media file as it arrives and decodes the
	 * file; a file that is no image is deleted again.
	 */
	@Override
	public Bitmap downloadImage(Context context, String url, String identifier, ImageDownloadMode mode, ImageView imageView) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds to connect and thirty between reads; a timeout throws an IOException and
			// so gives null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			// Any final status other than 200 gives null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			try (InputStream in = connection.getInputStream()) {
				if (mode == ImageDownloadMode.DOWNLOAD_ONLY)
					return BitmapFactory.decodeStream(in);
				File file = getFile(context, identifier);
				// The folder is made first, since FileOutputStream fails when the parent is
				// missing.
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					// Copies in 8192-byte blocks until read returns -1 at the end of the stream.
					for (int n; (n = in.read(buffer)) > 0; )
						out.write(buffer, 0, n);
				}
				Bitmap bitmap = decodeFile(file, null);
				// Deleting the undecodable file means the next disk load gives null instead of
				// decoding it again.
				if (bitmap == null)
					file.delete();
				return bitmap;
			}
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public void setImageOnView(Context context, Bitmap bitmap, ImageView imageView) {
		imageView.setImageBitmap(bitmap);
	}
}
