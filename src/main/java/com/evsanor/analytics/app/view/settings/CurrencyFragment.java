/*
 * Lists the repository's currencies, filtered by the search text and grouped under headers. reload
 * fetches the list and calls show; show, which also runs on each query change, filters, sorts and
 * rebuilds every row. Rows carry their Currency as tag, and the info button opens the detail page
 * with the currency's position in the unfiltered list.
 */
package com.evsanor.analytics.app.view.settings;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.domain.model.Currency;
import com.evsanor.analytics.domain.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

/**
 * The backend's currencies in their sections, favourites first, the user's currency marked and a
 * search narrowing them. A row is tagged with its Currency: the screen's onItemClick makes it the
 * user's currency through selectCurrency; its detail opens the currency's page.
 */
public class CurrencyFragment extends SettingsPage implements SearchView.OnQueryTextListener {

    /** In the backend's order; a currency's position is its id for the detail page. */
    private List<Currency> currencies = Collections.emptyList();
    /**
     * Also read on every show, so it must be set before the first reload result arrives.
     */
    private SearchView search;
    private ViewGroup list;

    @Override
    int getTitle() {
        return R.string.settings_currency;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_currency, container, false);
        search = (SearchView) view.findViewById(R.id.search);
        search.setOnQueryTextListener(this);
        list = (ViewGroup) view.findViewById(R.id.list);
        reload();
        return view;
    }

    /**
     * Shown again (back from a currency's page), the marks are read anew.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A null list means the view does not exist yet, so there is nothing to redraw.
        if (isVisibleToUser && list != null) {
            reload();
        }
    }

    private void reload() {
        load(presenter().repository.currencies(), new Action1<List<Currency>>() {
            @Override
            public void call(List<Currency> loaded) {
                currencies = loaded;
                show();
            }
        });
    }

    private void show() {
        // Lowercased with the root locale on both sides so the match does not depend on the
        // device's language.
        String query = search.getQuery().toString().toLowerCase(Locale.ROOT);
        List<Currency> shown = new ArrayList<>();
        for (Currency currency : currencies) {
            // Matched against "code name" joined: "usd" matches a code and a query spanning both
            // parts like "usd dollar" matches too; an empty query keeps all.
            if ((currency.currency + " " + currency.name).toLowerCase(Locale.ROOT).contains(query)) {
                shown.add(currency);
            }
        }
        Collections.sort(shown, new Comparator<Currency>() {
            @Override
            public int compare(Currency a, Currency b) {
                // b before a puts favourites first, then sections in order, then codes.
                int order = Boolean.compare(b.isFavourite, a.isFavourite);
                if (order == 0) {
                    order = a.section.compareTo(b.section);
                }
                return order != 0 ? order : a.currency.compareTo(b.currency);
            }
        });
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        String section = null;
        for (final Currency currency : shown) {
            // Favourites share one header; as they sort first, each header text is met in one run
            // and drawn once.
            String header = currency.isFavourite ? getString(R.string.settings_currency_favourites) : currency.section;
            if (!header.equals(section)) {
                section = header;
                TextView headerView = (TextView) inflater.inflate(R.layout.settings_header, list, false);
                headerView.setText(header);
                list.addView(headerView);
            }
            View row = inflater.inflate(R.layout.settings_currency_item, list, false);
            row.setTag(currency);
            ((TextView) row.findViewById(R.id.title)).setText(currency.currency + "  " + currency.name);
            ((TextView) row.findViewById(R.id.detail)).setText(currency.selected ? getString(R.string.settings_current) : "");
            row.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken in currencies, the backend's order, not in the
                    // filtered list, since that is the id the detail page looks up.
                    presenter().showCurrencyDetail(currencies.indexOf(currency));
                }
            });
            list.addView(row);
        }
    }

    @Override
    public boolean onQueryTextChange(String text) {
        show();
        // True marks the change as handled; the list is already redrawn.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        // False leaves submit to the SearchView's own handling.
        return false;
    }

    /**
     * Clears an open search.
     */
    public void onBackPressed() {
        // False means clearing the query does not submit it.
        search.setQuery("", false);
        search.clearFocus();
    }

    /**
     * Saves the code as the user's currency, then marks it.
     */
    public void selectCurrency(String code) {
        // Reloads after saving so the current mark moves to the new currency.
        presenter().setCurrency(this, code, new Action1<User>() {
            @Override
            public void call(User user) {
                reload();
            }
        });
    }
}
