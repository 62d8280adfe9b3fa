/*
 * Holds the organization and the ordered list of project rows shown on the home page. Each row is
 * a Project copy extended with display strings for income and rate. Callers add rows, optionally
 * call sortByIncome, then read the rows by position.
 */
package com.evsanor.analytics.app.model;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.App;
import com.evsanor.analytics.domain.model.Organization;
import com.evsanor.analytics.domain.model.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 首页中项目列表的数据模型
 */
public class IndexModel {
    private List<Item> items;
    private Organization organization;

    public IndexModel() {
        items = new ArrayList<>();
    }

    public int getItemCount() {
        return items.size();
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public Item getItem(int i) {
        // Positions past the end return null instead of throwing.
        return i < items.size() ? items.get(i) : null;
    }

    /**
     * Sorts in place by income, highest first. Each income is parsed after stripping everything
     * except digits, '-' and '.', so "$1,234.5" becomes 1234.5. Any parse failure is caught
     * and only logged.
     */
    public void sortByIncome() {
        try {
            Collections.sort(items, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareIncome((Item) lhs, (Item) rhs);
                }

                public int compareIncome(Item lhs, Item rhs) {
                    return Double.compare(Double.parseDouble(rhs.income.replaceAll("[^0-9-.]+", "")),
                            Double.parseDouble(lhs.income.replaceAll("[^0-9-.]+", "")));
                }
            });
        } catch (Exception e) {
            Log.d("IndexActivity", "occur error : " + e.getMessage());
        }
    }

    public static class Item extends Project {
        public static final char RISE = '▲';
        public static final char FALL = '▼';
        public String rate;
        public String income;
        public boolean isTodayDataExist;
        public String timeZoneWarning;

        /**
         * Copies the Project fields one by one; any field not listed here keeps its default.
         */
        public Item(Project project) {
            id = project.id;
            orgId = project.orgId;
            name = project.name;
            logo = project.logo;
            currencyType = project.currencyType;
            role = project.role;
            createdAt = project.createdAt;
            releasedAt = project.releasedAt;
            onlineOpened = project.onlineOpened;
            sticky = project.sticky;
            timeZone = project.timeZone;
            debug = project.debug;
        }

        /**
         * rate is a signed number without a percent sign. "12.5" gives "▲ 12.5%", and "-3.2" drops
         * the minus to give "▼ 3.2%". The first two characters, the arrow and the space, are drawn
         * at half size, and the whole text takes the rise or fall color.
         */
        public CharSequence getRateText() {
            boolean rise = rate.charAt(0) != '-';
            int color;
            String ret;
            if (rise) {
                color = App.app.getResources().getColor(R.color.rise);
                ret = RISE + " " + rate + "%";
            } else {
                color = App.app.getResources().getColor(R.color.fall);
                ret = FALL + " " + rate.substring(1) + "%";
            }
            Spannable str = new SpannableString(ret);
            str.setSpan(new RelativeSizeSpan(0.5f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(color), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return str;
        }
    }
}
