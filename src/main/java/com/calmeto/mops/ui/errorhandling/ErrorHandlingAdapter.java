/*
 * Lists error-handling entries for one merchant query in one of three row styles, chosen by the
 * type given at construction. Type 0 shows a description with a request button. Type 1 shows a
 * description with agree and disagree buttons. Type 2 shows the amount, transaction id and
 * description with a request button. Each button gets a listener in this package that opens the
 * request screen, and tapping the row opens the detail screen.
 */
package com.calmeto.mops.ui.errorhandling;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.mpos.ErrorHandlingQuery;
import com.calmeto.mops.manager.response.mpos.ErrorHandlingQueryListItem;
import com.calmeto.mops.ui.activitys.merchant.error.handling.ErrorHandlingDetailActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.List;

public final class ErrorHandlingAdapter extends BaseListAdapter<ErrorHandlingQueryListItem>
{
  /**
   * Read directly by the button listeners in this package, so they can start screens without
   * holding their own context or query.
   */
  ErrorHandlingQuery query;
  Context context;
  int type;

  public ErrorHandlingAdapter(Context context, List<ErrorHandlingQueryListItem> list, ErrorHandlingQuery query, int type)
  {
    super(context, list);
    this.context = context;
    this.query = query;
    this.type = type;
  }

  @Override
  public final int getLayoutId()
  {
    // Any type other than 1 or 2 uses the query layout; recycled rows keep the layout inflated for
    // the type they were built with.
    int ret = R.layout.activity_received_query_request_item;
    switch (this.type) {
    case 1:
      ret = R.layout.activity_received_tuidan_request_item;
      break;
    case 2:
      ret = R.layout.activity_received_tiaodan_request_item;
    }

    return ret;
  }

  @Override
  public final View bindView(final int position, View convertView, BaseListAdapter<ErrorHandlingQueryListItem>.ViewHolder holder)
  {
    if (this.items == null) return convertView;

    ErrorHandlingQueryListItem item = (ErrorHandlingQueryListItem)getItem(position);
    TextView memberTx = (TextView)holder.findView(R.id.member_name);
    memberTx.setText(this.query.getMerchantName());

    switch (this.type) {
    case 0:
      TextView requestTx = (TextView)holder.findView(R.id.error_handling_content);
      requestTx.setText(item.getDescription());
      Button replayBtn = (Button)holder.findView(R.id.request_btn);
      // New listeners are created on every bind, so a recycled row's buttons act on the item it
      // shows now, not the item it showed before.
      replayBtn.setOnClickListener(new QueryRequestClickListener(this, item));
      break;
    case 1:
      TextView refundTx = (TextView)holder.findView(R.id.error_handling_content);
      refundTx.setText(item.getDescription());
      TextView agreeBtn = (TextView)holder.findView(R.id.agree_btn);
      agreeBtn.setOnClickListener(new AgreeClickListener(this, item));
      Button disagreeBtn = (Button)holder.findView(R.id.disagree_btn);
      disagreeBtn.setOnClickListener(new DisagreeClickListener(this, item));
      break;
    case 2:
      TextView mTransationmoneyTextView = (TextView)holder.findView(R.id.transaction_money);
      mTransationmoneyTextView.setText(String.valueOf(item.getErrorAmount()));

      TextView mTransationNumberTextView = (TextView)holder.findView(R.id.transaction_number);
      mTransationNumberTextView.setText(item.getTxnId());

      TextView describe = (TextView)holder.findView(R.id.describe);
      describe.setText(item.getDescription());

      Button requestBtn = (Button)holder.findView(R.id.request_btn);
      requestBtn.setOnClickListener(new TxnRequestClickListener(this, item));
    }

    // The item is looked up again by the captured position when the row is tapped, so the detail
    // screen gets whatever item is at that position at tap time.
    convertView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View clickedView)
      {
        ErrorHandlingQueryListItem item = (ErrorHandlingQueryListItem)ErrorHandlingAdapter.this.getItem(position);
        Intent intent = new Intent(ErrorHandlingAdapter.this.mContext, ErrorHandlingDetailActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("memberNo", ErrorHandlingAdapter.this.query.getMerchantNo());
        intent.putExtra("memberName", ErrorHandlingAdapter.this.query.getMerchantName());
        ErrorHandlingAdapter.this.mContext.startActivity(intent);
      }
    });
    return convertView;
  }
}
