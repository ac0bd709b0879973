package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Request holding one numeric id.
 */
public class LongIdParam extends BaseParam {
    private Long id;

    public void setId(Long id) {
        this.id = id;
    }
}
