// Replacement for TUIKit (com.tencent.qcloud.tim.uikit, not served here): an avatar. It shows the first of the icons
// given (an image url or a drawable id) through Glide, or a plain shape in its placeholder colour when none is given.
package com.tencent.qcloud.tim.uikit.component.gatherimage;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class UserIconView extends ImageView {
    /** A person's placeholder; ConversationIconView gives groups another. */
    public static final int COLOR_PERSON = 0xFF5B8DEF;
    private int radius;

    public UserIconView(Context context) {
        this(context, null);
    }

    public UserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
        setImageDrawable(new ColorDrawable(COLOR_PERSON));
    }

    /** The corner radius in pixels. */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidateOutline();
    }

    public void setIconUrls(List<Object> iconUrls) {
        showIcon(iconUrls, COLOR_PERSON);
    }

    protected void showIcon(List<Object> icons, int placeholderColor) {
        ColorDrawable placeholder = new ColorDrawable(placeholderColor);
        Object first = icons == null || icons.isEmpty() ? null : icons.get(0);
        if (first == null || "".equals(first)) {
            Glide.with(this).clear(this);
            setImageDrawable(placeholder);
        } else {
            Glide.with(this).load(first).placeholder(placeholder).error(placeholder).into(this);
        }
    }
}
