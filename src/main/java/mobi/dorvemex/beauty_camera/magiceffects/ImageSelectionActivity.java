/*
 * Gallery screen: a RecyclerView of albums beside a grid of photo paths. Tapping an album refills
 * the grid from MediaStoreHelper with that album's photos, and tapping a photo opens FinalActivity
 * on that file. The grid adapter mPhotos is the shared state: showAlbum replaces its contents and
 * the grid's click handler reads paths back from it. On start the album comes from the "album_id"
 * extra, or the album adapter's first album when the extra is absent.
 */
package mobi.dorvemex.beauty_camera.magiceffects;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

import mobi.dorvemex.beauty_camera.magiceffects.imageloader.ImageLoader;
import mobi.dorvemex.beauty_camera.magiceffects.util.MediaStoreHelper;
import mobi.dorvemex.beauty_camera.magiceffects.util.OnItemSelectedListener;

public class ImageSelectionActivity extends BaseAdActivity {
	/**
	 * File paths of the album on screen, in MediaStore order (newest first).
	 */
	private ArrayAdapter<String> mPhotos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_selection);
		AlbumAdapter albumAdapter = new AlbumAdapter(this);
		albumAdapter.setOnItemClickListener(new OnItemSelectedListener<Long>() {
			@Override
			public void onItemClick(Long albumId, int position) {
				showAlbum(albumId);
			}
		});
		RecyclerView albums = (RecyclerView) findViewById(R.id.rv_albums);
		albums.setLayoutManager(new LinearLayoutManager(this));
		albums.setAdapter(albumAdapter);

		mPhotos = new ArrayAdapter<String>(this, 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused as they are; every cell is photo_size square, a
				// quarter of the screen width.
				ImageView photo = convertView != null ? (ImageView) convertView : new ImageView(getContext());
				photo.setLayoutParams(new GridView.LayoutParams(MagicCameraApp.photo_size, MagicCameraApp.photo_size));
				// ImageLoader remembers the last path asked for each view, so a recycled cell ends
				// up with its newest position's image even if an older load finishes later.
				ImageLoader.getInstance().DisplayImage(getItem(position), photo);
				return photo;
			}
		};
		GridView photos = (GridView) findViewById(R.id.gv_photos);
		photos.setEmptyView(findViewById(R.id.tv_no_photos));
		photos.setAdapter(mPhotos);
		photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				maybeshowAd();
				startActivity(new Intent(ImageSelectionActivity.this, FinalActivity.class)
						.setData(Uri.fromFile(new File(mPhotos.getItem(position)))));
			}
		});
		// -1 marks a missing extra, so by default the first album is shown.
		long albumId = getIntent().getLongExtra("album_id", -1);
		showAlbum(albumId != -1 ? albumId : albumAdapter.getFirstAlbumId());
	}

	private void showAlbum(long albumId) {
		// Clearing first leaves only the chosen album in the grid; an album with no photos makes
		// the grid show tv_no_photos as its empty view.
		mPhotos.clear();
		mPhotos.addAll(MediaStoreHelper.getInstance().getPhotos(this, albumId));
	}

	@Override
	protected FragmentActivity thisActivity() {
		return this;
	}
}
