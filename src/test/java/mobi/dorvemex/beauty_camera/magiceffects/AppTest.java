/*
 * Robolectric tests that drive the app's activities end to end: capture with filters, beauty,
 * flash and camera switching, editing and saving, external capture requests, and the gallery. A
 * shadow camera returns a real JPEG and a small content provider answers MediaStore queries.
 * AsyncTasks run inline, so saves and thumbnail loads finish before assertions. Tests share the
 * static CameraEngine and SDKConst state, so start releases the camera before each activity.
 */
package mobi.dorvemex.beauty_camera.magiceffects;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import java.io.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import mobi.dorvemex.beauty_camera.magiceffects.util.*;
import mobi.dorvemex.editor.camera.CameraEngine;
import mobi.dorvemex.editor.display.BaseDisplay;

/**
 * JpegCamera replaces Robolectric's ShadowCamera for every Camera in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.JpegCamera.class)
public class AppTest {
	private Activity activity;

	/** The host's camera hands over no picture; this one a JPEG. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		@RealObject Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Calls the jpeg callback synchronously and skips the shutter and raw callbacks, so
			// the save starts inside the shutter click.
			jpeg.onPictureTaken(jpeg(), camera);
		}
	}

	/** MediaStore's photos (album id, name, path) by album. */
	static class Store extends ContentProvider {
		/**
		 * Each row is album id, album name and path; all three rows must be filled before a query,
		 * since query reads every slot.
		 */
		Object[][] rows = new Object[3][];

		/**
		 * Ignores the uri and the order, and any selection matches only args[0] against the album
		 * id, so rows come back in insertion order.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			for (Object[] row : rows)
				if (selection == null || args[0].equals(row[0].toString()))
					cursor.addRow(row);
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * A 4x3 JPEG in solid colour (200, 100, 50); red is far from blue, so greyscale shows up as
	 * red ≈ blue.
	 */
	static byte[] jpeg() {
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 100, 50));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	private Activity start(Class<? extends Activity> type, Intent intent) {
		// Static camera state outlives activities, so it is released before every start.
		CameraEngine.releaseCamera();
		// doInBackground runs on the calling thread; results still post to the main looper, hence
		// idleMainLooper after clicks.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return activity = Robolectric.buildActivity(type, intent).setup().get();
	}

	private View click(int id) {
		View view = activity.findViewById(id);
		view.performClick();
		// Runs posted main-thread work such as AsyncTask results and toasts.
		idleMainLooper();
		return view;
	}

	private void pick(int list, int entry) {
		((ViewGroup) activity.findViewById(list)).getChildAt(entry).performClick();
	}

	private static void assertToast(String text) {
		// Reads tv_tips from the latest toast's custom layout.
		assertEquals(text, ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_tips)).getText());
	}

	private void assertPreview(int type, int brightness, int level) {
		// mImageDisplay is read from the activity by reflection, and its live matrix is compared
		// with one built directly.
		BaseDisplay display = ReflectionHelpers.getField(activity, "mImageDisplay");
		assertArrayEquals(EffectsFactory.getColorMatrix(type, brightness, level).getArray(), display.getColorMatrix().getArray(), 0);
	}

	/**
	 * Top-left pixel after applying the given effect.
	 */
	private static int pixel(Bitmap photo, int type, int brightness, int level) {
		return EffectsFactory.apply(photo, EffectsFactory.getColorMatrix(type, brightness, level)).getPixel(0, 0);
	}

	/**
	 * Opens the camera, picks the third ll_filters entry (Grey, type 1, per filtersAndBrightness)
	 * and presses the shutter; returns the intent that opened the editor.
	 */
	private Intent shoot(Intent request) {
		start(CaptureActivity.class, request);
		pick(R.id.ll_filters, 2);
		click(R.id.btn_camera_shutter);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The README's start command: the launcher's activity, resumed, drawn to target/screen.png. */
	@Test
	public void start() throws Exception {
		// The launcher activity is resolved from the manifest instead of being named.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(R.class.getPackage().getName());
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
		ActivityController<?> camera = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup();
		View screen = camera.get().getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		picture.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
		// The preview is 4:3 of the screen width: photo_size × 16/3 = width × 4/3, so photo_size
		// 120 gives 640.
		assertEquals(MagicCameraApp.photo_size * 16 / 3, screen.findViewById(R.id.glsurfaceview_camera).getLayoutParams().height);
		// Pausing releases the camera, so no flash modes are reported; resuming reopens it and the
		// shadow camera's modes return.
		camera.pause();
		assertTrue(CameraEngine.getFlashModes().isEmpty());
		camera.resume();
		assertFalse(CameraEngine.getFlashModes().isEmpty());
	}

	@Test
	public void filtersAndBrightness() {
		start(CaptureActivity.class, null);
		click(R.id.btn_camera_filter);
		pick(R.id.ll_filters, 2);
		assertToast("Grey");
		((SeekBar) activity.findViewById(R.id.sb_camera_brightness)).setProgress(150);
		assertToast("Brightness 50.0");
		assertPreview(1, 75, 1);
		// The first back closes the open panel and restores the shutter; the second one finishes.
		activity.onBackPressed();
		assertEquals(VISIBLE, activity.findViewById(R.id.btn_camera_shutter).getVisibility());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void beauty() {
		start(CaptureActivity.class, null);
		click(R.id.tv_beautify);
		pick(R.id.ll_beauty_levels, 4);
		assertToast("Beauty level 4");
		// Level 4 switches the preview to BEAUTY; opening filters returns it to NONE but keeps
		// level 4 in SDKConst.
		assertPreview(EffectsFactory.BEAUTY, 50, 4);
		click(R.id.tv_filter);
		assertPreview(EffectsFactory.NONE, 50, 4);
	}

	@Test
	public void effectsColourPhotos() {
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg(), 0, jpeg().length);
		// NONE at 50 is the identity, so the pixel is unchanged. Grey makes red equal blue, and
		// brightness 80 adds +76.5. Level 5 whitening (0.30) lifts blue more than level 1 (0.06).
		assertEquals(photo.getPixel(0, 0), pixel(photo, 0, 50, 1));
		assertEquals(Color.red(pixel(photo, 1, 50, 1)), Color.blue(pixel(photo, 1, 50, 1)));
		assertTrue(Color.blue(pixel(photo, 0, 80, 1)) > Color.blue(photo.getPixel(0, 0)));
		assertTrue(Color.blue(pixel(photo, 50, 50, 5)) > Color.blue(pixel(photo, 50, 50, 1)));
	}

	@Test
	public void flash() {
		// The static flash mode is reset because it outlives earlier tests; one tap turns it on
		// and swaps the icon.
		CameraEngine.flashMode = "off";
		start(CaptureActivity.class, null);
		ImageView flash = (ImageView) click(R.id.btn_flash_mode);
		assertToast("Flash on");
		assertEquals("on", CameraEngine.flashMode);
		assertEquals(R.drawable.ic_flash_on_selector, shadowOf(flash.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void switchCamera() {
		// With the default single camera the switch button is hidden. After a front camera is
		// added, switching opens id 1 and hides flash, because isFlashCamera reports the front
		// camera.
		assertEquals(INVISIBLE, start(CaptureActivity.class, null).findViewById(R.id.btn_camera_switch).getVisibility());
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, front);
		start(CaptureActivity.class, null);
		click(R.id.btn_camera_switch);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(GONE, activity.findViewById(R.id.btn_flash_mode).getVisibility());
	}

	@Test
	public void photoIsEditedSavedAndShown() {
		Intent edit = shoot(null);
		// Back opens the save alert, while the photo on screen is already greyscale within JPEG
		// rounding of 2.
		start(PostCaptureActivity.class, edit).onBackPressed();
		int shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_photo)).getDrawable()).getBitmap().getPixel(0, 0);
		assertEquals(Color.red(shown), Color.blue(shown), 2);
		// The save button runs the save: the progress dialog is gone once it finishes, and the
		// viewer opens on the saved file.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ViewGroup content = start(FinalActivity.class, shadowOf(activity).getNextStartedActivity()).findViewById(android.R.id.content);
		assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
		// A second run with the discard button finishes without saving.
		start(PostCaptureActivity.class, edit).onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void captureRequestGetsThePhoto() throws Exception {
		File output = File.createTempFile("requested", ".jpg");
		// An IMAGE_CAPTURE request with an output extra: the saved uri comes back as the result
		// and fills that file, and handing the result to the camera activity finishes it.
		Intent edit = shoot(new Intent("android.media.action.IMAGE_CAPTURE").putExtra("output", Uri.fromFile(output)));
		Activity camera = activity;
		((PostCaptureActivity) start(PostCaptureActivity.class, edit)).onSave(null);
		idleMainLooper();
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Uri.fromFile(output), result.getData());
		assertTrue(output.length() > 0);
		shadowOf(camera).receiveResult(edit, shadowOf(activity).getResultCode(), result);
		assertTrue(camera.isFinishing());
	}

	@Test
	public void galleryShowsAlbumsAndRotatesAds() throws Exception {
		// With no provider registered yet, the gallery has no photos and shows its empty view.
		assertEquals(VISIBLE, start(ImageSelectionActivity.class, null).findViewById(R.id.tv_no_photos).getVisibility());
		Store store = new Store();
		for (int i = 0; i < 3; i++) {
			File photo = new File(activity.getCacheDir(), i + ".jpg");
			new FileOutputStream(photo).write(jpeg());
			// i / 2 puts photos 0 and 1 in album 0 and photo 2 in album 1.
			store.rows[i] = new Object[]{i / 2, "Album", photo.getPath()};
		}
		// Registered under the "media" authority, which MediaStore content uris use.
		ShadowContentResolver.registerProviderInternal("media", store);
		start(CaptureActivity.class, null);
		// The gallery button's tag is the first row's album id, 0, because the store returns rows
		// in insertion order.
		assertEquals(0L, click(R.id.btn_camera_gallery).getTag());
		start(ImageSelectionActivity.class, shadowOf(activity).getNextStartedActivity());
		GridView photos = (GridView) activity.findViewById(R.id.gv_photos);
		assertEquals(2, photos.getCount());
		View album = ((RecyclerView) activity.findViewById(R.id.rv_albums)).getChildAt(1);
		// The second album row is album 1, with one photo.
		assertEquals("(1)", ((TextView) album.findViewById(R.id.tv_album_count)).getText());
		assertNotNull(((ImageView) album.findViewById(R.id.im_album_thumb)).getDrawable());
		// Tapping it shows album 1, whose only photo is 2.jpg.
		album.performClick();
		int slot = ReflectionHelpers.getStaticField(BaseAdActivity.class, "_adIndex");
		for (int tap = 0; tap < 8; tap++)
			photos.performItemClick(null, 0, 0);
		// Eight photo taps are expected to advance the ad index by exactly one.
		assertEquals(slot + 1, (int) ReflectionHelpers.getStaticField(BaseAdActivity.class, "_adIndex"));
		assertTrue(shadowOf(activity).getNextStartedActivity().getData().getPath().endsWith("2.jpg"));
	}
}
