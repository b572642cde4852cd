/*
 * Builds the custom AMap info window for a marker and fills it from the marker title.
 * getInfoWindow inflates the layout once and reuses it. fillInfoWindow splits the title at '经度',
 * shows the coordinate part as two red lines, and starts a reverse geocode for the position given
 * to the constructor. The geocode result arrives through ResultHandler and is posted to the main
 * thread, where it rewrites descView using title and longitudeIndex. Those fields are therefore
 * shared state taken from the most recent fill.
 */
package com.hikvision.gis.route.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.hikvision.gis.R;
import com.hikvision.gis.util.MainThreadPoster;
import com.hikvision.gis.uploadFire.callback.CameraMover;
import com.hikvision.gis.uploadFire.callback.ResultHandler;
import com.hikvision.gis.uploadFire.map.ReverseGeocoder;

public class RouteInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private Context context;
    private InfoClickListener clickListener;
    private int longitudeIndex;
    private String title, longitudeText, latitudeText;
    private int layoutId;
    private TextView descView;
    private LatLng position;
    private View infoView;

    private CameraMover geocodeHelper = new ReverseGeocoder(new ResultHandler() {
        @Override
        public void onSuccess(final Object value) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    RegeocodeResult result = (RegeocodeResult) value;
                    if (result != null && result.getRegeocodeAddress() != null) {
                        // Keeps the title text before the coordinates, removes two fixed phrases
                        // from it, and appends it after the formatted address. A null result or
                        // address leaves the description unchanged, as does onFailure.
                        String src = title.substring(0, longitudeIndex)
                            .replace("发现火情,位置:", "")
                            .replace("在", "");
                        String text = "发现火情位置：" + result.getRegeocodeAddress().getFormatAddress() + src;
                        descView.setText(text);
                    }
                }
            });
        }

        @Override
        public void onFailure(String message) {

        }
    });

    /**
     * This position, not the marker's own position, is what gets reverse-geocoded on every fill.
     */
    public RouteInfoWindowAdapter(Context context, int layoutId, LatLng position, InfoClickListener listener) {
        this.context = context;
        this.clickListener = listener;
        this.layoutId = layoutId;
        this.position = position;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (infoView == null) {
            infoView = LayoutInflater.from(context).inflate(layoutId, null, false);
        }
        fillInfoWindow(infoView, marker);
        return infoView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    private void fillInfoWindow(View infoContainer, Marker marker) {
        descView = (TextView) infoContainer.findViewById(R.id.tv_desc);
        TextView cameraLocation = (TextView) infoContainer.findViewById(R.id.tv_location);
        LinearLayout navigationLayout = (LinearLayout) infoContainer.findViewById(R.id.ll_navigation);
        navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        title = marker.getTitle();
        // The title must contain '经度'; if it is absent the index is -1 and the substring below
        // throws.
        longitudeIndex = title.indexOf("经度");
        String locationString = title.substring(longitudeIndex, title.length());
        SpannableStringBuilder builder = buildStyledText(locationString);
        cameraLocation.setText(builder);
        // Geocoding runs on each info window request, and its answer updates descView after the
        // window has been returned.
        geocodeHelper.moveCamera(context, position.longitude, position.latitude, true);
    }

    private SpannableStringBuilder buildStyledText(String locationString) {
        SpannableStringBuilder builder;
        try {
            int longitudeIndex = locationString.indexOf("经度");
            int latitudeIndex = locationString.indexOf("纬度");
            // A missing '纬度' gives -1 and substring throws, which the catch turns into empty text.
            longitudeText = locationString.substring(longitudeIndex, latitudeIndex);
            latitudeText = locationString.substring(latitudeIndex, locationString.length());
            builder = new SpannableStringBuilder(longitudeText + "\n"  + latitudeText);
            // locationString starts with '经度', so longitudeIndex is 0 and the span covers the
            // whole text. For example, '经度120纬度30' has 9 chars, the builder holds 10 chars with
            // the newline, and the span runs from 0 to 10.
            builder.setSpan(new ForegroundColorSpan(Color.RED), longitudeIndex, locationString.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            builder = new SpannableStringBuilder("");
        }
        return builder;
    }

    public interface InfoClickListener {
        void onClick(View view);
    }
}
