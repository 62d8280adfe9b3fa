/*
 * Lists the members-injection methods for the data screens, the filter popup and the default page,
 * without being a component itself. AppComponent extends it, so Dagger implements these methods
 * there.
 */
package com.evsanor.analytics.app.di.internal.components;

import com.evsanor.analytics.app.view.main.data.DataActivity;
import com.evsanor.analytics.app.view.main.data.page.DayActiveDetailActivity;
import com.evsanor.analytics.app.view.main.data.page.DefaultDataPage;
import com.evsanor.analytics.app.view.main.data.page.PageDetail;
import com.evsanor.analytics.app.view.main.data.widget.cp.FilterPopup;
import com.evsanor.analytics.app.view.main.overview.OverviewActivity;
import com.evsanor.analytics.app.view.main.table.TableActivity;

/**
 * Injects the data screens of one project.
 */
public interface DataComponent {
    /**
     * Java picks among these overloads by the argument's static type, and Dagger fills only the
     * fields of that type and its supertypes.
     */
    void inject(DayActiveDetailActivity activity);

    void inject(PageDetail activity);

    void inject(TableActivity activity);

    void inject(FilterPopup popup);

    void inject(DefaultDataPage page);

    void inject(DataActivity activity);

    void inject(OverviewActivity activity);
}
