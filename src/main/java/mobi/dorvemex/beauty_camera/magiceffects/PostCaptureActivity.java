/*
 * Edits a photo just taken: it decodes the file named by the intent data, recolours it with
 * EffectsFactory using the intent's filter or whitening flag and brightness, and shows the result.
 * Saving, from the button or through the base class's onSaveOnExit hook, writes mPhoto with
 * SaveImageTask on a background thread. It then either returns the saved uri to the caller or
 * opens FinalActivity on it.
 */
package mobi.dorvemex.beauty_camera.magiceffects;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import mobi.dorvemex.beauty_camera.magiceffects.util.Common;
import mobi.dorvemex.beauty_camera.magiceffects.util.EffectsFactory;
import mobi.dorvemex.editor.utils.SDKConst;
import mobi.dorvemex.editor.utils.SaveImageTask;

public class PostCaptureActivity extends BaseAdActivity {
	/**
	 * The recoloured copy that is shown and saved; the decoded original is not kept.
	 */
	private Bitmap mPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_capture);
		Intent intent = getIntent();
		// A missing uri or an undecodable file closes the activity at once, so mPhoto is set
		// whenever the screen is shown.
		Bitmap taken = intent.getData() == null ? null : BitmapFactory.decodeFile(intent.getData().getPath());
		if (taken == null) {
			finish();
			return;
		}
		// The Whitening flag overrides any filter_type; brightness defaults to 50, which adds no
		// offset.
		int type = intent.getBooleanExtra("Whitening", false) ? EffectsFactory.BEAUTY : intent.getIntExtra("filter_type", EffectsFactory.NONE);
		mPhoto = EffectsFactory.apply(taken, EffectsFactory.getColorMatrix(type, intent.getIntExtra("brightness", 50), SDKConst.beautyLevel));
		((ImageView) findViewById(R.id.iv_photo)).setImageBitmap(mPhoto);
	}

	public void onSave(View v) {
		onSaveOnExit();
	}

	@Override
	public void onBackPressed() {
		// Back does not leave directly; it shows the base class's exit alert.
		showExitAlert();
	}

	@Override
	protected void onSaveOnExit() {
		showProgress();
		final String output = getIntent().getStringExtra("extra_output_file_uripath");
		// A caller-supplied output uri gets the photo; otherwise it goes to a new timestamped file
		// under Pictures/BeautyCamera.
		File file = output != null ? new File(Uri.parse(output).getPath()) : Common.getOutputMediaFile();
		new SaveImageTask(file, new SaveImageTask.onPictureSaveListener() {
			@Override
			public void onSaved(Uri uri, String result) {
				dismissProgress();
				// A null result means the bitmap was null or the write failed; the activity stays
				// open.
				if (result == null) {
					showMessage(R.string.save_failed);
					return;
				}
				// Only files the app names itself are media-scanned; a caller-chosen output file
				// is not.
				if (output == null)
					MediaScannerConnection.scanFile(getApplicationContext(), new String[]{result}, null, null);
				// action_camera_external marks a capture request from another app: the uri goes
				// back as the result instead of opening the viewer.
				if (getIntent().getBooleanExtra("action_camera_external", false))
					setResult(RESULT_OK, new Intent().setData(uri));
				else
					startActivity(new Intent(PostCaptureActivity.this, FinalActivity.class).setData(uri));
				finish();
			}
		}).execute(mPhoto);
	}

	@Override
	protected FragmentActivity thisActivity() {
		return this;
	}
}
