/*
 * Shows a title-less dialog that lists card readers and reports which row was tapped. The
 * constructor builds the Dialog and wires the layout, views and adapter, so the public view fields
 * are usable right after construction. This class never calls show, so callers set listener and
 * show the public dialog themselves. A tap dismisses the dialog first and then passes the list and
 * position to the listener, if one is set.
 */
package com.calmeto.mops.cardreader.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.cardreader.model.CardReadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷卡器列表对话框
 * 
 */
public final class CardReaderListDialog implements AdapterView.OnItemClickListener {

    private List<CardReadInfo> items;

    private Context context;

    private ListView listView;

    public TextView sureText = null;

    public TextView cancelText = null;

    public ProgressBar progressBar;

    public CardReadInfoAdapter adapter;

    /**
     * The caller sets this after construction; if it stays null, a tap only dismisses the dialog.
     */
    public OnItemSelectedListener listener;

    private LinearLayout buttonView;

    public Dialog dialog;

    public RelativeLayout sureLayout;

    public RelativeLayout cancelLayout;

    public CardReaderListDialog(Context context, ArrayList<CardReadInfo> items) {
        this.context = context;
        this.items = items;
        this.dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView runs in initComponent, or
        // Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initComponent(items);
    }

    private void initComponent(ArrayList<CardReadInfo> items) {
        dialog.setContentView(R.layout.layout_cardreader_listdialog);
        listView = (ListView) dialog.findViewById(R.id.com_list_view);
        sureText = (TextView) dialog.findViewById(R.id.com_dialog_sure_tv);
        cancelText = (TextView) dialog.findViewById(R.id.com_dialog_cancel_tv);
        buttonView = (LinearLayout) dialog.findViewById(R.id.com_button_view);
        progressBar = (ProgressBar) dialog.findViewById(R.id.com_title_processing_pb);
        sureLayout = (RelativeLayout) dialog.findViewById(R.id.com_dialog_sure_layout);
        cancelLayout = (RelativeLayout) dialog.findViewById(R.id.com_dialog_cancel_layout);

        // The adapter is built on the same list the constructor received, so row positions match
        // indexes into that list.
        adapter = new CardReadInfoAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Removes the progress bar from the layout entirely (GONE); nothing in this class makes it
     * visible again.
     */
    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissal comes first, so the dialog is already closed when the listener runs.
        dialog.dismiss();
        if (this.listener != null) {
            this.listener.onItemChosen(parent, position);
        }
    }

    /**
     * Stops the back key and outside touches from closing the dialog, so it closes only through a
     * row tap or code.
     */
    public final void disableCancel() {
        dialog.setCancelable(false);
    }

    /**
     * Callback for the chosen reader; position is the tapped row in the list given to the
     * constructor.
     */
    public interface OnItemSelectedListener {
        public void onItemChosen(AdapterView<?> parent, int position);
    }

}
