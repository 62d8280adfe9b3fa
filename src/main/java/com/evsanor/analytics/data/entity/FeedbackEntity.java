/*
 * Feedback payload filled by a single constructor with a title, content, an int label, a notify
 * flag and a list of strings, each under its annotated JSON key.
 */
package com.evsanor.analytics.data.entity;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class FeedbackEntity {

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "label")
    public int label;

    @JSONField(name = "notify")
    public boolean notify;

    @JSONField(name = "works")
    public List<String> works;


    /**
     * Keeps the caller's works list reference as given, so later changes to that list show up
     * here.
     */
    public FeedbackEntity(String title, String content, int label, boolean notify, List<String> works) {
        this.title = title;
        this.content = content;
        this.label = label;
        this.notify = notify;
        this.works = works;
    }
}
