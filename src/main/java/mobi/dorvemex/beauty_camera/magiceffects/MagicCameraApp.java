/*
 * Stores screen-based sizes at startup; a width of 1080 gives SDKConst.height 1440 (4:3) and
 * photo_size 270.
 */
package mobi.dorvemex.beauty_camera.magiceffects;

import android.app.Application;

import mobi.dorvemex.editor.utils.SDKConst;

public class MagicCameraApp extends Application {
	public static int photo_size;

	@Override
	public void onCreate() {
		super.onCreate();
		SDKConst.width = getResources().getDisplayMetrics().widthPixels;
		SDKConst.height = SDKConst.width * 4 / 3;
		photo_size = SDKConst.width / 4;
	}
}
