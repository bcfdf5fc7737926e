/*
 * Drives a show/hide panel of buttons found in the activity's layout. The base version fills the
 * panel with one button per EffectsFactory filter type and reports the chosen type to
 * onFilterListener. Subclasses pass other view ids and override init and onEntryClick. openFilter
 * swaps the panel in for the shutter button, and hide swaps them back.
 */
package mobi.dorvemex.beauty_camera.magiceffects.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import mobi.dorvemex.beauty_camera.magiceffects.R;

public class EffectsViewUtils {

	public interface onFilterListener {
		void setFilter(int type);
	}

	private final View mPanel;
	private final ViewGroup mEntries;
	/**
	 * Stays null when an instance is built through the protected constructor, so such subclasses
	 * must override onEntryClick.
	 */
	private onFilterListener mListener;

	public EffectsViewUtils(Activity activity, onFilterListener listener) {
		this(activity, R.id.layout_filter, R.id.ll_filters);
		mListener = listener;
	}

	/**
	 * The ids are looked up in the current content view, so construct the object after
	 * setContentView.
	 */
	protected EffectsViewUtils(Activity activity, int panelId, int entriesId) {
		mPanel = activity.findViewById(panelId);
		mEntries = (ViewGroup) activity.findViewById(entriesId);
	}

	/**
	 * Appends buttons on every call, so call it once per panel.
	 */
	public void init() {
		for (int type : EffectsFactory.FILTER_TYPES)
			addEntry(EffectsFactory.FilterType2Name(type), type);
	}

	/**
	 * Each button captures its own value and uses the panel's context.
	 */
	protected void addEntry(String name, final int value) {
		Button entry = new Button(mPanel.getContext());
		entry.setText(name);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onEntryClick(value);
			}
		});
		mEntries.addView(entry);
	}

	protected void onEntryClick(int type) {
		mListener.setFilter(type);
	}

	public void openFilter(View shutter) {
		mPanel.setVisibility(View.VISIBLE);
		shutter.setVisibility(View.GONE);
	}

	/** Hides the panel and brings the shutter back; false when the panel was not open. */
	public boolean hide(View shutter) {
		if (mPanel.getVisibility() != View.VISIBLE)
			return false;
		mPanel.setVisibility(View.GONE);
		shutter.setVisibility(View.VISIBLE);
		return true;
	}

	/**
	 * Same as hide, but the result about whether the panel was open is dropped.
	 */
	public void closeFilter(View shutter) {
		hide(shutter);
	}
}
