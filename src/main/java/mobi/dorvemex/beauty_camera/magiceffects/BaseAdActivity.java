/*
 * Rotates full-screen ads among several networks and gives subclasses toast, exit-dialog and
 * progress helpers. A static counter, _adIndex, is shared by every subclass instance and picks a
 * slot modulo max_adIndex. onCreate preloads the ad for the current slot. showAd tries that slot,
 * and only when an ad appears does it advance the counter, record lastAdTime and preload the next
 * slot. shouldshowAd allows an ad once two minutes have passed since the last one, and maybeshowAd
 * allows one on every eighth call. Subclasses supply the activity through thisActivity().
 */
package mobi.dorvemex.beauty_camera.magiceffects;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.appnext.ads.fullscreen.FullScreenVideo;
import com.appnext.ads.interstitial.Interstitial;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.Random;

@SuppressLint("NewApi")
abstract class BaseAdActivity extends FragmentActivity {
	private static final String _APPNEXT_PLACEMENT_ID="YOUR_APPNEXT_PLACEMENT_ID";

	private static int _adIndex = 0;
	/**
	 * The static block raises this to 4 only on API levels above 14; API 14 and below cycle
	 * between two slots.
	 */
	private static int max_adIndex = 2;
	private StartAppAd mStartAppAd;
	private Interstitial mInterstitial;
	private FullScreenVideo mFullScreenVideo;
	private Toast mToast;
	/**
	 * Set when the class loads, so shouldshowAd shows nothing during the first two minutes after
	 * the process starts.
	 */
	private static long lastAdTime = System.currentTimeMillis();
	private static int skipIndex = 0;
    static{
        if(Build.VERSION.SDK_INT>14)
            max_adIndex = 4;
    }
	public void showMessage(String message){
		// Each toast doubles as an ad check, so a message can be followed by a full-screen ad.
		shouldshowAd();
		if(mToast!=null)
			mToast.cancel();
        // The previous toast is cancelled first, so rapid messages replace each other instead of
        // queuing up.
        mToast = new Toast(getApplicationContext());
        View layout = thisActivity().getLayoutInflater().inflate(R.layout.message_toast, null);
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
	
	protected void onSaveOnExit() {}
	
	protected void showExitAlert() {
		new GlobalDialog.Builder().build(thisActivity()).setOnClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive button hands off to onSaveOnExit, which does nothing unless a
				// subclass overrides it; the negative button closes the activity.
				if(which==DialogInterface.BUTTON_POSITIVE)
					onSaveOnExit();
				else if(which==DialogInterface.BUTTON_NEGATIVE)
					thisActivity().finish();
			}
		}).show();
	}
	protected void showProgress() {
		GlobalDialogProgress.show(thisActivity());
	}
	
	protected void dismissProgress() {
		GlobalDialogProgress.dismiss();
	}

	protected abstract FragmentActivity thisActivity();

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        shouldshowAd();
    }



	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		loadNextAd();
    }

	private void loadNextAd() {

		// Slot 0, and every slot below API 14, loads a StartAppAd; on API 16 and above it is a
		// rewarded video half of the time.
		if(_adIndex%max_adIndex==0||Build.VERSION.SDK_INT<14) {
			mStartAppAd = new StartAppAd(thisActivity());
			if (Build.VERSION.SDK_INT >= 16 && new Random().nextBoolean())
				mStartAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
			else
				mStartAppAd.loadAd();
		}
       // With four slots, index 6 gives slot 2 and preloads an Interstitial, and index 7 gives
       // slot 3 and preloads a FullScreenVideo; slot 1 preloads nothing here because AppBrain is
       // shown directly.
       if(Build.VERSION.SDK_INT >= 14 ){
		   if(_adIndex % max_adIndex == 2){
			   mInterstitial = new Interstitial(thisActivity(),_APPNEXT_PLACEMENT_ID);
			   mInterstitial.loadAd();
		   }else if(_adIndex % max_adIndex == 3){
			   mFullScreenVideo = new FullScreenVideo(thisActivity(), _APPNEXT_PLACEMENT_ID);
			   mFullScreenVideo.loadAd();
		   }
	   }
	}


    protected void maybeshowAd() {
		skipIndex++;
		// skipIndex is static and counts from 1 to 8, so the ad check runs on every eighth call
		// across all activities.
		if(skipIndex>7) {
			skipIndex = 0;
			showAd();
		}
	}


    protected void shouldshowAd() {
        if(System.currentTimeMillis() - lastAdTime > 2*60*1000) //2min
            showAd();
    }


    private void showAd(){
		boolean adShown = false;
		if(_adIndex%max_adIndex==0){
			adShown = startapp();
		}

		 if(_adIndex%max_adIndex==1){
			adShown = AppBrain.getAds().showInterstitial(thisActivity());
		}
		if(Build.VERSION.SDK_INT >= 14){
			if(_adIndex%max_adIndex==3)
				adShown = fullscreenvideo();
			// If the slot's own ad did not show, this falls back to the Interstitial, which
			// succeeds only if one was preloaded earlier.
			if(!adShown)
				adShown = interstitial();
		}else{
			if(!adShown)
				adShown = AppBrain.getAds().showInterstitial(thisActivity());
		}
		// The counter advances only after a successful show, so a slot that failed is tried again
		// on the next call.
		if(adShown) {
			_adIndex++;
			lastAdTime = System.currentTimeMillis();
			loadNextAd();
		}
	}

	private boolean fullscreenvideo() {
		if(mFullScreenVideo!=null&&mFullScreenVideo.isAdLoaded()){
			mFullScreenVideo.showAd();
			// Reloads right after showing, so the same video object can be shown again later.
			mFullScreenVideo.loadAd();
			return true;
		}
		return false;
	}
	private boolean interstitial() {
		if(mInterstitial!=null&&mInterstitial.isAdLoaded()){
			mInterstitial.showAd();
			return true;
		}
		return false;
	}

	private boolean startapp() {
		if(mStartAppAd!=null&&mStartAppAd.isReady())
			return mStartAppAd.showAd();
		return false;
	}
}
