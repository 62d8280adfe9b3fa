package android.databinding;

import android.view.View;

/**
 * The part of data binding that its compiler would generate: DataBindingUtil asks it for the
 * binding of a layout. The bindings are written by hand in app.databinding, one a layout.
 */
class DataBinderMapper {

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        return 0;
    }

    public String convertBrIdToString(int id) {
        return null;
    }
}
