/*
 * Compresses one bitmap to JPEG at quality 95 on a background thread, then calls the listener on
 * the main thread. Run it with execute and exactly one bitmap.
 */
package mobi.dorvemex.editor.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a JPEG; the listener gets its path, or null when it failed. */
public class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

	public interface onPictureSaveListener {
		void onSaved(Uri uri, String result);
	}

	private final File mFile;
	private final onPictureSaveListener mListener;

	public SaveImageTask(File file, onPictureSaveListener listener) {
		mFile = file;
		mListener = listener;
	}

	@Override
	protected String doInBackground(Bitmap... bitmaps) {
		// A null bitmap, such as an undecodable capture, skips the write.
		if (bitmaps[0] == null)
			return null;
		try {
			FileOutputStream out = new FileOutputStream(mFile);
			bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
			return mFile.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// The uri is built from the file even when result is null, so listeners must check result,
		// not uri.
		mListener.onSaved(Uri.fromFile(mFile), result);
	}
}
