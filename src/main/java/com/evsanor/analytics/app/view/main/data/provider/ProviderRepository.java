/*
 * Builds the data pages' descriptions for a menu key, as a list of DataProviders. Every table gets
 * the "key" column first and then its metrics, with widths in the same order. Key 5 yields two
 * pages, active and online. The online page offers hour and day intervals and adds the
 * maxLimit7Days hidden item. Any key other than 0, 1, 2, 3 or 5 yields an empty list.
 */
package com.evsanor.analytics.app.view.main.data.provider;

import com.evsanor.analytics.domain.model.main.Dimension;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The pages of a data area, by the key the overview's menu opens it with: 0 source, 1 active,
 * 2 retention, 3 pay, 5 active with online. The active page's one provider describes its
 * by-hour table, which it hands to the day detail screen.
 */
public class ProviderRepository {

    /**
     * Widths in dp; 80 matches PageAdapter's width for a column past the given widths.
     */
    private static final int KEY_WIDTH = 96;
    private static final int VALUE_WIDTH = 80;

    private final int providerKey;

    public ProviderRepository(int providerKey) {
        this.providerKey = providerKey;
    }

    public List<Provider> getProviders() {
        switch (providerKey) {
            case 0:
                // The singleton and asList lists are fixed in size, so callers cannot add pages.
                return Collections.<Provider>singletonList(new DataProvider("来源数据")
                        .dimensions(Dimension.date, Dimension.ch, Dimension.cy)
                        .chartKeys("newUser", "newDevice")
                        .table(keys("newUser", "newDevice", "active"), widths(3))
                        .paths("ga-source/new-user").types("1").intervals("day", "week", "month"));
            case 1:
                return Collections.<Provider>singletonList(active());
            case 2:
                return Collections.<Provider>singletonList(new DataProvider("留存数据")
                        .dimensions(Dimension.date, Dimension.ch)
                        .chartKeys("ret1")
                        .table(keys("newUser", "ret1"), widths(2))
                        .paths("ga-retention/retention").types("0").intervals("day"));
            case 3:
                return Collections.<Provider>singletonList(new DataProvider("付费数据")
                        .dimensions(Dimension.date, Dimension.ch, Dimension.cy)
                        .chartKeys("income", "payUser")
                        .table(keys("income", "payUser"), widths(2))
                        .paths("ga-payment/income-data").types("1").intervals("day", "week", "month"));
            case 5:
                return Arrays.<Provider>asList(active(), new DataProvider("在线数据")
                        .dimensions(Dimension.date, Dimension.ch)
                        .chartKeys("online")
                        .table(keys("online"), widths(1))
                        .paths("ga-online/online-user").types("0").intervals("hour", "day")
                        .extraConfig("maxLimit7Days"));
            default:
                return Collections.emptyList();
        }
    }

    /**
     * A new description on each call, so keys 1 and 5 never share one. Its nested provider sets no
     * dimensions, so it keeps the default date-only one, and has only the hour interval.
     * ActiveDataPage passes it to the day detail screen.
     */
    private static DataProvider active() {
        // One keys array serves both the page and its by-hour provider, so their columns match.
        String[] keys = keys("active", "newUser", "newDevice");
        return new DataProvider("活跃数据")
                .dimensions(Dimension.date, Dimension.ch, Dimension.cy, Dimension.ver)
                .chartKeys("active", "newUser")
                .table(keys, widths(3))
                .paths("ga-active/active-user").types("0").intervals("day", "week", "month")
                .providers(new DataProvider("活跃数据").table(keys, widths(3))
                        .paths("ga-active/active-user").types("0").intervals("hour"));
    }

    /**
     * The key column, then the metrics.
     */
    private static String[] keys(String... metrics) {
        // Example: keys("online") gives {"key", "online"}.
        String[] keys = new String[metrics.length + 1];
        keys[0] = "key";
        System.arraycopy(metrics, 0, keys, 1, metrics.length);
        return keys;
    }

    /**
     * The count must equal the metrics given to keys(), so that widths[i] belongs to keys[i].
     * Example: widths(3) gives {96, 80, 80, 80}.
     */
    private static int[] widths(int metrics) {
        int[] widths = new int[metrics + 1];
        Arrays.fill(widths, VALUE_WIDTH);
        widths[0] = KEY_WIDTH;
        return widths;
    }
}
