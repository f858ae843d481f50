/*
 * Encodes text as a UTF-8 QR code with high error correction, paints its modules black on white
 * into a square bitmap of the given size and draws an optional portrait over the centre. Encoding
 * failures are logged and return null.
 */
package com.mimedex.framework.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class BarCodeUtil {

	/**
	 * 生成 size x size 的二维码，中间放头像（边长为 size 的五分之一）。
	 * 纠错级别为 H，头像挡住的部分仍可识别。
	 */
	public static Bitmap createQRCodeBitmapWithPortrait(String content, Bitmap portrait, int size) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// A quiet zone of one module around the code.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		} catch (WriterException e) {
			BLTLog.printStackTrace(e);
			return null;
		}
		// One int per pixel in row-major order, so pixel (x, y) sits at y*size+x; memory grows
		// with the square of size.
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// A bitmap built from a pixel array is immutable, so a mutable copy is taken for the
		// portrait to be drawn on.
		Bitmap bmp = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
		if (portrait != null) {
			// e.g. size 500 gives a 100-pixel square from 200 to 300 on both axes; the portrait is
			// stretched to fill it.
			int side = size / 5;
			int left = (size - side) / 2;
			new Canvas(bmp).drawBitmap(portrait, null, new Rect(left, left, left + side, left + side), null);
		}
		return bmp;
	}
}
