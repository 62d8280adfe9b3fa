/*
 * Part of the backend stand-in: the one query over the data file's stored daily rows that every
 * query endpoint runs, so that all the screens sum the same rows.
 */
package com.evsanor.analytics.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Selects the rows of a project in a date range, on a platform and through filters on dimensions,
 * and sums their metrics grouped by a key. Dates are "YYYY-MM-DD" in the project's zone.
 */
final class Rows {

    private Rows() {
    }

    /**
     * The rows of the project dated from..to (both included; null leaves that end open), on the platform ("ios" or "and", null
     * for both) that pass every filter {"k": dimension, "l": operator, "v": value or values}: "="
     * keeps a row whose value is one of the values, "!=" one whose value is none of them, and "&gt;",
     * "&gt;=", "&lt;", "&lt;=" compare its value with the one value as numbers.
     */
    static List<JSONObject> select(JSONArray rows, String project, String from, String to, String platform,
                                   JSONArray filters) {
        List<JSONObject> selected = new ArrayList<>();
        for (Object item : rows) {
            JSONObject row = (JSONObject) item;
            String date = row.getString("date");
            if (row.getString("project").equals(project) && (from == null || date.compareTo(from) >= 0)
                    && (to == null || date.compareTo(to) <= 0)
                    && (platform == null || platform.equals(row.getString("platform")))
                    && passes(row, filters)) {
                selected.add(row);
            }
        }
        return selected;
    }

    private static boolean passes(JSONObject row, JSONArray filters) {
        for (int i = 0; filters != null && i < filters.size(); i++) {
            if (!passes(row, filters.getJSONObject(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean passes(JSONObject row, JSONObject filter) {
        String value = row.getString(filter.getString("k"));
        String operator = filter.getString("l");
        if ("=".equals(operator) || "!=".equals(operator)) {
            JSONArray values = filter.getJSONArray("v");
            return (value != null && values != null && values.contains(value)) == "=".equals(operator);
        }
        if (value == null) {
            return false;
        }
        int order = new BigDecimal(value).compareTo(filter.getBigDecimal("v"));
        switch (String.valueOf(operator)) {
            case ">":
                return order > 0;
            case ">=":
                return order >= 0;
            case "<":
                return order < 0;
            case "<=":
                return order <= 0;
            default:
                throw new IllegalArgumentException("unknown operator " + operator);
        }
    }

    /**
     * Sums the metrics of the rows per key, as an IndexDataSummary: index ["key", metrics...], one
     * data row per key in ascending order, and the summary row of the totals (its key null). Group
     * "hour", "day", "week" (from Monday) or "month" keys a row by the start of its period in ms in
     * the zone (hours from GMT); any other group names a dimension and keys a row by its value. A row
     * without the group's field is left out; a missing metric counts as 0.
     */
    static JSONObject sum(List<JSONObject> rows, String group, int timeZone, List<String> metrics) {
        Map<String, BigDecimal[]> sums = new TreeMap<>();
        BigDecimal[] total = zeros(metrics.size());
        for (JSONObject row : rows) {
            String key = key(row, group, timeZone);
            if (key == null) {
                continue;
            }
            if (!sums.containsKey(key)) {
                sums.put(key, zeros(metrics.size()));
            }
            for (int i = 0; i < metrics.size(); i++) {
                BigDecimal value = row.containsKey(metrics.get(i)) ? row.getBigDecimal(metrics.get(i)) : BigDecimal.ZERO;
                sums.get(key)[i] = sums.get(key)[i].add(value);
                total[i] = total[i].add(value);
            }
        }
        List<String> index = new ArrayList<>();
        index.add("key");
        index.addAll(metrics);
        List<List<String>> data = new ArrayList<>();
        for (Map.Entry<String, BigDecimal[]> entry : sums.entrySet()) {
            data.add(line(entry.getKey(), entry.getValue()));
        }
        JSONObject summary = new JSONObject(true);
        summary.put("index", index);
        summary.put("data", data);
        summary.put("summary", line(null, total));
        return summary;
    }

    private static String key(JSONObject row, String group, int timeZone) {
        LocalDate date = LocalDate.parse(row.getString("date"));
        switch (group) {
            case "hour":
                return row.containsKey("hour") ? String.valueOf(millis(date, timeZone) + row.getLongValue("hour") * 3600000L) : null;
            case "day":
                return String.valueOf(millis(date, timeZone));
            case "week":
                return String.valueOf(millis(date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)), timeZone));
            case "month":
                return String.valueOf(millis(date.withDayOfMonth(1), timeZone));
            default:
                return row.getString(group);
        }
    }

    private static long millis(LocalDate date, int timeZone) {
        return date.atStartOfDay(ZoneOffset.ofHours(timeZone)).toInstant().toEpochMilli();
    }

    /**
     * The date, "YYYY-MM-DD", of the instant in ms in the zone (hours from GMT).
     */
    static String date(long millis, int timeZone) {
        return Instant.ofEpochMilli(millis).atOffset(ZoneOffset.ofHours(timeZone)).toLocalDate().toString();
    }

    /**
     * The first and last date of the "week" (from Monday) or "month" around the instant in ms in the
     * zone (hours from GMT).
     */
    static String[] period(long millis, int timeZone, String unit) {
        LocalDate day = LocalDate.parse(date(millis, timeZone));
        LocalDate from = unit.equals("month") ? day.withDayOfMonth(1) : day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        LocalDate to = unit.equals("month") ? from.plusMonths(1).minusDays(1) : from.plusDays(6);
        return new String[]{from.toString(), to.toString()};
    }

    private static BigDecimal[] zeros(int size) {
        BigDecimal[] zeros = new BigDecimal[size];
        Arrays.fill(zeros, BigDecimal.ZERO);
        return zeros;
    }

    private static List<String> line(String key, BigDecimal[] values) {
        List<String> line = new ArrayList<>();
        line.add(key);
        for (BigDecimal value : values) {
            line.add(value.stripTrailingZeros().toPlainString());
        }
        return line;
    }
}
