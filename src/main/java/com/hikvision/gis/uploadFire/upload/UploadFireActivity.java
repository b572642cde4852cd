/*
 * Fire-report screen. It shows a map, up to two photos, a description and either a GPS or a
 * place-name location, and submits the report through the presenter. The GPS path sends the
 * current map center directly. The place-name path first has the presenter geocode city plus
 * address, and the geocoded LatLng comes back through showLocation(LatLng) into the same GPS
 * submit. Photos live in UploadFireHelper and the slot views are redrawn from its count after
 * every change. Location and geocoding results arrive through the LocationView callbacks; success
 * or upload failure is shown on the main thread through MainThreadPoster.
 */
package com.hikvision.gis.uploadFire.upload;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.domain.EventPost;
import com.hikvision.gis.presenter.IUploadFirePresenter;
import com.hikvision.gis.route.helper.MapRouteUtil;
import com.hikvision.gis.uploadFire.base.BaseMapActivity;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;
import com.hikvision.gis.uploadFire.callback.MapLayerController;
import com.hikvision.gis.uploadFire.map.MapCameraController;
import com.hikvision.gis.uploadFire.nearby.LoactionNearbyActivity;
import com.hikvision.gis.uploadFire.view.LocationView;
import com.hikvision.gis.util.EmojiFilterUtil;
import com.hikvision.gis.util.MainThreadPoster;
import com.hikvision.gis.util.MapUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * @ClassName UploadFireActivity
 * @Description 火情上报
 */

public class UploadFireActivity extends BaseMapActivity implements LocationView {
    /**
     * Butter Knife fills these fields in UploadFireActivity$$ViewBinder; they stay null until
     * binding has run and again after unbind.
     */
    @BindView(R.id.upload_fire_location_describle_tv)
    TextView locationDescribleTv;
    @BindView(R.id.map_locate_mode_tv_city)
    TextView selectCityTv;
    @BindView(R.id.upload_fire_ed_detail_location)
    EditText addressEd;
    @BindView(R.id.upload_fire_content_ed)
    EditText fireContentEt;
    @BindView(R.id.fire_location_layout_iv_icon)
    View locationView;
    @BindView(R.id.map_setting_mode_switch)
    View mapTypeView;
    @BindView(R.id.map_locate_mode_tv_gps)
    View gpsLocationView;
    @BindView(R.id.map_locate_mode_tv_toponymy)
    View toponymyView;
    @BindView(R.id.upload_fire_picture_1_iv)
    ImageView uploadPictureIv1;
    @BindView(R.id.upload_fire_picture_2_iv)
    ImageView uploadPictureIv2;
    @BindView(R.id.upload_fire_delete_1_iv)
    ImageView deleteIv1;
    @BindView(R.id.upload_fire_delete_2_iv)
    ImageView deleteIv2;
    @BindView(R.id.upload_fire_rl_gps_mode)
    View gpsSelectView;
    @BindView(R.id.upload_fire_rl_location_mode)
    View toponymySelectView;

    @BindView(R.id.upload_fire_myCustomRelativeLayout)
    View myCustomView;


    /**
     * Point sent with a GPS report; set when the camera stops moving and when a device location is
     * shown, and null until either has happened, which getAddressError reports as a missing
     * location.
     */
    private LatLng currentLatLng;
    /**
     * Only written from the 10001 result, where it recenters the map; it is not read when
     * submitting.
     */
    private LatLng fireLatLng;
    private MapLayerController mapHelper;
    private UploadFireHelper photoHelper;
    /**
     * "province city district" from the last device fix, handed to the province and city picker;
     * it stays empty until the first location arrives.
     */
    private String locationInfo = "";


    /**
     * Both helpers are created in the constructor so they exist before any view binding or click
     * can reach them.
     */
    public UploadFireActivity() {
        mapHelper = new MapCameraController();
        photoHelper = new UploadFireHelper();
    }

    /**
     * Both picture slots share this handler, and the clicked view's id decides whether the gallery
     * or a preview opens.
     */
    @OnClick({R.id.upload_fire_picture_1_iv, R.id.upload_fire_picture_2_iv})
    void addPicture(View view) {
        openPictureSelector(view.getId());
    }

    @OnClick({R.id.upload_fire_delete_1_iv, R.id.upload_fire_delete_2_iv})
    void deletePicture(View view) {
        int viewId = view.getId();
        // The delete icon's id tells the helper which photo to drop; the slots are then redrawn
        // from the new count.
        photoHelper.removePhoto(viewId);
        refreshPictureViews();
    }

    /**
     * Opened with request code 0; its result is matched by result code in onActivityResult, not by
     * request code.
     */
    @OnClick(R.id.upload_fire_rl_gps_mode)
    void openLocationNearby() {
        startActivityForResult(new Intent(this, LoactionNearbyActivity.class), 0);
    }

    /**
     * The visible mode row decides the path: GPS sends currentLatLng now, while place-name
     * validates the text fields and geocodes first.
     */
    @OnClick(R.id.upload_fire_uploadTv)
    void uploadFire() {
        if (gpsSelectView.getVisibility() == View.VISIBLE) {
            submitByGps(currentLatLng);
        } else {
            submitByAddress();
        }

    }

    @OnClick(R.id.map_setting_mode_switch)
    void changeMapType() {
        mapHelper.refreshLayer(aMap);
        // The icon is chosen from the map type after refreshLayer has run: the normal type shows
        // the normal icon, and any other type shows the satellite icon.
        mapTypeView.setBackground(aMap.getMapType() == AMap.MAP_TYPE_NORMAL ?
                getDrawable(R.drawable.map_mode_normal) : getDrawable(R.drawable.map_statellite));
    }

    /**
     * Resetting the presenter's delivery flag lets the next location fix reach onResult and
     * recenter the map again.
     */
    @OnClick(R.id.map_setting_location)
    void againLocation() {
        ((IUploadFirePresenter) presenter).releaseMap();
    }


    @OnClick(R.id.map_setting_zoomIn)
    void zoomIn() {
        mapHelper.addLayer(aMap);
    }

    @OnClick(R.id.map_setting_zoomout)
    void zoomOut() {
        mapHelper.removeLayer(aMap);
    }

    //按照地名上报,点击后变换状态
    @OnClick(R.id.map_locate_mode_tv_toponymy)
    void clickToponymyLocation() {
        // Swaps the selected tab and the visible input row; uploadFire reads gpsSelectView's
        // visibility to choose the submit path.
        gpsLocationView.setSelected(false);
        toponymyView.setSelected(true);
        gpsSelectView.setVisibility(View.INVISIBLE);
        toponymySelectView.setVisibility(View.VISIBLE);
        myCustomView.requestLayout();
    }

    //按照GPS上报，点击后变换状态
    @OnClick(R.id.map_locate_mode_tv_gps)
    void clickGpsLocation() {
        gpsLocationView.setSelected(true);
        toponymyView.setSelected(false);
        gpsSelectView.setVisibility(View.VISIBLE);
        toponymySelectView.setVisibility(View.INVISIBLE);
        myCustomView.requestLayout();
    }

    //点击进入选择省市地名页面
    @OnClick(R.id.map_locate_toponymy_rl_provice)
    void openProviceAndCitySelectActivity() {
        // Passes the current locationInfo so the picker starts from the last located region; its
        // result is handled by result code 10003.
        Intent intent = new Intent(this, ProviceAndCitySelectActivity.class);
        intent.putExtra("loaction_info", locationInfo);
        startActivityForResult(intent, 0);
    }

    /**
     * Location fixes from the presenter arrive as Object and are cast to AMapLocation, so any
     * other type passed here throws ClassCastException.
     */
    @Override
    public void onResult(Object location) {
        showLocation((AMapLocation) location);
    }

    @Override
    public View createContentView() {
        return getLayoutInflater().inflate(R.layout.activity_upload_fire, null);
    }

    /**
     * Returns the upload presenter, which is why the casts of presenter to IUploadFirePresenter in
     * this class hold.
     */
    @Override
    public Releasable createPresenter() {
        return createUploadFirePresenter();
    }

    public IUploadFirePresenter createUploadFirePresenter() {
        return new UploadFirePresenter(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // mapView.onCreate must run before getMap(), and aMap must be set before the listeners and
        // location setup that follow use it.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Starts in GPS mode by selecting the GPS tab.
        gpsLocationView.setSelected(true);
        initMapListeners();
        initLocation();
    }

    /**
     * Registers the camera listener and the emoji filter; the filter shows its message when emoji
     * input is refused in the description field.
     */
    public void initMapListeners() {
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Only a finished camera move is handled: the new center becomes the GPS report
                // point and is sent for reverse geocoding, whose address comes back through
                // showAddress.
                currentLatLng = cameraPosition.target;
                ((IUploadFirePresenter) presenter).moveToLocation(UploadFireActivity.this, currentLatLng);
            }
        });
        EmojiFilterUtil.setEmojiFilter(fireContentEt, "不支持表情图片输入");
    }

    /**
     * Turns off the map's zoom controls before the presenter starts location on this map.
     */
    public void initLocation() {
        MapUtil.disableZoomControls(aMap);
        ((IUploadFirePresenter) presenter).initMap(this, aMap);
    }

    /**
     * The photo branch checks request code and result code, while the other two branches check
     * only the result code, so they fire for any request that returns 10001 or 10003.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (10000 == requestCode && resultCode == RESULT_OK) {
            // The picked media replaces or extends the held photos following
            // UploadFireHelper.setPhotos, and the slots are then redrawn.
            List<LocalMedia> selectMedia = PictureSelector.obtainMultipleResult(data);
            photoHelper.setPhotos(selectMedia);
            refreshPictureViews();
        } else if (resultCode == 10001) {
            // Moves the camera to the returned point with zoom 13, tilt 30 and bearing 0, and
            // shows the location marker view.
            fireLatLng = data.getParcelableExtra("fire_location");
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(fireLatLng, 13, 30, 0));
            aMap.moveCamera(cameraUpdate);
            locationView.setVisibility(View.VISIBLE);
        } else if (resultCode == 10003) {
            // Shows the returned city_code extra in the city field, which submitByAddress later
            // puts in front of the detail address.
            String cityCode = data.getStringExtra("city_code");
            selectCityTv.setText(cityCode);
        }
    }

    /**
     * Only the first empty slot opens the gallery: slot 1 with 0 photos or slot 2 with 1 photo,
     * picking up to 2 images under request code 10000. Tapping a slot that already holds a photo
     * previews the held list starting at index 0 or 1.
     */
    private void openPictureSelector(int viewId) {
        int count = photoHelper.getPhotoCount();
        if ((viewId == R.id.upload_fire_picture_1_iv && count == 0)
                || (viewId == R.id.upload_fire_picture_2_iv && count == 1)) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(2)
                    .forResult(10000);
        } else {
            List<LocalMedia> list = photoHelper.getPhotos();
            PictureSelector.create(this).externalPicturePreview(
                    viewId == R.id.upload_fire_picture_1_iv ? 0 : 1, list);
        }
    }

    /**
     * Redraws both slots from the current photo count.
     */
    private void refreshPictureViews() {
        int photoCount = photoHelper.getPhotoCount();
        updatePictureViews(photoCount);
    }

    /**
     * Count 0 shows only slot 1 with the insert image. Count 1 shows photo 0 in slot 1, a delete
     * icon on it and slot 2 with the insert image. Count 2 shows both photos and both delete
     * icons.
     */
    private void updatePictureViews(int count) {
        List<LocalMedia> photos = photoHelper.getPhotos();
        deleteIv1.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
        deleteIv2.setVisibility(count == 2 ? View.VISIBLE : View.INVISIBLE);
        uploadPictureIv2.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);

        // Paths and drawable ids are both valid Glide models, so one loadImage call covers the
        // photo and the placeholder.
        Object model1 = count == 0 ? R.drawable.upload_fire_insert : photos.get(0).getPath();
        Object model2 = count == 2 ? photos.get(1).getPath() : R.drawable.upload_fire_insert;

        photoHelper.loadImage(this, model1, uploadPictureIv1);
        photoHelper.loadImage(this, model2, uploadPictureIv2);
    }

    /**
     * Both text fields must be filled; when a check fails, its hint is shown as a toast and
     * nothing is sent.
     */
    private void submitByAddress() {
        String errorMsg = photoHelper.getAddressValidation(selectCityTv, addressEd);
        if (TextUtils.isEmpty(errorMsg)) {
            // The city and the address are joined into one query string and the city argument is
            // left empty; the geocoded point returns through showLocation(LatLng).
            String city = selectCityTv.getText().toString().trim();
            String address = addressEd.getText().toString().trim();
            ((IUploadFirePresenter) presenter).searchAddress(this, city + address, "");

        } else {
            showToast(errorMsg);
        }
    }

    /**
     * Used both for the GPS tab and for place-name reports after geocoding, so ll is either the
     * map center or the geocoded point.
     */
    private void submitByGps(LatLng ll) {
        String errorMsg = photoHelper.getAddressError(fireContentEt, ll);
        if (TextUtils.isEmpty(errorMsg)) {
            String content = fireContentEt.getText().toString().trim();
            // Sends every held photo path with the point's longitude and latitude, the trimmed
            // description and the session id from the device prefs.
            List<String> photoPaths = photoHelper.getPhotoPaths();
            ((IUploadFirePresenter) presenter).reportLocation(photoPaths, ll.longitude, ll.latitude, content,
                    GlobalApplication.getInstance().getDevicePrefs().getSessionId());

        } else {
            showToast(errorMsg);
        }
    }

    ///////////////////// 定位回调
    public void showLocation(AMapLocation location) {
        // Shows the fix's address, fills the city field with "province city district", makes the
        // fix the report point and centers the map on it.
        showLocationDescription(location.getAddress());
        locationInfo = location.getProvince() + " " + location.getCity() + " " + location.getDistrict();
        selectCityTv.setText(locationInfo);
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        MapRouteUtil.moveCameraTo(aMap, currentLatLng);
    }

    /**
     * Reached with the first forward-geocode match after an address search, so it submits the
     * report at that point.
     */
    @Override
    public void showLocation(LatLng latLng) {
        submitByGps(latLng);
    }

    /**
     * Shows upload and geocode failures: the posted runnable dismisses whatever view.show opened
     * and then toasts the message.
     */
    @Override
    public void showCity(String msg) {
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                showToast(msg);
            }
        });
    }

    /**
     * Shows the reverse-geocoded address for the map center without changing the marker's
     * visibility, unlike showLocationDescription.
     */
    @Override
    public void showAddress(String address) {
        locationDescribleTv.setText(address);
    }

    private void showLocationDescription(String address) {
        locationDescribleTv.setText(address);
        locationView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the first location error after a (re)locate request is delivered here, because the
     * presenter shares its delivery flag between fixes and errors.
     */
    @Override
    public void onError(String errorMsg) {
        showToast(errorMsg);
    }

    /**
     * Success path: it dismisses, toasts, clears the form and posts an EventPost on the default
     * EventBus with the tab-change and refresh flags set, for any subscribers.
     */
    @Override
    public void showMessage(String msg) {
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                showToast(msg);
                resetForm();
                EventPost eventPost=new EventPost();
                eventPost.setChangeTabLayout(true);
                    eventPost.setRefershFireMsg(true);
                org.greenrobot.eventbus.EventBus.getDefault().post(eventPost);
            }
        });
    }

    /**
     * Clears the description and all photos, then redraws the slots back to the empty state; the
     * location fields are kept.
     */
    private void resetForm() {
        fireContentEt.setText("");
        photoHelper.clearPhotos();
        refreshPictureViews();
    }

    /**
     * Called for the presenter's onFailure, and only shows a toast saying that map location failed
     * and asking the user to locate again.
     */
    @Override
    public void hideLoading() {
        showToast("地图定位失败，请重新定位");
    }


}
