/*
 * Finds the drawer header's avatar, name and email views once, at construction, and sets each from
 * the value passed. The avatar loads through NetImageView from a URL.
 */
package com.evsanor.analytics.app.view.index;

import android.view.View;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.dependency.img.NetImageView;

/**
 * The drawer header's views: the user's avatar, name and email.
 */
public class UserHeaderHolder {

    private final NetImageView avatar;
    private final TextView name;
    private final TextView email;

    public UserHeaderHolder(View header) {
        avatar = (NetImageView) header.findViewById(R.id.avatar);
        name = (TextView) header.findViewById(R.id.name);
        email = (TextView) header.findViewById(R.id.email);
    }

    /**
     * The URL is handed to NetImageView's setImageURI, which does the loading.
     */
    public void setAvatar(String url) {
        avatar.setImageURI(url);
    }

    public void setName(String name) {
        this.name.setText(name);
    }

    public void setEmail(String email) {
        this.email.setText(email);
    }
}
