/*
 * Turns a layout resource id into the binding object for that layout. The single-view
 * getDataBinder switches on the id, builds the matching binding from the component and the
 * inflated root view, and returns null for ids it does not list. The multi-view lookup, the tag
 * lookup and the id-to-name lookup each return a fixed null or 0 whatever they are given. So only
 * the nineteen single-root layouts in the switch get a binding.
 */
package android.databinding;

import android.view.View;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.ControlPanel2Binding;
import com.evsanor.analytics.app.databinding.DataActivityBinding;
import com.evsanor.analytics.app.databinding.DataChartBinding;
import com.evsanor.analytics.app.databinding.DayActiveDetailBinding;
import com.evsanor.analytics.app.databinding.FilterBinding;
import com.evsanor.analytics.app.databinding.IndexBinding;
import com.evsanor.analytics.app.databinding.IndicationBinding;
import com.evsanor.analytics.app.databinding.PageDetailBinding;
import com.evsanor.analytics.app.databinding.PasswordBinding;
import com.evsanor.analytics.app.databinding.MainAnnouncementBinding;
import com.evsanor.analytics.app.databinding.OverviewBinding;
import com.evsanor.analytics.app.databinding.SettingsActivityBinding;
import com.evsanor.analytics.app.databinding.ScannerActivityBinding;
import com.evsanor.analytics.app.databinding.TestDeviceActivityBinding;
import com.evsanor.analytics.app.databinding.UpgradeActivityBinding;
import com.evsanor.analytics.app.databinding.TableActivityBinding;
import com.evsanor.analytics.app.databinding.ControlPanelBinding;
import com.evsanor.analytics.app.databinding.LoginBinding;
import com.evsanor.analytics.app.databinding.MaintainActivityBinding;

/**
 * The part of data binding that its compiler would generate: DataBindingUtil asks it for the
 * binding of a layout. The bindings are written by hand in app.databinding, one a layout.
 */
class DataBinderMapper {

    // ViewDataBinding reads it; the manifest's minSdkVersion.
    static final int TARGET_MIN_SDK = 16;

    /**
     * Each binding's constructor does its own view lookups under the given root, so view must be
     * the root inflated from layoutId. For example, R.layout.login_activity yields a LoginBinding
     * whose email, password and button fields come from that view. Adding a layout means adding a
     * case here and a binding class with a (component, view) constructor.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Case labels must be compile-time constants, so this switch needs the R.layout fields to
        // be final, as they are in an application module.
        switch (layoutId) {
            case R.layout.indication_activity:
                return new IndicationBinding(component, view);
            case R.layout.login_password_activity:
                return new PasswordBinding(component, view);
            case R.layout.main_announcement:
                return new MainAnnouncementBinding(component, view);
            case R.layout.main_filter_activity:
                return new FilterBinding(component, view);
            case R.layout.settings_activity:
                return new SettingsActivityBinding(component, view);
            case R.layout.data_page_active_day_activity:
                return new DayActiveDetailBinding(component, view);
            case R.layout.data_page_detail_activity:
                return new PageDetailBinding(component, view);
            case R.layout.index_activity:
                return new IndexBinding(component, view);
            case R.layout.scanner_activity:
                return new ScannerActivityBinding(component, view);
            case R.layout.test_device_activity:
                return new TestDeviceActivityBinding(component, view);
            case R.layout.upgrade_activity:
                return new UpgradeActivityBinding(component, view);
            case R.layout.table_activity:
                return new TableActivityBinding(component, view);
            case R.layout.data_control_panel:
                return new ControlPanelBinding(component, view);
            case R.layout.data_chart:
                return new DataChartBinding(component, view);
            case R.layout.data_control_panel2:
                return new ControlPanel2Binding(component, view);
            case R.layout.data_activity:
                return new DataActivityBinding(component, view);
            case R.layout.main_overview_activity:
                return new OverviewBinding(component, view);
            case R.layout.login_activity:
                return new LoginBinding(component, view);
            case R.layout.maintain_activity:
                return new MaintainActivityBinding(component, view);
        }
        // Reached for any layout id not listed above, including 0; the caller gets null rather
        // than an exception.
        return null;
    }

    /**
     * Returns null for every layout; each binding here is built from one root view.
     */
    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * Returns 0 for any tag, so no layout is found from a view's tag.
     */
    int getLayoutId(String tag) {
        return 0;
    }

    /**
     * Returns null for any id.
     */
    public String convertBrIdToString(int id) {
        return null;
    }
}
