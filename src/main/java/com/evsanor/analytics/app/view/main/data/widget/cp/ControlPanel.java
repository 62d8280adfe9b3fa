/*
 * Shows a control bar for a data screen: a date label, a platform label, a filter icon, and a
 * time-zone control that appears only when Calendars.isSameTimeZone returns false for the chosen
 * offset. One shared click handler routes taps on the date, platform, filter and container to the
 * Callback set by setCallback. The view itself only changes text, icons and visibility. The offset
 * stored by setTimeZone feeds later setDateRange labels and the DatePopup, and applyHiddenItems
 * sets the day limit sent with each date click, so both should be called before the values they
 * affect are used.
 */
package com.evsanor.analytics.app.view.main.data.widget.cp;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.ControlPanelBinding;
import com.evsanor.analytics.app.view.utils.Calendars;
import com.evsanor.analytics.app.view.utils.TimeZones;
import com.evsanor.analytics.domain.AppLocales;
import com.evsanor.analytics.domain.model.main.Filter;
import com.evsanor.analytics.domain.model.main.Platform;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Set;

public class ControlPanel extends FrameLayout {
    private ControlPanelBinding binding;
    private Context context;
    private DatePopup datePopup;
    /**
     * Day limit passed with every onDateClick; it stays -1 until applyHiddenItems sees
     * "maxLimit7Days", which sets it to 7.
     */
    private int limitDays = -1;
    /**
     * Hour offset handed to TimeZones.get for date labels and to the DatePopup when it is first
     * built; setTimeZone replaces it.
     */
    private int timeZoneOffset = 8;

    private Callback listener;

    public void setCallback(final Callback listener) {
        this.listener = listener;
    }

    public ControlPanel(final Context context) {
        this(context, null);
    }

    public ControlPanel(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout attached to this view and shows the spacer only in landscape. It then
     * gives the container, date, platform and filter the same click handler, so every tap goes
     * through the dispatch below.
     */
    public ControlPanel(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.data_control_panel, this, true);
        this.context = context;
        final Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.landscapeSpacer.setVisibility(View.VISIBLE);
        } else {
            binding.landscapeSpacer.setVisibility(View.GONE);
        }
        final OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A date tap fires two callbacks in a row, each checked for null separately: first
                // onDateClick with the current day limit, then onDatePopupRequested.
                if (v == binding.date) {
                    if (listener != null) {
                        listener.onDateClick(v, limitDays);
                    }
                    if (listener != null) {
                        listener.onDatePopupRequested();
                    }
                } else if (v == binding.platform) {
                    if (listener != null) {
                        listener.onPlatformChanged(binding.platformAnchor);
                    }
                } else if (v == binding.filter) {
                    if (listener != null) {
                        listener.onFilterClick(binding.filter);
                    }
                } else if (listener != null) {
                    if (binding.platform.getVisibility() == View.INVISIBLE
                            && binding.filter.getVisibility() == View.INVISIBLE)
                        listener.onDateClick(v, limitDays);
                }
            }
        };

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final float density = dm.density;

        binding.container.setOnClickListener(onClick);
        // Below API 21, or when the theme attribute does not resolve, the helper returns null,
        // which leaves these views with no background.
        binding.date.setBackgroundDrawable(getSelectableBackground(context));
        binding.date.setOnClickListener(onClick);
        binding.platform.setBackgroundDrawable(getSelectableBackground(context));
        binding.platform.setOnClickListener(onClick);
        binding.filter.setBackgroundDrawable(getSelectableBackground(context));
        binding.filter.setOnClickListener(onClick);

        // Starts with the plain filter icon, because null counts as no filters.
        setFilters(null);
    }

    /**
     * A startTime at or below 0 shows the "all dates" text and ignores endTime. A range appears
     * only when the gap exceeds one day: start and end exactly 86,400,000 ms apart show just the
     * start date, while one ms more shows "yy/MM/dd - yy/MM/dd".
     */
    public void setDateRange(final long startTime, final long endTime) {
        if (startTime > 0) {
            final SimpleDateFormat formatter = new SimpleDateFormat("yy/MM/dd", AppLocales.getLocale());
            // Dates are printed in the panel's offset rather than the device zone, so setTimeZone
            // should come first for the label to match.
            formatter.setTimeZone(TimeZones.get(timeZoneOffset));
            String dateLabel = formatter.format(startTime);
            if (endTime > 0 && (endTime - startTime) > 24 * 60 * 60 * 1000L) {
                dateLabel += " - ";
                dateLabel += formatter.format(endTime);
            }
            binding.date.setText(dateLabel);
        } else {
            binding.date.setText(R.string.date_all);
        }
    }

    public void setDate(final String date) {
        binding.date.setText(date);
    }

    /**
     * Any value other than iOS or Android, null included, falls back to the "all" label. The
     * string is parsed as HTML with an image getter, so it can embed images.
     */
    public void setPlatform(final Platform platform) {
        int res = R.string.main_platform_all;
        if (platform == Platform.iOS) {
            res = R.string.main_platform_ios;
        } else if (platform == Platform.Android) {
            res = R.string.main_platform_android;
        }
        binding.platform.setText(Html.fromHtml(getContext().getString(res), new HtmlImageGetter(getContext()), null));
    }

    /**
     * A null or empty list gives the plain icon; one or more filters give the "done" icon.
     */
    public void setFilters(final List<Filter> filters) {
        int res = R.drawable.ic_filter;
        if (filters != null && filters.size() > 0) {
            res = R.drawable.ic_filter_done;
        }
        binding.filter.setImageResource(res);
    }

    /**
     * Stores the offset for later labels and the popup, and shows the time-zone control only when
     * Calendars.isSameTimeZone returns false for it.
     */
    public void setTimeZone(final int timezone) {
        this.timeZoneOffset = timezone;
        if (!Calendars.isSameTimeZone(timezone)) {
            setTimeZoneVisible(true);
        } else {
            setTimeZoneVisible(false);
        }
    }

    /**
     * hiddenItems must not be null. Keys here only hide controls or set the limit; nothing shows
     * items again or resets limitDays.
     */
    public void applyHiddenItems(final Set<String> hiddenItems) {
        if (hiddenItems.contains("hidePlatform")) {
            hidePlatform();
        }
        if (hiddenItems.contains("hideFilter")) {
            hideFilter();
        }
        if (hiddenItems.contains("maxLimit7Days")) {
            limitDays = 7;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the space in the layout, and it is the exact state the
     * container click checks for.
     */
    public void hidePlatform() {
        binding.platform.setVisibility(View.INVISIBLE);
        binding.platformDivider.setVisibility(View.INVISIBLE);
    }

    public void hideFilter() {
        binding.filter.setVisibility(View.INVISIBLE);
        binding.filterDivider.setVisibility(View.INVISIBLE);
    }

    private static Drawable getSelectableBackground(final Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            final TypedValue typedValue = new TypedValue();
            final Resources.Theme theme = context.getTheme();
            if (theme.resolveAttribute(android.R.attr.selectableItemBackground,
                    typedValue, true)) {
                return context.getResources().getDrawable(typedValue.resourceId, theme);
            }
        }
        return null;
    }

    /**
     * Each call with true installs a fresh click listener on the time-zone view, replacing the
     * previous one. Hiding it leaves that listener attached.
     */
    private void setTimeZoneVisible(final boolean visible) {
        if (visible) {
            binding.timeZoneDivider.setVisibility(View.VISIBLE);
            binding.timeZone.setVisibility(View.VISIBLE);
            binding.timeZone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePopup();
                }
            });
        } else {
            binding.timeZoneDivider.setVisibility(View.GONE);
            binding.timeZone.setVisibility(View.GONE);
        }
    }

    /**
     * The popup is built once, with the offset current at its first display, and reused after
     * that, so a later setTimeZone does not reach an existing popup. Nothing happens while it is
     * already open.
     */
    private void showDatePopup() {
        if(datePopup == null) {
            datePopup = new DatePopup(getContext(), timeZoneOffset);
            datePopup.popupWindow.setOutsideTouchable(true);
            datePopup.popupWindow.setFocusable(true);
        }
        if (!datePopup.popupWindow.isShowing()) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int popWidth = Math.round(257.0F * dm.density);
            // Integer division runs before the multiplication. Portrait, 1080 px wide: 1080/55 =
            // 19, *9 = 171, /2 = 85. At density 3 the popup is 771 px, so x = 1080 - 771 - 85 =
            // 224 from the date view's left edge.
            int padding = dm.widthPixels / 55 * 9 / 2;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape, 1920 px wide at density 3: 1920/83 = 23, *33 = 759, so x = 1920 - 771
                // - 759 = 390.
                padding = dm.widthPixels / 83 * 33;
            }
            int x = dm.widthPixels - popWidth - padding;
            datePopup.popupWindow.showAsDropDown(binding.date, x, 0);
        }
    }

    /**
     * Does nothing when no popup has been created yet or it is already closed.
     */
    public void dismissDatePopup() {
        if (datePopup != null && datePopup.popupWindow.isShowing()) {
            datePopup.popupWindow.dismiss();
        }
    }

    /**
     * Events the panel forwards; none of them fires while no callback is set.
     */
    public interface Callback {

        public void onDateClick(View v, int limitDays);

        public void onDatePopupRequested();

        public void onFilterClick(View v);

        public void onPlatformChanged(View v);
    }
}
