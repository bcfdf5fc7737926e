/*
 * Builds Android ColorMatrix colour transforms for the effect types and applies them to bitmaps.
 * getColorMatrix picks a base matrix by type and always appends a brightness offset. apply draws a
 * bitmap through that matrix into a new ARGB_8888 copy, and CameraDisplay feeds the same matrix to
 * its shader, so the preview and the saved photo match.
 */
package mobi.dorvemex.beauty_camera.magiceffects.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class EffectsFactory {
	public static final int NONE = 0;
	public static final int BRIGHTNESS = 44;
	public static final int BEAUTY = 50;
	/**
	 * The types offered in the filter panel, in button order; BEAUTY and BRIGHTNESS are not among
	 * them.
	 */
	public static final int[] FILTER_TYPES = {NONE, 1, 2, 3};

	public static String FilterType2Name(int type) {
		switch (type) {
			case 1: return "Grey";
			case 2: return "Sepia";
			case 3: return "Warm";
			default: return "None";
		}
	}

	/** The type's matrix (whitening by level for BEAUTY), then the brightness (0..100, 50 adds nothing). */
	public static ColorMatrix getColorMatrix(int type, int brightness, int beautyLevel) {
		ColorMatrix matrix = new ColorMatrix();
		// Types with no case here, including NONE and BRIGHTNESS, keep the identity matrix.
		switch (type) {
			case 1:
				matrix.setSaturation(0);
				break;
			case 2:
				// Sepia: greyscale, then a warm shift of +40 red, +20 green and -20 blue on the
				// 0..255 scale.
				matrix.setSaturation(0);
				matrix.postConcat(offset(40, 20, -20));
				break;
			case 3:
				// Warm: red ×1.1, blue ×0.85, green and alpha unchanged.
				matrix.setScale(1.1f, 1f, 0.85f, 1f);
				break;
			case BEAUTY:
				// Levels 1..5 give 0.06..0.30, and each channel moves that fraction toward white;
				// level 4 gives 0.24, so c → 0.76c + 61.2.
				float whitening = beautyLevel * 0.06f;
				matrix.setScale(1 - whitening, 1 - whitening, 1 - whitening, 1f);
				matrix.postConcat(offset(255 * whitening, 255 * whitening, 255 * whitening));
				break;
		}
		// Maps 0..100 to -127.5..+127.5 per channel; 75 gives +63.75.
		float light = (brightness - 50) * 2.55f;
		matrix.postConcat(offset(light, light, light));
		return matrix;
	}

	private static ColorMatrix offset(float red, float green, float blue) {
		// Row-major 4x5 layout: each row holds the r, g, b and a coefficients, then an additive
		// offset.
		return new ColorMatrix(new float[]{1, 0, 0, 0, red, 0, 1, 0, 0, green, 0, 0, 1, 0, blue, 0, 0, 0, 1, 0});
	}

	public static Bitmap apply(Bitmap source, ColorMatrix matrix) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}
}
