/*
 * Builds two requests whose BaseParam bodies have no fields set here: one queries the
 * receive-and-pay flag and one opens it.
 */
package com.calmeto.mops.manager.api;

import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.request.BaseRequest;

public final class ReceiveAndPayApi extends BaseRequestFactory {
	public final BaseRequest queryReceiveAndPayFlag() {
		BaseParam param = new BaseParam();
		return createRequest("user/receiveAndPayFlag", param);
	}
	public final BaseRequest openReceiveAndPayFlag() {
		BaseParam param = new BaseParam();
		return createRequest("user/openReceiveAndPayFlag", param);
	}
}
