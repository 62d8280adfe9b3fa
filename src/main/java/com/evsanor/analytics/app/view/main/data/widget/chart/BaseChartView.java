package com.evsanor.analytics.app.view.main.data.widget.chart;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.DataChartBinding;
import com.evsanor.analytics.app.dependency.spinner.Spinner;
import com.evsanor.analytics.app.view.main.DataLabels;
import com.evsanor.analytics.app.view.main.overview.ValueFormat;
import com.evsanor.analytics.domain.AppLocales;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart under a line of the chart keys' spinner, the selected entry's label and its value (with
 * the extra key's value at the same x). A pie, bar or line chart is made for the data it is given;
 * the spinner's key goes to setKey, where a subclass sets the key's data.
 */
public class BaseChartView extends LinearLayout implements OnChartValueSelectedListener {

    protected final DataChartBinding binding;
    protected final ValueFormat valueFormat = new ValueFormat(AppLocales.getLocale());
    /** The date type of the x values, as PageAdapter's: 5 hours, 3 months, 2 weeks, else days. */
    protected int xDateFormat;
    private Chart chart;
    private String extraKey;

    public BaseChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.data_chart, this, true);
    }

    protected String formatValue(float value) {
        return valueFormat.format(value);
    }

    String formatValue(String dataSetLabel, float value) {
        return formatValue(value);
    }

    void setKey(String key) {
    }

    /** The hour offset of the dates' zone, the projects' default. */
    int getTimeZone() {
        return 8;
    }

    /**
     * The spinner offers the keys by their labels; the first one is set at once. Only its own
     * items set a key, not those a subclass gives the spinner later.
     */
    public void setChartKeys(String... keys) {
        final List<LabelItem> items = new ArrayList<>();
        for (int i = 0; keys != null && i < keys.length; i++) {
            items.add(new LabelItem(keys[i], key -> DataLabels.key(getContext(), key)));
        }
        binding.spinner.setMaxSelection(1);
        binding.spinner.setItems(items);
        binding.spinner.setOnSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object item) {
                if (items.contains(item)) {
                    setKey(((LabelItem) item).value);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected void setChartData(ChartData<?> data) {
        clearChart();
        chart = data instanceof PieData ? new PieChart(getContext())
                : data instanceof BarData ? new BarChart(getContext()) : new LineChart(getContext());
        chart.setOnChartValueSelectedListener(this);
        chart.setData(data);
        binding.chartContainer.addView(chart);
    }

    /**
     * The data set whose value shows beside the selected one's.
     */
    protected void setExtraKey(String key) {
        extraKey = key;
    }

    protected void clearChart() {
        binding.chartContainer.removeAllViews();
        chart = null;
        extraKey = null;
        onNothingSelected();
    }

    public Chart getChart() {
        return chart;
    }

    /**
     * The entry's label is its time (by the x date format, in the zone) or else its data.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        showEntryInfo(e.getData() instanceof Long ? DataLabels.time((Long) e.getData(), xDateFormat, getTimeZone())
                : String.valueOf(e.getData()), e);
    }

    @Override
    public void onNothingSelected() {
        binding.labelView.setText(null);
        binding.valueView.setText(null);
    }

    protected void showEntryInfo(String label, Entry entry) {
        StringBuilder text = new StringBuilder(formatValue(entry.getY()));
        for (int i = 0; extraKey != null && i < chart.getData().getDataSetCount(); i++) {
            IDataSet set = chart.getData().getDataSetByIndex(i);
            Entry extra = extraKey.equals(set.getLabel()) ? set.getEntryForXPos(entry.getX()) : null;
            if (extra != null && extra.getX() == entry.getX()) {
                text.append("  ").append(DataLabels.key(getContext(), extraKey)).append(' ')
                        .append(formatValue(extraKey, extra.getY()));
            }
        }
        binding.labelView.setText(label);
        binding.valueView.setText(text);
    }

    /**
     * The values of the entries at x, side by side.
     */
    public void showValues(float x, Entry... values) {
        List<String> texts = new ArrayList<>();
        for (Entry value : values) {
            texts.add(formatValue(value.getY()));
        }
        binding.valueView.setText(TextUtils.join("  ", texts));
    }
}
