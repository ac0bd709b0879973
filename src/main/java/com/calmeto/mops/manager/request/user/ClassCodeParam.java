/*
 * Carries a single classCode string; the class has no logic.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

public class ClassCodeParam extends BaseParam {
	public String classCode;
}
