/*
 * A RecyclerView adapter for the title strip, holding the title strings and the index of the title
 * being edited. With no list it shows one empty title. addDefaultTitle drops the titles after the
 * selected one, appends a placeholder and advances the index, while setCurrentTitle overwrites the
 * selected title. After adding a placeholder it calls the listener's onClear so the view can move
 * its indicator, and clicks update the index before the listener hears of them.
 */
package com.hikvision.energy.hierarchy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.energy.hierarchy.adapter2.HierarchyAdapter;
import com.hikvision.energy.hierarchy.adapter2.title.HierarchyTitleAdapter;
import com.hikvision.energy.hierarchy.view.TitleItemListener;

import java.util.ArrayList;
import java.util.List;

public class TitleAdapter extends RecyclerView.Adapter implements View.OnClickListener {
  private List<String> titles;
  private HierarchyAdapter viewFactory;
  private TitleItemListener listener;
  /**
   * Starts at 0; set by clicks and increased by addDefaultTitle, and setCurrentTitle writes at
   * this index.
   */
  private int selectedIndex;//default selected first-title.

  public TitleAdapter() {
    viewFactory = new HierarchyTitleAdapter();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    RecyclerView.ViewHolder holder = viewFactory.onCreateViewHolder(context, viewType);
    holder.itemView.setOnClickListener(this);
    return holder;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    holder.itemView.setTag(position);
    String data = getTitleAt(position);
    viewFactory.onBindViewHolder(holder, position, data);
  }

  @Override public int getItemCount() {
    // A null list yields one row bound to "", so the strip always has an entry.
    return titles == null ? 1 : titles.size();
  }

  public void setTitles(List<String> titles) {
    this.titles = titles;
    notifyDataSetChanged();
  }

  public void truncateTitles(int remainCount) {
    // Keeps the first remainCount titles as a view of the earlier list; remainCount has to be
    // between 0 and the current size, or subList throws.
    titles = titles.subList(0, remainCount);
  }

  public List<String> getTitles() {
    return titles;
  }

  public void setListener(TitleItemListener listener) {
    this.listener = listener;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * With no list it starts a new one holding s; otherwise it replaces the title at selectedIndex.
   */
  public void setCurrentTitle(String s) {
    if (titles == null) {
      titles = new ArrayList<>();
      titles.add(s);
    } else {
      titles.set(selectedIndex, s);
    }
    notifyDataSetChanged();
  }

  /**
   * The listener must be set, since onClear is called without a check. Example: titles A, B, C
   * with index 0 gives A, then the index becomes 1 and the placeholder is appended. With index 2
   * nothing is cut, the index becomes 3 and the list is A, B, C and the placeholder. A null list
   * just becomes the placeholder, and the index stays the same.
   */
  public void addDefaultTitle() {
    Log.e("aaa", "addDefaultTitle: " + selectedIndex);
    if (titles == null) {
      titles = new ArrayList<>();
    } else {
      int size = titles.size();
      int nbeforeIndex = selectedIndex + 1;
      if (nbeforeIndex <= size - 1) {
        titles = titles.subList(0, nbeforeIndex);
      }
      selectedIndex++;
    }
    Log.e("aaa", "addDefaultTitle: befer" + titles.size());
    titles.add("请选择");
    notifyDataSetChanged();
    listener.onClear();
  }

  /**
   * Acts only while there is no list; afterwards it does nothing.
   */
  public void ensureDefaultTitle() {
    if (titles == null) {
      titles = new ArrayList<>();
      titles.add("请选择");
      notifyDataSetChanged();
      listener.onClear();
    }
  }

  @Override public void onClick(View v) {
    int position = (int) v.getTag();
    // The selection is updated even when no listener is set.
    selectedIndex=position;
    if (listener != null) {
      String titleWithinPosition = getTitleAt(position);
      listener.onItemClick(v, position, titleWithinPosition);
    }
  }

  private String getTitleAt(int position) {
    // A null list or an out-of-range position yields "".
    return (titles != null && titles.size() > position) ? titles.get(position) : "";
  }
}
