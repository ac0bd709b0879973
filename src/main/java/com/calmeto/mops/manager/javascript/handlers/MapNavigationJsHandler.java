/*
 * Opens an external map app to navigate to coordinates given by a script, and falls back to a
 * dialog when that fails. The argument is turned into JSON and back into a string map to read
 * latitude, longitude and placemark. On success it replies true at once. On any exception it shows
 * a dialog and defers the reply until the button is pressed, then sends true with code -1 and
 * message "no app".
 */
package com.calmeto.mops.manager.javascript.handlers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.javascript.JavaScriptAction;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.widget.address.DialogHelper;

import java.util.HashMap;

/**
 * 类说明：地图导航
 */
public final class MapNavigationJsHandler extends JavaScriptAction {

    private Context context;

    public MapNavigationJsHandler(Context context) {
        this.context = context;
    }

    @Override
    public void execute(Object object) {
        String string = JsonUtils.toJson(object);
        HashMap<String, String> map = JsonUtils.toMap(string);

        // Built before the try so the dialog's click listener can send it; only the failure path
        // uses it.
        final HashMap<String, String> result = new HashMap<String, String>();
        result.put("code", "-1");
        result.put("message", "no app");

        String latitude = map.get("latitude");
        String longitude = map.get("longitude");
        String placemark = map.get("placemark");
        // An empty or missing placemark falls back to a default destination label.
        placemark = StringUtil.isEmpty(placemark) ? "目的地" : placemark;

        try {
            ObjectUtils.openMapNavigation(context, latitude, longitude, placemark);
            respond(true);
        } catch (Exception e) {
            final DialogHelper d = new DialogHelper();
            View view = View.inflate(context, R.layout.dialog_img, null);
            ((TextView)view.findViewById(R.id.dlg_title)).setText("未检测到地图软件\n请下载后重试");
            view.findViewById(R.id.dlg_content).setVisibility(View.GONE);
            view.findViewById(R.id.dlg_text).setVisibility(View.GONE);
            ((TextView)view.findViewById(R.id.btn_sub)).setText("确定");
            view.findViewById(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    respondWithData(true, JsonUtils.toJson(result));
                    d.dismissAll();
                }
            });

            d.createDialog(context, view, null, null, null, null, null);
            d.showAll();
        }
    }

}
