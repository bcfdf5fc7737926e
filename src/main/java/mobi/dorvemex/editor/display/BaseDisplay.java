/*
 * Base GLSurfaceView renderer that also holds the effect settings: filter type and brightness per
 * display, and the beauty level in the shared SDKConst. getColorMatrix combines them through
 * EffectsFactory, so subclasses draw and save with the same colours.
 */
package mobi.dorvemex.editor.display;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.opengl.GLSurfaceView;

import mobi.dorvemex.beauty_camera.magiceffects.util.EffectsFactory;
import mobi.dorvemex.editor.utils.SDKConst;

public abstract class BaseDisplay implements GLSurfaceView.Renderer {
	protected final GLSurfaceView mGLSurfaceView;
	private int mFilterType = EffectsFactory.NONE;
	private int mBrightness = 50;

	public BaseDisplay(Context context, GLSurfaceView glSurfaceView) {
		mGLSurfaceView = glSurfaceView;
		// ES 2 is needed for the shader-based subclasses.
		glSurfaceView.setEGLContextClientVersion(2);
		glSurfaceView.setRenderer(this);
		// Frames are drawn only after requestRender, which subclasses call when new content
		// arrives.
		glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public void setFilter(int type) {
		mFilterType = type;
	}

	/** Sets the value (0..100) of an adjustment type. */
	public void adjustFilter(int value, int type) {
		if (type == EffectsFactory.BRIGHTNESS)
			mBrightness = value;
	}

	public void setBeautyLevel(int level) {
		SDKConst.beautyLevel = level;
	}

	/**
	 * Reads SDKConst.beautyLevel at every call, so level changes made elsewhere show up
	 * immediately.
	 */
	public ColorMatrix getColorMatrix() {
		return EffectsFactory.getColorMatrix(mFilterType, mBrightness, SDKConst.beautyLevel);
	}
}
