/*
 * Runs a Bluetooth card-reader scan with a ripple animation, lists the readers found and saves the
 * one tapped before opening CardreaderAdapterActivity. onStart calls onConfirm, which registers
 * this activity as the CardReaderManager listener and then stops the reader and refreshes devices
 * on a short-lived HandlerThread. Scan callbacks are posted to the main looper: addDevice moves to
 * the list panel and appends new addresses, onDevicesFound moves to the error panel only when
 * nothing is listed, and showDeviceList clears the list and returns to searching. Separately,
 * searchHandler loops message 1 every 700 ms to spawn ripple circles until removeMessages(1) is
 * called by goBack or the back button.
 */
package com.calmeto.mops.ui.activitys.mpostxn.cardreader;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.cardread.CardReadInfoAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.cardreader.BluetoothPrefs;
import com.calmeto.mops.cardreader.CardReaderManager;
import com.calmeto.mops.reader.api.ReaderCallback;
import com.calmeto.mops.cardreader.model.CardReadInfo;
import com.calmeto.mops.widget.animator.RippleAnimatorListener;
import com.calmeto.mops.widget.animator.RippleCircle;
import com.calmeto.mops.widget.animator.RippleLayout;
import com.calmeto.mops.widget.animator.RippleRecycleTask;
import com.calmeto.mops.widget.animator.RippleUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSearchActivity extends BaseActivity implements ReaderCallback.ScanListener {
    private View searchingView;
    private View searchOkView;
    private View searchErrView;
    RippleLayout rippleLayout;
    Handler searchHandler;
    private ListView deviceListView;
    CardReadInfoAdapter deviceAdapter;
    /**
     * Last value given to showState: 0 searching, 1 device list, 2 error; addDevice reads it on
     * the callback thread to drop devices once the error panel is up.
     */
    private int state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardreader_search);

        searchingView = findViewById(R.id.searching_view);
        searchOkView = findViewById(R.id.searchok_view);
        searchErrView = findViewById(R.id.searcherr_view);

        deviceListView = (ListView) searchOkView.findViewById(R.id.mListView);
        deviceAdapter = new CardReadInfoAdapter(this, new ArrayList<CardReadInfo>());
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the stored adapter result and saves the tapped device's address and name
                // in preferences before opening the adapter screen; goBack then stops the ripple
                // loop and leaves this screen.
                BluetoothPrefs.resetAdapterSuccess(BluetoothSearchActivity.this.getBaseContext());
                CardReadInfo info = (CardReadInfo) deviceAdapter.getItem(position);
                PrefsUtil.putString(BluetoothSearchActivity.this.getBaseContext(), "bluetooth_id", info.deviceAddress);
                PrefsUtil.putString(BluetoothSearchActivity.this.getBaseContext(), "bluetooth_name", info.deviceName);
                navigateTo(CardreaderAdapterActivity.class, null);
                BluetoothSearchActivity.this.goBack();
            }
        });


        ((Button) searchErrView.findViewById(R.id.search_agian)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        // Safe before rippleLayout is assigned because showState touches only the three panels and
        // the title bar.
        showState(0);
        rippleLayout = (RippleLayout) searchingView.findViewById(R.id.ripplelay);
        /* 添加标题栏 */
        topBarManager.setTitleBarBackground(R.color.white);
        topBarManager.setTitleColor(R.color.color_36);
        topBarManager.showLeftLayout();
        topBarManager.hideRightIcon();
        topBarManager.setTitle("搜索蓝牙");

        topBarManager.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final BaseActivity activity = BluetoothSearchActivity.this;
                // Stops the ripple loop and finishes first, then stops the scan on a throwaway
                // HandlerThread that quits itself after its single runnable, so the main thread
                // does not wait on the scanner.
                searchHandler.removeMessages(1);
                activity.finish();
                final HandlerThread thread=new HandlerThread(activity.getClass().getName());
                thread.start();
                new Handler(thread.getLooper()).post(new Runnable(){

					@Override
					public void run() {
						 CardReaderManager.scanner.stopScan();
						 thread.quit();
					}});

            }
        });


        // Posted so it runs after layout, when getWidth and getHeight are real; a 600x400 layout
        // gives centre (300,200), radius 200 and 400x400 child params at top margin 0, left margin
        // 100. Setting animating last lets the handler start spawning circles only once every
        // value is in place.
        rippleLayout.post(new Runnable() {
            @Override
            public void run() {
                // Ripples start at radius 10 and grow to fill the smaller half-side, centred in the layout
                RippleLayout layout = rippleLayout;
                int centerX = rippleLayout.getWidth() / 2;
                int centerY = rippleLayout.getHeight() / 2;
                int radius = Math.min(rippleLayout.getWidth(), rippleLayout.getHeight()) / 2;
                int color = getResources().getColor(R.color.color_main_blue);
                DecelerateInterpolator interpolator = new DecelerateInterpolator();
                layout.centerX = centerX;
                layout.centerY = centerY;
                layout.startRadius = 10;
                layout.endRadius = radius;
                layout.duration = 2100;
                layout.rippleColor = color;
                layout.interpolator = interpolator;
                layout.childParams = new FrameLayout.LayoutParams(radius * 2, radius * 2);
                layout.childParams.topMargin = layout.centerY - radius;
                layout.childParams.leftMargin = layout.centerX - radius;
                layout.animating = true;
            }
        });

        // Created with no looper argument on the main thread in onCreate, so messages are handled
        // on the main looper where views may be changed.
        searchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (1 == msg.what) {
                    RippleLayout layout = rippleLayout;
                    if (layout.animating) {
                        // Reuse a finished ripple circle when one is available
                        RippleCircle circle;
                        // Takes the first pooled circle or builds a new one; the second isEmpty
                        // check is true only when the pool supplied the circle, so only pooled
                        // circles are removed from it.
                        if (layout.circlePool.isEmpty()) {
                            circle = new RippleCircle(layout.getContext());
                        } else {
                            circle = layout.circlePool.get(0);
                        }
                        if (!layout.circlePool.isEmpty()) {
                            layout.circlePool.remove(circle);
                        }
                        int startRadius = layout.startRadius;
                        int endRadius = layout.endRadius;
                        int rippleColor = layout.rippleColor;
                        int duration = layout.duration;
                        Interpolator interpolator = layout.interpolator;
                        circle.startRadius = startRadius;
                        circle.endRadius = endRadius;
                        circle.color = rippleColor;
                        // drawFlag carries the duration in milliseconds; a zero duration adds the
                        // circle but never animates it.
                        circle.drawFlag = duration;
                        circle.interpolator = interpolator;
                        layout.addView(circle, layout.childParams);
                        RippleRecycleTask endListener = new RippleRecycleTask(layout, circle);
                        if (circle.drawFlag != 0) {
                            // Radius animates from startRadius to endRadius over 2100 ms while a
                            // new circle starts every 700 ms, so about 2100 / 700 = 3 circles are
                            // growing at once.
                            ValueAnimator animator = ValueAnimator.ofInt(circle.startRadius, circle.endRadius);
                            animator.setDuration(circle.drawFlag);
                            animator.setInterpolator(circle.interpolator);
                            animator.addUpdateListener(new RippleUpdateListener(circle));
                            animator.addListener(new RippleAnimatorListener(circle, endListener));
                            animator.start();
                        }
                    }
                    // Always rescheduled, even before the layout is ready; only removeMessages(1)
                    // ends the loop.
                    searchHandler.sendEmptyMessageDelayed(1, 700L);
                }
            }
        };
        // Starts the loop at once; until the posted setup sets animating, each message only
        // reschedules itself.
        searchHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to this screen starts a fresh scan.
        onConfirm();
    }

    /**
     * Shows exactly one of the three panels and sets the matching title; any other value records
     * the state but changes nothing visible.
     */
    private void showState(int state) {
        this.state = state;
        switch (state) {
            case 0:// 正在搜索
                searchingView.setVisibility(View.VISIBLE);
                searchOkView.setVisibility(View.GONE);
                searchErrView.setVisibility(View.GONE);

                topBarManager.setTitle("搜索蓝牙");
                break;
            case 1:// 选择
                searchingView.setVisibility(View.GONE);
                searchOkView.setVisibility(View.VISIBLE);
                searchErrView.setVisibility(View.GONE);

                topBarManager.setTitle("选择蓝牙设备");
                break;
            case 2:// 失败
                searchingView.setVisibility(View.GONE);
                searchOkView.setVisibility(View.GONE);
                searchErrView.setVisibility(View.VISIBLE);

                topBarManager.setTitle("搜索蓝牙");
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp resp) {
    }

    @Override
    public final void onFailure(int requestCode, String errorReason) {
    }


    public final void onConfirm() {
        showState(0);
        // Listener is registered before the worker thread starts the scan, so early callbacks
        // reach this activity.
        CardReaderManager.setListener(this);
        final BaseActivity activity = BluetoothSearchActivity.this;
        final HandlerThread thread=new HandlerThread(activity.getClass().getName());
        thread.start();
        new Handler(thread.getLooper()).post(new Runnable(){

			@Override
			public void run() {
				 // Each call makes a new HandlerThread that runs stopReader then refreshDevices
				 // and quits; repeated retries each get their own thread.
				 CardReaderManager.stopReader();
			     CardReaderManager.refreshDevices();
			     thread.quit();
			}});

    }

    @Override
	public final void onDevicesFound(final List<CardReadInfo> list) {
        // Only decides the error case; a non-empty list is not shown here, since rows come only
        // through addDevice. An empty or null result with an empty adapter switches to panel 2.
        new Handler(BluetoothSearchActivity.this.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ((list == null || list.size() == 0)) {
                    if (deviceAdapter.getCount() == 0) {
                        showState(2);
                    }
                }
            }
        });

    }

    @Override
    public final void addDevice(final CardReadInfo device) {
        // state is checked on the calling thread before posting, so devices reported after the
        // error panel is shown are ignored.
        if (2 != state) {
            new Handler(BluetoothSearchActivity.this.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showState(1);
                    boolean add = true;
                    List<CardReadInfo> list = deviceAdapter.items;
                    // Duplicates are matched by deviceAddress: two reports of the same address add
                    // one row.
                    for (CardReadInfo info : list) {
                        if (info.deviceAddress.equals(device.deviceAddress)) {
                            add = false;
                        }
                    }
                    if (add) {
                        // The adapter's item list is changed in place, so notifyDataSetChanged is
                        // needed for the ListView to redraw.
                        list.add(device);
                        deviceAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public final void showDeviceList() {
        new Handler(BluetoothSearchActivity.this.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Clears collected rows and returns to the searching panel on the main thread.
                deviceAdapter.clearItems();
                showState(0);
            }
        });
    }

    @Override
    public final void goBack() {
        // Guards calls made before onCreate has assigned searchHandler; removing message 1 ends
        // the ripple loop.
        if (searchHandler != null) {
            searchHandler.removeMessages(1);
        }
        super.goBack();
    }


}
