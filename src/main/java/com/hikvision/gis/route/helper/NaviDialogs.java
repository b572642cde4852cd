/*
 * Builds a bottom-anchored dialog listing navigation choices but does not show it. The list holds
 * the internal option, the navigation apps found installed, web navigation and cancel, rendered by
 * NavigationAdapter, with clicks going to the caller's listener. The caller must call show and
 * handle dismissal.
 */
package com.hikvision.gis.route.helper;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.hikvision.gis.R;
import com.hikvision.gis.route.adapter.NavigationAdapter;

import java.util.List;

/**
 * 导航地图选择对话框
 **/

public class NaviDialogs {
    /**
     * 创建导航地图选择对话框
     * @param listener 地图列表点击事件监听器
     */
    public static Dialog createNaviChooserDialog(Context context, NavigationAdapter.ItemClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.navi_map_dialog, null);
        // 已安装并支持的地图应用
        List<String> naviMaps = NaviUtils.getInstalledNaviApps(context, NaviUtils.INSTALLED_MAP_PACKAGES);
        //添加自带地图显示在第一个
        naviMaps.add(0, NaviUtils.INTERNAL_NAVI_LABEL);
        // 添加网页地图显示在倒数第二个位置
        naviMaps.add(NaviUtils.WEB_NAVI_LABEL);
        // 取消显示在最后一位
        naviMaps.add(NaviUtils.CANCEL_LABEL);

        // The list now runs internal first, then installed apps, web, and cancel. For example, two
        // detected apps give five rows and none give three.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.navi_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        NavigationAdapter adapter = new NavigationAdapter();
        adapter.setItems(naviMaps);
        recyclerView.setAdapter(adapter);
        adapter.setListener(listener);

        Dialog naviMapDialog = new Dialog(context, R.style.gpsDialog);
        naviMapDialog.setCanceledOnTouchOutside(true);
        naviMapDialog.setContentView(view);
        Window dialogWindow = naviMapDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Dropping the decor padding together with MATCH_PARENT width lets the dialog span the
        // screen edge to edge at the bottom.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(layoutParams);
        return naviMapDialog;
    }
}
