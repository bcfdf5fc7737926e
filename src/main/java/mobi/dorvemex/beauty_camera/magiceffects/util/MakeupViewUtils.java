/*
 * Beauty-level panel: reuses EffectsViewUtils's show/hide and button code with the beautify layout
 * ids, offers levels 1 to 5, and reports the chosen level to OnBeautyLevelChanged instead of a
 * filter type.
 */
package mobi.dorvemex.beauty_camera.magiceffects.util;

import android.app.Activity;

import mobi.dorvemex.beauty_camera.magiceffects.R;
import mobi.dorvemex.editor.display.BaseDisplay;

public class MakeupViewUtils extends EffectsViewUtils {

	public interface OnBeautyLevelChanged {
		void onLevelChanged(int level);

		BaseDisplay getMakeupDisplay();
	}

	/**
	 * Its own listener field, because the base listener stays null here.
	 */
	private final OnBeautyLevelChanged mListener;

	public MakeupViewUtils(Activity activity, OnBeautyLevelChanged listener) {
		super(activity, R.id.layout_beautify, R.id.ll_beauty_levels);
		mListener = listener;
	}

	@Override
	public void init() {
		for (int level = 1; level <= 5; level++)
			addEntry(String.valueOf(level), level);
	}

	@Override
	protected void onEntryClick(int level) {
		mListener.onLevelChanged(level);
	}
}
