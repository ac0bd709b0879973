/*
 * Waiting screen for a card transaction. Each time it starts, it binds its amount, label and card
 * views, hides the left side of the top bar, and puts TxnStatusManager into status "A" with itself
 * as the target. The view fields are public and are only set in onStart, so they are null before
 * the first start. A static helper builds the slide-in and fade-in animation. Back and goBack both
 * restart the card reader and close the screen.
 */
package com.calmeto.mops.ui.activitys.mpostxn;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.cardreader.CardReaderManager;
import com.calmeto.mops.txn.status.TxnStatusManager;

public class TxnActivity extends BaseTxnActivity {
    public TxnStatusManager txnManager;
    /*
     * 金额栏
     */
    public TextView amountView;
    /*
     * 标签栏
     */
    public TextView amountLabelView;
    /*
     * 图片栏1
     */
    public ImageView card1View;
    /*
     * 图片栏2
     */
    public ImageView card2View;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_txn);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */

    @Override
    protected void onStart() {
        super.onStart();
        // Views are looked up again on every start rather than once in onCreate.
        amountView = (TextView) findViewById(R.id.com_txn_amtstr);
        amountLabelView = (TextView) findViewById(R.id.com_txn_amt_lable);

        card1View = (ImageView) findViewById(R.id.com_txn_card1);
        card2View = (ImageView) findViewById(R.id.com_txn_card2);

        // 设置标题
        topBarManager.hideLeftLayout();
        topBarManager.setVisible(true);
        topBarManager.setTitle("交易");
        txnManager = TxnStatusManager.getInstance();
        // Status "A" is set on every start, including when the screen returns to the foreground.
        txnManager.changeStatus("A", this);

    }

    /*
     * 创建动画，从指定横向位置平移并淡入
     */
    public static AnimationSet createEntryAnimation(int x) {
        AnimationSet animations = new AnimationSet(true);
        // Slides horizontally from x pixels to 0. For example, x = 300 starts 300 pixels to the
        // right, and a negative x starts on the left.
        Animation move = new TranslateAnimation(x, 0, 0, 0);
        Animation alpha = new AlphaAnimation(0, 1);

        animations.addAnimation(move);
        animations.addAnimation(alpha);

        move.setDuration(2000);
        // The fade takes 1500 ms and the slide 2000 ms, so the view is fully opaque half a second
        // before it stops moving.
        alpha.setDuration(1500);
        // Keeps the final position and opacity after the animation ends instead of snapping back.
        animations.setFillAfter(true);

        return animations;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calmeto.mops.ui.base.BaseActivity#onSuccess(int,
     *      com.calmeto.mops.manager.model.base.BaseResp)
     */

    @Override
    public final void onSuccess(int requestCode, BaseResp baseResp) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calmeto.mops.ui.base.BaseActivity#onFailure(int,
     *      java.lang.String)
     */

    @Override
    public final void onFailure(int statusCode, String error) {

    }

    /*
     * 返回首页
     */

    @Override
    public final void goBack() {
        // The card reader is restarted before the screen closes.
        CardReaderManager.startReader();
        finish();
    }

    /*
     * 返回首页（等同于goback）
     * 
     * @see android.app.Activity#onKeyDown(int , android.view.KeyEvent)
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Repeats goBack's steps inline, and returning true consumes the key so the
                // default back handling does not run.
                CardReaderManager.startReader();
                finish();
                return true;

        }

        return super.onKeyDown(keyCode, event);
    }
}
