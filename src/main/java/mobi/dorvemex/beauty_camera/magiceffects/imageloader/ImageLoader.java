/*
 * Loads image files into ImageViews as thumbnails through a process-wide singleton, an in-memory
 * LRU cache and background decoding on AsyncTask's thread pool. DisplayImage records the requested
 * path for each view and serves a cached bitmap at once. Otherwise it decodes off the main thread,
 * caches the result and sets it only if the view still wants that path. decode is also called
 * directly for full-size display.
 */
package mobi.dorvemex.beauty_camera.magiceffects.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import mobi.dorvemex.beauty_camera.magiceffects.MagicCameraApp;

public class ImageLoader {
	private static final ImageLoader INSTANCE = new ImageLoader();
	/**
	 * The capacity is 8 << 20 = 8 MiB, counted in bitmap bytes by sizeOf; a 270x360 ARGB_8888
	 * thumbnail costs 388800 bytes.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 << 20) {
		@Override
		protected int sizeOf(String path, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	/** The last path asked for each view. */
	private final Map<ImageView, String> mViews = new WeakHashMap<ImageView, String>();

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	public void DisplayImage(final String path, final ImageView view) {
		// Recorded before the cache lookup, so a pending load for an older path cannot replace
		// this image later.
		mViews.put(view, path);
		Bitmap cached = mCache.get(path);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return decode(path, MagicCameraApp.photo_size);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null)
					return;
				mCache.put(path, bitmap);
				// A view reused for another path in the meantime keeps that path's image; the
				// bitmap is still cached for later use.
				if (path.equals(mViews.get(view)))
					view.setImageBitmap(bitmap);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles inSampleSize while both halved sides stay at least size. For 4000x3000 with size
		// 270: 1→2→4→8, then 4000/16 = 250 < 270 stops it, giving 500x375. An unreadable file
		// never enters the loop, and the second decodeFile returns null.
		while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size)
			options.inSampleSize *= 2;
		return BitmapFactory.decodeFile(path, options);
	}
}
