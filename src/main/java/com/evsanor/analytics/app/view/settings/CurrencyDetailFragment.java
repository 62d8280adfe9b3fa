/*
 * Shows one currency from the repository's list and lets the user make it theirs in two steps. The
 * rows and the ok button are set up in the load callback, since both need the currency; use opens
 * the confirm panel, ok calls save, and cancel or back closes the panel. After setCurrency
 * succeeds, both the panel and the use button are hidden.
 */
package com.evsanor.analytics.app.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.domain.model.Currency;
import com.evsanor.analytics.domain.model.User;

import java.util.List;

import rx.functions.Action1;

/**
 * The currency that the "id" argument names (its position in the backend's list): code, name and
 * symbol, and, unless it is the user's currency already, a button that asks to make it so.
 */
public class CurrencyDetailFragment extends SettingsPage {

    /**
     * Kept as fields because save and onBackPressed change them after onCreateView returns.
     */
    private View use;
    private View confirm;

    @Override
    int getTitle() {
        return R.string.settings_currency_detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.settings_currency_detail, container, false);
        final ViewGroup list = (ViewGroup) view.findViewById(R.id.list);
        final TextView confirmText = (TextView) view.findViewById(R.id.confirm_text);
        use = view.findViewById(R.id.use);
        confirm = view.findViewById(R.id.confirm);
        load(presenter().repository.currencies(), new Action1<List<Currency>>() {
            @Override
            public void call(List<Currency> currencies) {
                // The "id" argument must be a valid position in the list the repository returns.
                final Currency currency = currencies.get(getArguments().getInt("id"));
                addItem(list, getString(R.string.settings_currency_code), currency.currency);
                addItem(list, getString(R.string.settings_currency_name), currency.name);
                addItem(list, getString(R.string.settings_currency_symbol), currency.symbol);
                confirmText.setText(getString(R.string.settings_currency_confirm, currency.currency));
                // The use button is only offered when this currency is not already selected.
                use.setVisibility(currency.selected ? View.GONE : View.VISIBLE);
                view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        save(currency.currency);
                    }
                });
            }
        });
        // Showing the panel saves nothing; the ok button inside it does.
        use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.setVisibility(View.VISIBLE);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the confirm panel through the same path as the back key; the result is not
                // needed here.
                onBackPressed();
            }
        });
        return view;
    }

    private void save(String code) {
        presenter().setCurrency(this, code, new Action1<User>() {
            @Override
            public void call(User user) {
                confirm.setVisibility(View.GONE);
                use.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Closes the open question and consumes back; with none open, back is left to the screen.
     */
    public boolean onBackPressed() {
        // True only when the panel was open and has been closed by this call.
        if (confirm.getVisibility() == View.VISIBLE) {
            confirm.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
