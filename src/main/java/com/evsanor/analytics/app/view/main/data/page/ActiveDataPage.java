package com.evsanor.analytics.app.view.main.data.page;

import android.app.Activity;
import android.content.Context;

import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.app.view.main.data.provider.Provider;
import com.evsanor.analytics.domain.model.main.Dimension;
import com.evsanor.analytics.domain.model.main.Params;

/**
 * The active users' page: a day's row opens its hours (the day detail, the provider's own
 * provider, by hour on the page's platform and filters), a week's or month's row its channels (the period detail).
 */
public class ActiveDataPage extends DefaultDataPage {

    public ActiveDataPage(Context context, Provider provider) {
        super(context, provider);
    }

    @Override
    protected void openRow(String key) {
        if (query.dimension != Dimension.date) {
            return;
        }
        long date = Long.parseLong(key);
        if ("day".equals(interval)) {
            Params params = new Params(query.pid, query.currencyType);
            params.platform = query.platform;
            params.filters = query.filters;
            Navigator.toDayActiveDetail((Activity) getContext(), project, date, provider.getProviders().get(0), params);
        } else {
            Navigator.toPageDetail((Activity) getContext(), project, date, "month".equals(interval) ? "m" : "w",
                    Dimension.ch.name());
        }
    }
}
