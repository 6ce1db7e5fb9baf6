/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * an input filter for free text (complaints, feedback) that drops emoji and other pictographs,
 * which the server cannot store.
 */
package com.hikvision.common.util;

import android.text.InputFilter;
import android.text.Spanned;

public class EditCharFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isBlocked(c)) {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(c);
            }
        }
        return kept;
    }

    /**
     * Surrogate halves (emoji and other characters past U+FFFF), symbols such as ☀ and ✂,
     * variation selectors and the zero-width joiner that build emoji sequences.
     */
    private static boolean isBlocked(char c) {
        return Character.isSurrogate(c)
                || Character.getType(c) == Character.OTHER_SYMBOL
                || (c >= '\uFE00' && c <= '\uFE0F')
                || c == '\u200D'
                || c == '\u20E3';
    }
}
