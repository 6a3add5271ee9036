/*
 * Scans barcodes from the device camera with the ZBar ImageScanner, with the screen locked to
 * portrait. onCreate opens the camera and limits the scanner to CODE128 and I25. It then picks the
 * widest supported preview size and adds a CameraPreview that hands frames to previewCallback and
 * focus events to focusCallback. A scan-line image slides down and back in an endless loop.
 * onPause clears running, releases the camera and finishes the activity, so scanning again needs a
 * new instance that opens the camera anew.
 */
package com.syrilix.okpayment.android.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

public class CaptureActivity extends Activity {
    Camera camera;
    /**
     * Starts true and is set to false in onPause when the camera is released.
     */
    boolean running = true;
    private CameraPreview cameraPreview;
    Button toggleButton;
    static {
        System.loadLibrary("iconv");
    }
    /**
     * Returns null when Camera.open throws or finds no back-facing camera, and onCreate then skips
     * the preview entirely.
     */
    private static Camera openCamera(){
    	Camera cam = null;
    	
    	try{
    		cam = Camera.open();
    	}
    	catch(Exception e){
    		
    	}
    	
    	return cam;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);  
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        handler = new Handler();
        camera = openCamera();

        //Set config
        scanner = new ImageScanner();
        // Symbol 0 applies a setting to every symbology. X density 3 scans every third column, Y
        // density 0 turns off row scanning, and ENABLE 0 disables all types before CODE128 and I25
        // are switched back on.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 0);
        scanner.setConfig(0, Config.ENABLE, 0);
        scanner.setConfig(Symbol.CODE128, Config.ENABLE, 1);
        scanner.setConfig(Symbol.I25, Config.ENABLE, 1);
        scanner.enableCache(true);
        
        if(camera != null){
			List<Camera.Size> previewSizes = camera.getParameters().getSupportedPreviewSizes();
			// Guards against a null or empty list before the last sorted width is indexed.
			if( previewSizes != null && previewSizes.size() > 0 ){
				int[] nWidths = new int[previewSizes.size()];
				Camera.Size tmpSize = null;
				// Maps each width to its height, so when two sizes share a width the later one in
				// the list wins.
				Map<Integer,Integer> sizeMap = new HashMap<Integer, Integer>();
				for( int i=0; i< previewSizes.size(); i++ ){
					tmpSize = previewSizes.get(i);
					nWidths[i] = tmpSize.width;
					sizeMap.put(tmpSize.width, tmpSize.height);
				}
				// After the ascending sort the last entry is the widest. For widths 320, 640 and
				// 1280 it picks 1280 with the height stored for it.
				Arrays.sort(nWidths);
				camera.getParameters().setPreviewSize(nWidths[nWidths.length-1], sizeMap.get(nWidths[nWidths.length-1]));
			}
		
        	// The preview and its callbacks are created only when a camera was opened.
        	cameraPreview = new CameraPreview(this, camera, previewCallback, focusCallback);
        	LinearLayout preview = (LinearLayout)findViewById(R.id.scan_content);
        	preview.addView(cameraPreview);
        }
        
        toggleButton = (Button)findViewById(R.id.scan_mycode);
        toggleButton.setOnClickListener(new ScanButtonListener(this));
        ImageView mImageFrame = (ImageView)findViewById(R.id.scan_browser_content_line);
        // Moves the line vertically from the top of its parent (0) down one full parent height
        // (1.0), with no horizontal movement.
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f
                );
        mAnimation.setDuration(3000);

        // A repeat count of -1 means repeat forever, and REVERSE plays every other pass backwards.
        // The line therefore sweeps down over 3 seconds and then back up.
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        mImageFrame.setAnimation(mAnimation);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            running = false;
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        // Finishing on every pause means this instance is never resumed.
        finish();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
        com.google.analytics.tracking.android.EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		com.google.analytics.tracking.android.EasyTracker.getInstance().activityStop(this);
	}



    // ImageScanner & related
    ImageScanner scanner;
    Handler handler;

    /**
     * These are built at construction and given this activity; onCreate hands previewCallback and
     * focusCallback to CameraPreview.
     */
    Runnable scanLoop = new ScanLoop(this);
    Camera.PreviewCallback previewCallback = new ScanPreviewCallback(this);
    Camera.AutoFocusCallback focusCallback = new FocusCallback(this);
}
