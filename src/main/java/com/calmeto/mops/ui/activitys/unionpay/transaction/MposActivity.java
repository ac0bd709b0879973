/*
 * Shows a transaction order list split across three pager pages and moves the search bar area on
 * vertical swipes. Every touch first goes through dispatchTouchEvent to the registered
 * TouchListener, then to normal dispatch. A qualifying move starts a 300 ms translation of
 * contentLayout, flips expanded and sets gestureLocked. onAnimationEnd clears the lock and, after
 * a collapse, moves the pager back down through setContentOffset. Filter values chosen in
 * MerchantQueryDialog arrive in onValues, which resets and reloads only the fragment at
 * currentPage.
 */
package com.calmeto.mops.ui.activitys.unionpay.transaction;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.fragment.OrderListFragment;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.address.MerchantQueryDialog;
import com.calmeto.mops.widget.address.ValuesCallback;
import com.calmeto.mops.widget.tab.SlidingTabLayout;
import com.calmeto.mops.widget.tab.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Hosts three order-list tabs on one pager and slides the search bar in and out on vertical
 * swipes. onAnimationEnd below ends each slide.
 */
public class MposActivity extends BaseActivity implements Animator.AnimatorListener,ValuesCallback,OnTabSelectListener {
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * The list order is the tab order: onPageSelected, FragmentAdapter and onValues all index into
     * this list by pager position.
     */
    ArrayList<OrderListFragment> fragments  = new ArrayList<OrderListFragment>();
    private OrderListFragment allFragment;
    private OrderListFragment successFragment;
    private OrderListFragment failFragment;
    /**
     * Indexed by pager position in getPageTitle, so it needs at least as many entries as
     * fragments.
     */
    private String[] tabTitles = new String[]{"全部","成功","失败"};
    private int selectedTab;
    /**
     * Updated by both tab selection and page swipes; onValues uses it to pick which fragment
     * receives the filter.
     */
    public int currentPage = 0;
    MerchantQueryDialog popupWindow = null;
    TextView  subtitleView;
    View contentLayout;
    View searchLayout;
    /**
     * Starts false and is flipped each time a slide starts, so it decides whether the next swipe
     * must go up or down to trigger one.
     */
    boolean expanded = false;
    /**
     * Set while a slide runs. handleTouch ignores every event until onAnimationEnd clears it, which also
     * keeps pendingCollapse unchanged for onAnimationEnd.
     */
    boolean gestureLocked = false;
    /**
     * Overwritten on every down and move event, so the deltas in handleTouch measure one move step
     * rather than the whole gesture.
     */
    float lastX = 0.0F;
    float lastY = 0.0F;
    private TouchListener touchListener;
    private ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>();
    /**
     * Rewritten on every unlocked move event and read by onAnimationEnd to decide whether the
     * pager margin must be restored.
     */
    boolean pendingCollapse = false;
    boolean pendingExpand = false;
    /**
     * Guards the one-time pager offset done in the first setTitle callback.
     */
    boolean initialized;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Row position chosen in TransactionActivity, 0 when absent; it is handed to all three
        // fragments.
        selectedTab = getIntent().getIntExtra("SELECTED",0);
        setContentView(R.layout.activity_mpos);
        subtitleView  = (TextView) findViewById(R.id.tv_sub_name);
        contentLayout = findViewById(R.id.layout);
        searchLayout  = findViewById(R.id.search_layout);
        touchListener = new TouchListener(){

            // A mostly vertical swipe slides the search bar out (upwards) or back in (downwards)
            public final boolean handleTouch(MotionEvent motionEvent) {
                if(gestureLocked)
                    return false;
                int action = motionEvent.getAction();
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                switch(action) {
                // ACTION_DOWN: records the starting point for the first move step.
                case 0:
                    lastY = y;
                    lastX = x;
                    break;
                // ACTION_MOVE: compares this point with the previous one, then stores it as the
                // new previous point.
                case 2:
                    float deltaY = Math.abs(y - lastY);
                    float deltaX = Math.abs(x - lastX);
                    int movingDown;
                    if(y > lastY)
                        movingDown = 1;
                    else
                        movingDown = 0;
                    lastY = y;
                    lastX = x;
                    boolean shouldExpand;
                    boolean shouldCollapse;
                    // Needs a near-vertical upward step while not expanded. Example: y goes from
                    // 300 to 280 and x changes by 3, so deltaY is 20 (over 8), deltaX is 3 (under
                    // 8) and movingDown is 0. A step of exactly 8 px does not count.
                    if(deltaX < 8F && deltaY > 8F && !expanded && movingDown == 0)
                        shouldExpand = true;
                    else
                        shouldExpand = false;
                    pendingExpand = shouldExpand;
                    // The mirror case: a near-vertical downward step while expanded.
                    if(deltaX < 8F && deltaY > 8F && expanded && movingDown != 0)
                        shouldCollapse = true;
                    else
                        shouldCollapse = false;
                    pendingCollapse = shouldCollapse;
                    if(pendingExpand) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout, "translationY", new float[] {
                            0.0F, -searchLayout.getHeight()
                        });
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(300);
                        animator.start();
                        animator.addListener(MposActivity.this);
                        // The margin is applied at once, as the slide starts. Example: content 200
                        // px and search 80 px give an offset of 120, so the top margin is 140.
                        setContentOffset(contentLayout.getHeight() - searchLayout.getHeight());
                    } else
                    if(pendingCollapse) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout, "translationY", new float[] {
                            -searchLayout.getHeight(), 0.0F
                        });
                        // On collapse the margin is restored only later, in onAnimationEnd.
                        animator.setDuration(300);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.start();
                        animator.addListener(MposActivity.this);
                    } else {
                        // With neither case, expanded and the lock stay as they are.
                        break;
                    }
                    // The flip happens as soon as the slide starts. gestureLocked then blocks
                    // further events until onAnimationEnd.
                    expanded = !expanded;
                    gestureLocked = true;
                    break;
                default:
                    break;
                }
                // Always returns false, and dispatchTouchEvent ignores the value, so touches still
                // reach the views normally.
                return false;
            }
        };
        touchListeners.add(touchListener);
        topBarManager.setTitle(getIntent().getStringExtra("ACTIVITY_TITLE"));
        topBarManager.setRightIcon(R.mipmap.ic_search);
        topBarManager.setRightClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Created once and reused. Setting searchListener routes the dialog's results into
                // onValues.
                if(popupWindow==null){
                    popupWindow = new MerchantQueryDialog(MposActivity.this);
                    popupWindow.searchListener = MposActivity.this;
                }
                if(!popupWindow.isShowing()){
                    popupWindow.showAsDropDown(findViewById(R.id.divider));
                }
            }
        });
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout = (SlidingTabLayout) findViewById(R.id.mTabLayout);
        // Only this fragment gets a title listener. The other two are built with types 2 and 3.
        allFragment =  OrderListFragment.newInstance(selectedTab, new OrderListFragment.TitleListener(){
            @Override
            public void setTitle(String title) {
                // The first callback puts the pager below contentLayout. Its height is read here
                // because view heights are still zero in onCreate, before layout.
                if(!initialized) {
                    initialized = true;
                    setContentOffset(contentLayout.getHeight());
                }
                // Filled only when empty, so a subtitle set by onValues is not overwritten by
                // later callbacks.
                if(ObjectUtils.isEmpty(subtitleView.getText())){
                    subtitleView.setText(title);
                }

            }
        });

        successFragment = OrderListFragment.newInstanceWithType(selectedTab,2);
        failFragment = OrderListFragment.newInstanceWithType(selectedTab,3);

        fragments.add(allFragment);
        fragments.add(successFragment);
        fragments.add(failFragment);
        // A limit of 3 exceeds the two neighbours three pages can have, so every fragment stays
        // attached.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){


            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int page) {
                // Calls onStart on the selected fragment and onStop on each other non-null one, by
                // list index.
                int i = 0;
                currentPage = page;
                int size = fragments.size();

                for (i = 0; i < size; i++){
                    OrderListFragment fragment = fragments.get(i);
                    if(fragment!=null){
                        if(page==i){
                            fragment.onStart();
                        }else{
                            fragment.onStop();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // currentPage is still 0 here, so the first tab shows whatever selectedTab is.
        viewPager.setCurrentItem(currentPage);
    }
    @Override
    public final void onTabSelect(int page) {
        currentPage = page;
        viewPager.setCurrentItem(page);
    }

    @Override
    public final void onSuccess(int what, BaseResp response) {

    }

    /**
     * Reads the activity's fragments and tabTitles directly, so both lists must line up by index.
     */
    private final class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dropdown so its window is not left showing after the activity is gone.
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each listener sees the event before the view hierarchy does; return values are ignored.
        for(TouchListener listener:touchListeners){

            listener.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public final void onFailure(int what, String description) {

    }
    /**
     * Replaces the pager's layout params with MATCH_PARENT in both directions and a top margin of
     * offset + 20. For example, an offset of 200 gives a 220 px margin. Any rules the layout file
     * gave the pager are dropped.
     */
    public final void setContentOffset(int offset)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.setMargins(0, offset + 20, 0, 0);
        viewPager.setLayoutParams(params);
        viewPager.invalidate();
    }
    @Override
    public final void onAnimationStart(Animator animator) {

    }
    @Override
    public final void onAnimationEnd(Animator animator) {
        // After a collapse the content is back at translation 0, so the pager goes below the full
        // content height.
        if(pendingCollapse)
            setContentOffset(contentLayout.getHeight());
        gestureLocked = false;

    }
    @Override
    public final void onAnimationCancel(Animator animator) {

    }
    @Override
    public final void onAnimationRepeat(Animator animator) {

    }
    /**
     * Hook called by dispatchTouchEvent for every touch event; its boolean result is not used.
     */
    public interface  TouchListener{
        public boolean handleTouch(MotionEvent event);
    }

    @Override
    public final void onValues(String... values) {
        // Expects at least five values in this order: start date, end date, transaction type,
        // party id and subtitle text. Fewer throws ArrayIndexOutOfBoundsException.
        String startDate = values[0];
        String endDate = values[1];
        String txnType = values[2];
        String partyId = values[3];
        OrderListFragment fragment = fragments.get(currentPage);
        // Paging goes back to 0 and refreshing is set before loadData, so the reload starts from
        // the first page with the new filter.
        fragment.refreshing = true;
        fragment.pageNo = 0;
        fragment.startTime = startDate;
        fragment.endTime = endDate;
        fragment.txnType = txnType;
        fragment.partyId = partyId;
        fragment.loadData();
        subtitleView.setText(values[4]);
    }
}
