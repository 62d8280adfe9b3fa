/*
 * Builds a header strip for a data view with an optional dimension spinner, an optional path
 * spinner with a title, and a row of interval radio buttons, reporting each choice through a
 * Callback. Each setter rebuilds its control and reports to whichever listener is set at that
 * moment. setPaths and setIntervals can fire callbacks immediately, so setCallback should come
 * before them. updateIntervalEnabled looks for buttons tagged "day", "week" and "month", which
 * must be among the interval strings given. setTitle switches the strip to a title-only state by
 * clearing the other three controls.
 */
package com.evsanor.analytics.app.view.main.data.widget.cp2;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.ControlPanel2Binding;
import com.evsanor.analytics.app.view.main.DataLabels;
import com.evsanor.analytics.app.view.main.data.widget.spinner.Spinner;
import com.evsanor.analytics.domain.model.main.Dimension;

public class ControlPanel2 extends RelativeLayout {

    private ControlPanel2Binding binding;

    private Callback listener;

    public void setCallback(final Callback listener) {
        this.listener = listener;
    }

    public ControlPanel2(final Context context) {
        this(context, null);
    }

    public ControlPanel2(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Applies the horizontal margin as side padding. On API 21+ it gives the spinners the theme's
     * selectable background and the header a ripple; older versions keep the layout's backgrounds.
     * Header taps go straight to onHeaderClick.
     */
    public ControlPanel2(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);

        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.data_control_panel2, this, true);

        final int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        setPadding(padding, 0, padding, 0);
        if (Build.VERSION.SDK_INT >= 21) {
            binding.dimensionSpinner.setBackgroundDrawable(getSelectableBackground(context));
            binding.pathSpinner.setBackgroundDrawable(getSelectableBackground(context));
            binding.header.setBackgroundResource(R.drawable.ripple);
        }

        binding.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onHeaderClick(v);
                }
            }
        });
    }

    /**
     * A null array hides the label and spinner and detaches their adapter and listener. Otherwise
     * a new adapter wraps the array, and each selection relabels the spinner and forwards the
     * Dimension. Selections whose data is not a Dimension are ignored.
     */
    public void setDimensions(Dimension[] dimensions) {
        if (dimensions == null) {
            binding.dimensionLabel.setVisibility(GONE);
            binding.dimensionSpinner.setVisibility(GONE);
            binding.dimensionSpinner.setAdapter(null);
            binding.dimensionSpinner.setOnItemSelectedListener(null);
        } else {
            binding.dimensionLabel.setVisibility(VISIBLE);
            binding.dimensionSpinner.setVisibility(VISIBLE);
            binding.dimensionSpinner.setAdapter(new DimensionAdapter(dimensions));
            binding.dimensionSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final Spinner spinner, final int position, final Object data) {
                    if (data instanceof Dimension) {
                        Dimension dimension = (Dimension) data;
                        spinner.setText(DataLabels.label(spinner.getContext(), dimension));
                        if (listener != null) {
                            listener.onDimensionSelected(dimension);
                        }
                    }
                }
            });
        }
    }

    /**
     * With zero or one path there is nothing to pick. The spinner and the title text are hidden,
     * and the listener is told at once: null for no paths, or the single path. Callers that want a
     * title must show it again afterwards, as setTitle does. Two or more paths fill the spinner,
     * and only String selections are forwarded.
     */
    public void setPaths(String... paths) {
        final int length = paths == null ? 0 : paths.length;
        if (length <= 1) {
            binding.titleText.setVisibility(GONE);
            binding.pathSpinner.setVisibility(GONE);
            binding.pathSpinner.setAdapter(null);
            binding.pathSpinner.setOnItemSelectedListener(null);
            if (listener != null) {
                listener.onPathSelected(length < 1 ? null : paths[0]);
            }
        } else {
            binding.titleText.setVisibility(VISIBLE);
            binding.pathSpinner.setVisibility(VISIBLE);
            binding.pathSpinner.setAdapter(new PathAdapter(paths));
            binding.pathSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final Spinner spinner, final int position, final Object data) {
                    if (data instanceof String) {
                        String path = (String) data;
                        spinner.setText(PathAdapter.label(spinner.getContext(), path));
                        if (listener != null) {
                            listener.onPathSelected(path);
                        }
                    }
                }
            });
        }
    }

    public void setIntervals(String... intervals) {
        // Removing the buttons keeps the group's checked id, so it is cleared first: check(0)
        // would do nothing when button 0 was the checked one.
        binding.intervalGroup.clearCheck();
        binding.intervalGroup.removeAllViews();
        // Each call replaces the listener. Button ids equal their child index, so
        // getChildAt(checkedId) finds the checked button. A cleared group reports -1, for which
        // getChildAt returns null, so it is skipped.
        binding.intervalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                final View child = group.getChildAt(checkedId);
                if (child != null) {
                    final Object tag = child.getTag();
                    if (tag instanceof String) {
                        String interval = (String) tag;
                        if (listener != null) {
                            listener.onIntervalSelected(interval);
                        }
                    }
                }
            }
        });

        // A null array leaves the group empty and nothing checked. An empty array still runs
        // check(0), but with no child at index 0 the listener forwards nothing.
        if (intervals != null) {
            for (int i = 0; i < intervals.length; i++) {
                RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.data_interval, binding.intervalGroup, false);
                // Using the loop index as the id keeps id and child position equal for the
                // listener above. The tag holds the raw interval string that is forwarded and that
                // updateIntervalEnabled searches for.
                button.setId(i);
                button.setTag(intervals[i]);
                button.setText(DataLabels.label(getContext(), intervals[i]));
                binding.intervalGroup.addView(button);
            }
            // Checking the first button fires the listener at once, so the callback set at this
            // moment receives the first interval.
            binding.intervalGroup.check(0);
        }
    }

    /**
     * Enables "month" only when startTime is at least 30 days before now, and "week" only when it
     * is at least 7 days before. A disabled button that was checked passes the check to "day",
     * which reaches onIntervalSelected through the group listener. Example: a startTime 10 days
     * ago enables week, disables month and moves a month selection to day; 3 days ago disables
     * both.
     */
    public void updateIntervalEnabled(long startTime, long endTime) {
        // Skipped when the group has no buttons, for example after setTitle.
        if (binding.intervalGroup.getChildCount() > 0) {
            final long now = System.currentTimeMillis();
            RadioButton dayBtn = (RadioButton) binding.intervalGroup.findViewWithTag("day");
            RadioButton weekBtn = (RadioButton) binding.intervalGroup.findViewWithTag("week");
            RadioButton monthBtn = (RadioButton) binding.intervalGroup.findViewWithTag("month");
            if (monthBtn != null) {
                monthBtn.setEnabled((now - startTime) >= (30 * DateUtils.DAY_IN_MILLIS));
                if (dayBtn != null && !monthBtn.isEnabled() && monthBtn.isChecked()) {
                    dayBtn.setChecked(true);
                }
            }
            if (weekBtn != null) {
                weekBtn.setEnabled((now - startTime) >= (7 * DateUtils.DAY_IN_MILLIS));
                if (dayBtn != null && !weekBtn.isEnabled() && weekBtn.isChecked()) {
                    dayBtn.setChecked(true);
                }
            }
        }
    }

    /**
     * Returns the theme's selectableItemBackground drawable on API 21+, and null otherwise or when
     * the attribute does not resolve.
     */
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
     * Order matters: setPaths() hides titleText and tells the listener null, so the title is shown
     * only after it. setIntervals() with no arguments empties the interval group.
     */
    public void setTitle(final String title) {
        setDimensions(null);
        setIntervals();
        setPaths();
        binding.titleText.setVisibility(VISIBLE);
        binding.titleText.setText(title);
    }

    /**
     * None of these fires while no callback is set.
     */
    public interface Callback {
        void onHeaderClick(View view);

        void onDimensionSelected(Dimension dimension);

        void onPathSelected(String path);

        void onIntervalSelected(String interval);
    }
}
