/*
 * Fetches terminal keys from the server and loads them into the card reader. loadTerminalKey posts
 * the reader's serial number to the msr/loadkey endpoint and parses the reply into named key
 * strings. It wraps the tck, pin and mac keys and hands them to the shared reader. Every failure
 * along the way becomes a false OperationResult rather than an exception.
 */
package com.calmeto.mops.cardreader.task;

import com.yolanda.nohttp.RequestMethod;
import com.calmeto.mops.cardreader.CardReaderManager;
import com.calmeto.mops.cardreader.model.KeyData;
import com.calmeto.mops.cardreader.model.OperationResult;
import com.calmeto.mops.cardreader.model.param.KeyMapResp;
import com.calmeto.mops.cardreader.model.param.LoadKeyParam;
import com.calmeto.mops.net.service.HttpService;
import com.calmeto.mops.manager.model.base.BaseResp;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载终端密钥任务
 * 
 * @title LoadTerminalKeyTask.java
 */
public final class LoadTerminalKeyTask extends HttpService {

    public final OperationResult loadTerminalKey() {
        LoadKeyParam param = new LoadKeyParam();

        OperationResult result;
        try {
            // This needs device info already held by CardReaderManager; if it is missing, the
            // resulting exception is caught below and reported as a system failure.
            param.terminalNo = CardReaderManager.getDeviceInfo().serialNumber;
            BaseResp resp = execute(createRequest("msr/loadkey", param), RequestMethod.POST);
            if (resp == null || resp.data == null) {
                throw new Exception();
            }
            KeyMapResp parseResp = parseResponse(resp, KeyMapResp.class);
            Map<String, KeyData> map = new HashMap<String, KeyData>();

            // A key missing from the reply still gets an entry, as KeyData with a null value, so
            // the reader always receives all three names.
            map.put("tckKey", new KeyData(parseResp.getValue("tckKey")));
            map.put("pinKey", new KeyData(parseResp.getValue("pinKey")));
            map.put("macKey", new KeyData(parseResp.getValue("macKey")));

            boolean success = CardReaderManager.reader.loadKeys(map);
            result = new OperationResult("加载终端密钥失败", success);
        } catch (Exception e) {
            result = new OperationResult("系统异常,加载终端密钥失败", false);
        }

        return result;
    }
}
