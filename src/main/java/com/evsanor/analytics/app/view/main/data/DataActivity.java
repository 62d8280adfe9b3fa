/*
 * Shows a swipeable set of data pages for one project, built from the providers that belong to a
 * provider key passed in the launching intent. onCreate reads the project, builds the injection
 * component, gives the incoming filters to the presenter, and creates one page per provider,
 * registering each page with the presenter before the presenter is attached and initialized. Date,
 * filter and platform choices arrive in two ways: from other screens through onActivityResult, or
 * from the filter and platform popups. All of them are forwarded to the presenter, and the tracker
 * records page and setting changes. When the activity finishes, the presenter's current filters
 * are handed back to the caller.
 */
package com.evsanor.analytics.app.view.main.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.DataActivityBinding;
import com.evsanor.analytics.app.internal.di.ComponentProvider;
import com.evsanor.analytics.app.di.internal.components.AppComponent;
import com.evsanor.analytics.app.di.internal.components.DataComponent;
import com.evsanor.analytics.app.di.internal.modules.ProjectModule;
import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.app.presenter.DataPresenter;
import com.evsanor.analytics.app.tracking.Presenter;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.app.view.main.data.page.ActiveDataPage;
import com.evsanor.analytics.app.view.main.data.page.DataPage;
import com.evsanor.analytics.app.view.main.data.page.DefaultDataPage;
import com.evsanor.analytics.app.view.main.data.page.TitledPage;
import com.evsanor.analytics.app.view.main.data.provider.Provider;
import com.evsanor.analytics.app.view.main.data.provider.ProviderRepository;
import com.evsanor.analytics.app.view.main.data.widget.cp.FilterPopup;
import com.evsanor.analytics.app.view.main.data.widget.cp.PlatformAdapter;
import com.evsanor.analytics.app.view.main.data.widget.cp.PlatformSpinner;
import com.evsanor.analytics.app.view.widget.ScrollAnnouncement;
import com.evsanor.analytics.domain.model.Announcement;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.main.Filter;
import com.evsanor.analytics.domain.model.main.Params;
import com.evsanor.analytics.domain.model.main.Platform;
import com.evsanor.analytics.domain.model.main.RemoteFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DataActivity extends BaseActivity implements ComponentProvider, DataView, FilterPopup.FilterListener {
    @Inject
    Presenter tracker;
    @Inject
    DataPresenter presenter;

    private Project project;

    private DataComponent component;
    private DataActivityBinding binding;

    /**
     * Remembers the String tag found by onFilterClick and passes it to every filter editor launch.
     * A later click whose ancestor has no String tag keeps the previous value.
     */
    private String selectedTag;
    /**
     * Created once at the end of onCreate. dismissPopups, onPlatformChanged and the filter
     * callbacks use it without a null check, so they depend on onCreate having finished.
     */
    private FilterPopup filterPopup;
    /**
     * Built lazily on the first platform click, which is why every use outside onPlatformChanged
     * checks for null first.
     */
    private PlatformSpinner platformPopup;
    /**
     * Falls back to -1 when the intent lacks the extra. It selects the providers and is attached
     * to every tracking call.
     */
    private int providerKey;
    /**
     * Starts at 0, matching the explicit trackPageSelected call for page 0, and afterwards follows
     * onPageSelected so that date and filter tracking report the visible page.
     */
    private int currentPage;
    private boolean initialized = false;

    /**
     * Any scroll movement closes both popups. Selecting a page stores its index and tracks it.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            dismissPopups();
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            tracker.trackPageSelected(providerKey, position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window background is set before super.onCreate and before the content view is
        // inflated.
        getWindow().setBackgroundDrawableResource(R.drawable.background_dark);
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.data_activity);

        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The project feeds the ProjectModule below, the filter popup, and the time zone and
        // project passed to the date picker and filter editor.
        project = (Project) getIntent().getSerializableExtra("extra.project");

        // The component has to be built and injected before any use of presenter or tracker below,
        // since inject fills those @Inject fields.
        component = AppComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(getActivityModule())
                .projectModule(new ProjectModule(project))
                .build();
        component.inject(this);

        // Unchecked cast of the caller's filters. A missing extra yields null, and null is passed
        // to the presenter as is.
        List<Filter> defaultFilters = (List<Filter>) getIntent().getSerializableExtra("extra.filters");
        presenter.setFilters(defaultFilters);

        providerKey = getIntent().getIntExtra("extra.provider.key", -1);
        ProviderRepository repository = new ProviderRepository(providerKey);
        List<Provider> providers = repository.getProviders();

        // A provider gets an ActiveDataPage only when its title exactly equals the nav_active_data
        // string resource. Every other provider gets a DefaultDataPage. Each page is registered
        // with the presenter as well as with the adapter.
        List<DataPage> pages = new ArrayList<>();
        for (Provider provider : providers) {
            DataPage page;
            if (provider.getTitle().equals(getString(R.string.nav_active_data))) {
                page = new ActiveDataPage(this, provider);
            } else {
                page = new DefaultDataPage(this, provider);
            }
            presenter.addPage(page);
            pages.add(page);
        }

        // pageChangeListener is added only after the adapter is set, so the initially shown page 0
        // is tracked here by hand.
        tracker.trackPageSelected(providerKey, 0);
        // Keeps up to five pages on each side of the current one alive, so their loaded state
        // survives swiping within that range.
        binding.viewPager.setOffscreenPageLimit(5);
        binding.viewPager.setAdapter(new DataPagerAdapter(pages));
        binding.tabs.setViewPager(binding.viewPager);
        binding.viewPager.addOnPageChangeListener(pageChangeListener);
        // With a single page the tab strip is hidden and the toolbar shows that page's title. The
        // cast requires the page to implement TitledPage.
        if (pages.size() == 1) {
            binding.tabs.setVisibility(View.GONE);
            setTitle(((TitledPage) pages.get(0)).getTitle());
        }

        // Paired with unregisterReceiver in onDestroy. The broadcast resets the presenter's date.
        IntentFilter filter = new IntentFilter("action.data.date.reset");
        registerReceiver(dateResetReceiver, filter);

        binding.announcement.setCallback(new ScrollAnnouncement.OnAnnouncementClickListener() {
            @Override
            public void onAnnouncementClick(View view) {
                binding.announcement.setVisibility(View.GONE);
                presenter.dismissAnnouncement(binding.announcement.getAnnouncementId());
            }
        });
        // The view is attached before initialize, so callbacks such as showAnnouncement have a
        // view to reach.
        presenter.attachView(this);
        presenter.initialize();

        initialized = true;

        if (filterPopup == null) {
            filterPopup = new FilterPopup(this, project);
            filterPopup.setListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(dateResetReceiver);
        presenter.destroy();
    }

    /**
     * Always returns RESULT_OK, even on back navigation. A filter list that is not Serializable is
     * copied into an ArrayList, and a null list leaves the "filters" extra out.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        List<Filter> filters = presenter.getFilters();
        if (filters instanceof Serializable) {
            intent.putExtra("filters", (Serializable) filters);
        } else if (filters != null) {
            intent.putExtra("filters", new ArrayList<>(filters));
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    public DataComponent getComponent() {
        return component;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Results other than OK are ignored, so a cancelled picker or editor changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        // 1: date picker, 2: filter editor, 3: settings
        if (requestCode == 1) {
            // A negative selection leaves the date range unchanged, but the change is still
            // tracked with the raw values.
            int selection = data.getIntExtra("selection", -1);
            long startTime = data.getLongExtra("from", 0);
            long endTime = data.getLongExtra("to", 0);
            if (selection >= 0) {
                presenter.setDateRange(selection, startTime, endTime);
            }
            tracker.trackDateChanged(selection, startTime, endTime, providerKey, currentPage);
        } else if (requestCode == 2) {
            // With "save" set, the filters are stored in the popup under the returned name and id.
            // Otherwise the popup's selection is moved to -2. In both cases the presenter receives
            // the filters.
            List<Filter> filters = (List<Filter>) data.getSerializableExtra("filters");
            boolean save = data.getBooleanExtra("save", false);
            if (save) {
                String name = data.getStringExtra("name");
                String id = data.getStringExtra("id");
                filterPopup.saveFilter(filters, name, id);
            } else {
                filterPopup.setSelection(-2, false);
            }
            presenter.setFilters(filters);
            tracker.trackFiltersChanged(filters, providerKey, currentPage);
        } else if (requestCode == 3) {
            int selection = data.getIntExtra("selection", -1);
            Params params = (Params) data.getSerializableExtra("params");
            // Only a non-negative selection applies the range from params. The platform and
            // filters from params are applied whatever the selection.
            if (selection >= 0) {
                presenter.setDateRange(selection, params.from, params.to);
            } else if (selection == -5) {
                // a single item (year) was picked
                String year = data.getStringExtra("item");
                long startTime = data.getLongExtra("yearStartTime", 0);
                long endTime = data.getLongExtra("yearEndTime", 0);
                presenter.setItemDateRange(year, startTime, endTime);
            }
            presenter.setPlatform(params.platform);
            presenter.setFilters(params.filters);
        }
    }

    /**
     * Launches the date picker with request code 1, so its result reaches the date branch of
     * onActivityResult. It is seeded with the presenter's current selection and range and the
     * page's day limit.
     */
    @Override
    public void openDatePicker(View view, int limitDays) {
        Navigator.navigateToDatePicker(this,
                1,
                presenter.getDateSelection(),
                project.timeZone,
                presenter.getDateRange(),
                limitDays);
    }

    /**
     * Toggles the platform popup. Opening it while the filter popup shows closes the filter popup
     * 150 ms later rather than at once.
     */
    @Override
    public void onPlatformChanged(View view) {
        initPlatformPopup(view);
        if (platformPopup.isOpen()) {
            platformPopup.close();
        } else {
            platformPopup.open();
            if (filterPopup.isShowing()) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filterPopup.dismiss();
                    }
                }, 150);
            }
        }
    }

    /**
     * Reads the tag from the view three parents above the clicked view. If the filter popup is
     * showing, the click closes it. If there are neither saved filters in the popup nor active
     * filters in the presenter, the click goes straight to the filter editor. Otherwise it opens
     * the popup as a dropdown and closes the platform popup after 150 ms.
     */
    @Override
    public void onFilterClick(View view) {
        Object tag = ((View) view.getParent().getParent().getParent()).getTag();
        if (tag != null && tag instanceof String) {
            selectedTag = (String) tag;
        }

        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else if (filterPopup.getFilterCount() == 0 && (presenter.getFilters() == null
                || presenter.getFilters().size() == 0)) {
            if (platformPopup != null && platformPopup.isOpen()) {
                platformPopup.close();
            }
            Navigator.navigateToFilterEditor(DataActivity.this,
                    2,
                    project,
                    null,
                    selectedTag,
                    filterPopup.getDefaultName(),
                    null);
        } else {
            filterPopup.showAsDropDown(view);

            if (platformPopup != null && platformPopup.isOpen()) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        platformPopup.close();
                    }
                }, 150);
            }
        }
    }

    /**
     * The filter popup is always dismissed; the platform popup is closed only if it exists and is
     * open.
     */
    @Override
    public void dismissPopups() {
        filterPopup.dismiss();
        if (platformPopup != null && platformPopup.isOpen()) {
            platformPopup.close();
        }
    }

    /**
     * A missing announcement or an id that is null or empty hides the bar; otherwise the bar shows
     * the id and message.
     */
    @Override
    public void showAnnouncement(Announcement announcement) {
        if (announcement == null
                || announcement.id == null
                || announcement.id.equals("")) {
            binding.announcement.setVisibility(View.GONE);
        } else {
            binding.announcement.setVisibility(View.VISIBLE);
            binding.announcement.setAnnouncement(announcement.id, announcement.message);
        }
    }

    /**
     * Forwards a single-item date range straight to the presenter.
     */
    @Override
    public void applyDateRange(String item, long from, long to) {
        presenter.setItemDateRange(item, from, to);
    }

    /**
     * Runs its body only once, so the spinner stays anchored to the first view passed in. The
     * density is truncated to an int; for example, 1.5 becomes 1.
     */
    private void initPlatformPopup(View anchorView) {
        if (platformPopup == null) {
            float density = getResources().getDisplayMetrics().density;
            platformPopup = new PlatformSpinner(anchorView);
            platformPopup.setDensity((int) density);
            platformPopup.setAdapter(new PlatformAdapter());
            platformPopup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The item id picks iOS or Android. Any other id leaves platform null, and
                    // that null is still passed to the presenter.
                    Platform platform = null;
                    switch ((int) id) {
                        case R.id.platform_ios:
                            platform = Platform.iOS;
                            break;
                        case R.id.platform_android:
                            platform = Platform.Android;
                            break;
                    }
                    presenter.setPlatform(platform);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Closes the popup before applying the chosen filters.
     */
    @Override
    public void applyFilters(List<Filter> filters) {
        filterPopup.dismiss();
        presenter.setFilters(filters);
    }

    /**
     * A null remote filter only closes the popup. Otherwise the editor opens prefilled with the
     * remote filter's filters, name and id under request code 2.
     */
    @Override
    public void applyRemoteFilter(RemoteFilter remoteFilter) {
        filterPopup.dismiss();
        if (remoteFilter != null) {
            Navigator.navigateToFilterEditor(this,
                    2,
                    project,
                    remoteFilter.toFilters(),
                    selectedTag,
                    remoteFilter.name,
                    remoteFilter.id);
        }
    }

    /**
     * Opens an empty editor under request code 2 with the given default name.
     */
    @Override
    public void openFilterEditor(String name) {
        filterPopup.dismiss();
        Navigator.navigateToFilterEditor(this,
                2,
                project,
                null,
                selectedTag,
                name,
                null);
    }

    /**
     * Handles the action.data.date.reset broadcast registered in onCreate by resetting the
     * presenter's date when a presenter is present.
     */
    BroadcastReceiver dateResetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (presenter != null) {
                presenter.resetDate();
            }
        }
    };
}
