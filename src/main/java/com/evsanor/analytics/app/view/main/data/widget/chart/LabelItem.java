package com.evsanor.analytics.app.view.main.data.widget.chart;

import rx.functions.Func1;

/**
 * A spinner item: a value that shows as itself or through its formatter.
 */
public class LabelItem {
    final String value;
    private final Func1<String, String> formatter;

    public LabelItem(String value) {
        this(value, null);
    }

    public LabelItem(String value, Func1<String, String> formatter) {
        this.value = value;
        this.formatter = formatter;
    }

    @Override
    public String toString() {
        return formatter == null ? value : formatter.call(value);
    }
}
