package com.evsanor.analytics.app.view.main.data.provider;

import com.evsanor.analytics.domain.model.main.Dimension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A data page's description as plain data, set through its chained setters. Keys are the columns
 * of the backend's answer ("key" the dimension's or period's column, the others its metrics);
 * widths are in dp; types are ChartView's chart types, one per path; the extra config holds the
 * control panel's hidden items. Keys and widths are the same for every dimension.
 */
public class DataProvider implements Provider {

    private final String title;
    private final List<Provider> providers = new ArrayList<>();
    private Dimension[] dimensions = {Dimension.date};
    private String[] chartKeys = {};
    private String[] tableKeys = {};
    private int[] tableWidths = {};
    private String[] paths = {};
    private String[] types = {};
    private String[] intervals = {};
    private final Set<String> extraConfig = new HashSet<>();

    public DataProvider(String title) {
        this.title = title;
    }

    DataProvider providers(Provider... providers) {
        this.providers.addAll(Arrays.asList(providers));
        return this;
    }

    DataProvider dimensions(Dimension... dimensions) {
        this.dimensions = dimensions;
        return this;
    }

    DataProvider chartKeys(String... chartKeys) {
        this.chartKeys = chartKeys;
        return this;
    }

    /**
     * The table's columns: keys[i] is widths[i] dp wide.
     */
    DataProvider table(String[] keys, int... widths) {
        this.tableKeys = keys;
        this.tableWidths = widths;
        return this;
    }

    DataProvider paths(String... paths) {
        this.paths = paths;
        return this;
    }

    DataProvider types(String... types) {
        this.types = types;
        return this;
    }

    DataProvider intervals(String... intervals) {
        this.intervals = intervals;
        return this;
    }

    DataProvider extraConfig(String... items) {
        extraConfig.addAll(Arrays.asList(items));
        return this;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<Provider> getProviders() {
        return providers;
    }

    @Override
    public Dimension[] getDimensions() {
        return dimensions;
    }

    @Override
    public String[] getChartKeys() {
        return chartKeys;
    }

    @Override
    public String[] getChartKeys(String selectedDimension) {
        return chartKeys;
    }

    @Override
    public String[] getExtraData() {
        return new String[0];
    }

    @Override
    public String[] getTableKeys() {
        return tableKeys;
    }

    @Override
    public String[] getTableKeys(String selectedDimension) {
        return tableKeys;
    }

    @Override
    public int[] getTableWidths() {
        return tableWidths;
    }

    @Override
    public int[] getTableWidths(String selectedDimension) {
        return tableWidths;
    }

    @Override
    public String[] getPaths() {
        return paths;
    }

    @Override
    public String[] getTypes() {
        return types;
    }

    @Override
    public String[] getIntervals() {
        return intervals;
    }

    @Override
    public Set<String> getExtraConfig() {
        return extraConfig;
    }
}
