/*
 * A TabEntity holding only a title, which getTabTitle returns as stored, null included.
 */
package com.calmeto.mops.widget.tab.entity;

import com.calmeto.mops.widget.tab.base.TabEntity;

/**
 * 只有标题的 tab
 */
public class SimpleTabEntity implements TabEntity {

    private String title;

    public SimpleTabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
