/*
 * Stands in for the stickyheaders library's SectioningAdapter (org.zakariya.stickyheaders), which no
 * registry serves: a RecyclerView adapter of sections, each an optional header over its items.
 */
package org.zakariya.stickyheaders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out its sections one after another: a section's header, when it has one, then its items.
 */
public class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    static final int TYPE_HEADER = 0;
    static final int TYPE_ITEM = 1;

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfItemsInSection(int sectionIndex) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        return null;
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        return null;
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
    }

    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * The section that the adapter position falls in, or -1 past the end.
     */
    public int getSectionForAdapterPosition(int adapterPosition) {
        for (int section = 0; section < getNumberOfSections(); section++) {
            if (adapterPosition < start(section + 1)) {
                return section;
            }
        }
        return -1;
    }

    /**
     * The adapter position of the section's header, or -1 when it has none.
     */
    public int getAdapterPositionForSectionHeader(int sectionIndex) {
        return doesSectionHaveHeader(sectionIndex) ? start(sectionIndex) : -1;
    }

    /** The adapter position where the section starts. */
    private int start(int sectionIndex) {
        int position = 0;
        for (int section = 0; section < sectionIndex; section++) {
            position += (doesSectionHaveHeader(section) ? 1 : 0) + getNumberOfItemsInSection(section);
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return start(getNumberOfSections());
    }

    @Override
    public int getItemViewType(int position) {
        return position == getAdapterPositionForSectionHeader(getSectionForAdapterPosition(position)) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int section = getSectionForAdapterPosition(position);
        if (holder instanceof HeaderViewHolder) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section, 0);
        } else {
            int first = start(section) + (doesSectionHaveHeader(section) ? 1 : 0);
            onBindItemViewHolder((ItemViewHolder) holder, section, position - first, 0);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
