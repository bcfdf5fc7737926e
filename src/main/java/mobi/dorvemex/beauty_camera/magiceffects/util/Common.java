/*
 * Picks file locations: new photos go to Pictures/BeautyCamera with a millisecond timestamp name,
 * creating the folder if needed, and crops go to a fixed crop.jpg in the app cache.
 */
package mobi.dorvemex.beauty_camera.magiceffects.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Common {

	public static File getOutputMediaFile() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BeautyCamera");
		dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	public static File getCropedMediaFile(Context context) {
		return new File(context.getCacheDir(), "crop.jpg");
	}
}
