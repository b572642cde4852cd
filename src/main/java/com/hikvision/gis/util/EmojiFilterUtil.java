/*
 * Appends an InputFilter to an EditText that removes code points counted as emoji from each
 * inserted chunk and shows a toast when it removes any. The field's existing filters stay in front
 * of it.
 */
package com.hikvision.gis.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 输入框表情过滤
 */
public class EmojiFilterUtil {

    /**
     * Drops emoji typed or pasted into the field and shows the given text when it does; the
     * field's other filters stay.
     */
    public static void setEmojiFilter(final EditText editText, final String toast) {
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean dropped = false;
                // Steps by code point, so a surrogate pair is read whole: U+1F600 is two chars,
                // and charCount advances i by 2.
                for (int i = start; i < end; ) {
                    int codePoint = Character.codePointAt(source, i);
                    if (isEmoji(codePoint)) {
                        dropped = true;
                    } else {
                        kept.appendCodePoint(codePoint);
                    }
                    i += Character.charCount(codePoint);
                }
                if (!dropped) {
                    // null tells Android to accept the source unchanged, so ordinary input is
                    // neither copied nor toasted.
                    return null;
                }
                Toast.makeText(editText.getContext(), toast, Toast.LENGTH_SHORT).show();
                // The kept characters replace source[start, end); a chunk made only of emoji
                // becomes empty.
                return kept;
            }
        };
        InputFilter[] old = editText.getFilters();
        // The old filters are copied in order and this one is placed last; calling the method
        // twice adds a second emoji filter.
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = emojiFilter;
        editText.setFilters(filters);
    }

    private static boolean isEmoji(int codePoint) {
        // Counts every code point above U+FFFF, U+2600 to U+27BF, the variation selectors U+FE00
        // to U+FE0F and the zero-width joiner U+200D.
        return Character.isSupplementaryCodePoint(codePoint)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D;
    }
}
