/*
 * All five values are fixed in the constructor, and there are no setters. Getters cover every
 * field except id, so grouping by project uses proj_id and project_title.
 */
package com.calmeto.mops.manager.model;

/**
 * One bill entry, grouped under its project (proj_id, project_title).
 */
public class LangyaSimple extends BaseResult {
    private String id;
    private String proj_id;
    private String title;
    private String desc;
    private String project_title;

    /**
     * Five string arguments in field order; swapping two still compiles, so callers must keep the
     * order.
     */
    public LangyaSimple(String id, String proj_id, String title, String desc, String project_title) {
        this.id = id;
        this.proj_id = proj_id;
        this.title = title;
        this.desc = desc;
        this.project_title = project_title;
    }

    public String getProj_id() {
        return proj_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getProject_title() {
        return project_title;
    }
}
