/*
 * Describes an error handling request with an id, a transaction id, a status, messages, an amount,
 * a description, a reply, a long creation time and a list of image paths.
 */
package com.calmeto.mops.manager.response.mpos;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.List;

/**
 * One error handling request.
 */
public class ErrorHandlingQueryListItem extends BaseResult {
    private String id;
    private String txnId;
    /**
     * status has a setter while statusMessage does not, so changing status in place leaves
     * statusMessage showing its old text.
     */
    private String status;
    private String statusMessage;
    private String errorTypeMessage;
    /**
     * errorAmount is kept as a String, and nothing here parses it.
     */
    private String errorAmount;
    private String description;
    private String replyContent;
    /**
     * createTime is a primitive long and reads 0 when never set.
     */
    private long createTime;
    private List<String> imagePaths;

    public String getId() {
        return id;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getErrorTypeMessage() {
        return errorTypeMessage;
    }

    public String getErrorAmount() {
        return errorAmount;
    }

    public String getDescription() {
        return description;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }
}
