/*
 * Fills a ListView with LineInfo rows, each showing a line name and a select icon that is ticked
 * when the row's lineID matches selectedLineId. Row backgrounds depend on position, with different
 * drawables for a single row, the first row, the last row and middle rows. A tap on a row's icon
 * reports the row index to the registered OnItemSelectListener, which is LineSelectActivity.
 * setSelectedLineId moves the tick by redrawing the list.
 */
package com.hikvision.gis.setting.line.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.vmsnetsdk.LineInfo;

import java.util.List;

public class LineListAdapter extends BaseAdapter implements View.OnClickListener {

    /** 线路列表 */
    private List<LineInfo> lines = null;

    /** 布局扩散器 */
    private LayoutInflater inflater = null;
    /** 选中的线路id */
    private int selectedLineId = -1;

    /**
     * Must be set before any icon can be tapped, because onClick calls it without checking for
     * null.
     */
    private OnItemSelectListener itemSelectListener = null;

    /**
     * 构造方法
     * 
     * @param context
     * @param lines
     * @param selectedLine
     */
    public LineListAdapter(Context context, List<LineInfo> lines, int selectedLine) {
        this.lines = lines;
        this.inflater = LayoutInflater.from(context);
        this.selectedLineId = selectedLine;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return (null == lines) ? 0 : lines.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (lines == null) {
            return convertView;
        }
        LineInfo line = lines.get(position);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.line_list_item, null);

            // The background is chosen from the position and list size. With 3 lines, position 0
            // gets the first drawable, position 2 the last drawable, and position 1 the middle
            // drawable; a single line gets the single-item drawable.
            if (lines.size() == 1) {
                convertView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
            }
            else if ((position == 0) && (lines.size() != 1)) {
                convertView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
            }
            else if (position == (lines.size() - 1) && (lines.size() != 1)) {
                convertView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
            }
            else {
                convertView.setBackgroundResource(R.drawable.camera_list_item_selector);
            }

            viewHolder.nameText = (TextView) convertView.findViewById(R.id.line_name_txt);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
            viewHolder.selectIcon.setOnClickListener(this);
            // The tag holds the row index, which onClick reads to report which line was tapped.
            viewHolder.selectIcon.setTag(position);
            convertView.setTag(viewHolder);
        }
        else {
            // Recycled views pick up the background again, because the same view may now show a
            // row at a different position.
            if (lines.size() == 1) {
                convertView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
            }
            else if ((position == 0) && (lines.size() != 1)) {
                convertView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
            }
            else if (position == (lines.size() - 1) && (lines.size() != 1)) {
                convertView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
            }
            else {
                convertView.setBackgroundResource(R.drawable.camera_list_item_selector);
            }
            // On reuse the holder stored when the view was inflated replaces the new empty one, so
            // no findViewById lookups are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
            // 复用的视图需要更新图标对应的位置
            viewHolder.selectIcon.setTag(position);
        }

        if (null != line) {
            viewHolder.nameText.setText(line.lineName);
            // The tick is set on both branches, so a recycled view never keeps the tick from its
            // previous row.
            if (line.lineID == selectedLineId) {
                viewHolder.selectIcon.setImageResource(R.drawable.playback_search_box_sel);
            }
            else {
                viewHolder.selectIcon.setImageResource(R.drawable.playback_search_box);
            }
        }
        return convertView;
    }

    public void setSelectedLineId(int selectedLine) {
        this.selectedLineId = selectedLine;

        // Redraws all visible rows so the tick follows the new selected id.
        super.notifyDataSetChanged();
    }

    /** 列表控件 */
    public static final class ViewHolder {
        /** 文字 */
        TextView nameText;
        /** 图标 */
        ImageView selectIcon;
    }

    @Override
    public void onClick(View v) {
        // The Integer tag set in getView is unboxed back into the row index.
        itemSelectListener.onItemSelected((Integer) v.getTag());
    }

    public void setOnItemSelectListener(OnItemSelectListener linster) {
        this.itemSelectListener = linster;
    }

    public interface OnItemSelectListener {

        void onItemSelected(int position);
    }
}
