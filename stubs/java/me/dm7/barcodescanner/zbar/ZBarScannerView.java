// Stands in for me.dm7.barcodescanner.zbar.ZBarScannerView of the ZBar barcode scanner library
// (a camera preview that decodes codes). There is no camera: a test hands the view the text of a
// scanned code with scan(contents). As with a decoded frame, the result goes (posted to the main
// thread) to the result handler only while the camera is started and the preview runs; the preview
// then stops and the handler is dropped until resumeCameraPreview(handler).
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private boolean cameraStarted;
    private boolean previewing;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public ZBarScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        cameraStarted = true;
        previewing = true;
    }

    public void stopCamera() {
        cameraStarted = false;
        previewing = false;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        previewing = cameraStarted;
    }

    /**
     * Test-only: a frame in which a code with this text is read. Returns whether the view took it
     * (camera started, preview running, a non-empty text); the handler, if any, then gets the
     * result on the main thread.
     */
    public boolean scan(String contents) {
        if (!previewing || TextUtils.isEmpty(contents)) {
            return false;
        }
        previewing = false;
        final ResultHandler handler = resultHandler;
        resultHandler = null;
        final Result result = new Result(contents);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.handleResult(result);
                }
            }
        });
        return true;
    }
}
