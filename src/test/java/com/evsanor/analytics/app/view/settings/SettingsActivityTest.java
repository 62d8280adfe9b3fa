/*
 * Drives the settings screen, a ViewPager onto which pages are pushed as profile rows are clicked
 * and popped by back, against the stub server. signIn() logs in through a RestClient on the app's
 * cookie jar and stores the user on App, so the screen's loads carry that session. open() starts
 * SettingsActivity and keeps its pager. page() reads the adapter item at the current position.
 * settle() advances the looper clock and the pager's scroll, because Robolectric draws no frames.
 * titles() and row() poll with ServerRule.waitFor until asynchronously loaded rows appear, and the
 * tests then check each page's content and what reaches the server or local broadcasts.
 */
package com.evsanor.analytics.app.view.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsanor.analytics.R;
import com.evsanor.analytics.ServerRule;
import com.evsanor.analytics.app.App;
import com.evsanor.analytics.app.presenter.Presenter;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.app.view.UpgradeActivity;
import com.evsanor.analytics.data.entity.NoticeEntity;
import com.evsanor.analytics.data.entity.UserEntity;
import com.evsanor.analytics.data.remote.DiskCookieJar;
import com.evsanor.analytics.data.remote.RestClient;
import com.evsanor.analytics.domain.AppLocales;
import com.evsanor.analytics.domain.model.Currency;
import com.evsanor.analytics.domain.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Both fields are set by open(), which each test must call before any helper that reads them.
     */
    private SettingsActivity activity;
    private ViewPager pager;

    /** A client on the app's cookie jar, so it shares the screen's session. */
    private RestClient client() {
        return new RestClient(new OkHttpClient.Builder()
                .cookieJar(new DiskCookieJar(App.app.getDir("cookies", Context.MODE_PRIVATE))).build(), rule.server.getUrl());
    }

    private void signIn() {
        Map<String, String> body = new HashMap<>();
        body.put("email", "ada@example.com");
        body.put("password", "secret1");
        App.app.setUser(client().<UserEntity>post("user/login", body, UserEntity.class).toBlocking().single().toUser());
    }

    private void open() {
        activity = Robolectric.setupActivity(SettingsActivity.class);
        pager = (ViewPager) activity.findViewById(R.id.view_pager);
    }

    private SettingsPage page() {
        // The casts assume the adapter is a SettingsPagerAdapter whose items are SettingsPage
        // instances.
        return (SettingsPage) ((SettingsPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    private int pageCount() {
        return pager.getAdapter().getCount();
    }

    /** Lets the pager's scroll run its course, as the frames drawn meanwhile would. */
    private void settle() {
        // Three rounds of one second each. idleFor advances the main looper's clock and runs
        // delayed posts, and computeScroll moves the pager's scroller toward its target.
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            pager.computeScroll();
        }
    }

    /** Clicks a row of the profile and lets the pager settle on the page it opens. */
    private SettingsPage openRow(int row) {
        // The row id is looked up in the current page's view, so it must belong to the page on
        // show.
        page().getView().findViewById(row).performClick();
        settle();
        return page();
    }

    private void back() {
        activity.onBackPressed();
        settle();
    }

    private String toolbarTitle() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The title texts of the page's list rows, once there are at least the given number. */
    private List<String> titles(final int atLeast) throws Exception {
        final ViewGroup list = (ViewGroup) page().getView().findViewById(R.id.list);
        final List<String> titles = new ArrayList<>();
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is rebuilt on each poll so that a partly filled list leaves no
                // duplicates. Rows without a title view, such as section headers, contribute their
                // own text and must therefore be TextViews. Rows beyond atLeast are kept.
                titles.clear();
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
                    titles.add(title == null ? ((TextView) list.getChildAt(i)).getText().toString() : title.getText().toString());
                }
                return titles.size() >= atLeast;
            }
        });
        return titles;
    }

    /** The page's list row of the given title, once it is there. */
    private View row(final String title) throws Exception {
        final ViewGroup list = (ViewGroup) page().getView().findViewById(R.id.list);
        final View[] row = new View[1];
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows without a title view are skipped, and the loop stops at the first match.
                // The returned View is live, so later reads see updates.
                for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
                    TextView text = (TextView) list.getChildAt(i).findViewById(R.id.title);
                    row[0] = text != null && text.getText().toString().equals(title) ? list.getChildAt(i) : null;
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    private String detail(View row) {
        return ((TextView) row.findViewById(R.id.detail)).getText().toString();
    }

    @Test
    public void opensOnTheProfileWithTheUsersName() {
        signIn();
        open();
        assertEquals(1, pageCount());
        assertTrue(page() instanceof ProfileFragment);
        assertEquals("Ada Park", ((TextView) page().getView().findViewById(R.id.name)).getText().toString());
        assertEquals("ada@example.com", ((TextView) page().getView().findViewById(R.id.email)).getText().toString());
        assertEquals(activity.getString(R.string.settings_title), toolbarTitle());
    }

    @Test
    public void choosingACurrencySavesItOnTheServerAndTellsHome() throws Exception {
        signIn();
        open();
        final List<Intent> received = new ArrayList<>();
        // The receiver is registered before the currency is chosen, so the local broadcast is
        // caught and counted.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(Presenter.ACTION_CURRENCY_CHANGED));
        assertTrue(openRow(R.id.currency) instanceof CurrencyFragment);
        assertEquals(activity.getString(R.string.settings_currency), toolbarTitle());
        // favourites first under their own header, then each section in order
        assertEquals(activity.getString(R.string.settings_currency_favourites) + ",CNY  Chinese Yuan,USD  US Dollar,"
                + "E,EUR  Euro,G,GBP  British Pound,J,JPY  Japanese Yen", String.join(",", titles(9)));
        assertEquals(activity.getString(R.string.settings_current), detail(row("USD  US Dollar")));

        View euro = row("EUR  Euro");
        assertEquals("EUR", ((Currency) euro.getTag()).currency);
        euro.performClick();
        // The wait needs exactly one broadcast and the euro row's detail filled. After it, the
        // local user, the USD row and the server's current user must all reflect EUR.
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return received.size() == 1 && detail(row("EUR  Euro")).length() > 0;
            }
        });
        assertEquals("EUR", App.app.getCurrentUser().currency);
        assertEquals("", detail(row("USD  US Dollar")));
        User onServer = client().<UserEntity>get("user/current", UserEntity.class).toBlocking().single();
        assertEquals("EUR", onServer.currency);
    }

    @Test
    public void sendingFeedbackReachesTheServer() throws Exception {
        signIn();
        open();
        View help = openRow(R.id.help).getView();
        EditText title = (EditText) help.findViewById(R.id.title);
        EditText content = (EditText) help.findViewById(R.id.content);
        // Sending with an empty title only sets the field error. The single stored feedback later
        // shows that nothing was sent then.
        help.findViewById(R.id.send).performClick();
        assertEquals(activity.getString(R.string.error_field_required), title.getError());

        title.setText("Export");
        content.setText("Please add a CSV export.");
        // The suggestion label is sent as label 1 and the notify toggle as true. A successful send
        // clears the title field.
        help.findViewById(R.id.label_suggestion).performClick();
        help.findViewById(R.id.notify).performClick();
        help.findViewById(R.id.send).performClick();
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.settings_feedback_sent).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(1, rule.server.feedbacks().size());
        JSONObject feedback = rule.server.feedbacks().get(0);
        assertEquals("ada@example.com", feedback.getString("email"));
        assertEquals("Export", feedback.getString("title"));
        assertEquals("Please add a CSV export.", feedback.getString("content"));
        assertEquals(1, feedback.getIntValue("label"));
        assertTrue(feedback.getBoolean("notify"));
        assertEquals("", title.getText().toString());
    }

    @Test
    public void openingANoticeShowsItsContentAndMarksItRead() throws Exception {
        signIn();
        open();
        assertTrue(openRow(R.id.notifications) instanceof NotificationFragment);
        assertEquals("Data delay fixed,New retention report", String.join(",", titles(2)));
        final View rich = row("New retention report");
        assertTrue(detail(rich).endsWith(activity.getString(R.string.settings_unread)));

        // Expanding the notice shows its content and marks it read. The wait ends once the unread
        // suffix is gone, after which the server reports only the second notice as read.
        rich.performClick();
        final ViewGroup content = (ViewGroup) rich.findViewById(R.id.content);
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !detail(rich).contains(activity.getString(R.string.settings_unread));
            }
        });
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("Retention now shows day 30.\n", ((TextView) content.getChildAt(0)).getText().toString());
        NoticeEntity notices = client().<NoticeEntity>get("notices", NoticeEntity.class).toBlocking().single();
        assertFalse(notices.toNoticeInfo().noticeItems.get(0).isRead);
        assertTrue(notices.toNoticeInfo().noticeItems.get(1).isRead);
    }

    @Test
    public void theOtherPagesOpenFromTheirRowsWithTheirContent() throws Exception {
        signIn();
        open();
        // Each page opens from the profile and back() returns to it before the next row is
        // clicked.
        assertTrue(openRow(R.id.account) instanceof AccountFragment);
        assertEquals(activity.getString(R.string.settings_account), toolbarTitle());
        assertEquals("Evergreen Games", detail(row(activity.getString(R.string.settings_account_organization))));
        back();
        assertTrue(openRow(R.id.data_source) instanceof DataSourceFragment);
        assertEquals("Star Voyage,Puzzle Garden", String.join(",", titles(2)));
        back();
        assertTrue(openRow(R.id.about) instanceof AboutFragment);
        assertEquals("1.0", detail(row(activity.getString(R.string.settings_about_version))));
        back();
        View privacy = openRow(R.id.privacy).getView();
        assertEquals(activity.getString(R.string.settings_privacy_text), ((TextView) privacy.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void theChosenLanguageAndThemeAreStoredAndApplied() throws Exception {
        signIn();
        open();
        assertTrue(openRow(R.id.language) instanceof LanguageFragment);
        // The English row is found by its English display name. Choosing it sets AppLocales'
        // locale at once and marks that row current.
        row(Locale.ENGLISH.getDisplayName(Locale.ENGLISH)).performClick();
        assertEquals(Locale.ENGLISH, AppLocales.getLocale());
        assertEquals(activity.getString(R.string.settings_current), detail(row("English")));
        back();
        assertTrue(openRow(R.id.theme) instanceof ThemeFragment);
        // The second theme entry stores choice 1. A newly created SettingsActivity then resolves
        // isLightTheme as 0.
        row(activity.getResources().getStringArray(R.array.settings_themes)[1]).performClick();
        assertEquals(1, BaseActivity.getThemeChoice(activity));

        TypedValue light = new TypedValue();
        Robolectric.setupActivity(SettingsActivity.class).getTheme()
                .resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, light, true);
        assertEquals(0, light.data);
        // a screen with its own theme in the manifest, the upgrade dialog, keeps it
        TypedValue floating = new TypedValue();
        // The hotfix extra is passed when building the upgrade screen; its resolved
        // windowIsFloating must still be nonzero.
        Robolectric.buildActivity(UpgradeActivity.class, new Intent().putExtra("hotfix", true)).setup().get()
                .getTheme().resolveAttribute(android.R.attr.windowIsFloating, floating, true);
        assertTrue(floating.data != 0);
    }

    @Test
    public void backPopsAPageAndTheCurrencysPageConsumesBackWhileItAsks() throws Exception {
        signIn();
        open();
        openRow(R.id.currency);
        ((SearchView) page().getView().findViewById(R.id.search)).setQuery("eur", false);
        assertEquals("E,EUR  Euro", String.join(",", titles(2)));
        row("EUR  Euro").findViewById(R.id.info).performClick();
        settle();
        assertTrue(page() instanceof CurrencyDetailFragment);
        assertEquals("EUR", detail(row(activity.getString(R.string.settings_currency_code))));
        page().getView().findViewById(R.id.use).performClick();
        View confirm = page().getView().findViewById(R.id.confirm);
        assertEquals(View.VISIBLE, confirm.getVisibility());

        // The first back only hides the confirmation and keeps three pages. Each later back pops
        // one page, ending on the profile with the settings title.
        back();
        assertEquals(View.GONE, confirm.getVisibility());
        assertEquals(3, pageCount());
        back();
        assertEquals(2, pageCount());
        assertTrue(page() instanceof CurrencyFragment);
        back();
        assertEquals(1, pageCount());
        assertTrue(page() instanceof ProfileFragment);
        assertEquals(activity.getString(R.string.settings_title), toolbarTitle());
    }

    @Test
    public void withoutASessionAPageShowsTheServersMessage() throws Exception {
        // The user is set locally without a login, so the server refuses the page's load. The page
        // shows the server's message as a toast.
        User user = new User();
        user.name = "Ada Park";
        App.app.setUser(user);
        open();
        openRow(R.id.currency);
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Not signed in".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
