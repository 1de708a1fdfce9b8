/*
 * Stand-in for the Manatee Works barcode decoder (names as the app's code writes them). It keeps
 * the active codes, the scanning rectangles, the effort level and the result type, and hands the
 * decoding of a grayscale image to ZXing core, for the active codes that ZXing reads (all but
 * DotCode, Code 11, MSI and the postal codes). Subcodes, flags, parameters, directions and
 * duplicates have no ZXing counterpart: they are taken and change nothing; the whole image is
 * decoded, whatever the scanning rectangles.
 */
package com.manateeworks;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanner {

	/**
	 * A code read: its bytes (c), text (d), length (e), code mask (f), image size (h, i), whether
	 * it is GS1 (j) and where it lies in the image (l).
	 */
	public static class b_2 {
		public byte[] c;
		public String d;
		public int e;
		public int f;
		public int h;
		public int i;
		public boolean j;
		public Location l;
	}

	public static class Location {
		public PointF[] e;
	}

	/**
	 * The codes of one scan (c of them), from the bytes the scan gave with result type 2.
	 */
	public static class c_2 {
		public int c;
		private final List<b_2> results = new ArrayList<>();

		public c_2(byte[] data) {
			try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
				c = in.readInt();
				for (int n = 0; n < c; n++) {
					b_2 result = new b_2();
					result.f = in.readInt();
					result.c = new byte[in.readInt()];
					in.readFully(result.c);
					result.e = result.c.length;
					result.d = new String(result.c, StandardCharsets.UTF_8);
					result.h = in.readInt();
					result.i = in.readInt();
					result.l = new Location();
					result.l.e = new PointF[in.readInt()];
					for (int p = 0; p < result.l.e.length; p++)
						result.l.e[p] = new PointF(in.readFloat(), in.readFloat());
					results.add(result);
				}
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
		}

		public b_2 a(int index) {
			return results.get(index);
		}
	}

	private static final Map<Integer, BarcodeFormat[]> FORMATS = new LinkedHashMap<>();
	private static final Map<Integer, float[]> scanningRects = new HashMap<>();
	private static int activeCodes;
	private static int level = 2;
	private static int resultType;

	static {
		FORMATS.put(1, new BarcodeFormat[]{BarcodeFormat.QR_CODE});
		FORMATS.put(2, new BarcodeFormat[]{BarcodeFormat.DATA_MATRIX});
		FORMATS.put(4, new BarcodeFormat[]{BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED});
		FORMATS.put(8, new BarcodeFormat[]{BarcodeFormat.CODE_39});
		FORMATS.put(16, new BarcodeFormat[]{BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E});
		FORMATS.put(32, new BarcodeFormat[]{BarcodeFormat.CODE_128});
		FORMATS.put(64, new BarcodeFormat[]{BarcodeFormat.PDF_417});
		FORMATS.put(128, new BarcodeFormat[]{BarcodeFormat.AZTEC});
		FORMATS.put(256, new BarcodeFormat[]{BarcodeFormat.ITF});
		FORMATS.put(512, new BarcodeFormat[]{BarcodeFormat.CODE_93});
		FORMATS.put(1024, new BarcodeFormat[]{BarcodeFormat.CODABAR});
		FORMATS.put(16384, new BarcodeFormat[]{BarcodeFormat.MAXICODE});
	}

	public static void MWBsetActiveCodes(int codeMask) {
		activeCodes = codeMask;
	}

	public static int MWBgetActiveCodes() {
		return activeCodes;
	}

	public static void MWBsetActiveSubcodes(int codeMask, int subcodeMask) {
	}

	public static void MWBenableFlag(int codeMask, int flag) {
	}

	public static void MWBdisableFlag(int codeMask, int flag) {
	}

	public static void MWBsetFlags(int codeMask, int flags) {
	}

	public static void MWBsetParam(int codeMask, int paramId, int paramValue) {
	}

	public static void MWBsetDirection(int direction) {
	}

	public static void MWBsetDuplicate(byte[] bytes, int length) {
	}

	/**
	 * 1 to 5; from 3 on the decoder tries harder (ZXing's TRY_HARDER).
	 */
	public static void MWBsetLevel(int effortLevel) {
		level = effortLevel;
	}

	public static void MWBsetResultType(int type) {
		resultType = type;
	}

	public static int MWBgetResultType() {
		return resultType;
	}

	public static void MWBsetScanningRect(int codeMask, float left, float top, float width, float height) {
		scanningRects.put(codeMask, new float[]{left, top, width, height});
	}

	/**
	 * Left, top, width, height, in percent of the image; the whole image when none was set.
	 */
	public static float[] MWBgetScanningRectArray(int codeMask) {
		return scanningRects.getOrDefault(codeMask, new float[]{0, 0, 100, 100}).clone();
	}

	/**
	 * The scanning rectangle, with its width and height in right and bottom.
	 */
	public static RectF a(int codeMask) {
		float[] rect = MWBgetScanningRectArray(codeMask);
		return new RectF(rect[0], rect[1], rect[2], rect[3]);
	}

	public static void b(int codeMask, Rect rect) {
		MWBsetScanningRect(codeMask, rect.left, rect.top, rect.right, rect.bottom);
	}

	/**
	 * The code found in the image (one byte a pixel, row by row), or null: with result type 2 as
	 * the bytes c_2 reads, otherwise the code's own bytes.
	 */
	public static byte[] MWBscanGrayscaleImage(byte[] gray, int width, int height) {
		List<BarcodeFormat> formats = new ArrayList<>();
		for (Map.Entry<Integer, BarcodeFormat[]> codes : FORMATS.entrySet())
			if ((activeCodes & codes.getKey()) != 0)
				formats.addAll(List.of(codes.getValue()));
		if (formats.isEmpty())
			return null;
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		if (level >= 3)
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		Result result;
		try {
			result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(gray, width, height, 0, 0, width, height, false))), hints);
		} catch (NotFoundException e) {
			return null;
		}
		byte[] text = result.getText().getBytes(StandardCharsets.UTF_8);
		if (resultType != 2)
			return text;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			out.writeInt(1);
			out.writeInt(FORMATS.entrySet().stream().filter(codes -> List.of(codes.getValue()).contains(result.getBarcodeFormat())).findFirst().get().getKey());
			out.writeInt(text.length);
			out.write(text);
			out.writeInt(width);
			out.writeInt(height);
			ResultPoint[] points = result.getResultPoints();
			out.writeInt(points.length);
			for (ResultPoint point : points) {
				out.writeFloat(point.getX());
				out.writeFloat(point.getY());
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}
}
