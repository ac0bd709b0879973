/*
 * Looks up the meaning of a response code typed by the user. The query button sends the
 * trimmed-free text as an AnswerCode to asCode/get, but only when it is non-empty. A successful
 * response is parsed into an AnswerModel whose meaning and two terminal fields fill the result
 * views.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.ComprehensiveServiceRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.comprehensive.AnswerCode;
import com.calmeto.mops.manager.response.comprehensive.AnswerModel;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;

/**
 * 应答码查询
 *
 */

public class AnswerCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtCode;
    private TextView tvQuery;
    private TextView tvCode;
    private TextView tvPos;
    private TextView tvPosno;

    private ComprehensiveServiceRequests presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_answercode);

        topBarManager.setTitle("应答码查询");
        topBarManager.setTitleBarBackground(R.color.white);

        edtCode = (EditText) findViewById(R.id.edt_code);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvPos = (TextView) findViewById(R.id.tv_pos);
        tvPosno = (TextView) findViewById(R.id.tv_posno);
        tvQuery = (TextView) findViewById(R.id.tv_query);
        tvQuery.setOnClickListener(this);
        presenter = new ComprehensiveServiceRequests();
    }


    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
        // Parses the response body into an AnswerModel. Each tap on query overwrites the three
        // views with the latest result.
        AnswerModel model = BaseRequestFactory.parseResponse(response, AnswerModel.class);
        tvCode.setText(model.getMean());
        tvPos.setText(model.getTerm_opr());
        tvPosno.setText(model.getTerm_show());
    }

    @Override
    public final void onFailure(int requestCode, String error) {
        // Every failure shows the same fixed message, and the server's error text is not
        // displayed.
        ToastUtils.showToast(this, "查询失败");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_query:

                String code = edtCode.getText().toString();
                // Empty input stops here with a prompt, and no request is sent.
                if (ObjectUtils.isEmpty(code)) {
                    ToastUtils.showToast(this, "请输入应答码");
                    return;
                }
                AnswerCode answerCode = new AnswerCode();
                answerCode.setCode(code);
                BaseRequest baseRequest = presenter.createRequest("asCode/get", answerCode);
                requestManager.sendRequest(0, baseRequest);

                break;
            default:
                break;
        }
    }


}
