/*
 * Serializable holder of public string fields and a list of nested items of the same type, so
 * items can form a tree.
 */
package com.calmeto.mops.manager.response.update;

import java.io.Serializable;
import java.util.ArrayList;

public class ResuItem implements Serializable {
    public String title;
    public String group;
    public String content;
    public String linkUrl;
    public String activityNo;
    public String linkType;
    public String tag;
    public String resourceType;

    public ArrayList<ResuItem> items;
}
