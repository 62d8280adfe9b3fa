/*
 * Hosts the settings screens as a growing stack of pages in a ViewPager. Each show method appends
 * a new fragment page and scrolls to it. Back steps one page to the left until the first page,
 * where the activity's default Back runs. onCreate builds the activity's dependency component,
 * injects the presenter from it, wires the toolbar and pager, and only then calls
 * presenter.initialize(). Currency choices arrive as tagged views through onItemClick and are
 * forwarded to the currency page, but only when that page is the last one.
 */
package com.evsanor.analytics.app.view.settings;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.SettingsActivityBinding;
import com.evsanor.analytics.app.internal.di.ComponentProvider;
import com.evsanor.analytics.app.internal.di.components.ActivityComponent;
import com.evsanor.analytics.app.internal.di.components.ComponentBuilder;
import com.evsanor.analytics.app.internal.di.modules.AppModule;
import com.evsanor.analytics.app.internal.di.modules.ContextModule;
import com.evsanor.analytics.app.internal.di.modules.CookieModule;
import com.evsanor.analytics.app.presenter.Presenter;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.app.view.PageFragment;
import com.evsanor.analytics.domain.model.Currency;

import javax.inject.Inject;

public class SettingsActivity extends BaseActivity implements ComponentProvider {

    private SettingsActivityBinding binding;
    private SettingsPagerAdapter pagerAdapter;
    /**
     * Built once in onCreate; getComponent and getAppComponent both return it, so they give null
     * if called before onCreate has run.
     */
    private ActivityComponent component;

    @Inject
    Presenter presenter;

    @Override public Object getComponent() {
        return getAppComponent();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.settings_activity);
        component = ComponentBuilder.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(getActivityModule())
                .appModule(new AppModule())
                .cookieModule(new CookieModule(getDir("cookies", MODE_PRIVATE)))
                .contextModule(new ContextModule())
                .build();
        // The presenter field is filled here, so this must come before presenter.initialize() at
        // the end of onCreate.
        getAppComponent().inject(this);
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        // The listener reads pagerAdapter only inside its callbacks, not when it is added, so the
        // adapter assigned a few lines below is in place by the time page events fire.
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Remembers the last selected position so the idle callback can report it, since
            // onPageSelected fires mid-swipe, before the pager has settled.
            private int currentPage;

            @Override public void onPageSelected(int position) {
                currentPage = position;
                binding.toolbar.setTitle(pagerAdapter.getPageTitle(position));
                // Rebuilds the options menu so it can match the newly selected page.
                supportInvalidateOptionsMenu();
            }

            @Override public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // The adapter hears about a page only once scrolling is idle, using the
                    // position recorded by onPageSelected.
                    pagerAdapter.onPageSettled(currentPage);
                }
            }
        });
        pagerAdapter = new SettingsPagerAdapter(getSupportFragmentManager());
        binding.viewPager.setAdapter(pagerAdapter);
        presenter.initialize();
    }

    // Hides the keyboard when a touch lands outside the focused search field.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof SearchView.SearchAutoComplete) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        // Always passes the event on, so the touch still reaches its target after the keyboard is
        // dismissed.
        return super.dispatchTouchEvent( event );
    }

    public ActivityComponent getAppComponent() {
        return component;
    }

    @Override
    public void onBackPressed() {
        // Example: on page 2, a CurrencyFragment gets its own onBackPressed call and the pager
        // then moves to page 1 regardless. A CurrencyDetailFragment that returns true consumes
        // Back and the pager stays put. On page 0 the default activity Back runs.
        int page = binding.viewPager.getCurrentItem();
        if (page > 0) {
            if (pagerAdapter.getItem(page) instanceof CurrencyFragment) {
                CurrencyFragment currencyFragment = (CurrencyFragment) pagerAdapter.getItem(page);
                currencyFragment.onBackPressed();
            } else if (pagerAdapter.getItem(page) instanceof CurrencyDetailFragment) {
                CurrencyDetailFragment currencyDetailFragment = (CurrencyDetailFragment) pagerAdapter.getItem(page);
                if (currencyDetailFragment.onBackPressed()) return;
            }
            binding.viewPager.setCurrentItem(page - 1);
        } else {
            super.onBackPressed();
        }
    }

    public void showProfile() {
        addPage(new ProfileFragment());
    }

    public void showNotifications() {
        addPage(new NotificationFragment());
    }

    public void showHelp() {
        addPage(new HelpFragment());
    }

    public void showAbout() {
        addPage(new AboutFragment());
    }

    public void showCurrencies() {
        addPage(new CurrencyFragment());
    }

    public void showAccount() {
        addPage(new AccountFragment());
    }

    public void showThemes() {
        addPage(new ThemeFragment());
    }

    public void showLanguage() {
        addPage(new LanguageFragment());
    }

    public void setCurrency(Currency currency) {
        // Only the last page is checked; if it is not a CurrencyFragment the choice is ignored.
        Fragment fragment = pagerAdapter.getItem(pagerAdapter.getCount() - 1);
        if (fragment instanceof CurrencyFragment) {
            ((CurrencyFragment) fragment).selectCurrency(currency.currency);
        }
    }

    public void showDataSources() {
        addPage(new DataSourceFragment());
    }

    public void showPrivacy() {
        addPage(new PrivacyFragment());
    }

    public void showCurrencyDetail(int id) {
        CurrencyDetailFragment currencyDetailFragment = new CurrencyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        // Arguments are set before the fragment is added to the pager, so they are in place when
        // it is created.
        currencyDetailFragment.setArguments(bundle);
        addPage(currencyDetailFragment);
    }

    private void addPage(PageFragment fragment) {
        pagerAdapter.addFragment(fragment);
        // Pages are always appended, so getCount() - 1 is the page just added.
        binding.viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
    }

    public void onItemClick(View view) {
        // Views without a Currency tag are ignored.
        if (view.getTag() instanceof Currency) {
            setCurrency((Currency) view.getTag());
        }
    }
}
