package com.evsanor.analytics.app.view.main.data.page;

/**
 * A page with a title for its tab.
 */
public interface TitledPage {
    CharSequence getTitle();
}
