/*
 * Handles the request button on type-0 rows: it opens the request screen with error type 0, the
 * adapter's query and the row's item, and leaves the item's status unchanged, unlike the agree and
 * disagree listeners.
 */
package com.calmeto.mops.ui.errorhandling;

import android.content.Intent;
import android.view.View;

import com.calmeto.mops.manager.response.mpos.ErrorHandlingQueryListItem;
import com.calmeto.mops.ui.activitys.merchant.error.handling.ErrorHandlingQureyRequestActivity;

final class QueryRequestClickListener
  implements View.OnClickListener
{
  final ErrorHandlingAdapter adapter;
  final ErrorHandlingQueryListItem item;

  QueryRequestClickListener(ErrorHandlingAdapter adapter, ErrorHandlingQueryListItem item)
  {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public final void onClick(View v)
  {
    Intent intent = new Intent(this.adapter.context, ErrorHandlingQureyRequestActivity.class);
    intent.putExtra("error_handling_query", this.adapter.query);
    intent.putExtra("error_handling_query_list_item", this.item);
    intent.putExtra("error_type", 0);
    this.adapter.context.startActivity(intent);
  }
}
