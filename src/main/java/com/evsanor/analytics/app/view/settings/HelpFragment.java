/*
 * Collects feedback from a form and sends it through the repository. send checks title and then
 * content, builds a FeedbackEntity with the checked label's position and the notify flag, and on
 * success empties both fields and shows a message through the host activity.
 */
package com.evsanor.analytics.app.view.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.data.entity.FeedbackEntity;

import java.util.Collections;

import rx.functions.Action1;

/**
 * A feedback form: title, content, a label (problem, suggestion or other) and whether to be told
 * of the answer, sent to the backend.
 */
public class HelpFragment extends SettingsPage {

    private EditText title;
    private EditText content;
    private RadioGroup label;
    private CheckBox notify;

    @Override
    int getTitle() {
        return R.string.settings_help;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_help, container, false);
        title = (EditText) view.findViewById(R.id.title);
        content = (EditText) view.findViewById(R.id.content);
        label = (RadioGroup) view.findViewById(R.id.label);
        notify = (CheckBox) view.findViewById(R.id.notify);
        view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        return view;
    }

    private void send() {
        // Stops at the first empty field, so at most one error shows; title is checked before
        // content.
        for (EditText field : new EditText[]{title, content}) {
            if (TextUtils.isEmpty(field.getText())) {
                field.setError(getString(R.string.error_field_required));
                return;
            }
        }
        // The label is the checked button's position among the group's children; with none
        // checked, the id is -1, findViewById returns null and the position sent is -1.
        FeedbackEntity feedback = new FeedbackEntity(title.getText().toString(), content.getText().toString(),
                label.indexOfChild(label.findViewById(label.getCheckedRadioButtonId())), notify.isChecked(),
                Collections.<String>emptyList());
        // The fields keep their text until the send succeeds, so a failed send can be retried as
        // typed.
        load(presenter().repository.sendFeedback(feedback), new Action1<Void>() {
            @Override
            public void call(Void ignored) {
                // The host activity must be a BaseActivity for the message to show.
                title.setText("");
                content.setText("");
                ((BaseActivity) getActivity()).showMessage(getString(R.string.settings_feedback_sent));
            }
        });
    }
}
