/*
 * Runs the camera screen. A CameraDisplay draws the live preview into a GLSurfaceView and takes
 * pictures, while an EffectsViewUtils panel chooses a filter and a MakeupViewUtils panel chooses a
 * beauty level. The activity tracks the filter type, brightness and beautify mode and passes them
 * to PostCaptureActivity after each capture, or opens FinalActivity when auto-save is on. When
 * another app starts it with an image-capture intent, it stores that app's output uri and, once
 * the capture flow returns OK, returns the result and finishes. onCreate builds the display before
 * the panels because the panels' callbacks call mImageDisplay.
 */
package mobi.dorvemex.beauty_camera.magiceffects;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import mobi.dorvemex.beauty_camera.magiceffects.util.Common;
import mobi.dorvemex.beauty_camera.magiceffects.util.EffectsFactory;
import mobi.dorvemex.beauty_camera.magiceffects.util.EffectsViewUtils;
import mobi.dorvemex.beauty_camera.magiceffects.util.MakeupViewUtils;
import mobi.dorvemex.beauty_camera.magiceffects.util.MediaStoreHelper;
import mobi.dorvemex.beauty_camera.magiceffects.views.DualLineSeekBar;
import mobi.dorvemex.editor.camera.CameraEngine;
import mobi.dorvemex.editor.display.BaseDisplay;
import mobi.dorvemex.editor.display.CameraDisplay;
import mobi.dorvemex.editor.utils.SDKConst;
import mobi.dorvemex.editor.utils.SaveImageTask;

public class CaptureActivity extends Activity {

    private EffectsViewUtils mFilterLayoutUtils;
	private MakeupViewUtils mBeautifyLayoutUtils;
	private DualLineSeekBar mSeekBarBrightness;
	private ImageView mBtnFlashMode;
	private ImageView mBtnShutter;
	private CameraDisplay mImageDisplay;
	/**
	 * The slider value, from -100 to 100; it is converted to 0..100 before reaching the display or
	 * the next screen.
	 */
	private float mBrightness = 0;
	/**
	 * The last filter chosen in filter mode; setMode(false) restores it after beautify mode has
	 * replaced the preview filter.
	 */
	private int mFilterType = 0;
	/**
	 * Chooses the capture path: true writes to getOutputMediaFile and opens FinalActivity, false
	 * writes to getCropedMediaFile and opens PostCaptureActivity.
	 */
	private boolean mIsAutoSave = false;
	private boolean mBeautify = false;
	
	/**
	 * Set at the end of onCreate and cleared in onDestroy, so it is null whenever no capture
	 * screen is alive.
	 */
	public static CaptureActivity instance = null;
	
	private Toast mToast;
	private boolean fromCameraApps = false;
	/**
	 * Holds the caller's "output" extra as a string; it is forwarded to PostCaptureActivity only
	 * when it is present.
	 */
	private String fileOutputUri = null;


    private TextView tvBeautify;
    private TextView tvFilter;
    private View vmodeBeautify;
    private View vmodeFilter;
    private ObjectAnimator mShutterAnimator;


    public void showMessage(String message){
		if(mToast!=null)
			mToast.cancel();
        mToast = new Toast(getApplicationContext());
        View layout = getLayoutInflater().inflate(R.layout.message_toast, null);
        TextView text = (TextView) layout.findViewById(R.id.tv_tips);
        text.setText(message);
        mToast.setView(layout);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
	}
	
	public void showMessage(int message){
		showMessage(getString(message));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);

        if(getIntent().getAction() != null){
            String action = getIntent().getAction();
            // Only these two actions mark the launch as external; any other action, or none at
            // all, keeps the normal flow.
            if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE)||action.equals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)) {
                fromCameraApps=true;
                if(getIntent().hasExtra("output"))
                    fileOutputUri = getIntent().getExtras().get("output").toString();
            }
        }

        // Must run before initFilterLayout, which sets listeners that call mImageDisplay.
        initBeautifyPreview();


        initFilterLayout();


		instance = this;
	}
	
	public void onBack(View v){
		onBackPressed();
	}

    @Override
    public void onBackPressed() {
        // Back first closes an open filter panel, then an open beauty panel, and leaves the screen
        // only when neither hide call returns true.
        if(!mFilterLayoutUtils.hide(findViewById(R.id.btn_camera_shutter))&&!mBeautifyLayoutUtils.hide(findViewById(R.id.btn_camera_shutter)))
            super.onBackPressed();
    }

	private void initFilterLayout() {
		mBtnShutter = (ImageView) findViewById(R.id.btn_camera_shutter);
		mBtnFlashMode = (ImageView) findViewById(R.id.btn_flash_mode);
        vmodeBeautify = findViewById(R.id.vmode_beautify);
        vmodeFilter = findViewById(R.id.vmode_filter);

        tvBeautify = ((TextView) findViewById(R.id.tv_beautify));
        tvFilter = ((TextView) findViewById(R.id.tv_filter));

        tvFilter.setSelected(true);


        // INVISIBLE rather than GONE keeps the switch button's space, so the toolbar layout does
        // not shift.
        if (!CameraEngine.hasFrontCamera())
            findViewById(R.id.btn_camera_switch).setVisibility(View.INVISIBLE);
        mSeekBarBrightness = ((DualLineSeekBar)findViewById(R.id.sb_camera_brightness));
        
        findViewById(R.id.btn_camera_filter).setOnClickListener(btn_camera_filter_listener);
        findViewById(R.id.btn_camera_shutter).setOnClickListener(btn_camera_shutter_listener);
        findViewById(R.id.btn_camera_switch).setOnClickListener(btn_camera_switch_listener);
        findViewById(R.id.btn_camera_beauty).setOnClickListener(btn_camera_beautify_listener);
        findViewById(R.id.btn_flash_mode).setOnClickListener(btn_flash_mode_listener);
		findViewById(R.id.btn_camera_gallery).setOnClickListener(btn_camera_gallery_listener);

        mSeekBarBrightness.reset();
        mSeekBarBrightness.setSeekLength(-100, 100, 0, 1);
        mSeekBarBrightness.setValue(mBrightness);
        // The slider starts hidden and appears only once a filter other than NONE is chosen.
        mSeekBarBrightness.setVisibility(View.INVISIBLE);

        mShutterAnimator = ObjectAnimator.ofFloat(mBtnShutter, "rotation", 0, 360);

        mShutterAnimator.setDuration(500);
        mShutterAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mFilterLayoutUtils = new EffectsViewUtils(this, new EffectsViewUtils.onFilterListener() {

            @Override
            public void setFilter(int type) {
                // No filter hides the brightness slider.
                mSeekBarBrightness.setVisibility(type == EffectsFactory.NONE ? View.INVISIBLE : View.VISIBLE);
                mImageDisplay.setFilter(type);
                mFilterType = type;
                showMessage(EffectsFactory.FilterType2Name(type));
            }
        });
		mSeekBarBrightness.setOnSeekChangeListener(new DualLineSeekBar.OnSeekChangeListener() {

			@Override
			public void onSeekStopped(float value,float progress) {
			}

			@Override
			public void onSeekChanged(float value,float progress) {
				mBrightness = value;
                // Maps -100..100 onto 0..100: -100 gives 0, 0 gives 50, and 35 gives 67.5, which
                // rounds to 68.
                int brightness = Math.round((mBrightness + 100)/2f);
                // Stored in the shared SDKConst as well as sent to the current filter.
                SDKConst.brightness = brightness;
				
				showMessage(getString(R.string.edit_brightness)+" "+mBrightness);
				mImageDisplay.adjustFilter(brightness, EffectsFactory.BRIGHTNESS);
			}
		});
		mFilterLayoutUtils.init();
		
		mBeautifyLayoutUtils = new MakeupViewUtils(this, new MakeupViewUtils.OnBeautyLevelChanged() {
			
			@Override
			public void onLevelChanged(int level) {
                mImageDisplay.setBeautyLevel(level);
                showMessage(getString(R.string.beauty_level,level));
			}

			@Override
			public BaseDisplay getMakeupDisplay() {
				return mImageDisplay;
			}
		});
		mBeautifyLayoutUtils.init();
        findViewById(R.id.btn_camera_closebeautify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBeautifyLayoutUtils.closeFilter(findViewById(R.id.btn_camera_shutter));
            }
        });
        findViewById(R.id.btn_camera_closefilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilterLayoutUtils.hide(findViewById(R.id.btn_camera_shutter));
            }
        });
        if (CameraEngine.getFlashModes().contains("on"))
            mBtnFlashMode.setVisibility(View.GONE);
        // Shows the most recent photo on the gallery button; the click handler later reads that
        // button's tag as an album id.
        MediaStoreHelper.setImageLastTakenPhoto(this, (ImageView) findViewById(R.id.btn_camera_gallery));

        tvBeautify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMode(true);
            }
        });
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMode(false);
            }
        });
        // Runs after the flash-modes check above, so this line sets the final visibility: the
        // flash button is hidden whenever isFlashCamera() is true.
        findViewById(R.id.btn_flash_mode).setVisibility(CameraEngine.isFlashCamera() ? View.GONE : View.VISIBLE);

    }

    /**
     * Toggles the visible controls, the tab selection and the preview filter together, so the
     * tabs, buttons and live filter always match one mode.
     */
    private void setMode(boolean beautify){
        if(beautify) {
            mBeautify = true;
            vmodeBeautify.setVisibility(View.VISIBLE);
            vmodeFilter.setVisibility(View.GONE);
            tvBeautify.setSelected(true);
            tvFilter.setSelected(false);
            findViewById(R.id.btn_camera_beauty).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_camera_filter).setVisibility(View.GONE);
            // Beautify mode applies the beauty filter, as beautify() does. mFilterType is left
            // untouched so filter mode can restore it.
            mImageDisplay.setFilter(EffectsFactory.BEAUTY);
        }else{
            mBeautify = false;
            tvBeautify.setSelected(false);
            tvFilter.setSelected(true);
            vmodeBeautify.setVisibility(View.GONE);
            vmodeFilter.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_camera_beauty).setVisibility(View.GONE);
            findViewById(R.id.btn_camera_filter).setVisibility(View.VISIBLE);
            mImageDisplay.setFilter(mFilterType);
        }
    }

	private void initBeautifyPreview() {
		GLSurfaceView glSurfaceView = (GLSurfaceView)findViewById(R.id.glsurfaceview_camera);
		// Sizes the preview to SDKConst.width by SDKConst.height instead of the size in the
		// layout.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SDKConst.width, SDKConst.height);
		glSurfaceView.setLayoutParams(params);
		
		mImageDisplay = new CameraDisplay(this, glSurfaceView);
		mImageDisplay.setAutoSave(mIsAutoSave);
	}

	void beautify() {
		new AlertDialog.Builder(this)
				.setSingleChoiceItems(new String[]{"1", "2", "3", "4", "5"}, SDKConst.beautyLevel - 1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mImageDisplay.setBeautyLevel(which + 1);
						mImageDisplay.setFilter(EffectsFactory.BEAUTY);
						dialog.dismiss();
					}
				}).setNegativeButton("Cancel", null).show();
	}

	private View.OnClickListener btn_camera_shutter_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	// The target file depends on auto-save; the saved path comes back in result and is
        	// attached as the intent's data.
        	mImageDisplay.onTakePicture(mIsAutoSave?Common.getOutputMediaFile():Common.getCropedMediaFile(CaptureActivity.this.getApplicationContext()), new SaveImageTask.onPictureSaveListener() {

				@Override
        	    public void onSaved(Uri uri,String result) {
        	        Intent intent = new Intent();
                    if(mIsAutoSave) {
                        intent.setClass(getApplicationContext(), FinalActivity.class);
                    }else{         	
        	        intent.setClass(getApplicationContext(),PostCaptureActivity.class);
                    intent.putExtra("action_camera_external",fromCameraApps);
					if(fileOutputUri !=null)
						intent.putExtra("extra_output_file_uripath", fileOutputUri);
        	        // Whitening reports whether beautify mode was active; brightness uses the same
        	        // 0..100 mapping as the slider.
        	        intent.putExtra("Whitening",mBeautify);
        	        intent.putExtra("filter_type",mFilterType);
        	        intent.putExtra("brightness",Math.round((mBrightness + 100)/2f));
                    }
        	        if (result != null)
        	            intent.setData(Uri.fromFile(new File(result)));
        	        // Request code 124 is the one onActivityResult treats as a finished capture.
        	        startActivityForResult(intent, 124);        		
        		}
			}, null);

        }
    };
    
    private View.OnClickListener btn_camera_switch_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	mImageDisplay.switchCamera();
        	findViewById(R.id.btn_flash_mode).setVisibility(CameraEngine.isFlashCamera()?View.GONE:View.VISIBLE);
        }
    };
    
    private View.OnClickListener btn_camera_beautify_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	mBeautifyLayoutUtils.openFilter(CaptureActivity.this.findViewById(R.id.btn_camera_shutter));

        }
    };

    private View.OnClickListener btn_flash_mode_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String flashMode = null;
            int msgId=-1; 
            int iconId=-1;
            // Only "on" switches to off; any other current mode, including one that is not on or
            // off, switches to on.
            if (CameraEngine.flashMode.equals("on")) {
                flashMode = "off";
                msgId = R.string.flash_off;
                iconId = R.drawable.ic_flash_off_selector;
            } else{
                flashMode = "on";
                msgId = R.string.flash_on;
                iconId = R.drawable.ic_flash_on_selector;
            }
            
            if(flashMode != null){
                // The icon changes only when the camera accepts the mode, but the message is shown
                // either way.
                if (CameraEngine.setFlashMode(flashMode))
                	mBtnFlashMode.setImageResource(iconId);          	
                if(msgId!=-1)
                    showMessage(msgId);
            }
        }
    };

    private View.OnClickListener btn_camera_filter_listener= new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	mFilterLayoutUtils.openFilter(CaptureActivity.this.findViewById(R.id.btn_camera_shutter));

        }
    };
    
    private View.OnClickListener btn_camera_gallery_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	long id = -1;
        	// A missing or non-numeric tag leaves id at -1, and the picker receives that as
        	// album_id.
        	if(v.getTag()!=null){
        		try{
        			id = Long.parseLong(v.getTag().toString());
        		}catch(Exception e){
        		}
        	}
        	startActivityForResult(new Intent(CaptureActivity.this, ImageSelectionActivity.class).putExtra("album_id", id), 2); 
        }
    };

	@Override
	protected void onPause() {
		super.onPause();
        // The null checks cover lifecycle calls that happen before the display exists.
        if(mImageDisplay != null)
        	mImageDisplay.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
        if(mImageDisplay != null)
        	mImageDisplay.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
        if(mImageDisplay != null)
        	mImageDisplay.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(fromCameraApps) {

            // Only an OK result from the capture flow ends an external request; the returned data
            // becomes this activity's result.
            if(resultCode==RESULT_OK&&requestCode==124) {
                setResult(RESULT_OK, data);
                finish();
            }

		}
	}
}
