/*
 * Process-wide mutable settings shared by the app and the display code; MagicCameraApp sets width
 * and height at startup.
 */
package mobi.dorvemex.editor.utils;

/** Brightness: 0..100, 50 changes nothing. Beauty level: 1..5. */
public class SDKConst {
	public static int width;
	public static int height;
	public static int brightness = 50;
	public static int beautyLevel = 1;
}
