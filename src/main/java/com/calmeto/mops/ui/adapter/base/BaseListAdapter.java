/*
 * Feeds an Android list view from an ArrayList, inflating each row from the layout a subclass
 * names and reusing it afterwards. getView inflates a row only when no recycled view is given. It
 * attaches a ViewHolder as the row's tag and passes both to the subclass's bindView, so every row
 * that passes through getView carries a holder. Items can be appended, replaced or cleared, and
 * each change calls notifyDataSetChanged so the list redraws.
 */
package com.calmeto.mops.ui.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter
{
  public ArrayList<T> items;

  public Context mContext;

  public BaseListAdapter(Context context)
  {
    this.mContext = context;
  }

  public BaseListAdapter(Context context, List<T> items)
  {
    this.mContext = context;
    // A null list becomes a new empty list; otherwise the caller's list object itself is stored,
    // so later changes made through addItems, setItems or clearItems also show in the caller's
    // list.
    this.items = (items == null ? new ArrayList() : (ArrayList)items);
  }

  public abstract int getLayoutId();

  public abstract View bindView(int position, View convertView, ViewHolder holder);

  @Override
  public int getCount()
  {
    return this.items.size();
  }

  @Override
  public T getItem(int position)
  {
    // Positions outside the list, such as -1 or the item count, give null instead of throwing.
    if ((position >= this.items.size()) || (position < 0)) {
      return null;
    }
    return this.items.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    if (convertView == null)
    {
      convertView = View.inflate(this.mContext, getLayoutId(), null);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    }
    else {
      holder = (ViewHolder)convertView.getTag();
    }
    return bindView(position, convertView, holder);
  }

  public final void addItems(List<T> list)
  {
    this.items.addAll(list);
    notifyDataSetChanged();
  }

  public final void setItems(List<T> list)
  {
    this.items.clear();
    this.items.addAll(list);
    notifyDataSetChanged();
  }

  public final void clearItems()
  {
    this.items.clear();
    notifyDataSetChanged();
  }

  // Caches child views by id so findViewById runs once per view
  public final class ViewHolder
  {
    private SparseArray<View> views = new SparseArray();
    private View convertView;

    public ViewHolder(View convertView)
    {
      this.convertView = convertView;
    }

    /**
     * The first lookup of an id on a row calls findViewById and stores the result, so a later bind
     * of the same recycled row gets the view from the cache.
     */
    public final <T extends View> T findView(int id) {
      View v = (View)this.views.get(id);
      if (v == null) {
        v = this.convertView.findViewById(id);
        this.views.put(id, v);
      }
      return (T) v;
    }
  }
}
