package com.evsanor.analytics.app.view.main.data.widget.chart;

/**
 * Formats a chart value of a key (a summary column or a data set's label) for display.
 */
public interface ChartFormatter {
    String format(String key, String value);
}
