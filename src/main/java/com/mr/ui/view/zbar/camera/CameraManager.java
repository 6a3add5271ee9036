/*
 * Keeps one camera for the scan screen in a static instance: init must run before getInstance
 * returns anything, then openDriver opens the camera onto the surface and starts its preview, and
 * closeDriver gives it back. Between those two calls, each requestPreviewFrame call delivers
 * exactly one preview frame as a message to the caller's handler, so a decode loop must ask again
 * for every frame it wants. The camera field is set only once opening has fully succeeded, so the
 * other methods treat null as closed.
 */
package com.mr.ui.view.zbar.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one camera of the scan screen: opens it onto the preview surface, and hands single
 * preview frames to the decoder on request.
 */
public final class CameraManager {

    /**
     * Null until init runs, and getInstance returns it as it is, so callers must allow for null.
     */
    private static CameraManager instance;

    private Camera camera;
    private Point cameraResolution;

    private CameraManager() {
    }

    /** Makes the manager; later calls keep the first one. */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager();
        }
    }

    /** The manager made by init. */
    public static CameraManager getInstance() {
        return instance;
    }

    /**
     * Opens the back camera onto the surface and starts the preview.
     *
     * @throws IOException when the device has no camera or the surface cannot take the preview
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // A second call while the camera is open does nothing, so the holder passed in that call
        // is not used.
        if (camera != null) {
            return;
        }
        if (Camera.getNumberOfCameras() == 0) {
            throw new IOException("This device has no camera");
        }
        // Camera.open() takes the first back-facing camera and gives null when there is none, even
        // on a device that has a front camera.
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("The camera could not be opened");
        }
        try {
            opened.setPreviewDisplay(holder);
            // The scan screen is portrait, the camera sensor landscape.
            opened.setDisplayOrientation(90);
            Camera.Size size = opened.getParameters().getPreviewSize();
            // For example, a 1920x1080 preview gives x = 1920 and y = 1080; the decoder takes x as
            // the frame's row length.
            cameraResolution = new Point(size.width, size.height);
            opened.startPreview();
        } catch (IOException | RuntimeException e) {
            // The camera is released before the error goes on, and the field is still null, so a
            // failed open leaves nothing held.
            opened.release();
            throw e;
        }
        camera = opened;
    }

    /** Stops the preview and frees the camera. */
    public void closeDriver() {
        if (camera != null) {
            // The pending one-shot callback is cleared first, so no frame is delivered for a
            // camera that is being released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // cameraResolution is kept, so getCameraResolution still returns the last size after
            // closing.
            camera = null;
        }
    }

    /** Preview frame size in sensor orientation (x is the long side); null before openDriver. */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * Sends the next preview frame to handler as message what, with the frame bytes (NV21) in
     * obj and its width and height in arg1 and arg2. Nothing is sent while the camera is closed.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null) {
            return;
        }
        // The size is captured now, so the message reports the size in force when the frame was
        // asked for.
        final Point resolution = cameraResolution;
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // The frame array goes out without a copy, and the message is handled on the
                // handler's own thread.
                handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
            }
        });
    }
}
