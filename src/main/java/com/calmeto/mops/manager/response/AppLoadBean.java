/*
 * Carries an image URL and a link URL on top of the BaseResult fields.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

public class AppLoadBean extends BaseResult {
	
	public String imageUrl;
	public String linkUrl;
}
