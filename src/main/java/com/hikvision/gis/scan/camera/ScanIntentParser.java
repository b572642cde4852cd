/*
 * Both entry points read the same two keys and pass them to one parser. The parser tries the
 * explicit format list first and falls back to the mode only when that list yields no known
 * format. Each returned set is a new EnumSet. DEFAULT_FORMATS is built once from QR code, Data
 * Matrix and the one-dimensional set, and it cannot be changed.
 */
package com.hikvision.gis.scan.camera;

import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Reads the barcode formats a scan request asks for: SCAN_FORMATS (format names, comma
 * separated) or else SCAN_MODE (QR_CODE_MODE, ONE_D_MODE, DATA_MATRIX_MODE), as intent extras or
 * URI query parameters. Null when the request names none; the decoder then uses DEFAULT_FORMATS.
 */
public final class ScanIntentParser {

    private static final Set<BarcodeFormat> ONE_D_FORMATS = EnumSet.of(BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

    public static final Collection<BarcodeFormat> DEFAULT_FORMATS;

    static {
        Set<BarcodeFormat> all = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX);
        all.addAll(ONE_D_FORMATS);
        // Wrapped read-only because it is a shared static.
        DEFAULT_FORMATS = Collections.unmodifiableSet(all);
    }

    private ScanIntentParser() {
    }

    public static Collection<BarcodeFormat> parseIntent(Intent intent) {
        return parse(intent.getStringExtra("SCAN_FORMATS"), intent.getStringExtra("SCAN_MODE"));
    }

    public static Collection<BarcodeFormat> parseUri(Uri uri) {
        return parse(uri.getQueryParameter("SCAN_FORMATS"), uri.getQueryParameter("SCAN_MODE"));
    }

    private static Collection<BarcodeFormat> parse(String formats, String mode) {
        if (formats != null) {
            Set<BarcodeFormat> set = EnumSet.noneOf(BarcodeFormat.class);
            // Example: "QR_CODE, EAN_13,FOO" gives {QR_CODE, EAN_13}. Names are case-sensitive,
            // and FOO, like an empty piece from a trailing comma, is skipped.
            for (String name : formats.split(",")) {
                try {
                    set.add(BarcodeFormat.valueOf(name.trim()));
                } catch (IllegalArgumentException e) {
                    // an unknown name is skipped
                }
            }
            // If every name was unknown, the mode is tried instead.
            if (!set.isEmpty()) {
                return set;
            }
        }
        if ("QR_CODE_MODE".equals(mode)) {
            return EnumSet.of(BarcodeFormat.QR_CODE);
        } else if ("ONE_D_MODE".equals(mode)) {
            // Copied, so a caller cannot change the shared one-dimensional set.
            return EnumSet.copyOf(ONE_D_FORMATS);
        } else if ("DATA_MATRIX_MODE".equals(mode)) {
            return EnumSet.of(BarcodeFormat.DATA_MATRIX);
        }
        // Also null when the mode is present but unknown.
        return null;
    }
}
