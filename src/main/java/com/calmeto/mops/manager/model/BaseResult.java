package com.calmeto.mops.manager.model;

import java.io.Serializable;

/**
 * Base of the response beans that Gson fills from BaseResp.data.
 */
public class BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
