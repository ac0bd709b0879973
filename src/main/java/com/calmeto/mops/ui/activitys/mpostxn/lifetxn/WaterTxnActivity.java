/*
 * Collects the city, water company and customer number for a water bill payment. The city list
 * comes from column 0 of CityData.waterBureauTable. Picking a row fills city from column 0 and
 * company from column 1, and keeps column 2 as payCode. The history screen can also fill these
 * fields, and then marks the input as selected. Submit needs all three fields non-empty and passes
 * them, with payCode and the selected flag, to LifeTxnAmtInputActivity. payCode and selected are
 * saved and restored across activity recreation because they are not held in any view.
 */
package com.calmeto.mops.ui.activitys.mpostxn.lifetxn;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.request.mpos.ConvenienceHistoryParam;
import com.calmeto.mops.ui.activitys.mpostxn.BaseTxnActivity;
import com.calmeto.mops.ui.base.TextWatcherAdapter;
import com.calmeto.mops.telecom.config.CityData;
import com.calmeto.mops.widget.address.DialogHelper;

public class WaterTxnActivity extends BaseTxnActivity {
    EditText custNoInput;
    EditText unitInput;
    EditText cityInput;
    Button submitButton;
    /**
     * Taken from the picker row or the history record. It is not cleared when the user edits the
     * fields by hand.
     */
    String payCode;
    /**
     * True only right after a history result fills the fields. Any later text change sets it back
     * to false.
     */
    boolean selected;
    DialogHelper cityPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lft_wtr_txn);
        topBarManager.setTitle("缴水费");
        // The adapter holds only the city names; positions map back to rows of the same table in
        // the listener.
        String[] cityList = new String[CityData.waterBureauTable.length];
        for (int i = 0; i < cityList.length; ++i) {
            cityList[i] = CityData.waterBureauTable[i][0];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(WaterTxnActivity.this, android.R.layout.simple_list_item_1, cityList);
        cityPicker = new DialogHelper();
        cityPicker.showListDialog(this, "请选择城市", adapter, new DialogHelper.PositionSelectedListener() {
            @Override
            public void onPositionSelected(int position) {
                // Both setText calls fire the watcher, so choosing from the picker also clears
                // selected.
                cityInput.setText(CityData.waterBureauTable[position][0]);
                unitInput.setText(CityData.waterBureauTable[position][1]);
                payCode = CityData.waterBureauTable[position][2];
            }
        });

        custNoInput = (EditText) findViewById(R.id.lft_txn_cust_no);
        unitInput = (EditText) findViewById(R.id.lft_txn_unit);
        cityInput = (EditText) findViewById(R.id.lft_txn_city);
        TextWatcherAdapter textWatcherAdapter = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing first means any manual or picker edit marks the input as no longer
                // coming from history.
                selected = false;
                if (custNoInput.length() > 0 && cityInput.length() > 0 && unitInput.length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        };
        custNoInput.addTextChangedListener(textWatcherAdapter);
        unitInput.addTextChangedListener(textWatcherAdapter);
        cityInput.addTextChangedListener(textWatcherAdapter);
        findViewById(R.id.right_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this control and a tap on the city field open the same picker.
                cityPicker.showAll();
            }
        });
        cityInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityPicker.showAll();
            }
        });
        findViewById(R.id.lft_txn_hstr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaterTxnActivity.this, LifeEWHistoryActivity.class);
                // Type "3" matches the life_txn_type passed forward on submit.
                intent.putExtra("life_txn_type", "3");
                startActivityForResult(intent, 0);
            }
        });
        submitButton = (Button) findViewById(R.id.lft_txn_submit);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("txn_city_key", cityInput.getText().toString());
                bundle.putString("txn_unit_key", unitInput.getText().toString());
                bundle.putString("txn_cust_no_key", custNoInput.getText().toString());
                bundle.putString("txn_pcode_key", payCode);
                bundle.putString("life_txn_type", "3");
                // Sent as "true" or "false". Only a history result sets it, and any later text
                // change, including a picker choice, clears it.
                bundle.putString("txn_is_selected", String.valueOf(selected));
                navigateTo(LifeTxnAmtInputActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two values are not held in any view, so they are saved here, while the field texts
        // are restored through the views.
        outState.putString("txn_pcode_key", payCode);
        outState.putBoolean("txn_is_selected", selected);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The restored texts fire the watcher first, which clears selected.
        super.onRestoreInstanceState(savedInstanceState);
        payCode = savedInstanceState.getString("txn_pcode_key");
        // Read after super, so the saved value replaces the false that the watcher set while the
        // texts were restored.
        selected = savedInstanceState.getBoolean("txn_is_selected", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a result intent nothing changes; a bad or missing extra is swallowed by the
        // empty catch, leaving the fields unchanged.
        if (data != null) {
            try {
                ConvenienceHistoryParam param = (ConvenienceHistoryParam) data.getSerializableExtra(ConvenienceHistoryParam.class.getName());
                cityInput.setText(param.getCity());
                custNoInput.setText(param.getCustomerNo());
                unitInput.setText(param.getCompany());
                payCode = param.getPayCode();
                // Set last, after the three setText calls, each of which fires the watcher that
                // resets selected.
                selected = true;
            } catch (Exception e) {
            }
        }
    }
}
