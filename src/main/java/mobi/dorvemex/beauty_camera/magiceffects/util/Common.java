package mobi.dorvemex.beauty_camera.magiceffects.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Where pictures are written. */
public class Common {

	/** A new file in the gallery's folder of this app. */
	public static File getOutputMediaFile() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BeautyCamera");
		dir.mkdirs();
		return new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg");
	}

	/** The file that holds a picture just taken until it is edited. */
	public static File getCropedMediaFile(Context context) {
		return new File(context.getCacheDir(), "crop.jpg");
	}
}
