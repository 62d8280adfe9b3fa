/*
 * A chart widget that turns an IndexDataSummary into chart data through ChartDataFactory, picking
 * the builder from the chart type, the data key and, for bar charts, the request path. setData and
 * setKey both store their input and then rebuild. Nothing is drawn until a key is set, so either
 * order works. The dimension and summary modes fill the inherited spinner with row labels;
 * choosing up to two rows rebuilds the chart to compare them. Values are shown through an optional
 * ChartFormatter, and dates are shown in the time zone kept in timeZoneOffset.
 */
package com.evsanor.analytics.app.view.main.data.widget.chart;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.evsanor.analytics.R;
import com.evsanor.analytics.app.dependency.spinner.Spinner;
import com.evsanor.analytics.app.view.utils.Calendars;
import com.evsanor.analytics.app.view.utils.TimeZones;
import com.evsanor.analytics.domain.AppLocales;
import com.evsanor.analytics.domain.model.IndexDataSummary;
import com.evsanor.analytics.domain.model.main.Dimension;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.functions.Func1;

public class ChartView extends BaseChartView {
  private String dataKey;
  private int chartType;
  private IndexDataSummary summary;
  private ChartFormatter formatter;
  /**
   * Passed to TimeZones.get and to the factory builders for every date conversion in this class.
   * Defaults to 8 until setTimeZone changes it.
   */
  private int timeZoneOffset = 8;
  /**
   * Read only by refresh, for the chart type 1 cost-data check.
   */
  private String path = null;

  public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ChartView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChartView(Context context) {
    this(context, null);
  }

  /**
   * A trailing ".0" is removed before formatting. For example, 12.0f becomes "12.0" and then "12",
   * while 12.5f stays "12.5". The current data key is used as the label.
   */
  @Override protected String formatValue(float value) {
    return formatter != null
        ? formatter.format(dataKey, String.valueOf(value).replaceFirst("\\.0$", ""))
        : super.formatValue(value);
  }

  /**
   * Without a formatter this falls back to formatValue(float). With no formatter there too, the
   * base class formats the value.
   */
  @Override String formatValue(String dataSetLabel, float value) {
    return formatter != null
        ? formatter.format(dataSetLabel, String.valueOf(value).replaceFirst("\\.0$", ""))
        : formatValue(value);
  }

  public void setTimeZone(int timeZone) {
    timeZoneOffset = timeZone;
  }

  /**
   * Stores all three inputs, then rebuilds. If no key is set yet, the chart stays as it was.
   */
  public void setData(int type, IndexDataSummary sum, ChartFormatter formatter) {
    this.chartType = type;
    this.summary = sum;
    this.formatter = formatter;
    refresh();
  }

  private void refresh() {
    // Without a data key no builder can pick its column, so the inputs are only stored until
    // setKey runs.
    if (dataKey == null) {
      return;
    }
    switch (chartType) {
      case 0:
        setChartData(ChartDataFactory.buildDateLineData(dataKey, summary, timeZoneOffset, xDateFormat));
        break;
      case 1:
        // The cost variant is used only when the path has this prefix and the summary has a "cost"
        // column, since index returns -1 when the column is missing.
        if (path != null && path.startsWith("ga-payment/income-data")
            && summary.index("cost") != -1) {
          setChartData(ChartDataFactory.buildDateCostData(dataKey, summary, timeZoneOffset, xDateFormat));
          setExtraKey("cost");
        } else {
          setChartData(ChartDataFactory.buildDateBarData(dataKey, summary, timeZoneOffset, xDateFormat));
        }
        break;
      case 2:
        setChartData(ChartDataFactory.buildLineData(dataKey, summary, timeZoneOffset));
        break;
      case 3:
        setChartData(ChartDataFactory.buildBarData(dataKey, summary, timeZoneOffset));
        break;
      case 4:
        setChartData(ChartDataFactory.buildPieData(dataKey, summary, timeZoneOffset));
        break;
      case 5:
        setChartData(ChartDataFactory.buildHistogramData(dataKey, summary, timeZoneOffset));
        break;
      default:
        // Any type outside 0 to 5, including the -1 set by clearChartType, empties the chart.
        clearChart();
        break;
    }
  }

  /**
   * Changing the key rebuilds at once with the stored type and summary.
   */
  @Override void setKey(String key) {
    dataKey = key;
    refresh();
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    return super.onTouchEvent(ev);
  }

  public void clearChartType() {
    // The next refresh then goes to the default branch and clears the chart.
    chartType = -1;
  }

  @Override public void setChartKeys(String... keys) {
    // An empty, non-null array switches to the "average" key. A null array goes to the base class.
    if (keys != null && keys.length == 0) {
      setKey("average");
      binding.labelView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Chart chart = getChart();
          if (chart != null) {
            // Clicking the label clears the highlight. This triggers onNothingSelected, which
            // swaps the label and spinner back.
            chart.highlightValue(null, true);
          }
        }
      });
    } else {
      super.setChartKeys(keys);
    }
  }

  public void setDimensionData(Dimension baseDimension,
      final IndexDataSummary sum, ChartFormatter formatter) {
    // This fixes the type at 1 but does not refresh; the chart is rebuilt only when the spinner
    // selection changes.
    chartType = 1;
    this.summary = sum;
    this.formatter = formatter;
    binding.spinner.setMaxSelection(2);
    binding.spinner.setItems(buildDimensionItems(baseDimension));
    binding.spinner.setOnSelectedListener(new Spinner.SelectionListener() {
      @Override
      public void onSelectionChanged(SparseArray<Object> selection) {
        int size = selection.size();
        StringBuilder text = new StringBuilder();
        SparseArray<String> keys = new SparseArray<>(size);
        for (int i = 0; i < size; i++) {
          Object value = selection.valueAt(i);
          if (value != null) {
            if (text.length() > 0) {
              text.append(" vs ");
            }
            text.append(abbreviate(value.toString()));
          }
          // Spinner position 0 is the leading data-key label from buildDimensionItems, so 1 is
          // subtracted to map positions to data rows (position 1 becomes row 0). Null selections
          // are still stored, as null.
          keys.put(selection.keyAt(i) - 1, valueToString(selection.valueAt(i)));
        }
        binding.spinner.setText(text);
        setChartData(ChartDataFactory.buildDimensionData(sum, keys));
      }

      private String valueToString(Object obj) {
        return obj == null ? null : String.valueOf(obj);
      }
    });
  }

  private List<?> buildDimensionItems(Dimension dimension) {
    // The list holds one label for the data key, followed by one label per data row.
    final List<Object> items = new ArrayList<>(summary.data.length + 1);
    items.add(new LabelItem(dataKey));
    int keyIndex = summary.index("key");
    // The formatter reads timeZoneOffset each time it runs, so a later setTimeZone also changes
    // labels that already exist.
    Func1<String, String> dateFormatter = new Func1<String, String>() {
      @Override public String call(String dateString) {
        Calendar cal = null;
        String value = dateString;
        try {
          // The key is read as epoch milliseconds. If it does not parse, the exception is reported
          // and the raw string is returned unchanged.
          long timeInMillis = Long.parseLong(dateString);
          cal = Calendars.INSTANCE.obtain();
          cal.setTimeZone(TimeZones.get(timeZoneOffset));
          cal.setTimeInMillis(timeInMillis);
          int year = cal.get(Calendar.YEAR);
          // Calendar.MONTH counts from 0, hence the +1. The result is year/month/day, with month
          // and day padded to two digits.
          int month = cal.get(Calendar.MONTH) + 1;
          int date = cal.get(Calendar.DATE);
          String format = "%d/%02d/%02d";
          value = String.format(AppLocales.getLocale(), format, year, month, date);
          Calendars.INSTANCE.recycle(cal);
        } catch (Exception e) {
          CrashReport.postCatchedException(e);
          return value;
        }
        return value;
      }
    };
    for (String[] row : summary.data) {
      if (dimension == Dimension.date) {
        items.add(new LabelItem(row[keyIndex], dateFormatter));
      } else {
        items.add(new LabelItem(row[keyIndex]));
      }
    }
    return items;
  }

  public void setSummaryData(final IndexDataSummary sum,
      ChartFormatter formatter) {
    chartType = 1;
    this.summary = sum;
    this.formatter = formatter;
    binding.spinner.setMaxSelection(2);
    // The items are always formatted as dates, with a "total_simple" entry at the end.
    binding.spinner.setItems(buildDimensionItemsWithTotal(Dimension.date, "total_simple"));
    binding.spinner.setOnSelectedListener(new Spinner.SelectionListener() {
      @Override
      public void onSelectionChanged(SparseArray<Object> selection) {
        int size = selection.size();
        StringBuilder text = new StringBuilder();
        SparseArray<String> keys = new SparseArray<>(size);
        for (int i = 0; i < size; i++) {
          Object value = selection.valueAt(i);
          if (value != null) {
            if (text.length() > 0) {
              text.append(" vs ");
            }
            text.append(abbreviate(value.toString()));
          }
          // Positions map to keys directly here, because this item list has no leading label
          // entry.
          keys.put(selection.keyAt(i), valueToString(selection.valueAt(i)));
        }
        binding.spinner.setText(text);
        // Unlike the dimension mode, the current data key goes to the builder as well.
        setChartData(ChartDataFactory.buildSummaryData(dataKey, sum, keys, timeZoneOffset));
      }

      private String valueToString(Object obj) {
        return obj == null ? null : String.valueOf(obj);
      }
    });
  }

  /**
   * Each row is inserted at the front, so the row order is reversed, and the total label goes
   * last. For example, rows a, b, c give c, b, a, total.
   */
  private List<?> buildDimensionItemsWithTotal(Dimension dimension, String total) {
    final List<Object> items = new ArrayList<>(summary.data.length + 1);
    int keyIndex = summary.index("key");
    Func1<String, String> dateFormatter = new Func1<String, String>() {
      @Override public String call(String dateString) {
        Calendar cal = null;
        String value = dateString;
        try {
          long timeInMillis = Long.parseLong(dateString);
          cal = Calendars.INSTANCE.obtain();
          cal.setTimeZone(TimeZones.get(timeZoneOffset));
          cal.setTimeInMillis(timeInMillis);
          int year = cal.get(Calendar.YEAR);
          int month = cal.get(Calendar.MONTH) + 1;
          int date = cal.get(Calendar.DATE);
          String format = "%d/%02d/%02d";
          value = String.format(AppLocales.getLocale(), format, year, month, date);
          Calendars.INSTANCE.recycle(cal);
        } catch (Exception e) {
          CrashReport.postCatchedException(e);
          return value;
        }
        return value;
      }
    };
    for (String[] row : summary.data) {
      if (dimension == Dimension.date) {
        items.add(0, new LabelItem(row[keyIndex], dateFormatter));
      } else {
        items.add(0, new LabelItem(row[keyIndex]));
      }
    }
    items.add(new LabelItem(total));
    return items;
  }

  @Override public void onValueSelected(Entry e, Highlight h) {
    super.onValueSelected(e, h);
    // For these two keys, a selected value shows the label view in place of the spinner.
    if ("average".equals(dataKey) || "histogramData".equals(dataKey)) {
      binding.labelView.setVisibility(VISIBLE);
      binding.spinner.setVisibility(INVISIBLE);
    }
  }

  @Override public void onNothingSelected() {
    super.onNothingSelected();
    if ("average".equals(dataKey) || "histogramData".equals(dataKey)) {
      binding.labelView.setVisibility(INVISIBLE);
      binding.spinner.setVisibility(VISIBLE);
    }
  }

  @Override protected void showEntryInfo(String label, Entry entry) {
    Chart chart = getChart();
    // The per-data-set breakdown applies only to the "average" key with a chart and data present.
    // Every other case uses the base display.
    if (chart == null || entry == null || !"average".equals(dataKey)) {
      super.showEntryInfo(label, entry);
      return;
    }
    ChartData<?> data = chart.getData();
    if (data == null) {
      super.showEntryInfo(label, entry);
      return;
    }

    float selectedX = entry.getX();
    SpannableStringBuilder sb = new SpannableStringBuilder();
    int count = data.getDataSetCount();
    for (int i = 0; i < count; i++) {
      IDataSet dataSet = data.getDataSetByIndex(i);
      Entry tmp = dataSet.getEntryForXPos(entry.getX());
      // Data sets with no entry at exactly the selected x are skipped, as are entries with a
      // negative y.
      if (tmp == null || tmp.getX() != selectedX) {
        continue;
      }
      float y = tmp.getY();
      if (y < 0) {
        continue;
      }
      // If the entry index is not found, the color is taken from index 0.
      int index = dataSet.getEntryIndex(tmp);
      if (index < 0) {
        index = 0;
      }
      int color = dataSet.getColor(index);
      String key = abbreviate(dataSet.getLabel());
      // Each data set adds an ideographic space, its label cut to ten characters or fewer, and its
      // value in that data set's color at a slightly larger size.
      sb.append("\u3000").append(key).append(' ');
      int start = sb.length();
      String value = formatValue(tmp.getY());
      sb.append(value);
      sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      sb.setSpan(new RelativeSizeSpan(1.0833334f), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    binding.labelView.setText(getResources().getString(R.string.main_retention_label, label));
    binding.valueView.setText(sb);
  }

  @Override int getTimeZone() {
    return timeZoneOffset;
  }

  @Override public void showValues(float x, Entry... values) {
    SpannableStringBuilder sb = new SpannableStringBuilder();
    // The colors are picked by loop index, so at most three values can be shown.
    int[] colors = { getContext().getResources().getColor(R.color.negative),
        getContext().getResources().getColor(R.color.bw_66),
        getContext().getResources().getColor(R.color.positive) };
    for (int i = 0; i < values.length; i++) {
      // Values are read from last to first. Each one needs epoch milliseconds stored as a Long in
      // its data.
      Entry en = values[values.length - 1 - i];
      Calendar cal = Calendars.INSTANCE.obtain();
      cal.setTimeZone(TimeZones.get(timeZoneOffset));
      cal.setTimeInMillis((Long) en.getData());
      int month = cal.get(Calendar.MONTH) + 1;
      int date = cal.get(Calendar.DATE);
      int hour = cal.get(Calendar.HOUR_OF_DAY);
      int minute = cal.get(Calendar.MINUTE);
      Calendars.INSTANCE.recycle(cal);
      // With several values, the last write comes at the final loop step and uses values[0]. So
      // the time label always shows the first value's hour and minute.
      if (values.length == 1 || i != 0) {
        String time = String.format(AppLocales.getLocale(), "%02d:%02d ", hour, minute);
        Spannable value = new SpannableString(time);
        int color = getContext().getResources().getColor(R.color.bw_33);
        value.setSpan(new ForegroundColorSpan(color), 0, value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.labelView.setText(value);
      }
      StringBuilder buffer = new StringBuilder();
      appendColored(sb, String.format(AppLocales.getLocale(), "%d/%d ", month, date),
          getContext().getResources().getColor(R.color.bw_99));
      sb.append(" ");
      // Entries that are not at the selected x show "0" instead of their y.
      if (en.getX() == x) {
        float yValue = en.getY();
        appendColored(sb, String.format(AppLocales.getLocale(), "%s", valueFormat.format(yValue)), colors[i]);
      } else {
        appendColored(sb, String.format(AppLocales.getLocale(), "%s", "0"), colors[i]);
      }
      // Items are separated by three spaces, with none after the last one.
      if (i != values.length - 1) {
        for (int j = 0; j < 3; j++) {
          sb.append(" ");
        }
      }
    }
    binding.valueView.setText(sb);
  }

  private void appendColored(SpannableStringBuilder sb, String text, int color) {
    Spannable txt = new SpannableString(text);
    txt.setSpan(new ForegroundColorSpan(color), 0, txt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    sb.append(txt);
  }

  /**
   * Strings longer than 10 characters keep their first 8 and gain "...". For example,
   * "conversions" becomes "conversi...". A string of exactly 10 characters is kept whole, and null
   * passes through.
   */
  private static String abbreviate(String k) {
    if (k != null && k.length() > 10) {
      k = k.substring(0, 8) + "...";
    }
    return k;
  }

  public void setXDateFormat(int xDateFormat) {
    // Used by the date builders in chart types 0 and 1 on the next refresh.
    this.xDateFormat = xDateFormat;
  }

  public void setSpinnerClickable(boolean canClick) {
    binding.spinner.setClickable(canClick);
  }

  public void setPath(String path) {
    // Checked on the next refresh, only for chart type 1.
    this.path = path;
  }
}
