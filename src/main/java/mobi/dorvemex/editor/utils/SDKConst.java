package mobi.dorvemex.editor.utils;

/** The preview's size, the brightness (0..100, 50 changes nothing) and the beauty level (1..5). */
public class SDKConst {
	public static int width;
	public static int height;
	public static int brightness = 50;
	public static int beautyLevel = 1;
}
