/*
 * Base for a pay helper that keeps the BaseActivity it works against in the public field host.
 */
package com.calmeto.mops.common.pay;

import com.calmeto.mops.ui.base.BaseActivity;

public abstract class ActivityPayBase {

    public BaseActivity host;

    public ActivityPayBase(BaseActivity activity) {
        host = activity;
    }

}
