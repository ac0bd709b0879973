/*
 * Request parameter that carries the terminal number for the key-loading request.
 */
package com.calmeto.mops.cardreader.model.param;

import com.calmeto.mops.manager.request.BaseParam;

public final class LoadKeyParam extends BaseParam {
    public String terminalNo;
}
