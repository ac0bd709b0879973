package com.calmeto.mops.manager.api;

import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.comprehensive.AddComprehensiveServiceParam;

import java.util.ArrayList;

public final class ComprehensiveServiceRequests extends BaseRequestFactory {
    
    /**
     * 添加业务
     * 
     * @param contactName 联系人
     * @param contactPhone 联系电话
     * @param contents 咨询内容
     * @param imagePaths 图片列表
     * @param infoType 咨询类型
     * @param partyId 团队Id
     * @param userName 用户名
     */
    public BaseRequest addComprehensiveService(String contactName, String contactPhone, String contents, ArrayList<String> imagePaths, String infoType, String partyId, String userName) {
        // Every argument, including the image path list, goes into one JSON body posted to
        // maintain/add.
        AddComprehensiveServiceParam param = new AddComprehensiveServiceParam();
        param.setContactName(contactName);
        param.setContactPhone(contactPhone);
        param.setContents(contents);
        param.setImagePaths(imagePaths);
        param.setInfoType(infoType);
        param.setPartyId(partyId);
        param.setUserName(userName);
        return createRequest("maintain/add", param);
    }
    
}
