/*
 * Holds the one open hardware Camera in static state, together with the id in use and the chosen
 * flash mode. openCamera, releaseCamera and startPreview are synchronized on the class. Every
 * operation does nothing when no camera is open, so callers open before previewing and release
 * when paused. Switching reopens the next id and applies the stored flash mode again.
 */
package mobi.dorvemex.editor.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraEngine {
	/**
	 * Changed only when the camera accepts a mode, and applied again on each open.
	 */
	public static String flashMode = "off";
	private static Camera camera = null;
	private static int cameraId = 0;

	/**
	 * Opens the last used id only when none is open, so repeated resumes don't reopen it.
	 */
	public static synchronized void openCamera() {
		if (camera == null)
			openCamera(cameraId);
	}

	private static synchronized void openCamera(int id) {
		// The current camera is released first, because Camera.open throws while this process
		// still holds that camera.
		releaseCamera();
		cameraId = id;
		try {
			camera = Camera.open(id);
			// Rotates the preview 90 degrees for portrait.
			camera.setDisplayOrientation(90);
			setFlashMode(flashMode);
		} catch (RuntimeException e) {
			camera = null;
		}
	}

	public static synchronized void releaseCamera() {
		if (camera != null)
			camera.release();
		camera = null;
	}

	public static synchronized void startPreview(SurfaceTexture surfaceTexture) {
		if (camera == null)
			return;
		try {
			camera.setPreviewTexture(surfaceTexture);
			camera.startPreview();
		} catch (IOException e) {
			// A failure to bind the texture releases the camera, so later calls see none.
			releaseCamera();
		}
	}

	public static void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg) {
		if (camera != null)
			camera.takePicture(shutter, null, jpeg);
	}

	public static void switchCamera() {
		if (Camera.getNumberOfCameras() > 1)
			openCamera((cameraId + 1) % Camera.getNumberOfCameras());
	}

	private static boolean isFrontCamera(int id) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// An out-of-range id leaves info at its default facing, which is CAMERA_FACING_BACK.
		if (id < Camera.getNumberOfCameras())
			Camera.getCameraInfo(id, info);
		return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	public static boolean hasFrontCamera() {
		for (int i = 0; i < Camera.getNumberOfCameras(); i++)
			if (isFrontCamera(i))
				return true;
		return false;
	}

	/** True for the front camera, which has no flash. */
	public static boolean isFlashCamera() {
		return isFrontCamera(cameraId);
	}

	public static List<String> getFlashModes() {
		// Both a closed camera and a null from getSupportedFlashModes give an empty list, so
		// contains below needs no null check.
		List<String> modes = camera == null ? null : camera.getParameters().getSupportedFlashModes();
		return modes == null ? new ArrayList<String>() : modes;
	}

	public static boolean setFlashMode(String mode) {
		// An unsupported mode, or no camera, leaves flashMode unchanged and returns false.
		if (!getFlashModes().contains(mode))
			return false;
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(mode);
		camera.setParameters(parameters);
		flashMode = mode;
		return true;
	}
}
