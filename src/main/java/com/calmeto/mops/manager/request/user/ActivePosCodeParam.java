package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Activation code query; carries no field of its own.
 */
public class ActivePosCodeParam extends BaseParam {
}
