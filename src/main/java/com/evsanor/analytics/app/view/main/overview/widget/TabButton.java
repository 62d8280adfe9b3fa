/*
 * Shows a radio-style tab whose text can carry a small title line above it, white while checked
 * and in the label colour otherwise. setText keeps the bare text and prepends the styled title,
 * setChecked re-applies that text when the state flips, and setTitle strips the old title before
 * applying the new one.
 */
package com.evsanor.analytics.app.view.main.overview.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Pattern;

import com.evsanor.analytics.R;

public class TabButton extends AppCompatRadioButton {

    private String title;
    private CharSequence text;

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(String title) {
        String s = getText().toString();
        // The shown text still starts with the old title and its newline, which are removed
        // literally, quoted so regex characters match as themselves.
        if (this.title != null && s.length() > 0) {
            s = s.replaceFirst(Pattern.quote(this.title + "\n"), "");
        }
        this.title = title;
        setText(s);
    }

    @Override
    public void setChecked(boolean checked) {
        boolean old = isChecked();
        super.setChecked(checked);
        if (old != checked) {
            setText(text);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        this.text = text;
        if (this.title != null) {
            float textSize = getTextSize();
            SpannableString spannable = new SpannableString(this.title + "\n" + text);
            // The spans cover the title and its newline: title "Sales" with text "12" gives 8 - 2
            // = 6.
            int length = spannable.length() - text.length();
            spannable.setSpan(new ForegroundColorSpan(
                    isChecked() ? Color.WHITE : getResources().getColor(R.color.label)),
                    0, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Sizes the title at 12sp: a 48px text size with scaledDensity 2 gives 12 / 48 * 2 =
            // 0.5, so 24px.
            float scale = 12 / getTextSize() *
                    getResources().getDisplayMetrics().scaledDensity;
            spannable.setSpan(new RelativeSizeSpan(scale),
                    0, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = spannable;
        }
        super.setText(text, type);
    }
}
