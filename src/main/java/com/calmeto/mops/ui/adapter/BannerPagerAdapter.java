/*
 * Supplies the banner pager with full-size, center-cropped image pages. The pages come either from
 * an array of drawable resource ids or from response items whose resourceType is "image", with
 * each item's content loaded through ImageLoader. The constructor chosen sets useLocalRes, and
 * getView and getCount both switch on that flag, so only the source that constructor filled is
 * read. Page taps are passed on by position to the public listener, if one has been assigned.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.calmeto.mops.manager.response.update.ResuItem;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;

import java.util.ArrayList;

public final class BannerPagerAdapter extends StaticPagerAdapter {

    private Context context;
    private ArrayList<ResuItem> items;
    private int[] localResIds;
    private boolean useLocalRes = false;
    public BannerClickListener listener;

    public BannerPagerAdapter(Context context, ArrayList<ResuItem> items) {
        this.context = context;
        // The adapter copies into its own list instead of keeping the caller's, keeping only
        // non-null items whose resourceType equals "image" ignoring case. Example: items typed
        // image, video, IMAGE yield two pages.
        this.items = new ArrayList<>();
        for (ResuItem item : items) {
            if (!ObjectUtils.isNull(item) && item.resourceType.equalsIgnoreCase("image")) {
                this.items.add(item);
            }
        }
        Logger.debug(getClass(), "banner:" + this.items.size());
    }

    public BannerPagerAdapter(int[] localResIds) {
        this.localResIds = localResIds;
        useLocalRes = true;
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The click handler captures position and reads listener only at click time, so a listener
        // assigned after the page is built still receives taps.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageClick(position);
                }
            }
        });
        // position indexes the same array or filtered list that getCount sizes, so every pager
        // index is in range.
        if (useLocalRes) {
            imageView.setImageResource(localResIds[position]);
        } else {
            ImageLoader.display(context, items.get(position).content, imageView);
        }

        return imageView;
    }

    @Override
    public int getCount() {
        // The count is the local array length or the filtered item count, so it matches what
        // getView(container, position) indexes.
        return useLocalRes ? localResIds.length : items.size();
    }

    public interface BannerClickListener {

        void onPageClick(int position);
    }

}
