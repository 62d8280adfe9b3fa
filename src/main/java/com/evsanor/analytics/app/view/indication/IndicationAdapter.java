/*
 * Shows each Indication as one inflated row, with the title and content text set from the
 * indication at that position. The row count is the list's size.
 */
package com.evsanor.analytics.app.view.indication;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.domain.model.Indication;

import java.util.Collections;
import java.util.List;

/**
 * One row an indication: its title over its content.
 */
public class IndicationAdapter extends RecyclerView.Adapter<IndicationAdapter.Holder> {

    /**
     * The list is empty until setIndications, so the adapter first reports zero rows.
     */
    private List<Indication> indications = Collections.emptyList();

    /**
     * Only replaces the list, with no change notification. The RecyclerView reflects the new rows
     * after the adapter is notified.
     */
    public void setIndications(List<Indication> indications) {
        this.indications = indications;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.indication_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Indication indication = indications.get(position);
        holder.title.setText(indication.title);
        holder.content.setText(indication.content);
    }

    @Override
    public int getItemCount() {
        return indications.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
        }
    }
}
