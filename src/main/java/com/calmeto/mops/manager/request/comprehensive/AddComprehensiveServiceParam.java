/*
 * Report parameters with setters only. Besides the contact and content strings it carries a list
 * of image paths, and unset fields stay null.
 */
package com.calmeto.mops.manager.request.comprehensive;

import com.calmeto.mops.manager.request.BaseParam;

import java.util.ArrayList;

/**
 * New comprehensive service report.
 */
public class AddComprehensiveServiceParam extends BaseParam {
    private String contactName;
    private String contactPhone;
    private String contents;
    private ArrayList<String> imagePaths;
    private String infoType;
    private String partyId;
    private String userName;

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    /**
     * Keeps the caller's list reference, so changes to that list made later still show when the
     * object is serialized.
     */
    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
