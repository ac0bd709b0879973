package com.calmeto.mops.manager.request;

import java.io.Serializable;

/**
 * Base of every request parameter; its Gson JSON is the body of a request.
 */
public class BaseParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
