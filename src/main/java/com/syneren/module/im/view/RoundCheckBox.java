package com.syneren.module.im.view;

import android.content.Context;
import android.util.AttributeSet;

import f.b.a;
import f.b.p.g_2;

public class RoundCheckBox extends g_2 {
    public RoundCheckBox(Context context, AttributeSet attrs) {
        // The two-argument constructor, which XML inflation uses, delegates with a default style
        // attribute.
        this(context, attrs, a.radioButtonStyle);
    }

    public RoundCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
