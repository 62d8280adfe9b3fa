package com.evsanor.analytics.app.view;

import android.support.v4.app.Fragment;

/**
 * A page that a screen stacks in its pager (the settings pages, the filter editor's pages).
 */
public abstract class PageFragment extends Fragment {
}
