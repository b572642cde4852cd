package com.hikvision.gis.uploadFire.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Supplies the view type, holder creation and binding for one kind of adapter item; V is the
 * holder, O the item data.
 */
public interface ItemDelegate<V extends RecyclerView.ViewHolder, O> {

    /**
     * 根据绑定的适配器类型获取对应的view type
     *
     * @param data 适配器(adapter)的数据
     * @param position item位置
     * @return int
     */
    int getItemType(O data, int position);

    /**
     * 根据绑定的适配器类型创建view holder
     *
     * @param context context
     * @param viewType view type
     * @return 范型所对应的view holder
     */
    V createViewHolder(Context context, int viewType);

    /**
     * 绑定view holder
     *
     * @param viewHolder view holder
     * @param position int
     * @param data 适配器(adapter)的数据
     */
    void bindViewHolder(V viewHolder, int position, O data);
}
