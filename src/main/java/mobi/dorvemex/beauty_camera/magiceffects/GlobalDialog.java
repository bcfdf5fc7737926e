/*
 * Builds the save-changes prompt with save, discard and cancel buttons.
 */
package mobi.dorvemex.beauty_camera.magiceffects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class GlobalDialog extends AlertDialog.Builder {

	/**
	 * Private, so instances come only from Builder.build.
	 */
	private GlobalDialog(Activity activity) {
		super(activity);
		setMessage(R.string.save_changes);
	}

	public GlobalDialog setOnClickListener(DialogInterface.OnClickListener listener) {
		// All three buttons share one listener, which tells them apart by the which argument
		// (BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL).
		setPositiveButton(R.string.save, listener).setNegativeButton(R.string.discard, listener).setNeutralButton(android.R.string.cancel, listener);
		return this;
	}

	public static class Builder {
		public GlobalDialog build(Activity activity) {
			return new GlobalDialog(activity);
		}
	}
}
