/*
 * A SeekBar that maps its integer progress to a float value: value = min + progress × step.
 * setSeekLength sets the range and a reset origin, and the listener gets both the value and the
 * raw progress.
 */
package mobi.dorvemex.beauty_camera.magiceffects.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DualLineSeekBar extends SeekBar {

	public interface OnSeekChangeListener {
		void onSeekStopped(float value, float progress);

		void onSeekChanged(float value, float progress);
	}

	private float mMin = 0;
	private float mStep = 1;
	private float mOrigin = 0;

	public DualLineSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * With the default range (min 0, step 1, origin 0), this sets progress 0.
	 */
	public void reset() {
		setValue(mOrigin);
	}

	public void setSeekLength(float min, float max, float origin, float step) {
		mMin = min;
		mStep = step;
		mOrigin = origin;
		// With min -50, max 50 and step 0.5, the max progress is 200, and setValue(0) later sets
		// progress 100.
		setMax(Math.round((max - min) / step));
	}

	public void setValue(float value) {
		setProgress(Math.round((value - mMin) / mStep));
	}

	public float getValue() {
		return mMin + getProgress() * mStep;
	}

	public void setOnSeekChangeListener(final OnSeekChangeListener listener) {
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Also fires for programmatic setProgress calls, because fromUser is not checked.
				listener.onSeekChanged(getValue(), progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				listener.onSeekStopped(getValue(), getProgress());
			}
		});
	}
}
