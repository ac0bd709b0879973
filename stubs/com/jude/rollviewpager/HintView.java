// Stand-in for Jude95 RollViewPager (com.jude.rollviewpager), not served by any registry: only the members the app calls.
package com.jude.rollviewpager;

/**
 * The page indicator shown over a RollPagerView.
 */
public interface HintView {
    void initView(int length, int gravity);

    void setCurrent(int current);
}
