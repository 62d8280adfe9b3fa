/*
 * Checks that ScannerActivity, when handed a decoded QR code, returns the text after the "?" with
 * result code 47 and closes.
 */
package com.evsanor.analytics.app.view;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    @Test
    public void returnsTheTextAfterTheQuestionMarkOfADecodedCode() throws Exception {
        ScannerActivity activity = Robolectric.setupActivity(ScannerActivity.class);

        // There is no camera here: the code is drawn and decoded as the scanner view would.
        BitMatrix matrix = new QRCodeWriter().encode("https://example.com/device?code=TD8F2K", BarcodeFormat.QR_CODE, 200, 200);
        // The 200x200 bit matrix becomes opaque black and white ARGB pixels, row by row, so that
        // ZXing's luminance source can read it back.
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                pixels[y * 200 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // Decoding yields a real ZXing Result, the same kind the scanner view hands to
        // handleResult.
        Result result = new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels))));
        activity.handleResult(result);

        assertEquals(47, shadowOf(activity).getResultCode());
        // The encoded text is a URL with the query code=TD8F2K; only the part after the question
        // mark is returned under "result".
        assertEquals("code=TD8F2K", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }
}
