/*
 * Handles the disagree button on a type-1 error-handling row: it sets the row's item to status "2"
 * and opens the request screen with the same error type 1 as the agree button, so only the status
 * tells the two apart.
 */
package com.calmeto.mops.ui.errorhandling;

import android.content.Intent;
import android.view.View;

import com.calmeto.mops.manager.response.mpos.ErrorHandlingQueryListItem;
import com.calmeto.mops.ui.activitys.merchant.error.handling.ErrorHandlingQureyRequestActivity;

final class DisagreeClickListener
  implements View.OnClickListener
{
  final ErrorHandlingAdapter adapter;
  final ErrorHandlingQueryListItem item;

  DisagreeClickListener(ErrorHandlingAdapter adapter, ErrorHandlingQueryListItem item)
  {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public final void onClick(View v)
  {
    this.item.setStatus("2");

    Intent intent = new Intent(this.adapter.context, ErrorHandlingQureyRequestActivity.class);
    intent.putExtra("error_handling_query", this.adapter.query);
    intent.putExtra("error_handling_query_list_item", this.item);
    intent.putExtra("error_type", 1);
    this.adapter.context.startActivity(intent);
  }
}
