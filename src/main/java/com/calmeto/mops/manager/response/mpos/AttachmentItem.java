/*
 * Represents an attachment reference as a type plus an id. The static format and parse methods
 * convert it to and from a single comma-joined string.
 */
package com.calmeto.mops.manager.response.mpos;

import java.io.Serializable;

public class AttachmentItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String attachmentType;
	private String idUnderType;
	
	public static final String DELIMITER = ","; 

	/**
	 * Writes type, comma, id, and leaves a null part empty: type "img" with id null gives "img,".
	 * A null item gives null.
	 */
	static public String format(AttachmentItem item) {
		String str = null;
		if(item == null) {
			str = null;
		} else {
			StringBuilder builder = new StringBuilder();
			if(item.attachmentType != null) builder.append(item.attachmentType);
			builder.append(DELIMITER);
			if(item.idUnderType != null) builder.append(item.idUnderType);
			str = builder.toString();
		}
		return str;
	}

	/**
	 * Splits on the comma and sets a part only when it is non-empty. So "img," yields type "img"
	 * with no id, ",7" yields id "7" with no type, and anything after a second comma is dropped.
	 */
	static public AttachmentItem parse(String value) {
		AttachmentItem attachmentItem = null;
		if(value == null) {
			attachmentItem = null;
		} else {
			String[] strings = value.split(DELIMITER);
			attachmentItem = new AttachmentItem();
			if(strings.length > 1 && strings[1].length() > 0)
				attachmentItem.setIdUnderType(strings[1]);
			if(strings.length > 0 && strings[0].length() > 0)
				attachmentItem.setAttachmentType(strings[0]);
		}
		return attachmentItem;
	}
	
	public String getAttachmentType() {
		return attachmentType;
	}
	public void setAttachmentType(String attachmentType) {
		this.attachmentType = attachmentType;
	}
	public String getIdUnderType() {
		return idUnderType;
	}
	public void setIdUnderType(String idUnderType) {
		this.idUnderType = idUnderType;
	}
	
	
}
