/*
 * Extends BaseResult with one list of ImageId entries, which getIds and setIds read and replace as
 * a whole.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.ArrayList;

/**
 * 活体认证存储活体结果图片的ID
 */
public class ImageIdInfo  extends BaseResult {

	private ArrayList<ImageId> ids;

	public ArrayList<ImageId> getIds() {
		return ids;
	}

	public void setIds(ArrayList<ImageId> ids) {
		this.ids = ids;
	}
	
}
