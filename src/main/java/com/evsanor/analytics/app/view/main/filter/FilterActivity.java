/*
 * Runs a multi-page filter editor for one project. It reads the project, start page, filter name
 * and id, and default filters from the intent. From these it builds a FilterComponent, which pages
 * obtain through getComponent, and a ViewPager whose adapter grows as the user opens filter
 * details. The title follows the page: page 0 shows the generic title, or the filter's name when
 * an id was passed, and deeper pages show none. Back steps one page back until page 0 and only
 * then leaves the screen.
 */
package com.evsanor.analytics.app.view.main.filter;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.FilterBinding;
import com.evsanor.analytics.app.internal.di.ComponentProvider;
import com.evsanor.analytics.app.internal.di.components.FilterComponent;
import com.evsanor.analytics.app.internal.di.components.FilterComponentBuilder;
import com.evsanor.analytics.app.internal.di.modules.FilterModule;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.app.view.PageFragment;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.main.Filter;

import java.util.List;

public class FilterActivity extends BaseActivity implements ComponentProvider {

    private FilterBinding binding;
    private FilterPagerAdapter pagerAdapter;
    private FilterComponent component;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "extra.project" extra is required: its id and role are read below without a null
        // check.
        Project project = (Project) getIntent().getSerializableExtra("extra.project");
        String page = getIntent().getStringExtra("extra.page");
        final String filterName = getIntent().getStringExtra("extra.name");
        final String filterId = getIntent().getStringExtra("extra.id");
        // Unchecked cast of a serialized list; it may be null and is handed to the module as is.
        @SuppressWarnings("all")
        List<Filter> defaultFilters = (List<Filter>) getIntent().getSerializableExtra("extra.default.filters");

        // Built before the pager adapter, so any page that asks getComponent for it finds it set.
        component = FilterComponentBuilder.builder()
                .appComponent(getApplicationComponent())
                .filterModule(new FilterModule(project.id, project.role, defaultFilters))
                .build();

        binding = DataBindingUtil.setContentView(this, R.layout.main_filter_activity);

        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a page that contains a search view has one; its focus is cleared before
                // stepping back.
                View searchView = findViewById(R.id.search);
                if (searchView != null) {
                    searchView.clearFocus();
                }
                onBackPressed();
            }
        });

        pagerAdapter = new FilterPagerAdapter(getSupportFragmentManager(), page, project, filterName, filterId);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Remembered so the idle-state callback knows which page the swipe ended on.
            private int currentPage;

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // With filterId "a1" and filterName "Paid users", page 0 is titled "Paid users";
                // page 1 gets a null title.
                if (position == 0) {
                    if (filterId == null) {
                        setTitle(R.string.main_filter_title);
                    } else {
                        setTitle(filterName);
                    }
                } else {
                    setTitle(null);
                }
                // Rebuilds the options menu so it can differ per page.
                supportInvalidateOptionsMenu();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The adapter is told only once scrolling settles, so a swipe past several pages
                // reports just the last one.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    pagerAdapter.onPageSelected(currentPage);
                }
            }
        });

        // Sets the starting title for an existing filter; without an id the activity's default
        // title stays.
        if (filterId != null) {
            setTitle(filterName);
        }

    }

    @Override
    public void onBackPressed() {
        int position = binding.viewPager.getCurrentItem();
        // At page 2 back moves to page 1; only page 0 hands back to the normal back behavior.
        if (position > 0) {
            binding.viewPager.setCurrentItem(position - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public FilterComponent getComponent() {
        return component;
    }

    public void onItemClick(View view) {
        // Clicks on views whose tag is not a Filter do nothing.
        Object object = view.getTag();
        if (object instanceof Filter) {
            showFilterDetail((Filter) object);
        }
    }

    public void showFilterDetail(Filter filter) {
        Bundle bundle = new Bundle();
        // The fragment reads the filter from its arguments under the "filter" key.
        bundle.putSerializable("filter", filter);
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    private void addFragment(PageFragment fragment) {
        pagerAdapter.addFragment(fragment);
        // The new page is always last: with 2 pages, adding one moves to index 2.
        binding.viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
    }

}
