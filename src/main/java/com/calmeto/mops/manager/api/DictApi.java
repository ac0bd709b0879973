/*
 * Builds the request that fetches all dictionary entries for one class code, sent to the
 * dict/getAll path.
 */
package com.calmeto.mops.manager.api;

import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.user.ClassCodeParam;

/**
 * 查询全部字典数据接口
 */
public final class DictApi extends BaseRequestFactory {
    public final BaseRequest queryDictionary(String code) {
        ClassCodeParam param = new ClassCodeParam();
        param.classCode = code;
        return createRequest("dict/getAll", param);
    }
}
