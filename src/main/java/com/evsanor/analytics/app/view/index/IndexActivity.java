/*
 * Shows the home list of projects with a user header in a navigation drawer, a search box, an
 * announcement banner, a date filter and pull-to-refresh, and passes every user action to the
 * injected IndexPresenter. The presenter gets this activity as its IndexView and calls back into
 * showItems, showLoading, hideLoading, setDateFilter and the other view methods. The activity
 * lifecycle is mirrored onto the presenter: initialize in onCreate, resume and pause together with
 * the notice poll, and destroy at the end. Local broadcasts about currency, debug project or date
 * changes trigger a refresh, and the date picker screen returns its range through
 * onActivityResult.
 */
package com.evsanor.analytics.app.view.index;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.InputType;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.IndexBinding;
import com.evsanor.analytics.app.di.activity.component.IndexComponent;
import com.evsanor.analytics.app.di.activity.module.IndexModule;
import com.evsanor.analytics.app.dependency.TapSwipeRefreshLayout;
import com.evsanor.analytics.app.model.IndexModel;
import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.app.presenter.IndexPresenter;
import com.evsanor.analytics.app.tracking.Presenter;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.app.view.widget.ScrollAnnouncement;
import com.evsanor.analytics.domain.AppLocales;
import com.evsanor.analytics.domain.model.Announcement;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.User;
import com.tencent.bugly.beta.Beta;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.inject.Inject;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class IndexActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener,
        TapSwipeRefreshLayout.RefreshListener, IndexView {

    static {
        // Runs once when the class loads, before any instance inflates its layout, so the compat
        // widgets can use vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Not assigned anywhere in this class except by inject(this) in onCreate, which runs before
     * the adapter is attached and before the presenter is first used.
     */
    @Inject
    IndexAdapter adapter;
    @Inject
    IndexPresenter presenter;
    @Inject
    Presenter tracker;

    private IndexBinding binding;
    /**
     * True while a refresh started by a broadcast is running. showLoading then skips the swipe
     * spinner, and hideLoading clears the flag.
     */
    private boolean pendingRefresh = false;
    /**
     * Created while the activity is constructed on the main thread, so the poll runnable also runs
     * on the UI thread.
     */
    private Handler handler = new Handler();

    // Polls for notices every second while the activity is resumed.
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.checkNotice();
            // The runnable reschedules itself, so the chain goes on until removeCallbacks in
            // onPause or onResume stops it.
            handler.postDelayed(pollRunnable, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.index_activity);
        setSupportActionBar(binding.toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, binding.drawerLayout, binding.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        binding.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // The drawer cannot be swiped open. The navigation icon set below opens settings instead
        // of the drawer.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        binding.toolbar.setNavigationIcon(R.drawable.ic_user);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSettingsClick(v);
            }
        });
        binding.navigationView.setNavigationItemSelectedListener(this);

        // Injection has to happen before the adapter is attached to the list and before the
        // presenter is given this view.
        IndexComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(getActivityModule())
                .indexModule(new IndexModule())
                .build()
                .inject(this);

        binding.swipeRefreshLayout.setOnRefreshListener(this);
        binding.swipeRefreshLayout.setRefreshingStateListener(new TapSwipeRefreshLayout.RefreshingStateListener() {
            @Override
            public void onRefreshingChanged(boolean refreshing) {
                // The separate loading view is shown only while the swipe layout reports that it
                // is refreshing.
                binding.loadingView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
            }
        });

        binding.recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        binding.recyclerView.setAdapter(adapter);
        // Any touch on the list clears focus from the search view, which onCreateOptionsMenu gives
        // the id R.id.search. Returning false means the list never intercepts the touch, so item
        // clicks still work.
        binding.recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View search = findViewById(R.id.search);
                if (search != null) {
                    search.clearFocus();
                }
                return false;
            }
        });

        ((SimpleItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        binding.announcement.setCallback(new ScrollAnnouncement.OnAnnouncementClickListener() {
            @Override
            public void onAnnouncementClick(View v) {
                // The banner hides at once, and the closed announcement's id is passed to the
                // presenter.
                binding.announcement.setVisibility(View.GONE);
                presenter.closeAnnouncement(binding.announcement.getAnnouncementId());
            }
        });

        // INVISIBLE keeps the filter's space in the layout. showItems or hideLoading makes it
        // visible later.
        binding.dateFilter.setVisibility(View.INVISIBLE);

        binding.dateFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult checks for. The presenter's current
                // from and to values seed the picker.
                Navigator.toDateFilter(IndexActivity.this,
                        1,
                        presenter.getFrom(),
                        presenter.getTo(),
                        getResources().getString(R.string.date_index_time_zone));
            }
        });

        presenter.setView(this);
        presenter.initialize();

        // All three actions lead to the same refresh in receiver. The registration is undone in
        // onDestroy.
        IntentFilter filter = new IntentFilter("action.setting.currency.changed");
        filter.addAction("action.debug.project.changed");
        filter.addAction("action.project.date.reset");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
        // Removing first keeps a single poll chain even if onResume runs twice without onPause.
        // The first check comes one second after resuming.
        handler.removeCallbacks(pollRunnable);
        Log.d("feature", " index start get Notice");
        handler.postDelayed(pollRunnable, 1000);
        // Asks Beta for an upgrade check on every resume.
        Beta.checkUpgrade(false, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
        Log.d("feature", " index end get Notice");
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        presenter.setActive(false);
        presenter.destroy();
    }

    @Override
    public void onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.index, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            // Gives the action view the id that the list's touch listener looks up to clear focus.
            searchView.setId(R.id.search);
            searchView.setQueryHint(getString(R.string.index_prompt_search));
            // Keeps the search field expanded rather than collapsed to an icon.
            searchView.setIconifiedByDefault(false);
            searchView.setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
            searchView.setOnQueryTextListener(this);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.getItemId();
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK
                && requestCode == 1) {
            // Missing extras fall back to selection -1 and timestamps of 0. setDateFilter shows a
            // 0 value as today.
            int selection = data.getIntExtra("selection", -1);
            long from = data.getLongExtra("from", 0);
            long to = data.getLongExtra("to", 0);
            presenter.setDateRange(selection, from, to);
        }
    }

    public void onSettingsClick(View v) {
        Navigator.toSettings(IndexActivity.this);
    }

    public void onIndicationsClick(View v) {
        Navigator.toIndications(IndexActivity.this);
    }

    /**
     * Expects a row whose tag holds a Project. A debug value of 0 opens the normal project screen,
     * and any other value opens the debug project screen. Other tags are ignored.
     */
    public void onItemClick(View v) {
        Object object = v.getTag();
        if (object instanceof Project) {
            if (((Project) object).debug == 0) {
                Navigator.toProject(this, (Project) object);
            } else {
                Navigator.toDebugProject(this, (Project) object);
            }
        }
    }

    /**
     * The checkbox has already toggled by the time this runs. During a load the toggle is reversed
     * so the box keeps its old state. Otherwise the item taken from the parent's tag goes to the
     * presenter with the negation of the new checked state.
     */
    public void onStickChange(View v) {
        CheckBox stick = (CheckBox) v;
        View parent = (View) v.getParent();
        Object object = parent.getTag();
        if (binding.swipeRefreshLayout.isLoading()) {
            stick.setChecked(!stick.isChecked());
        } else {
            if (object instanceof IndexModel.Item) {
                presenter.setStick((IndexModel.Item) object, !stick.isChecked());
            }
        }
    }

    @Override
    public void setDateFilter(long from, long to) {
        // If from and to are both non-zero and more than a day apart (for example two days), the
        // range text is shown. A gap of a day or less shows only the from date. If either value
        // is 0, the today string is shown.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", AppLocales.getLocale());

        if (from != 0
                && to != 0
                && to - from > DateUtils.DAY_IN_MILLIS) {
            binding.dateFilter.setText(getString(R.string.index_filter_date, format.format(from), format.format(to)));
        } else if (from != 0
                && to != 0
                && to - from <= DateUtils.DAY_IN_MILLIS) {
            binding.dateFilter.setText(format.format(from));
        } else {
            binding.dateFilter.setText(getString(R.string.index_filter_today));
        }
    }

    @Override
    public void showUser(User user) {
        // Uses header view 0. A UserHeaderHolder is created once and cached in the header's tag,
        // so later calls only rebind avatar, name and email. A null user or a missing header
        // leaves the header unchanged.
        View header = binding.navigationView.getHeaderView(0);

        if (user != null
                && header != null) {
            UserHeaderHolder holder;
            Object object = header.getTag();
            if (object instanceof UserHeaderHolder) {
                holder = (UserHeaderHolder) object;
            } else {
                holder = new UserHeaderHolder(header);
                header.setTag(holder);
            }
            holder.setAvatar(user.avatar);
            holder.setName(user.name);
            holder.setEmail(user.email);
        }
    }

    @Override
    public void showItems(List<IndexModel> items) {
        binding.dateFilter.setVisibility(View.VISIBLE);
        adapter.setItems(items);
    }

    @Override
    public void showAnnouncement(Announcement announcement) {
        // A null announcement, or one with a null or empty id, hides the banner.
        if (announcement != null
                && announcement.id != null
                && !announcement.id.equals("")) {
            binding.announcement.setVisibility(View.VISIBLE);
            binding.announcement.setAnnouncement(announcement.id, announcement.message);
        } else {
            binding.announcement.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNavIcon(int id) {
        binding.toolbar.setNavigationIcon(id);
    }

    @Override
    public void showLoading() {
        // Skipped while already refreshing or while a broadcast refresh is pending, so broadcast
        // refreshes show no swipe spinner. Posting through the view defers setRefreshing until the
        // view's queue runs, which also covers requests made before the layout is attached.
        if (!binding.swipeRefreshLayout.isLoading()
                && !pendingRefresh) {
            binding.swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    binding.swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    @Override
    public void hideLoading() {
        // Always stops the spinner. If the separate loading view is still showing, its animation
        // stops and it is swapped for the date filter. pendingRefresh is always cleared, so the
        // next showLoading may show the spinner again.
        // Posted as the show is, so a show still queued before the first layout can't outlast it.
        binding.swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                binding.swipeRefreshLayout.setRefreshing(false);
            }
        });
        if (binding.loadingView.getVisibility() != View.GONE) {
            binding.loadingView.stop();
            binding.dateFilter.setVisibility(View.VISIBLE);
            binding.loadingView.setVisibility(View.GONE);
        }
        pendingRefresh = false;
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void showMessage(String message) {
        showToast(message);
        // A message is treated as a failure of the running refresh, so the swipe layout is told
        // the refresh failed.
        binding.swipeRefreshLayout.refreshFailed();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already happens on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every text change goes to the presenter, including clearing the field to an empty
        // string.
        presenter.search(newText);
        return true;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh path. pendingRefresh stays false here, so the spinner logic behaves as
        // usual.
        presenter.refresh();
    }

    // Reloads the data when currency, debug project or date settings change.
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Set before the refresh so that showLoading, if it is called during this refresh,
            // skips the swipe spinner.
            pendingRefresh = true;
            presenter.refresh();
        }
    };
}
