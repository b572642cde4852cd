/*
 * Binds UploadFireActivity's layout views to its fields and routes their clicks to its handler
 * methods, then undoes that wiring on unbind. bind() creates a Binding, and the Binding
 * constructor does all the lookups and listener registration against the given source. Each
 * clickable view is also held in a private field of the Binding, so unbind() can detach the
 * listeners even after the activity's own fields have been cleared. The constructor has to run
 * before the activity touches any bound field, and unbind() is the point after which those fields
 * are null again.
 */
package com.hikvision.gis.uploadFire.upload;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.hikvision.gis.R;
import com.hikvision.gis.uploadFire.base.BaseMapActivity$$ViewBinder;

/**
 * @ClassName UploadFireActivity$$ViewBinder
 */
public class UploadFireActivity$$ViewBinder<T extends UploadFireActivity> extends BaseMapActivity$$ViewBinder<T>{

    /**
     * Creates the Binding for this target; the returned Unbinder is what the caller must keep in
     * order to release the views and listeners later.
     */
    @Override
    public Unbinder bind(Finder finder,T target,Object source){
        return new UploadFireActivity$$ViewBinder.Binding<>(target,finder,source);
    }

    /**
     * Extends the base map binder's unbinder, so the base class's binding runs first through
     * super(...) and is released again in super.unbind().
     */
    protected static class Binding<T extends UploadFireActivity> extends BaseMapActivity$$ViewBinder.BaseUnbinder<T>{
        /**
         * Holders for every view that received a click listener, kept here rather than read back
         * from the target because unbind() nulls the target's fields before it removes the
         * listeners.
         */
        private View mapTypeSwitchView;
        private View gpsLocationLabelView;
        private View toponymyLabelView;
        private View picture1ClickView;
        private View picture2ClickView;
        private View delete1ClickView;
        private View delete2ClickView;
        private View gpsSelectClickView;
        private View uploadClickView;
        private View locationClickView;
        private View zoomInClickView;
        private View zoomOutClickView;
        private View provinceClickView;
        /**
         * Each findRequiredView or findRequiredViewAsType call uses the quoted description in the
         * error Butter Knife raises when the id is missing from the layout, so a layout without
         * one of these ids fails here instead of leaving a null field.
         */
        protected Binding(final T target,Finder finder,Object source){
            super(target,finder,source);
            // Display-only views are fetched with their expected type in one step; these get no
            // click listener.
            target.locationDescribleTv=finder.findRequiredViewAsType(source,R.id.upload_fire_location_describle_tv,"field \'locationDescribleTv\'",TextView.class);
            target.selectCityTv=finder.findRequiredViewAsType(source,R.id.map_locate_mode_tv_city,"field \'selectCityTv\'",TextView.class);
            target.addressEd=finder.findRequiredViewAsType(source,R.id.upload_fire_ed_detail_location,"field \'addressEd\'",EditText.class);
            target.fireContentEt=finder.findRequiredViewAsType(source,R.id.upload_fire_content_ed,"field \'fireContentEt\'",EditText.class);
            target.locationView=finder.findRequiredView(source,R.id.fire_location_layout_iv_icon,"field \'locationView\'");
            // One local is reused for each clickable view, which is written to the target field
            // (if there is one) and to the matching holder field.
            View view;
            view=finder.findRequiredView(source,R.id.map_setting_mode_switch,"field \'mapTypeView\' and method \'changeMapType\'");
            target.mapTypeView=view;
            mapTypeSwitchView=view;
            // DebouncingOnClickListener drops repeated clicks until the main thread re-enables
            // clicking, so a double tap runs the handler once.
            view.setOnClickListener(new DebouncingOnClickListener(){
                @Override
                public void doClick(View clicked){
                    target.changeMapType();
                }
            });
            view=finder.findRequiredView(source,R.id.map_locate_mode_tv_gps,"field \'gpsLocationView\' and method \'clickGpsLocation\'");
            target.gpsLocationView=view;
            gpsLocationLabelView=view;
            view.setOnClickListener(new DebouncingOnClickListener(){
                @Override
                public void doClick(View clicked){
                    target.clickGpsLocation();
                }
            });
            view=finder.findRequiredView(source,R.id.map_locate_mode_tv_toponymy,"field \'toponymyView\' and method \'clickToponymyLocation\'");
            target.toponymyView=view;
            toponymyLabelView=view;
            view.setOnClickListener(new DebouncingOnClickListener(){
                @Override
                public void doClick(View clicked){
                    target.clickToponymyLocation();
                }
            });
            view=finder.findRequiredView(source,R.id.upload_fire_picture_1_iv,"field \'uploadPictureIv1\' and method \'addPicture\'");
            // castView checks that the found view is an ImageView before assigning it, while the
            // uncast view is kept for the listener.
            target.uploadPictureIv1=(ImageView)finder.castView(view,R.id.upload_fire_picture_1_iv,"field \'uploadPictureIv1\'");
            picture1ClickView=view;
            view.setOnClickListener(new DebouncingOnClickListener(){
                @Override
                public void doClick(View clicked){
                    // Both picture slots share addPicture and pass the clicked view along, so the
                    // activity tells them apart by id; the two delete icons below do the same with
                    // deletePicture.
                    target.addPicture(clicked);
                }
            });
            view=finder.findRequiredView(source,R.id.upload_fire_picture_2_iv,"field \'uploadPictureIv2\' and method \'addPicture\'");
            target.uploadPictureIv2=(ImageView)finder.castView(view,R.id.upload_fire_picture_2_iv,"field \'uploadPictureIv2\'");
            picture2ClickView=view;
            view.setOnClickListener(new DebouncingOnClickListener(){
                @Override
                public void doClick(View clicked){
                    target.addPicture(clicked);
                }
            });
            view=finder.findRequiredView(source,R.id.upload_fire_delete_1_iv,"field \'deleteIv1\' and method \'deletePicture\'");
            target.deleteIv1=(ImageView)finder.castView(view,R.id.upload_fire_delete_1_iv,"field \'deleteIv1\'");
            delete1ClickView=view;
            view.setOnClickListener(new DebouncingOnClickListener(){
                @Override
                public void doClick(View clicked){
                    target.deletePicture(clicked);
                }
            });
            view=finder.findRequiredView(source,R.id.upload_fire_delete_2_iv,"field \'deleteIv2\' and method \'deletePicture\'");
            target.deleteIv2=(ImageView)finder.castView(view,R.id.upload_fire_delete_2_iv,"field \'deleteIv2\'");
            delete2ClickView=view;
            view.setOnClickListener(new DebouncingOnClickListener(){
                @Override
                public void doClick(View clicked){
                    target.deletePicture(clicked);
                }
            });
            // The GPS mode row is both a field, whose visibility decides the submit path, and the
            // click target that opens the nearby-location screen.
            view=finder.findRequiredView(source,R.id.upload_fire_rl_gps_mode,"field \'gpsSelectView\' and method \'openLocationNearby\'");
            target.gpsSelectView=view;
            gpsSelectClickView=view;
            view.setOnClickListener(new DebouncingOnClickListener(){
                @Override
                public void doClick(View clicked){
                    target.openLocationNearby();
                }
            });
            // toponymySelectView and myCustomView are bound as fields only, with no click handler.
            target.toponymySelectView=finder.findRequiredView(source,R.id.upload_fire_rl_location_mode,"field \'toponymySelectView\'");
            target.myCustomView=finder.findRequiredView(source,R.id.upload_fire_myCustomRelativeLayout,"field \'myCustomView\'");
            // The upload, locate, zoom and province views are bound for their clicks only, so
            // there is no target field to assign and unbind() only clears their listeners.
            view=finder.findRequiredView(source,R.id.upload_fire_uploadTv,"method \'uploadFire\'");
            uploadClickView=view;
            view.setOnClickListener(new DebouncingOnClickListener(){
                @Override
                public void doClick(View clicked){
                    target.uploadFire();
                }
            });
            view=finder.findRequiredView(source,R.id.map_setting_location,"method \'againLocation\'");
            locationClickView=view;
            view.setOnClickListener(new DebouncingOnClickListener(){
                @Override
                public void doClick(View clicked){
                    target.againLocation();
                }
            });
            view=finder.findRequiredView(source,R.id.map_setting_zoomIn,"method \'zoomIn\'");
            zoomInClickView=view;
            view.setOnClickListener(new DebouncingOnClickListener(){
                @Override
                public void doClick(View clicked){
                    target.zoomIn();
                }
            });
            view=finder.findRequiredView(source,R.id.map_setting_zoomout,"method \'zoomOut\'");
            zoomOutClickView=view;
            view.setOnClickListener(new DebouncingOnClickListener(){
                @Override
                public void doClick(View clicked){
                    target.zoomOut();
                }
            });
            view=finder.findRequiredView(source,R.id.map_locate_toponymy_rl_provice,"method \'openProviceAndCitySelectActivity\'");
            provinceClickView=view;
            view.setOnClickListener(new DebouncingOnClickListener(){
                @Override
                public void doClick(View clicked){
                    target.openProviceAndCitySelectActivity();
                }
            });
        }

        /**
         * Releases everything the constructor set up: the base binding, then all target fields
         * bound here, then each listener and its holder.
         */
        @Override
        public void unbind(){
            // Reads the target into a local first, so the field clearing below does not rely on
            // this.target after super.unbind() has run.
            UploadFireActivity target=(UploadFireActivity)this.target;
            super.unbind();
            target.locationDescribleTv=null;
            target.selectCityTv=null;
            target.addressEd=null;
            target.fireContentEt=null;
            target.locationView=null;
            target.mapTypeView=null;
            target.gpsLocationView=null;
            target.toponymyView=null;
            target.uploadPictureIv1=null;
            target.uploadPictureIv2=null;
            target.deleteIv1=null;
            target.deleteIv2=null;
            target.gpsSelectView=null;
            target.toponymySelectView=null;
            target.myCustomView=null;
            // Removing each listener breaks the reference from the view to the anonymous listener,
            // which holds the target activity.
            mapTypeSwitchView.setOnClickListener(null);
            mapTypeSwitchView=null;
            gpsLocationLabelView.setOnClickListener(null);
            gpsLocationLabelView=null;
            toponymyLabelView.setOnClickListener(null);
            toponymyLabelView=null;
            picture1ClickView.setOnClickListener(null);
            picture1ClickView=null;
            picture2ClickView.setOnClickListener(null);
            picture2ClickView=null;
            delete1ClickView.setOnClickListener(null);
            delete1ClickView=null;
            delete2ClickView.setOnClickListener(null);
            delete2ClickView=null;
            gpsSelectClickView.setOnClickListener(null);
            gpsSelectClickView=null;
            uploadClickView.setOnClickListener(null);
            uploadClickView=null;
            locationClickView.setOnClickListener(null);
            locationClickView=null;
            zoomInClickView.setOnClickListener(null);
            zoomInClickView=null;
            zoomOutClickView.setOnClickListener(null);
            zoomOutClickView=null;
            provinceClickView.setOnClickListener(null);
            provinceClickView=null;
        }
    }
}
