/*
 * Animates a TextView from the last shown number to a new one. animateTo starts an ObjectAnimator
 * that uses this object both as target and as evaluator. Each frame interpolates a Double linearly
 * and writes it through setText(double), which formats it and records it as the current value. A
 * later animateTo therefore starts from whatever value is on screen.
 */
package com.evsanor.analytics.app.view.utils;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.support.annotation.Keep;
import android.widget.TextView;

import java.text.NumberFormat;

public class NumberDisplay implements TypeEvaluator {

    private double value;
    private NumberFormat format;

    private TextView textView;

    public NumberDisplay(TextView textView) {
        this.textView = textView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setFormat(NumberFormat format) {
        this.format = format;
    }

    public NumberFormat getFormat() {
        return format;
    }

    // Animates the "text" property, which goes through setText(double).
    public void animateTo(double value) {
        // Equal targets are skipped, except zero, which always animates so a zero target is
        // written even though value starts at 0.
        if (this.value != value || value == 0) {
            ObjectAnimator.ofObject((Object) this, "text", this, this.value, value).start();
        }
    }

    @Override public Object evaluate(float fraction, Object from, Object to) {
        return interpolate(fraction, (Double) from, (Double) to);
    }

    @Keep @SuppressWarnings("unused")
    public void setText(double value) {
        // With no format set, String.valueOf gives a form such as "125.0".
        String text = this.format != null ? this.format.format(value) : String.valueOf(value);
        this.value = value;
        this.textView.setText(text);
    }

    public Double interpolate(float fraction, Double startValue, Double endValue) {
        // Example: fraction 0.25 from 100 to 200 gives 100 + 0.25·100 = 125.
        return startValue + fraction * (endValue - startValue);
    }
}
