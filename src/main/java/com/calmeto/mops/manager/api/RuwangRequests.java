/*
 * Builds detail, delete and base-dictionary requests for the mchtOpen endpoints.
 */
package com.calmeto.mops.manager.api;

import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.ruwang.RuwangDetailParam;

public final class RuwangRequests extends BaseRequestFactory {
	
    /**
     * 获取如汪详情
     * 
     * @param id 主键
     */
    public BaseRequest getRuwangDetail(int id) {
        RuwangDetailParam param = new RuwangDetailParam();
        param.id = id;
        // Detail and delete send the same id-only parameter, so only the path decides the action
        // and the two path strings must not be swapped.
        return createRequest("mchtOpen/detail", param);
    }
    
    /**
     * 删除如汪
     * 
     * @param id 主键
     */
    public BaseRequest deleteRuwang(int id) {
        RuwangDetailParam param = new RuwangDetailParam();
        param.id = id;
        return createRequest("mchtOpen/del", param);
    }
    
    /**
     * 获取基本字典
     */
    public BaseRequest getBaseDict() {
        BaseParam param = new BaseParam();
        // Sends an empty parameter object, so the body has no fields of its own.
        return createRequest("mchtOpen/getBaseDict", param);
    }
    
}
