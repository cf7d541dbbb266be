// Stand-in for the zxingscanner library's QRDecode: decodes a picture file with zxing core.
package com.mylhyl.zxing.scanner.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;

import java.util.Collections;

import static com.google.zxing.client.result.ResultParser.parseResult;

public final class QRDecode {

    public static void decodeQR(final String path, final OnScannerCompletionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            Result result = null;
            if (bitmap != null) {
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                try {
                    result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                            Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
                } catch (Exception e) {
                    result = null;
                }
            }
            listener.OnScannerCompletion(result, result == null ? null : parseResult(result), bitmap);
        });
    }
}
