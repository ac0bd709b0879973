/*
 * Describes one report through text fields, two long timestamps and a list of image path strings,
 * all exposed through getters only.
 */
package com.calmeto.mops.manager.response.comprehensive;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.ArrayList;

/**
 * One comprehensive service report.
 */
public class ComprehensiveServiceQueryDetail extends BaseResult {
    private String statusMessage;
    private String infoTypeMessage;
    /**
     * createTime and processTime are primitive longs, so when never set they read 0 rather than
     * null.
     */
    private long createTime;
    private String contactName;
    private String contactPhone;
    private String content;
    private long processTime;
    private String processMemo;
    private ArrayList<String> imagePaths;

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getInfoTypeMessage() {
        return infoTypeMessage;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContent() {
        return content;
    }

    public long getProcessTime() {
        return processTime;
    }

    public String getProcessMemo() {
        return processMemo;
    }

    /**
     * Returns the stored ArrayList itself. It may be null, and changes made to it alter this
     * object.
     */
    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }
}
