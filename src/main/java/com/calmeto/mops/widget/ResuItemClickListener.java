/*
 * Opens the banner item at the clicked position through MenuNavigator.
 */
package com.calmeto.mops.widget;

import android.content.Context;

import com.calmeto.mops.common.MenuNavigator;
import com.calmeto.mops.manager.response.update.ResuItem;
import com.calmeto.mops.ui.adapter.BannerPagerAdapter;

import java.util.ArrayList;

public final class ResuItemClickListener implements BannerPagerAdapter.BannerClickListener {

        final Context context;
        final ArrayList items;

        public ResuItemClickListener(Context context, ArrayList items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public void onPageClick(int position) {
            // The raw list must hold ResuItem objects and the position must be within its bounds,
            // or the cast or get throws.
            MenuNavigator.openResuItem(context, (ResuItem) items.get(position));
        }
    }
