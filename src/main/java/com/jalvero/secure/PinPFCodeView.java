/*
 * Holds the typed digits in a private buffer and shows only a dot per character, never the digits
 * themselves. input, delete and clearCode all refresh the text through show(), and getCode gives
 * the real digits.
 */
package com.jalvero.secure;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The PIN typed on a keypad, shown as one dot per digit. Each change returns the new length.
 */
public class PinPFCodeView extends AppCompatTextView {

    private final StringBuilder code = new StringBuilder();

    public PinPFCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int input(String digit) {
        code.append(digit);
        return show();
    }

    public int delete() {
        // Deleting from an empty code removes nothing and still returns 0.
        if (code.length() > 0)
            code.setLength(code.length() - 1);
        return show();
    }

    public void clearCode() {
        code.setLength(0);
        show();
    }

    public String getCode() {
        return code.toString();
    }

    private int show() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < code.length(); i++)
            dots.append("\u25CF ");
        setText(dots);
        return code.length();
    }
}
