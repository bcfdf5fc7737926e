/*
 * Renders the live camera preview with the current colour effect in OpenGL ES 2 and takes photos.
 * The camera streams into an external OES texture through a SurfaceTexture, and each
 * frame-available callback asks for a render. onDrawFrame latches the frame and draws a full-view
 * quad through a shader that multiplies by the colour matrix and adds its offset. The activity
 * must forward onResume, onPause and onDestroy so the camera opens and closes along with the GL
 * surface. Photos are decoded, recoloured when auto-save is on, and written by SaveImageTask.
 */
package mobi.dorvemex.editor.display;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import mobi.dorvemex.beauty_camera.magiceffects.util.EffectsFactory;
import mobi.dorvemex.editor.camera.CameraEngine;
import mobi.dorvemex.editor.utils.SaveImageTask;

public class CameraDisplay extends BaseDisplay implements SurfaceTexture.OnFrameAvailableListener {
	/**
	 * Passes the position through and transforms the texture coordinates by the SurfaceTexture
	 * matrix.
	 */
	private static final String VERTEX_SHADER = "attribute vec4 aPos;attribute vec4 aTex;uniform mat4 uTex;varying vec2 vTex;"
			+ "void main(){gl_Position=aPos;vTex=(uTex*aTex).xy;}";
	/**
	 * The extension line must come first and end in a newline; it enables samplerExternalOES for
	 * camera textures.
	 */
	private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float;uniform samplerExternalOES sTex;uniform mat4 uColor;uniform vec4 uOffset;varying vec2 vTex;"
			+ "void main(){gl_FragColor=uColor*texture2D(sTex,vTex)+uOffset;}";
	/** x, y, s, t of each corner of a strip that fills the view. */
	private final FloatBuffer mQuad = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder())
			.asFloatBuffer().put(new float[]{-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1});
	/**
	 * Texture coordinate transform from the SurfaceTexture, refreshed each frame.
	 */
	private final float[] mTexMatrix = new float[16];
	private SurfaceTexture mSurfaceTexture;
	private int mProgram;
	/**
	 * When true, photos are recoloured with the preview's matrix before saving; otherwise they are
	 * saved as shot.
	 */
	private boolean mAutoSave = false;

	public CameraDisplay(Context context, GLSurfaceView glSurfaceView) {
		super(context, glSurfaceView);
		// The camera is opened here, so it already exists when the GL thread calls
		// onSurfaceCreated and starts the preview.
		CameraEngine.openCamera();
	}

	public void setAutoSave(boolean autoSave) {
		mAutoSave = autoSave;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Runs on the GL thread each time the EGL context is created, so the texture, program and
		// SurfaceTexture are all rebuilt here.
		int[] texture = new int[1];
		glGenTextures(1, texture, 0);
		// Camera frames need the external OES target, not GL_TEXTURE_2D.
		glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
		mProgram = glCreateProgram();
		glAttachShader(mProgram, loadShader(GL_VERTEX_SHADER, VERTEX_SHADER));
		glAttachShader(mProgram, loadShader(GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		glLinkProgram(mProgram);
		// Frees the SurfaceTexture left from an earlier context before replacing it.
		if (mSurfaceTexture != null)
			mSurfaceTexture.release();
		mSurfaceTexture = new SurfaceTexture(texture[0]);
		// Frame callbacks drive drawing, since the view only renders when asked.
		mSurfaceTexture.setOnFrameAvailableListener(this);
		CameraEngine.startPreview(mSurfaceTexture);
	}

	private static int loadShader(int type, String source) {
		int shader = glCreateShader(type);
		glShaderSource(shader, source);
		glCompileShader(shader);
		return shader;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Latches the newest camera frame into the texture; this must run on the GL thread that
		// owns the context.
		mSurfaceTexture.updateTexImage();
		mSurfaceTexture.getTransformMatrix(mTexMatrix);
		// ColorMatrix rows are (r, g, b, a, offset in 0..255); GL takes the 4x4 part by columns.
		float[] colorMatrix = getColorMatrix().getArray();
		float[] matrix = new float[16];
		float[] offset = new float[4];
		// Element 1 of colorMatrix (row 0, green coefficient) lands at matrix[4], column 1 row 0.
		// Brightness 75 gives an offset of 63.75, which becomes 0.25 in the shader's 0..1 units.
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++)
				matrix[column * 4 + row] = colorMatrix[row * 5 + column];
			offset[row] = colorMatrix[row * 5 + 4] / 255f;
		}
		glUseProgram(mProgram);
		// The SurfaceTexture matrix is already column-major, so no transpose.
		glUniformMatrix4fv(glGetUniformLocation(mProgram, "uTex"), 1, false, mTexMatrix, 0);
		glUniformMatrix4fv(glGetUniformLocation(mProgram, "uColor"), 1, false, matrix, 0);
		glUniform4fv(glGetUniformLocation(mProgram, "uOffset"), 1, offset, 0);
		// Pass 0 binds aPos to x, y; pass 1 binds aTex to s, t.
		for (int i = 0; i < 2; i++) {
			int attribute = glGetAttribLocation(mProgram, i == 0 ? "aPos" : "aTex");
			// The stride is 16 bytes = 4 floats per corner, so offset 0 reads x, y and offset 2
			// reads s, t from the same buffer.
			mQuad.position(i * 2);
			glVertexAttribPointer(attribute, 2, GL_FLOAT, false, 16, mQuad);
			glEnableVertexAttribArray(attribute);
		}
		// Four corners as a strip make two triangles that cover the view.
		glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		// This callback can arrive on any thread; requestRender only schedules a draw on the GL
		// thread.
		mGLSurfaceView.requestRender();
	}

	/**
	 * The next camera is opened and its preview restarted on the existing texture. If the surface
	 * doesn't exist yet, onSurfaceCreated starts the preview later.
	 */
	public void switchCamera() {
		CameraEngine.switchCamera();
		if (mSurfaceTexture != null)
			CameraEngine.startPreview(mSurfaceTexture);
	}

	public void onTakePicture(final File file, final SaveImageTask.onPictureSaveListener listener, Camera.ShutterCallback shutter) {
		CameraEngine.takePicture(shutter, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// The camera stops previewing after takePicture, so the preview is restarted
				// first.
				camera.startPreview();
				// Bad data decodes to null, which skips recolouring and makes SaveImageTask report
				// a null result.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (mAutoSave && bitmap != null)
					bitmap = EffectsFactory.apply(bitmap, getColorMatrix());
				new SaveImageTask(file, listener).execute(bitmap);
			}
		});
	}

	/**
	 * The camera is opened before the GL surface resumes, so the recreated surface can start its
	 * preview.
	 */
	public void onResume() {
		CameraEngine.openCamera();
		mGLSurfaceView.onResume();
	}

	public void onPause() {
		// Stops rendering first, then frees the camera for other apps.
		mGLSurfaceView.onPause();
		CameraEngine.releaseCamera();
	}

	public void onDestroy() {
		CameraEngine.releaseCamera();
	}
}
