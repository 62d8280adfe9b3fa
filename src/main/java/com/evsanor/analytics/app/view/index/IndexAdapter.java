/*
 * Lays out the home list as sections, one per IndexModel. Each section's header shows its
 * organization's name, and its row count comes from the model's getItemCount. Binding a row fills
 * the logo, name, income and rate, and builds a hint line from missing today data and any
 * time-zone warning. It also sets the stick box from the item's sticky flag. The row's view is
 * tagged with its item, so that click handling elsewhere can read the item back from the view.
 */
package com.evsanor.analytics.app.view.index;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.dependency.img.NetImageView;
import com.evsanor.analytics.app.model.IndexModel;

import org.zakariya.stickyheaders.SectioningAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home list: a section an IndexModel, headed by its organization, a row a project. A row is
 * tagged with its item; its clicks reach IndexActivity's onItemClick, its stick box's onStickChange.
 */
public class IndexAdapter extends SectioningAdapter {

    /**
     * The list starts empty until setItems. setItems keeps the passed list itself rather than a
     * copy, then redraws every section.
     */
    private List<IndexModel> items = Collections.emptyList();

    public void setItems(List<IndexModel> items) {
        this.items = items;
        notifyAllSectionsDataSetChanged();
    }

    @Override
    public int getNumberOfSections() {
        return items.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        return items.get(sectionIndex).getItemCount();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Every section gets a header, so each organization's name appears above its projects.
        return true;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_item, parent, false));
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_header, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
        ItemHolder holder = (ItemHolder) viewHolder;
        IndexModel.Item item = items.get(sectionIndex).getItem(itemIndex);
        // Hints are joined with two spaces, so a row with neither hint shows empty text. A row
        // with both shows the no-data text first, then the warning.
        List<String> hints = new ArrayList<>();
        if (!item.isTodayDataExist) {
            hints.add(holder.itemView.getContext().getString(R.string.index_no_today_data));
        }
        if (item.timeZoneWarning != null) {
            hints.add(item.timeZoneWarning);
        }
        // The item tag is what the row's click handling reads back to know which project was
        // touched.
        holder.itemView.setTag(item);
        holder.logo.setImageURI(item.logo);
        holder.name.setText(item.name);
        holder.income.setText(item.income);
        // A null rate shows empty text rather than calling getRateText.
        holder.rate.setText(item.rate == null ? "" : item.getRateText());
        holder.hint.setText(TextUtils.join("  ", hints));
        holder.stick.setChecked(item.sticky);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
        ((TextView) viewHolder.itemView).setText(items.get(sectionIndex).getOrganization().name);
    }

    /**
     * Each row's child views are looked up once, when the row is inflated, and reused on every
     * bind.
     */
    static class ItemHolder extends ItemViewHolder {
        final NetImageView logo;
        final TextView name;
        final TextView income;
        final TextView rate;
        final TextView hint;
        final CheckBox stick;

        ItemHolder(View view) {
            super(view);
            logo = (NetImageView) view.findViewById(R.id.logo);
            name = (TextView) view.findViewById(R.id.name);
            income = (TextView) view.findViewById(R.id.income);
            rate = (TextView) view.findViewById(R.id.rate);
            hint = (TextView) view.findViewById(R.id.hint);
            stick = (CheckBox) view.findViewById(R.id.stick);
        }
    }
}
