/*
 * Holds the parsed home-list response and copies it into an IndexBundle, converting the nested
 * entities.
 */
package com.evsanor.analytics.data.entity;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.domain.model.IndexBundle;
import com.evsanor.analytics.domain.model.Organization;
import com.evsanor.analytics.domain.model.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * The home list's answer: the organization, its projects and their summary.
 */
@Keep
public class IndexBundleEntity {

    @JSONField(name = "organization")
    public Organization organization;

    @JSONField(name = "projects")
    public List<ProjectEntity> projects;

    @JSONField(name = "predictions")
    public IndexDataSummaryEntity predictions;

    public IndexBundle toIndexBundle() {
        IndexBundle bundle = new IndexBundle();
        bundle.organization = organization;
        // Copied into a new list of Project, so the bundle does not share the parsed list; the
        // copy compiles because ProjectEntity is a Project subtype.
        bundle.projects = new ArrayList<Project>(projects);
        // The summary entity is converted, while organization passes through as the same object.
        bundle.predictions = predictions.toIndexData();
        return bundle;
    }
}
