/*
 * Keeps four chart pages for the overview's pager and refills them whenever the page type, the
 * overview or the summary changes. Page 0 is an OnlineChart comparing the type's metric with its
 * former table; pages 1 to 3 are ChartViews that all draw the same summary under the type's key.
 * Every setter stores its input and calls update, so calls can come in any order and the charts
 * catch up once both a type above 0 and the data have arrived. Views are built once and only
 * attached or detached by the pager.
 */
package com.evsanor.analytics.app.view.main.overview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.view.main.data.widget.chart.ChartFormatter;
import com.evsanor.analytics.app.view.main.data.widget.chart.ChartView;
import com.evsanor.analytics.app.view.main.overview.chart.OnlineChart;
import com.evsanor.analytics.domain.AppLocales;
import com.evsanor.analytics.domain.model.IndexDataSummary;
import com.evsanor.analytics.domain.model.main.Overview;

/**
 * The overview's chart pages for the page type's metric (1 income, 2 active, 3 new devices; 0
 * none): page 0 its values over the range beside the period before, pages 1 to 3 (day, week,
 * month) its series from the summary of the granularity last chosen.
 */
public class OverviewPagerAdapter extends PagerAdapter {

    /**
     * Indexed by page type; the null at 0 leaves the charts with no key.
     */
    private static final String[] KEYS = {null, "income", "active", "newDevice"};

    private final String[] titles;
    private final int timeZone;
    private final OnlineChart comparison;
    private final View[] pages = new View[4];
    private String currencySymbol;
    private int pageType;
    private Overview overview;
    private IndexDataSummary summary;

    /**
     * Builds a ValueFormat on each call, so a later locale or setCurrencySymbol change shows on
     * the next redraw; only the "income" key gets the symbol.
     */
    private final ChartFormatter formatter = new ChartFormatter() {
        @Override
        public String format(String key, String value) {
            ValueFormat format = new ValueFormat(AppLocales.getLocale());
            format.setCurrency("income".equals(key) ? currencySymbol : null);
            return format.format(Double.parseDouble(value));
        }
    };

    public OverviewPagerAdapter(Context context, String currencyType, int timeZone) {
        this.timeZone = timeZone;
        this.currencySymbol = currencyType;
        titles = context.getResources().getStringArray(R.array.main_overview_granularities);
        comparison = new OnlineChart(context, timeZone);
        pages[0] = comparison.getView();
        for (int i = 1; i < pages.length; i++) {
            ChartView chart = new ChartView(context);
            chart.setTimeZone(timeZone);
            // the date types of the pages' periods: 2 weeks, 3 months, else days
            chart.setXDateFormat(i);
            // no chart until a summary comes
            chart.clearChartType();
            pages[i] = chart;
        }
    }

    /**
     * Pages 1 to 3 get the key before update refills them, so the new data is drawn under it.
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
        for (int i = 1; i < pages.length; i++) {
            ((ChartView) pages[i]).setChartKeys(KEYS[pageType]);
        }
        update();
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setOverview(String currencyType, Overview overview) {
        this.overview = overview;
        update();
    }

    public void setSummary(IndexDataSummary summary) {
        this.summary = summary;
        update();
    }

    /**
     * The comparison is cleared first, so page type 0 or a missing overview leaves it empty rather
     * than showing the previous metric.
     */
    private void update() {
        comparison.clear();
        if (pageType > 0 && overview != null) {
            // The type picks the current table and the former one: type 1 passes overview.income
            // and overview.dateIncome, 2 the active pair, 3 the device pair.
            comparison.setData(ChartData.build(KEYS[pageType], pageType == 1 ? overview.income
                    : pageType == 2 ? overview.active : overview.device, pageType == 1 ? overview.dateIncome
                    : pageType == 2 ? overview.dateActive : overview.dateDevice, timeZone));
        }
        // The same summary goes to all three granularity pages; each ChartView's own date format
        // tells them apart.
        for (int i = 1; pageType > 0 && summary != null && i < pages.length; i++) {
            ((ChartView) pages[i]).setData(0, summary, formatter);
        }
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The granularity titles array must hold at least four entries, one per page.
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored view is added as it is, so a chart keeps its data when it leaves the window
        // and comes back.
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
