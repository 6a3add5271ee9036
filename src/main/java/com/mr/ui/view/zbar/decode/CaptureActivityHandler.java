/*
 * Runs the decode loop between the main thread, where this handler lives, and a private decode
 * thread. A frame request names the decode thread's handler, so the camera's frame arrives there
 * as MSG_DECODE. decode turns and crops the frame, runs ZXing and posts either success or
 * decode_failed back to this handler, which then asks for the next frame or passes the text to the
 * activity. The state field keeps a result from being reported twice and stops the loop for good
 * once quit has run.
 */
package com.mr.ui.view.zbar.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mr.ui.activity.scan.CaptureActivity;
import com.mr.ui.view.zbar.camera.CameraManager;
import com.syrilix.okpayment.android.R;

/**
 * Decode loop of the scan screen: asks the camera for a preview frame, decodes it on a
 * background thread inside the screen's crop frame, and asks again until a code is found, which
 * goes to CaptureActivity.handleDecodeResult. R.id.restart_preview starts the loop again after a
 * result; R.id.decode_failed asks for the next frame.
 */
public final class CaptureActivityHandler extends Handler {

    /** To the decode thread: a frame, obj = bytes, arg1 = width, arg2 = height. */
    static final int MSG_DECODE = 1;
    /** To this handler: a code was found, obj = its text. */
    static final int MSG_DECODE_SUCCEEDED = 2;

    /**
     * PREVIEW means frames are being asked for; SUCCESS means a code was reported and the loop
     * waits for restart_preview; DONE means quit ran and nothing starts again.
     */
    private enum LoopState { PREVIEW, SUCCESS, DONE }

    private final CaptureActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Used only on the decode thread, one frame at a time.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Null until the constructor's call to restartPreviewAndDecode sets PREVIEW.
     */
    private LoopState state;

    public CaptureActivityHandler(CaptureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // The first frame is asked for at once. If the camera is not open yet, the request is
        // dropped and the loop stays idle until restart_preview arrives.
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (msg.what == R.id.decode_failed) {
            // Only in PREVIEW: a failure that arrives after a success or after quit starts no new
            // request.
            if (state == LoopState.PREVIEW) {
                requestFrame();
            }
        } else if (msg.what == MSG_DECODE_SUCCEEDED) {
            // A second success, from a frame already in flight, is ignored because the state has
            // left PREVIEW.
            if (state == LoopState.PREVIEW) {
                state = LoopState.SUCCESS;
                activity.handleDecodeResult((String) msg.obj);
            }
        }
    }

    /** Ends the loop: no more frames are asked for or decoded. */
    public void quit() {
        state = LoopState.DONE;
        // Stopping the looper drops decode messages still queued there. A frame being decoded at
        // that moment still finishes, and its result is either removed below or ignored because
        // the state is DONE.
        decodeThread.quit();
        removeMessages(R.id.decode_failed);
        removeMessages(MSG_DECODE_SUCCEEDED);
    }

    private void restartPreviewAndDecode() {
        // DONE is final, so restart_preview after quit does nothing.
        if (state != LoopState.DONE) {
            state = LoopState.PREVIEW;
            requestFrame();
        }
    }

    private void requestFrame() {
        CameraManager cameraManager = CameraManager.getInstance();
        if (cameraManager != null) {
            cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    /** Runs on the decode thread. */
    private void decode(byte[] data, int width, int height) {
        // The frame comes in sensor orientation; it is turned upright like the screen before the
        // crop frame, which is in screen orientation, is applied.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only the first width*height bytes are read, which is the luma plane of the NV21
                // frame. Each pixel (x, y) goes to row x, column height-1-y of the upright image,
                // a quarter turn clockwise; for a 4x2 frame, (0,0) lands at index 1 and (3,0) at
                // index 7.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int uprightWidth = height;
        int uprightHeight = width;
        int left = activity.getCropLeft();
        int top = activity.getCropTop();
        int cropWidth = activity.getCropWidth();
        int cropHeight = activity.getCropHeight();
        // The crop must fit inside the upright frame, in frame pixels; a crop that is empty or
        // does not fit is replaced by the whole frame. For a 1080x1920 upright frame, a 700-wide
        // crop at left 500 overruns (1200 > 1080), so the full frame is decoded.
        if (cropWidth <= 0 || cropHeight <= 0 || left < 0 || top < 0
                || left + cropWidth > uprightWidth || top + cropHeight > uprightHeight) {
            left = 0;
            top = 0;
            cropWidth = uprightWidth;
            cropHeight = uprightHeight;
        }
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, uprightWidth,
                    uprightHeight, left, top, cropWidth, cropHeight, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame; the next one is asked for below.
        } finally {
            // The reader is reset after every try, found or not, so nothing from this frame
            // carries over to the next.
            reader.reset();
        }
        if (result != null) {
            obtainMessage(MSG_DECODE_SUCCEEDED, result.getText()).sendToTarget();
        } else {
            // This handler runs on the main looper, so the next frame request is made there.
            sendEmptyMessage(R.id.decode_failed);
        }
    }
}
