/*
 * A check box that, when no style is given, falls back to the theme's radioButtonStyle attribute,
 * so it is drawn with radio-button styling instead of check-box styling.
 */
package com.syneren.module.im.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatCheckBox;

public class RoundCheckBox extends AppCompatCheckBox {
    public RoundCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public RoundCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
