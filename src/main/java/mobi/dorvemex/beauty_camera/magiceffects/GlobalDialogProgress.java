/*
 * Keeps at most one indeterminate "saving" dialog in a static field; show closes any earlier one
 * first, and dismiss does nothing when none is open.
 */
package mobi.dorvemex.beauty_camera.magiceffects;

import android.app.Activity;
import android.app.ProgressDialog;

public class GlobalDialogProgress {
	private static ProgressDialog sDialog;

	public static void show(Activity activity) {
		dismiss();
		sDialog = ProgressDialog.show(activity, null, activity.getString(R.string.saving), true);
	}

	public static void dismiss() {
		if (sDialog != null) {
			sDialog.dismiss();
			sDialog = null;
		}
	}
}
