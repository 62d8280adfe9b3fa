/*
 * Shows four metrics on tabs and, for the selected one, its predicted value, its former value and
 * the predicted rate. The constructor and setPredictions take the metrics in the order income,
 * online, active, device and store them as income, active, device, online, so one index addresses
 * tab, name and prediction alike. select and setPredictions both end in show, which redraws the
 * three lines from the stored selection and predictions.
 */
package com.evsanor.analytics.app.view.main.overview;

import android.content.res.Resources;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.view.main.overview.widget.TabButton;
import com.evsanor.analytics.domain.AppLocales;
import com.evsanor.analytics.domain.model.main.Prediction;

import java.util.Locale;

/**
 * The overview's figures: each tab shows its metric's value under its name, and the three lines
 * below tell the selected metric's prediction, its value in the period before and the predicted
 * rise. Metrics by index: 0 income, 1 active, 2 new devices, 3 online.
 */
public class SummaryView {

    private final TabButton[] tabs;
    private final TextView[] titles;
    private final TextView[] summaries;
    private final String[] names;
    /**
     * Starts as four nulls, so a select before setPredictions sets the titles but leaves the
     * values untouched.
     */
    private Prediction[] predictions = new Prediction[4];
    private String currencySymbol;
    private int selected;

    public SummaryView(TabButton btnIncome, TabButton btnOnline, TabButton btnActive, TabButton btnDevice,
                       TextView titlePrimary, TextView titleSecondary, TextView titleTertiary,
                       TextView summaryPrimary, TextView summarySecondary, TextView summaryTertiary) {
        // Online moves last here so that indices 0 to 3 match the names below.
        tabs = new TabButton[]{btnIncome, btnActive, btnDevice, btnOnline};
        titles = new TextView[]{titlePrimary, titleSecondary, titleTertiary};
        summaries = new TextView[]{summaryPrimary, summarySecondary, summaryTertiary};
        Resources resources = btnIncome.getResources();
        names = new String[]{resources.getString(R.string.data_key_income), resources.getString(R.string.data_key_active),
                resources.getString(R.string.data_key_newDevice), resources.getString(R.string.data_key_online)};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTitle(names[i]);
        }
    }

    public void select(int index) {
        selected = index;
        show();
    }

    public void setPredictions(Prediction income, Prediction online, Prediction active, Prediction device,
                               String currencySymbol) {
        this.predictions = new Prediction[]{income, active, device, online};
        this.currencySymbol = currencySymbol;
        for (int i = 0; i < tabs.length; i++) {
            // Every prediction passed in must be non-null, since its value is read directly here.
            tabs[i].setText(format(i, predictions[i].value));
        }
        show();
    }

    private void show() {
        Resources resources = tabs[0].getResources();
        titles[0].setText(resources.getString(R.string.main_overview_prediction, names[selected]));
        titles[1].setText(resources.getString(R.string.main_overview_former, names[selected]));
        titles[2].setText(resources.getString(R.string.main_overview_rate, names[selected]));
        Prediction prediction = predictions[selected];
        if (prediction != null) {
            summaries[0].setText(format(selected, prediction.prediction));
            summaries[1].setText(format(selected, prediction.formerValue));
            // Rate is a fraction: 0.123 shows as "+12.3%", -0.05 as "-5.0%"; the US locale keeps
            // the point as decimal separator.
            summaries[2].setText(String.format(Locale.US, "%+.1f%%", prediction.rate * 100));
            // Zero counts as a rise.
            summaries[2].setTextColor(resources.getColor(prediction.rate < 0 ? R.color.fall : R.color.rise));
        }
    }

    /**
     * The value in short units; an income with the currency symbol before it.
     */
    private String format(int index, double value) {
        ValueFormat format = new ValueFormat(AppLocales.getLocale());
        // Index 0 is income, the only metric shown with the currency symbol.
        if (index == 0) {
            format.setCurrency(currencySymbol);
        }
        return format.format(value);
    }
}
