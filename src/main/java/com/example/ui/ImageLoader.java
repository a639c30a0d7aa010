/*
 * displayImage shows a cached bitmap at once or starts a LoadTask. The task downloads and decodes
 * on a background thread, then, back on the UI thread, stores the bitmap in a cache shared by all
 * loaders. It sets the bitmap on the view only if the view's tag still holds that URL.
 */
package com.example.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads product images off the UI thread and keeps the loaded bitmaps in memory.
 */
public class ImageLoader {
	/**
	 * Static, so every loader shares it. Entries are keyed by URL and never removed.
	 */
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public ImageLoader(Context context, int mode) {
	}

	public void displayImage(String url, ImageView imageView) {
		Bitmap bitmap;
		// Set first, even on a cache hit, so a download still running for the view's previous URL
		// no longer matches.
		imageView.setTag(url);
		synchronized (cache) {
			bitmap = cache.get(url);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (url != null && url.length() > 0) {
			new LoadTask(url, imageView).execute();
		}
	}

	private static class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final String url;
		private final ImageView imageView;

		LoadTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try {
					InputStream in = connection.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					return bitmap;
				} finally {
					connection.disconnect();
				}
			} catch (Exception e) {
				// Failures, and streams BitmapFactory cannot decode, end as null. Null is not
				// cached, so the next request for that URL tries again.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			synchronized (cache) {
				cache.put(url, bitmap);
			}
			// A recycled row may have asked for another image meanwhile.
			if (url.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
