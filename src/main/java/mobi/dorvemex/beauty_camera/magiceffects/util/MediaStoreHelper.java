/*
 * Reads photos from the MediaStore external images table, newest first by date taken, and groups
 * them by bucket as albums. All queries share one projection: column 0 is the album id, column 1
 * its name and column 2 the file path. getAlbum builds album summaries, getPhotos lists one
 * album's paths, and setImageLastTakenPhoto shows the newest photo through ImageLoader.
 */
package mobi.dorvemex.beauty_camera.magiceffects.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mobi.dorvemex.beauty_camera.magiceffects.imageloader.ImageLoader;

public class MediaStoreHelper {
	private static final MediaStoreHelper INSTANCE = new MediaStoreHelper();

	/**
	 * An album summary: path is its newest photo, because rows arrive newest first, and count is
	 * the number of its photos.
	 */
	public static class AlbumItem {
		public long id;
		public String name;
		public int count;
		public String path;
	}

	public static MediaStoreHelper getInstance() {
		return INSTANCE;
	}

	/** Columns: album id, album name, path. */
	private static Cursor query(Context context, String selection, String... selectionArgs) {
		return context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA},
				selection, selectionArgs, Media.DATE_TAKEN + " DESC");
	}

	public List<AlbumItem> getAlbum(Context context) {
		// LinkedHashMap keeps albums in the order their newest photo first appears, so the album
		// with the latest photo comes first.
		Map<Long, AlbumItem> albums = new LinkedHashMap<Long, AlbumItem>();
		Cursor cursor = query(context, null);
		// A null cursor gives an empty list instead of failing.
		while (cursor != null && cursor.moveToNext()) {
			AlbumItem album = albums.get(cursor.getLong(0));
			if (album == null) {
				album = new AlbumItem();
				album.id = cursor.getLong(0);
				album.name = cursor.getString(1);
				album.path = cursor.getString(2);
				albums.put(album.id, album);
			}
			album.count++;
		}
		close(cursor);
		return new ArrayList<AlbumItem>(albums.values());
	}

	public List<String> getPhotos(Context context, long albumId) {
		List<String> photos = new ArrayList<String>();
		// The id is passed as text; album 0 matches rows whose bucket id is "0".
		Cursor cursor = query(context, Media.BUCKET_ID + "=?", String.valueOf(albumId));
		while (cursor != null && cursor.moveToNext())
			photos.add(cursor.getString(2));
		close(cursor);
		return photos;
	}

	public static void setImageLastTakenPhoto(Context context, ImageView view) {
		Cursor cursor = query(context, null);
		if (cursor != null && cursor.moveToFirst()) {
			// Tags the view with the newest photo's album id; with no photos nothing is shown or
			// tagged.
			view.setTag(cursor.getLong(0));
			ImageLoader.getInstance().DisplayImage(cursor.getString(2), view);
		}
		close(cursor);
	}

	private static void close(Cursor cursor) {
		if (cursor != null)
			cursor.close();
	}
}
