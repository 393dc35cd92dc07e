// Stand-in for the libzxing QR library (com.xys.libzxing.zxing.encoding.EncodingUtils): QR encoding
// through com.google.zxing:core (shared with the lib_zxing stand-in).
package com.xys.libzxing.zxing.encoding;

import android.graphics.Bitmap;

import com.uuzuche.lib_zxing.activity.CodeUtils;

public class EncodingUtils {

    /** A black-on-white QR code of content at widthPix x heightPix, logo centred when given; null if empty. */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
        return CodeUtils.createImage(content, widthPix, heightPix, logoBm);
    }
}
