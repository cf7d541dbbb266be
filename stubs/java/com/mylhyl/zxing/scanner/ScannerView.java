// Stand-in for the zxingscanner library's camera ScannerView: the "camera" sees the picture file named by system property gbell.scanner.picture.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mylhyl.zxing.scanner.decode.QRDecode;

public class ScannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnScannerCompletionListener listener;
    private boolean resumed;
    private final Runnable scan = () -> {
        String picture = System.getProperty("gbell.scanner.picture");
        if (picture != null) {
            QRDecode.decodeQR(picture, (result, parsed, barcode) -> {
                if (resumed && result != null && listener != null) {
                    listener.OnScannerCompletion(result, parsed, barcode);
                }
            });
        }
    };

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
        resumed = true;
        handler.post(scan);
    }

    public void onPause() {
        resumed = false;
        handler.removeCallbacks(scan);
    }

    public void restartPreviewAfterDelay(long delayMs) {
        handler.postDelayed(scan, delayMs);
    }

    public ScannerView setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Here the laser and frame setters only return the view; in the library they set how the
     * viewfinder is drawn.
     */
    public ScannerView setLaserFrameSize(int width, int height) {
        return this;
    }

    public ScannerView setLaserFrameCornerLength(int length) {
        return this;
    }

    public ScannerView setLaserFrameCornerWidth(int width) {
        return this;
    }

    public ScannerView setLaserFrameBoundColor(int color) {
        return this;
    }

    public ScannerView setLaserColor(int color) {
        return this;
    }

    public ScannerView setLaserLineHeight(int height) {
        return this;
    }

    /**
     * Ignores the flag here; the library switches the camera's torch.
     */
    public ScannerView toggleLight(boolean on) {
        return this;
    }

    public ScannerView setDrawText(String text, int size, int color, boolean bold, int margin) {
        return this;
    }

    public ScannerView setLaserFrameTopMargin(int margin) {
        return this;
    }
}
