/*
 * Lists the device's photo albums in a RecyclerView. The album list is read once from
 * MediaStoreHelper when the adapter is built. Each row shows the album's name, image count and
 * parent folder, and a thumbnail that ImageLoader loads from the album's image path. Tapping a row
 * reports the album id and row position to the listener set through setOnItemClickListener.
 */
package mobi.dorvemex.beauty_camera.magiceffects;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import mobi.dorvemex.beauty_camera.magiceffects.imageloader.ImageLoader;
import mobi.dorvemex.beauty_camera.magiceffects.util.MediaStoreHelper;
import mobi.dorvemex.beauty_camera.magiceffects.util.OnItemSelectedListener;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder>{
    private final List<MediaStoreHelper.AlbumItem> albums;
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Stays null until setOnItemClickListener is called; until then taps are ignored.
     */
    private OnItemSelectedListener<Long> mListener;

    public void setOnItemClickListener(OnItemSelectedListener<Long> listener) {
        mListener = listener;
    }

	public AlbumAdapter(Context act) {
		mContext = act;
		mInflater = LayoutInflater.from(mContext);

		// The list is fetched only here, so albums added later do not appear unless a new adapter
		// is built.
		albums = MediaStoreHelper.getInstance().getAlbum(mContext);
	}
	
	public long getFirstAlbumId() {
		// Returns -1 when there are no albums, so callers must treat -1 as "no album" rather than
		// as a real id.
		return albums.size()>0?albums.get(0).id:-1;
	}
	@Override
	public int getItemCount() {
		return albums.size();
	}

	@Override
	public void onBindViewHolder(AlbumHolder viewHolder, final int position) {
        viewHolder.albumCount.setText("(" + albums.get(position).count + ")");
        viewHolder.albumName.setText(albums.get(position).name);
        // The album's path is an image file inside it; the row shows that file's folder, so
        // "/sdcard/DCIM/Camera/a.jpg" displays "/sdcard/DCIM/Camera".
        File f = new File(albums.get(position).path);
        viewHolder.albumPath.setText(f.getParentFile().getAbsolutePath());
        ImageLoader.getInstance().DisplayImage(f.getAbsolutePath(), viewHolder.albumThumb);
        // The click listener is attached again on each bind, so it always reads the id for the row
        // position bound last.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null)
                    mListener.onItemClick(albums.get(position).id, position);
            }
        });
    }

	@Override
	public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view;
		AlbumHolder albumHolder;
        switch (viewType){
            // A view type of -1 gives a divider row; its holder fields stay null because only the
            // album layout looks them up.
            case -1:
                view = mInflater.inflate(R.layout.adapter_item_divider, parent, false);
                albumHolder = new AlbumHolder(view);
                break;
            default:
                view = mInflater.inflate(R.layout.adapter_item_album,parent,false);
                albumHolder = new AlbumHolder(view);
                albumHolder.albumName = (TextView) view.findViewById(R.id.tv_album_name);
                albumHolder.albumCount = (TextView) view.findViewById(R.id.tv_album_count);
                albumHolder.albumPath = (TextView) view.findViewById(R.id.tv_album_path);
                albumHolder.albumThumb = (ImageView) view.findViewById(R.id.im_album_thumb);
                // Makes the thumbnail a square of MagicCameraApp.photo_size on each side,
                // replacing whatever size the layout declares.
                albumHolder.albumThumb.setLayoutParams(new RelativeLayout.LayoutParams(MagicCameraApp.photo_size, MagicCameraApp.photo_size));
                break;
        }
        return albumHolder;
	}

	static class AlbumHolder extends RecyclerView.ViewHolder {
		TextView albumName;
		TextView albumCount;
		TextView albumPath;
		ImageView albumThumb;

		public AlbumHolder(View itemView) {
			super(itemView);
		}	
	}
}
