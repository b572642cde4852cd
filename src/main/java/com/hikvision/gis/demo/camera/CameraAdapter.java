/*
 * Shows demo cameras as single-line text rows and passes a tapped row's camera and position to a
 * CameraClickListener. setCameras copies the given list into the adapter's own list and refreshes
 * the view. getView reuses recycled rows and rebinds their text and click handler on each call.
 */
package com.hikvision.gis.demo.camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.gis.demo.live.VideoDemoController;

import java.util.ArrayList;
import java.util.List;

/**
 * 演示监控点列表适配器: 每行显示监控点名称, 点击交给 CameraClickListener.
 */
public class CameraAdapter extends BaseAdapter {

    private final CameraClickListener listener;
    /**
     * The adapter's own copy of the shown cameras, so later changes to a list passed to setCameras
     * do not affect it.
     */
    private final List<VideoDemoController.CameraItem> cameras = new ArrayList<VideoDemoController.CameraItem>();

    public CameraAdapter(CameraClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the shown cameras; null shows an empty list.
     */
    public void setCameras(List<VideoDemoController.CameraItem> list) {
        cameras.clear();
        if (list != null) {
            cameras.addAll(list);
        }
        // Makes the attached list view query getCount and getView again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public VideoDemoController.CameraItem getItem(int position) {
        return cameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across setCameras calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, and the cast below relies on that;
            // reused rows skip inflation.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final VideoDemoController.CameraItem camera = getItem(position);
        ((TextView) convertView).setText(camera.getCameraName());
        // A new listener is set on every bind because a recycled row still holds the listener for
        // the camera it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(camera, position);
            }
        });
        return convertView;
    }

    public interface CameraClickListener {
        void onItemClick(VideoDemoController.CameraItem camera, int position);
    }
}
