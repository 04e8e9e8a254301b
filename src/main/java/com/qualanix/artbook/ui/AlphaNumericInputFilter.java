/*
 * An InputFilter that removes every character of an edit that is not a letter or digit.
 * Character.isLetterOrDigit follows Unicode, so accented letters and other scripts' digits are
 * kept.
 */
package com.qualanix.artbook.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only letters and digits of the typed or pasted text.
 */
public class AlphaNumericInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Pasting "ab-1" keeps "ab1". That result is shorter than the input, so kept is
            // returned in place of the source.
            if (Character.isLetterOrDigit(c)) {
                kept.append(c);
            }
        }
        // null accepts the input unchanged.
        return kept.length() == end - start ? null : kept;
    }
}
