/*
 * Colors each occurrence of a keyword by laying foreground-color spans over a SpannableString copy
 * of the text.
 */
package app.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * 关键字高亮
 */
public final class TextHighlighter {

    /**
     * The text with each occurrence of the keyword in the color; a null text gives "".
     */
    public static CharSequence highlight(int color, String text, String keyword) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // An empty text or keyword returns the spannable with no spans.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        int start = text.indexOf(keyword);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching resumes after the match, so matches never overlap: "aaaa" with keyword
            // "aa" gets spans 0–2 and 2–4.
            start = text.indexOf(keyword, start + keyword.length());
        }
        return spannable;
    }
}
