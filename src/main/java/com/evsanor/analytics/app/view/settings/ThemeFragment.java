/*
 * Offers the themes named in the settings_themes array and stores the picked position through
 * BaseActivity's theme choice.
 */
package com.evsanor.analytics.app.view.settings;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.view.BaseActivity;

/**
 * The app's themes; the choice applies to the screens opened after it.
 */
public class ThemeFragment extends ChoicePage {

    @Override
    int getTitle() {
        return R.string.settings_theme;
    }

    @Override
    String[] getNames() {
        return getResources().getStringArray(R.array.settings_themes);
    }

    @Override
    int getChosen() {
        // The stored value is used directly as the checked position in the names array.
        return BaseActivity.getThemeChoice(getContext());
    }

    @Override
    void choose(int choice) {
        BaseActivity.setThemeChoice(getContext(), choice);
    }
}
