/*
 * Backs a city picker list whose first row is a location entry and whose other rows are city names
 * grouped under pinyin initials. The constructor inserts that entry at index 0 and builds the
 * public letterIndex, mapping each initial to the first position where it appears. setLocateState
 * updates the location row and redraws it. getView renders row 0 from locateState and every other
 * row as a city name with an optional letter header, and taps on either kind are reported through
 * CityPickListener.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.City;
import com.calmeto.mops.util.PinyinUtil;

import java.util.HashMap;
import java.util.List;

public final class CityListAdapter extends BaseAdapter {
    public CityPickListener locateListener;
    public HashMap<String, Integer> letterIndex;
    private LayoutInflater inflater;
    private Context context;
    private List<City> cities;
    private String[] sectionLetters;

    /**
     * 111 is the starting state; getView recognizes only 111, 666 and 888, and any other value
     * leaves the location text as inflated.
     */
    private int locateState = 111;
    private String locateText;

    public CityListAdapter(Context c, List<City> cities) {
        context = c;
        this.cities = cities;
        inflater = LayoutInflater.from(context);

        // The size is taken before the insertion below, so the loop covers indices 0 through
        // listSize-1 of the enlarged list, starting with the inserted entry.
        int listSize = cities.size();
        City locatedCity = new City("定位", "0");
        // This inserts into the caller's own list, since the adapter keeps the same reference, and
        // every later position shifts by one.
        cities.add(0, locatedCity);

        letterIndex = new HashMap<>();
        sectionLetters = new String[listSize];
        for (int i = 0; i < listSize; i++) {
            String currentStr = PinyinUtil.getInitial(cities.get(i).getPinyin());
            String previousStr = (i > 0) ? PinyinUtil.getInitial(cities.get(i - 1).getPinyin()) : "";
            // A new initial starts a section: with initials A, A, B at positions 1, 2, 3,
            // letterIndex maps A to 1 and B to 3, and sectionLetters holds A at 1 and B at 3, with
            // null in the other slots.
            if (!TextUtils.equals(currentStr, previousStr)) {
                letterIndex.put(currentStr, i);
                sectionLetters[i] = currentStr;
            }
        }
    }

    public void setLocateState(int state, String locatedCity) {
        locateState = state;
        locateText = locatedCity;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, the location row, is type 0; every other position is type 1, matching
        // the two types declared above.
        return position > 0 ? 1 : position;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities == null ? null : cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        switch (getItemViewType(position)) {
            case 0:
                // The location row is inflated fresh on each call instead of reusing convertView,
                // so its text and listener follow the current locateState.
                view = inflater.inflate(R.layout.cp_view_locate_city, parent, false);
                ViewGroup layoutLocate = (ViewGroup) view.findViewById(R.id.layout_locate);
                TextView tvLocated = (TextView) view.findViewById(R.id.tv_located_city);
                switch (locateState) {
                    case 111:
                        tvLocated.setText(context.getString(R.string.cp_locating));
                        break;
                    case 666:
                        tvLocated.setText(R.string.cp_located_failed);
                        break;
                    case 888:
                        tvLocated.setText(locateText);
                        break;
                }
                layoutLocate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps act only after locating has failed, which calls onLocateClick, or
                        // has succeeded, which selects locateText; while locating they are
                        // ignored.
                        if (locateState == 666) {
                            if (locateListener != null) {
                                locateListener.onLocateClick();
                            }
                        } else if (locateState == 888) {
                            if (locateListener != null) {
                                locateListener.onCitySelected(locateText);
                            }
                        }
                    }
                });
                break;
            case 1:
                CityViewHolder holder;
                // ListView hands back only views of the same type, so a non-null convertView here
                // already carries a CityViewHolder.
                if (convertView == null) {
                    view = inflater.inflate(R.layout.cp_item_city_listview, parent, false);
                    holder = new CityViewHolder();
                    holder.letter = (TextView) view
                            .findViewById(R.id.tv_item_city_listview_letter);
                    holder.name = (TextView) view
                            .findViewById(R.id.tv_item_city_listview_name);
                    view.setTag(holder);
                } else {
                    holder = (CityViewHolder) view.getTag();
                }

                final String name = cities.get(position).getName();
                holder.name.setText(name);

                final int index = position;
                String currentStr = PinyinUtil.getInitial(cities.get(index).getPinyin());
                String previousStr = index > 0 ? PinyinUtil.getInitial(cities.get(index - 1)
                        .getPinyin()) : "";
                // The header shows only on the first row of each initial, using the same rule as
                // the constructor, so headers line up with letterIndex positions.
                if (!TextUtils.equals(currentStr, previousStr)) {
                    holder.letter.setVisibility(View.VISIBLE);
                    holder.letter.setText(currentStr);
                } else {
                    holder.letter.setVisibility(View.GONE);
                }
                holder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (locateListener != null) {
                            locateListener.onCitySelected(name);
                        }
                    }
                });
                break;
        }
        return view;
    }

    public interface CityPickListener {
        void onCitySelected(String city);

        void onLocateClick();
    }

    public static final class CityViewHolder {
        TextView letter;
        TextView name;
    }
}
