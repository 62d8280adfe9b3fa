package com.evsanor.analytics.app.view.utils;

import android.util.Patterns;
import android.widget.EditText;

import com.evsanor.analytics.R;

/**
 * Checks sign-in fields; a failed check puts its message on the field as its error.
 */
public class InputValidator {

    public static boolean validateEmail(EditText view) {
        String email = view.getText().toString().trim();
        if (email.isEmpty()) {
            view.setError(view.getContext().getString(R.string.error_field_required));
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view.setError(view.getContext().getString(R.string.error_invalid_email));
            return false;
        }
        return true;
    }

    public static boolean validatePassword(EditText view) {
        if (view.getText().length() == 0) {
            view.setError(view.getContext().getString(R.string.error_field_required));
            return false;
        }
        return true;
    }

    /**
     * The address as it is shown back to the user: trimmed and in lower case.
     */
    public static String formatEmail(String email) {
        return email.trim().toLowerCase();
    }
}
