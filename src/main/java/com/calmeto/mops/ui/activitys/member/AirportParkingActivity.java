/*
 * Airport parking screen. On open it fetches the free-space count (request 1001) and shows it. The
 * user can pick a bank card from the card list; the pick returns through onActivityResult and
 * triggers a parking-rights query for that card (request 1002), whose entries fill a list. The
 * confirm button checks the displayed card number and hands it, together with the picked card if
 * there is one, to the payment code screen. selectedCard is the shared state that links the card
 * picker to the confirm step.
 */
package com.calmeto.mops.ui.activitys.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.VipApi;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.member.VipParks;
import com.calmeto.mops.manager.response.member.VipParksRights;
import com.calmeto.mops.ui.activitys.BigImageActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.mybankcard.MyBankCardActivity;
import com.calmeto.mops.ui.activitys.paycode.PaymentCodeActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;

public class AirportParkingActivity extends BaseActivity {
    private RelativeLayout queryLayout;
    /**
     * Shows the picked card's short number; this text is what the confirm button validates and
     * forwards.
     */
    TextView cardNoView;
    private LinearLayout freshLayout;
    private TextView allCountView;
    private TextView nullCountView;
    private ListView parksListView;
    private Button okButton;
    /**
     * The card returned by the picker. It stays null until a card is picked and is forwarded as is
     * to the payment code screen.
     */
    UserBankcard selectedCard;
    private VipApi parkingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airport_parking);
        topBarManager.setTitle("机场停车服务");
        cardNoView = (TextView) findViewById(R.id.cardNo);
        queryLayout = (RelativeLayout) findViewById(R.id.query_lyt);
        allCountView = (TextView) findViewById(R.id.all_count);
        parksListView = (ListView) findViewById(R.id.listview);
        freshLayout = (LinearLayout) findViewById(R.id.fresh_ll);
        okButton = (Button) findViewById(R.id.ok_btn);
        nullCountView = (TextView) findViewById(R.id.nullCount);
        // Tapping the refresh area repeats only the space-count query; the rights list is not
        // reloaded.
        freshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        queryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AirportParkingActivity.this, MyBankCardActivity.class);
                // Started for result with request code 3001, which onActivityResult matches; the
                // two extras are read by MyBankCardActivity.
                intent.putExtra("fromoutside", true);
                intent.putExtra("check_type", 1);
                // Logged-out users are sent to the login screen, and the card list is not opened
                // for them.
                if (!UserSession.getInstance().isLoggedIn()) {
                    navigateTo(LoginActivity.class, null);
                } else {
                    startActivityForResult(intent, 3001);
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toPayCode = true;
                String cardNo = cardNoView.getText().toString();
                // The check runs on the shown text as is: lengths of 15 to 19 characters inclusive
                // pass, so 16 passes while 14 or 20 fail, and no other check is done.
                if (TextUtils.isEmpty(cardNo)) {
                    toPayCode = false;
                    ToastUtils.show(AirportParkingActivity.this, "请输入银行卡卡号");
                } else if (cardNo.length() < 15 || cardNo.length() > 19) {
                    toPayCode = false;
                    ToastUtils.show(AirportParkingActivity.this, "请输入正确银行卡卡号");
                }

                if (toPayCode) {
                    Intent intent = new Intent(AirportParkingActivity.this, PaymentCodeActivity.class);
                    intent.putExtra("bankNo", cardNoView.getText().toString());
                    intent.putExtra("paycardinfo", selectedCard);
                    // finish runs right after this call whatever startIntentIfLoggedIn does, so
                    // this screen closes on every valid confirm.
                    startIntentIfLoggedIn(intent);
                    finish();
                }
            }
        });

        TextView guideView = (TextView) findViewById(R.id.air_guide);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a full-screen image of the parking guide with its own title.
                Intent intent = new Intent(AirportParkingActivity.this, BigImageActivity.class);
                intent.putExtra("imageinfo", "https://www.cardservice.example/external-blob?id=8&type=0.5");
                intent.putExtra("title", "停车场指引");
                startActivity(intent);
            }
        });

        parkingService = new VipApi();
        onConfirm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent leaves the previous card, number and rights list untouched.
        if (data != null) {
            switch (requestCode) {
                case 3001:
                    selectedCard = (UserBankcard) data.getSerializableExtra("paycardinfo");
                    if (selectedCard != null) {
                        // The short number is shown, but the rights query sends the full account
                        // from getHfAcct with park type "airpark".
                        cardNoView.setText(selectedCard.getHfShortCardNo());
                        String cardNo = selectedCard.getHfAcct();
                        requestManager.sendRequest(1002, parkingService.queryParkRights(cardNo, "airpark"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
        switch (requestCode) {
            case 1001:
                // The space count arrives as a plain string in response.data and is shown
                // unchanged.
                String spaceNum = (String) response.data;
                allCountView.setText(spaceNum);
                break;
            case 1002:
                final VipParksRights data = BaseRequestFactory.parseResponse(response,
                        VipParksRights.class);
                // A null parks list leaves both views as they were; an empty one swaps the list
                // for the description text.
                if (data.getParks() != null) {
                    if (data.getParks().size() == 0) {
                        parksListView.setVisibility(View.GONE);
                        nullCountView.setVisibility(View.VISIBLE);
                        nullCountView.setText(String.valueOf(data.getDesc()));
                    } else {
                        nullCountView.setVisibility(View.GONE);
                        parksListView.setVisibility(View.VISIBLE);
                        // The adapter is rebuilt on every rights response, and each row reads its
                        // entry by position from the final data captured here.
                        BaseListAdapter<VipParks> adapter = new BaseListAdapter<VipParks>(this,
                                data.getParks()) {
                            @Override
                            public int getLayoutId() {
                                return R.layout.item_airport_parking;
                            }

                            @Override
                            public View bindView(int i, View view, final ViewHolder viewHolder) {
                                TextView countView = (TextView) viewHolder.findView(R.id.count_tv);
                                TextView nameView = (TextView) viewHolder.findView(R.id.name_tv);
                                nameView.setText(data.getParks().get(i).getRightsDesc());
                                countView.setText(data.getParks().get(i).getRightsNum());
                                return view;
                            }
                        };
                        parksListView.setAdapter(adapter);
                    }
                }
                break;
        }
    }

    @Override
    public final void onFailure(int requestCode, String failureMessage) {
        // Failures from both requests are shown only as a toast, and the views keep their previous
        // contents.
        ToastUtils.show(this, failureMessage);
    }

    /**
     * Queries the free-space count; the result arrives in onSuccess as request 1001.
     */
    final void onConfirm() {
        requestManager.sendRequest(1001,
                parkingService.queryParkSpace());
    }


}
