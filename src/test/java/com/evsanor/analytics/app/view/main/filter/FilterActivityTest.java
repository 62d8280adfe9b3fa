/*
 * Robolectric tests of FilterActivity, opened for a result through Navigator and run against the
 * ServerRule stub server. `choose` opens a field's page from the field list, waits for its values
 * to load, taps one and goes back. `done` taps the done menu item and waits for the activity to
 * finish, then returns the result intent. The tests check the returned filters, save flag, name
 * and id, the filters the server keeps after saving, and which fields a role may filter on.
 */
package com.evsanor.analytics.app.view.main.filter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.evsanor.analytics.R;
import com.evsanor.analytics.ServerRule;
import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.Role;
import com.evsanor.analytics.domain.model.main.Filter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void returnsTheChosenValuesOfTwoFields() throws Exception {
        // The editor starts with no filters and no id, under the name "筛选1".
        FilterActivity editor = open(project("p1", Role.ADMINISTRATOR), null, "筛选1", null);
        choose(editor, "ch", "AppStore", 3);
        choose(editor, "os", "Android", 2);
        Intent result = done(editor);
        assertEquals("[ch=[AppStore], os=[Android]]", text(filters(result)));
        // The default of true means this passes only if the result explicitly carries save =
        // false. With nothing saved, no id comes back.
        assertFalse(result.getBooleanExtra("save", true));
        assertEquals("筛选1", result.getStringExtra("name"));
        assertNull(result.getStringExtra("id"));
    }

    @Test
    public void aSavedFilterComesBackFromTheServer() throws Exception {
        FilterActivity editor = open(project("p1", Role.ADMINISTRATOR), null, "常用1", null);
        choose(editor, "ch", "TapTap", 3);
        ((CheckBox) editor.findViewById(R.id.save)).setChecked(true);
        Intent saved = done(editor);
        assertTrue(saved.getBooleanExtra("save", false));
        assertEquals("常用1", saved.getStringExtra("name"));
        String id = saved.getStringExtra("id");

        // A new editor lists it; taken and saved again, it keeps its id.
        editor = open(project("p1", Role.ADMINISTRATOR), null, "筛选2", null);
        // The saved filter is loaded from the server into the "saved" list, so the test waits
        // until exactly one entry is there.
        final LinearLayout list = (LinearLayout) editor.findViewById(R.id.saved);
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        // Taking the saved entry replaces the editor's filters, name and id, so saving again must
        // keep "常用1" and the same id.
        list.getChildAt(0).performClick();
        ((CheckBox) editor.findViewById(R.id.save)).setChecked(true);
        Intent again = done(editor);
        assertEquals("[ch=[TapTap]]", text(filters(again)));
        assertEquals("常用1", again.getStringExtra("name"));
        assertEquals(id, again.getStringExtra("id"));
        // The `\A` delimiter makes the Scanner return the whole response as one token.
        String stored = new Scanner(new URL(rule.server.getUrl() + "filters?pid=p1").openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        // The server must still hold one stored filter: saving with an existing id does not add a
        // second one.
        assertEquals(1, JSON.parseObject(stored).getJSONObject("data").getJSONArray("query").size());
    }

    @Test
    public void aRoleSeesNeitherTheIdNorTheSourceField() throws Exception {
        List<Filter> filters = Arrays.asList(filter("id", "c03"), filter("ch", "Xiaomi"));
        // Under this role, the preset "id" filter is dropped from the result, and only ch, os and
        // ver are listed as fields.
        FilterActivity editor = open(project("p2", Role.OP_CORPORATER), filters, "", null);
        List<String> fields = new ArrayList<>();
        LinearLayout rows = (LinearLayout) editor.findViewById(R.id.fields);
        for (int i = 0; i < rows.getChildCount(); i++) {
            fields.add(((Filter) rows.getChildAt(i).getTag()).id);
        }
        assertEquals(Arrays.asList("ch", "os", "ver"), fields);
        assertEquals("[ch=[Xiaomi]]", text(filters(done(editor))));
    }

    private static FilterActivity open(Project project, List<Filter> filters, String name, String id) {
        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.navigateToFilterEditor(host, 2, project, filters, "", name, id);
        // The editor is started for a result, so its intent is read from
        // `getNextStartedActivityForResult`.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
    }

    /**
     * Opens the field's page from the list, taps the value once the field's values are there, and
     * goes back to the list.
     */
    private static void choose(FilterActivity editor, String field, String value, final int count) throws Exception {
        // Each field row carries its Filter as a tag, and clicking the matching row opens that
        // field's page.
        LinearLayout rows = (LinearLayout) editor.findViewById(R.id.fields);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((Filter) rows.getChildAt(i).getTag()).id.equals(field)) {
                rows.getChildAt(i).performClick();
            }
        }
        ViewPager pager = (ViewPager) editor.findViewById(R.id.view_pager);
        FilterPagerAdapter adapter = (FilterPagerAdapter) pager.getAdapter();
        // The field's page is the adapter's last item, so the value list is read from there.
        final ListView list = (ListView) adapter.getItem(adapter.getCount() - 1).getView().findViewById(R.id.list);
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Values load from the server, so the wait ends only once the list holds exactly
                // `count` values; `count` must match the stub's number of values for the field.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        for (int i = 0; i < count; i++) {
            if (list.getAdapter().getItem(i).equals(value)) {
                list.performItemClick(null, i, i);
            }
        }
        // Back is pressed once per page until the pager is on the field list again at item 0.
        while (pager.getCurrentItem() > 0) {
            editor.onBackPressed();
        }
    }

    private static Intent done(final FilterActivity editor) throws Exception {
        // Finishing may wait on a server save, so the test polls `isFinishing` before reading the
        // result code and intent.
        shadowOf(editor).clickMenuItem(R.id.done);
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent();
    }

    @SuppressWarnings("unchecked")
    private static List<Filter> filters(Intent result) {
        // The chosen filters travel in the result as a Serializable list.
        return (List<Filter>) result.getSerializableExtra("filters");
    }

    private static String text(List<Filter> filters) {
        List<String> text = new ArrayList<>();
        for (Filter filter : filters) {
            // Each filter is rendered as "id=data", for example "ch=[TapTap]".
            text.add(filter.id + "=" + filter.data);
        }
        return text.toString();
    }

    private static Project project(String id, int role) {
        Project project = new Project();
        project.id = id;
        project.role = role;
        return project;
    }

    private static Filter filter(String id, String value) {
        Filter filter = new Filter();
        filter.id = id;
        filter.operator = "=";
        filter.data = Arrays.asList(value);
        return filter;
    }
}
