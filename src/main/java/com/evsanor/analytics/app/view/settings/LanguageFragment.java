/*
 * Lists the locales of AppLocales.LOCALES, each named in its own language, and checks the current
 * one. Picking a row sets that locale; the array position links names, the checked row and the
 * choice.
 */
package com.evsanor.analytics.app.view.settings;

import com.evsanor.analytics.R;
import com.evsanor.analytics.domain.AppLocales;

import java.util.Arrays;

/**
 * The languages the app offers, each named in itself; the choice is what AppLocales.getLocale
 * returns.
 */
public class LanguageFragment extends ChoicePage {

    @Override
    int getTitle() {
        return R.string.settings_language;
    }

    @Override
    String[] getNames() {
        String[] names = new String[AppLocales.LOCALES.length];
        for (int i = 0; i < names.length; i++) {
            // Passing the locale to its own getDisplayName names each language in itself, so the
            // list reads the same under any active locale.
            names[i] = AppLocales.LOCALES[i].getDisplayName(AppLocales.LOCALES[i]);
        }
        return names;
    }

    @Override
    int getChosen() {
        // Both this and getNames walk LOCALES in order, so positions match; a current locale equal
        // to none of them gives -1.
        return Arrays.asList(AppLocales.LOCALES).indexOf(AppLocales.getLocale());
    }

    @Override
    void choose(int choice) {
        // choice indexes LOCALES directly, so it has to be a position of getNames.
        AppLocales.setLocale(AppLocales.LOCALES[choice]);
    }
}
