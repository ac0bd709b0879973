/*
 * Runs the bill-payment entry screen for water, electricity or phone top-up, chosen by the
 * "indi_type" extra (1001, 1002 or 1003). onCreate picks the layout, wires the number field and
 * side icon, then asks the dictionary service for a company list (water, electricity) or a price
 * list (phone), using indiType as the request code so onSuccess can tell the replies apart. Water
 * and electricity go through a company choice and the query button to IndividualQuerytActivity.
 * Phone numbers are formatted as typed and looked up for their type under phoneRequestCode, and a
 * price tap hands off to LifePayController. History records and contacts come back through
 * onActivityResult under 3002 and 3001.
 */
package com.calmeto.mops.ui.activitys.person.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.LifePayController;
import com.calmeto.mops.common.MessageDispatcher;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.common.ResultListener;
import com.calmeto.mops.manager.api.MemberRequests;
import com.calmeto.mops.manager.api.DictApi;
import com.calmeto.mops.manager.model.MapAdapterItem;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.PhoneTypeParam;
import com.calmeto.mops.manager.response.individual.IndividualPayRecord;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.EditTextWithDelete;
import com.calmeto.mops.widget.address.DialogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class IndividualPayEditActivity extends BaseActivity implements ResultListener {

	private Button queryButton;

	private ImageView numberRightIcon;

	EditTextWithDelete numberEdit;

	private TextView phoneTypeText;

	private GridView areaGrid;

	TextView cityText;

	LifePayController payHelper;

	private AlertDialog cityDialog;
	/**
	 * Code and name of the paying company. They are set from the company dialog, from the first
	 * dictionary entry or from a history record, and water and electricity queries are refused
	 * while bizCode is empty.
	 */
	String bizCode, companyName;

	// 1001 water, 1002 electricity, 1003 phone
	int indiType = 1003;
	private DictApi requestFactory;

	private LinkedHashMap<String, String> cityMap;
	/**
	 * Request code of the phone-type lookup. It differs from 1001-1003, 2 and 32, so onSuccess and
	 * onFailure can route its reply on its own.
	 */
	private final int phoneRequestCode = 45;

	/**
	 * Price grid adapter for phone top-up. Its selected flag gates grid taps and is set only while
	 * the phone type is known.
	 */
	PriceAdapter areaAdapter;

	// Set only while the type lookup for the number in the field has succeeded.
	private boolean phoneTypeKnown;

	private RelativeLayout citySelectLayout;

	/**
	 * Company entries rebuilt from each dictionary reply in the map's iteration order and shown by
	 * the company dialog.
	 */
	ArrayList<MapAdapterItem> cityItems = new ArrayList<MapAdapterItem>();
	/**
	 * True once a company is picked or the first dictionary entry is taken; openQuery does nothing
	 * while it is false.
	 */
	boolean cityChosen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyApplication.getInstance().pushActivity(this);
		if (getIntent() == null) {
			finish();
		} else {
			// A missing extra falls back to water (1001), replacing the field's 1003 default.
			indiType = getIntent().getIntExtra("indi_type", 1001);

			switch (indiType) {
			case 1001:
				setContentView(R.layout.activity_indi_lft_electric_water);
				topBarManager.setTitle(R.string.pay_water);
				// Only water and electricity get the company picker; phone-specific setup follows
				// further down.
				this.onConfirm();
				break;
			case 1002:
				setContentView(R.layout.activity_indi_lft_electric_water);
				topBarManager.setTitle(R.string.pay_electric);
				this.onConfirm();
				break;
			case 1003:
				setContentView(R.layout.activity_indi_lft_phone);
				topBarManager.setTitle(R.string.pay_phone);
				break;
			default:
				break;
			}

			// Views are looked up by id and null-checked before wiring, so a layout lacking one of
			// them skips that setup.
			queryButton = (Button) findViewById(R.id.indi_lft_welc_query);
			numberEdit = (EditTextWithDelete) findViewById(R.id.number);
			numberRightIcon = (ImageView) findViewById(R.id.number_right_btn);

			if (queryButton != null) {
				queryButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(numberEdit.getText().toString())) {
							if (indiType == 1003) {
								ToastUtils.show(IndividualPayEditActivity.this, "请输入电话号码");
							} else {
								ToastUtils.show(IndividualPayEditActivity.this, "请输入客户编号");
							}
							numberEdit.requestFocus();
							ObjectUtils.showSoftInput(numberEdit);
							return;
						} else {
							
							// Phone numbers need no company, but the other types must have
							// bizCode, which the first dictionary entry normally fills.
							if (indiType != 1003 && TextUtils.isEmpty(bizCode)) {
								ToastUtils.show(IndividualPayEditActivity.this, "请选择城市");
								return;
							}
							openQuery();
						}
					}
				});
			}

			if (numberRightIcon != null) {
				numberRightIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The side icon opens payment history for water and electricity (request
						// 3002) and the contacts picker for phone (request 3001). Both replies
						// land in onActivityResult.
						switch (indiType) {
						case 1001:
							Intent record = new Intent(IndividualPayEditActivity.this, IndividualPayRecordActivity.class);
							record.putExtra("indi_type", 1001);
							startActivityForResult(record, 3002);
							break;
						case 1002:
							Intent e = new Intent(IndividualPayEditActivity.this, IndividualPayRecordActivity.class);
							e.putExtra("indi_type", 1002);
							startActivityForResult(e, 3002);
							break;
						case 1003:
							Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
							startActivityForResult(intent, 3001);
							break;
						default:
							break;
						}
					}
				});

				// Phone top-up setup sits inside the icon check, so it runs only when the layout
				// has the side icon.
				if (indiType == 1003) {
					payHelper = new LifePayController(this, 1);

					phoneTypeText = (TextView) findViewById(R.id.payArreaTextView);
					areaGrid = (GridView) findViewById(R.id.mGridView);
					areaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Taps are ignored until the adapter is marked selected, which happens
							// only after a type lookup succeeds.
							if (areaAdapter != null && areaAdapter.selected) {
								String phone = numberEdit.getText().toString().replace(" ", "");
								payHelper.phone = phone;
								// Stores the chosen price item and uses its price as the amount
								// shown in the card picker before the payment methods appear.
								payHelper.payAmount = (payHelper.payAmountInfo = areaAdapter.getPriceItem(position)).price;
								payHelper.cardPickerDialog.setMoney(payHelper.payAmount);
								payHelper.showPaymentMethods();
							}
						}
					});

					if (indiType == 1003) {
						// A number saved after a successful payment (case 2 in onSuccess) prefills
						// the field and starts its type lookup at once.
						String photo = PrefsUtil.getString(this, "photo");
						if (!ObjectUtils.isEmpty(photo)) {
							numberEdit.setText(ObjectUtils.formatPhone(photo));
							numberEdit.setSelection(numberEdit.getText().length());
							requestPhoneType(photo);
							setNumberTextColor(true);
						}
					}
					queryButton.setVisibility(View.GONE);
					numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					numberRightIcon.setImageResource(R.mipmap.icon_tab_account_passed);
					// Thirteen characters fit eleven digits plus the two spaces the watcher
					// inserts.
					numberEdit.setFilters(new InputFilter[] {
						new InputFilter.LengthFilter(13)
					});
					numberEdit.addTextChangedListener(new TextWatcher() {
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						public void onTextChanged(CharSequence s, int start, int before, int count) {
							if (s == null || s.length() == 0) {
								return;
							}
							// Reformat the number as "xxx xxxx xxxx"
							StringBuilder sb = new StringBuilder();
							// Spaces are dropped and re-added so one follows the third and the
							// seventh digit. The characters at positions 3 and 8 are kept even
							// when they are spaces, since that is where the spaces belong.
							for (int i = 0; i < s.length(); i++) {
								if (i == 3 || i == 8) {
									sb.append(s.charAt(i));
									if (sb.length() == 4 || sb.length() == 9) {
										if (sb.charAt(sb.length() - 1) != ' ') {
											sb.insert(sb.length() - 1, ' ');
										}
									}
								} else {
									if (s.charAt(i) == ' ') {
										continue;
									} else {
										sb.append(s.charAt(i));
										if (sb.length() == 4 || sb.length() == 9) {
											if (sb.charAt(sb.length() - 1) != ' ') {
												sb.insert(sb.length() - 1, ' ');
											}
										}
									}
								}
							}
							// Suppose the user types a fourth digit after "138", so s is "1381",
							// start is 3 and before is 0. sb becomes "138 1" and holds a space at
							// index 3 with nothing deleted, so the cursor goes to 3+1+1 = 5, right
							// after the new digit. setText runs this watcher again, and that pass
							// finds the text already formatted and stops here.
							if (!sb.toString().equals(s.toString())) {
								int index = start + 1;
								if (sb.charAt(start) == ' ') {
									if (before == 0) {
										index++;
									} else {
										index--;
									}
								} else {
									if (before == 1) {
										index--;
									}
								}
								numberEdit.setText(sb.toString());
								numberEdit.setSelection(index);
							}

						}

						public void afterTextChanged(Editable s) {
							if (!ObjectUtils.isEmpty(s)) {
								String phone = s.toString().replace(" ", "");

								// Mobile numbers and 12-digit numbers beginning with "0731" start
								// the type lookup. Anything else clears the type and disables the
								// price grid.
								if (!StringUtil.isMobileNumber(phone) && !((phone != null && phone.length() == 12) ? phone.substring(0, 4).equals("0731") ? true : false : false)) {
									setCity(false, phone);
								} else {
									setCity(true, phone);
								}
								setNumberTextColor(true);
							} else {
								setCity(false, "");
								setNumberTextColor(false);
							}
						}
					});
				}
			}
		}

		// Message 1024 closes this screen through onResult.
		MyApplication.getInstance().registerMessageListener(1024, this);
		requestFactory = new DictApi();
		// The request code is indiType, so the reply reaches the 1001, 1002 or 1003 branch of
		// onSuccess.
		switch (indiType) {
		case 1001:
			sendRequest("W002");
			break;
		case 1002:
			sendRequest("E002");
			break;
		case 1003:
			sendRequest("P003");
			break;
		default:
			break;
		}
	}

	// 抽取出的公共部分
	private void onConfirm() {
		// Wires the company picker for water and electricity. The dialog is created on the first
		// tap and reused afterwards, and tapping does nothing until a dictionary reply has filled
		// cityMap.
		cityText = (TextView) findViewById(R.id.city);
		citySelectLayout = (RelativeLayout) findViewById(R.id.city_select);

		if (citySelectLayout != null) {
			citySelectLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ObjectUtils.isEmpty(cityMap)) {
						BaseListAdapter<MapAdapterItem> adapter = new BaseListAdapter<MapAdapterItem>(IndividualPayEditActivity.this, cityItems) {

							@Override
							public int getLayoutId() {
								return android.R.layout.simple_list_item_1;
							}

							@Override
							public View bindView(int position, View convertView, ViewHolder holder) {

								TextView textView = (TextView) holder.findView(android.R.id.text1);
								textView.setText(cityItems.get(position).getValue());
								return convertView;
							}
						};

						if (cityDialog == null) {
							DialogHelper dialogHelper = new DialogHelper();
							cityDialog = dialogHelper.showListDialog(IndividualPayEditActivity.this, "缴费单位", adapter, new DialogHelper.PositionSelectedListener() {

								@Override
								public void onPositionSelected(int pos) {
									// Picking an entry sets the same fields as the automatic
									// first-entry choice in onSuccess, then returns focus to the
									// number field.
									MapAdapterItem adapterItem = cityItems.get(pos);
									cityChosen = true;
									cityText.setText(adapterItem.getValue());
									bizCode = adapterItem.getKey();
									companyName = adapterItem.getValue();
									numberEdit.requestFocus();
									ObjectUtils.showSoftInput(numberEdit);
								}
							});
						}
						cityDialog.show();
					}
				}
			});
		}
	}

	/**
	 * Keeps payHelper.phone current on every edit. A usable number starts the type lookup;
	 * anything else resets phoneTypeKnown, the grid and the type label.
	 */
	private void setCity(boolean isChanged, String phone) {
		payHelper.phone = phone;
		if (isChanged) {
			requestPhoneType(phone);
		} else {
			phoneTypeKnown = false;
			if (areaAdapter != null) {
				areaAdapter.setSelected(false);
			}
			phoneTypeText.setText("");
		}
	}

	private void requestPhoneType(String phone) {
		MemberRequests mRequest = new MemberRequests();
		PhoneTypeParam param = new PhoneTypeParam();
		param.phone = phone;
		// The reply comes back to onSuccess or onFailure under phoneRequestCode.
		requestManager.sendRequest(phoneRequestCode, mRequest.createRequest("localPay/phoneType", param));
	}

	private void setNumberTextColor(boolean enabled) {
		if (enabled) {
			numberEdit.setTextColor(getResources().getColor(R.color.black));
		} else {
			numberEdit.setTextColor(getResources().getColor(R.color.color_b));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Passes the field text as typed, together with the company and the area label, to the query
	 * screen; without cityChosen nothing happens.
	 */
	final void openQuery() {
		if (cityChosen) {
			Intent queryIntent = new Intent(this, IndividualQuerytActivity.class);
			queryIntent.putExtra("indi_type", indiType);
			queryIntent.putExtra("companyName", companyName);
			queryIntent.putExtra("bizCode", bizCode);
			queryIntent.putExtra("number", numberEdit.getText().toString());
			queryIntent.putExtra("payArrea", cityText.getText().toString());
			startActivity(queryIntent);
		}
	}

	@Override
	public final void onSuccess(int requestCode, BaseResp resp) {
		switch (requestCode) {
		case 1001:
		case 1002:
			// Each key of the reply becomes a bizCode and each value a company name shown in the
			// dialog.
			cityMap = JsonUtils.toMap((String) resp.data);
			if (cityMap != null) {
				cityItems.clear();
				Iterator<Map.Entry<String, String>> it = cityMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					MapAdapterItem adapterItem = new MapAdapterItem();
					adapterItem.setKey(entry.getKey());
					adapterItem.setValue(entry.getValue());
					cityItems.add(adapterItem);
				}
				// The first entry is chosen automatically, so a query can run without opening the
				// dialog.
				if (!cityItems.isEmpty()) {
					MapAdapterItem adapterItem = cityItems.get(0);
					cityChosen = true;
					cityText.setText(adapterItem.getValue());
					bizCode = adapterItem.getKey();
					companyName = adapterItem.getValue();
					numberEdit.requestFocus();
					ObjectUtils.showSoftInput(numberEdit);
				}
			}
			break;
		// Request code 2 is the payment reply: the number is saved under "photo" for the next
		// visit, the result page opens and this screen closes.
		case 2:
			if (payHelper != null) {
				PrefsUtil.putString(this, "photo", payHelper.phone);
			}
			payHelper.openResultPage(resp);
			finish();
			break;
		// Type and price replies can arrive in either order. This branch enables a grid that
		// already exists, and the 1003 branch enables a grid built after the type is known.
		case phoneRequestCode:
			phoneTypeKnown = true;
			if (areaAdapter != null) {
				areaAdapter.setSelected(true);
			}
			setNumberTextColor(true);
			phoneTypeText.setText(resp.data.toString());
			break;
		// Builds the price grid. It is selectable at once when the type lookup for the number in
		// the field has already succeeded, for example one restored from preferences.
		case 1003:
			LinkedHashMap<String, String> areaMap = JsonUtils.toMap((String) resp.data);
			if (!ObjectUtils.isEmpty(areaMap)) {
				areaAdapter = new PriceAdapter(this, areaMap);
				areaGrid.setAdapter(areaAdapter);
				if (phoneTypeKnown && !ObjectUtils.isEmpty(numberEdit.getText().toString())) {
					areaAdapter.setSelected(true);
				}
			}
			break;

		case 32:
			payHelper.onPaymentMethodsLoaded(resp);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onFailure(int requestCode, String title, String message) {
		// A failed type lookup shows the server message in the type label and disables the grid.
		// Other failures go to payHelper, which is never created on the water and electricity
		// screens, so there they are dropped.
		if (requestCode == phoneRequestCode) {
			phoneTypeKnown = false;
			if (areaAdapter != null) {
				areaAdapter.setSelected(false);
			}
			phoneTypeText.setText(message);
		} else if (payHelper != null) {
			payHelper.handleResult(requestCode, title, message);
		}
	}

	private void sendRequest(String dictType) {
		requestManager.sendRequest(indiType, requestFactory.queryDictionary(dictType));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This check comes before the null-data return, so it runs even when no data comes back.
		if (resultCode == 23 && requestCode == 23) {
			payHelper.forgetPassword();
			return;
		}

		if (data == null) {
			return;
		}

		switch (requestCode) {
		case 3001:

			String phone = ObjectUtils.getContactPhone(IndividualPayEditActivity.this, data.getData());

			if (phone != null && !"".equals(phone.trim())) {
				// Strips a "+86" prefix and whatever precedes it; a result longer than 11
				// characters loses its spaces and then keeps only its last 11. For example, "+86
				// 138 1234 5678" becomes " 138 1234 5678" (14 characters), then "13812345678".
				int index = phone.indexOf("+86");
				if (index != -1) {
					phone = phone.substring(index + 3);
				}

				if (phone != null && phone.length() > 11) {
					phone = phone.replace(" ", "");
					if (phone.length() > 11) {
						phone = phone.substring(phone.length() - 11);
					}
				}
			}

			if (!ObjectUtils.isEmpty(phone)) {
				numberEdit.setText(ObjectUtils.formatPhone(phone));
				numberEdit.setSelection(numberEdit.getText().length());
				numberEdit.requestFocus();
				// Starts the type lookup for the picked contact's number.
				setCity(true, phone);
			}

			break;
		case 3002:
			// A history record fills the number, company and label, then goes straight to the
			// query if it has a company code. openQuery still requires cityChosen, which the first
			// dictionary entry normally sets.
			IndividualPayRecord item = (IndividualPayRecord) data.getSerializableExtra("item");
			if (!ObjectUtils.isEmpty(item)) {
				numberEdit.setText(item.getPayNo());
				bizCode = item.getPayBizCode();
				companyName = item.getPayAreaName();
				cityText.setText(companyName);
				if (!ObjectUtils.isEmpty(bizCode)) {
					openQuery();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResult(int type, Object result) {
		// Only message 1024 is handled: the screen closes and its handler is removed from
		// MessageDispatcher.
		if (type == 1024) {
			finish();
			MessageDispatcher.getInstance(this).handlers.remove(Integer.valueOf(type));
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the company dialog and the payment dialogs still held before the activity is
		// destroyed.
		if (cityDialog != null) {
			cityDialog.dismiss();
		}
		if (payHelper != null) {
			payHelper.dismissBankDialog();
			payHelper.dismissCardPicker();
			if (payHelper.passwordDialog != null) {
				payHelper.passwordDialog.dismiss();
			}
		}
		super.onDestroy();
	}
}
