/*
 * Shows one saved photo full screen: the activity's only view is an ImageView filled from the file
 * path in the launching intent's data.
 */
package mobi.dorvemex.beauty_camera.magiceffects;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import mobi.dorvemex.beauty_camera.magiceffects.imageloader.ImageLoader;
import mobi.dorvemex.editor.utils.SDKConst;

public class FinalActivity extends BaseAdActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView photo = new ImageView(this);
		setContentView(photo);
		// The photo is downsampled by powers of two but kept at least SDKConst.width on both sides
		// where the file is that large.
		photo.setImageBitmap(ImageLoader.decode(getIntent().getData().getPath(), SDKConst.width));
	}

	@Override
	protected FragmentActivity thisActivity() {
		return this;
	}
}
