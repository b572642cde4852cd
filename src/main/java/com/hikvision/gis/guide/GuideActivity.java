/*
 * Runs an introduction paged in a GuideGallery, with seven point indicators, an exit button and a
 * finish button. onCreate reads the first-start flag from UserInfoStore, binds views, sizes a
 * GuideAdapter to the display and attaches it. It then listens for page selection so updatePoints
 * can move the highlighted point and swap the buttons. On a first launch either button stores the
 * flag as false and opens LoginActivity; otherwise it only closes the screen. Gallery callbacks
 * arrive through onMessage and are posted to a GuideHandler that holds the activity weakly.
 */
package com.hikvision.gis.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.guide.ui.GuideAdapter;
import com.hikvision.gis.guide.ui.GuideGallery;
import com.hikvision.gis.login.LoginActivity;

import java.lang.ref.WeakReference;

public class GuideActivity extends BaseActivity  implements GuideGallery.Callback {

    /**
     * Used only to reach the device preferences. If it is null, settings stays null and
     * isFirstLaunch keeps its default.
     */
    private GlobalApplication app = null;

    /**
     * Holds the first-start flag for reading and writing; every write goes through a null check.
     */
    private UserInfoStore settings = null;

    private ImageView firstImage = null;

    private ImageView secondImage = null;

    private ImageView thirdImage = null;

    private ImageView forthImage = null;
    private ImageView fiveImage = null;
    private ImageView sixthImage = null;
    private ImageView sevenImage = null;

    /**
     * The exit and finish buttons run the same click logic; updatePoints decides which one is
     * visible.
     */
    private ImageButton exitButton = null;
    private ImageButton finishButton = null;

    private GuideGallery gallery = null;

    private GuideAdapter galleryAdapter;



    private int currentPage = 0;    //图标当前所在的索引
    /**
     * Created in initGallery; onMessage silently drops messages while it is still null.
     */
    private Handler handler;


    protected ViewGroup.LayoutParams layoutParams = null;

    /**
     * Defaults to true, so when settings cannot be read, either button opens LoginActivity as on a
     * first start.
     */
    private boolean isFirstLaunch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        // Order matters here. initViews finds the gallery and buttons that initGallery and
        // initListeners use, and initListeners dereferences them without null checks.
        loadSettings();
        initViews();
        initGallery();
        initListeners();
    }

    private void loadSettings() {
        this.app = GlobalApplication.getInstance();
        if (null != this.app) {
            // getSettings dereferences app, which the check above guarantees is non-null.
            this.settings = getSettings();
            if (null != this.settings) {
                this.isFirstLaunch = this.settings.isFirstStart();
            }
        }
    }

    @Override
    public void onMessage(int id, String message) {

        // Only the id travels in the Message; the text argument is not forwarded. The handler was
        // created on the thread running onCreate, so handleMessage runs later on that thread's
        // looper rather than inside the gallery's call.
        Message msg = new Message();
        msg.what = id;

        if (null != handler) {
            handler.sendMessage(msg);
        }
    }

    /**
     * 初始化所有的View
     */
    private void initViews() {
        this.firstImage = (ImageView) findViewById(R.id.firstImageView);
        this.secondImage = (ImageView) findViewById(R.id.secondImageView);


        this.thirdImage = (ImageView) findViewById(R.id.thirdImageView);
        this.forthImage = (ImageView) findViewById(R.id.forthImageView);
        this.fiveImage=(ImageView)findViewById(R.id.fiveImageView);
        this.sixthImage=(ImageView)findViewById(R.id.sixthImageView);
        this.sevenImage=(ImageView)findViewById(R.id.sevenImageView);

        this.exitButton = (ImageButton) findViewById(R.id.guide_exit_btn);
        this.finishButton = (ImageButton) findViewById(R.id.guide_finish_btn);
        this.exitButton.setImageResource(R.drawable.introduction_btn);
        this.finishButton.setImageResource(R.drawable.introduction_btn2);
        this.gallery = (GuideGallery) findViewById(R.id.gallery);
        // From here on, GuideGallery callbacks arrive in onMessage.
        this.gallery.setCallback(this);
    }

    private void initGallery() {
        this.handler = new GuideHandler(this);
        WindowManager wm = this.getWindowManager();
        // The adapter is built with the application instance, not this activity.
        this.galleryAdapter = new GuideAdapter(GlobalApplication.getInstance());
        if (null != wm) {
            // The adapter receives the full display height and width; if no WindowManager is
            // available, these setters are skipped.
            this.galleryAdapter.setHeight(wm.getDefaultDisplay().getHeight());
            this.galleryAdapter.setWidth(wm.getDefaultDisplay().getWidth());
        }
        if (null != this.gallery) {
            this.gallery.setAdapter(this.galleryAdapter);
        }
    }

    private UserInfoStore getSettings() {
        return this.app.getDevicePrefs();
    }

    private void initListeners() {
        this.gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Each selection stores the new page and redraws the indicators and the button
                // visibility.
                GuideActivity.this.currentPage = position;
                updatePoints();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        this.exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    // 调整启动参数
                if(isFirstLaunch){
                    // On a first launch the flag is set to false in memory and in settings before
                    // LoginActivity starts; otherwise the guide just closes.
                    GuideActivity.this.isFirstLaunch = false;
                    if (null != GuideActivity.this.settings) {
                        GuideActivity.this.settings.setFirstStart(isFirstLaunch);
                    }
                    Intent intent  = new Intent(GuideActivity.this, LoginActivity.class);
                    startActivity(intent);
                        GuideActivity.this.finish();
                    // Called right after finish so the closing transition uses these animations.
                    overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);

                }else {
                    GuideActivity.this.finish();
                    overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                }

            }
        });

        this.finishButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(isFirstLaunch){
                    // 调整启动参数
                    GuideActivity.this.isFirstLaunch = false;
                    if (null != GuideActivity.this.settings) {
                        GuideActivity.this.settings.setFirstStart(isFirstLaunch);
                    }
                    Intent intent  = new Intent(GuideActivity.this, LoginActivity.class);
                    startActivity(intent);
                    GuideActivity.this.finish();
                    overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);

                }else {
                    GuideActivity.this.finish();
                    overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            // Back clears the first-start flag even on a first launch, yet it only finishes and
            // does not open LoginActivity.
            case KeyEvent.KEYCODE_BACK:
                // 调整启动参数
                GuideActivity.this.isFirstLaunch = false;
                if (null != GuideActivity.this.settings) {
                    GuideActivity.this.settings.setFirstStart(isFirstLaunch);
                }
                GuideActivity.this.finish();
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);

                break;
        }
        // super.onKeyDown is never called, and every key, Back included, is reported as unhandled.
        return false;
    }

    /**
     * (将bitmap中所有的资源释放)
     */
    @Override
    protected void onDestroy() {
        // clearCache runs first. Then each image id is used as a view tag and the matching
        // ImageView's bitmap is detached. An empty id array skips the loop.
        if (null != this.galleryAdapter) {
            this.galleryAdapter.clearCache();
            int[] ids = this.galleryAdapter.getImageIds();
            for (int i = 0; i < ids.length; i++) {
                // i % ids.length equals i because the loop keeps i below ids.length.
                ImageView image = (ImageView) this.gallery
                        .findViewWithTag(ids[i % ids.length]);
                if (null != image) {
                    image.setImageBitmap(null);
                }
            }
        }
        super.onDestroy();
    }

    /**
     * 更新索引图标
     */
    protected void updatePoints() {
        // Each case updates only the selected point and its immediate neighbours. The exit button
        // shows on pages 0 to 5 and the finish button only on page 6. Positions outside 0 to 6
        // change nothing.
        switch (this.currentPage) {
            case 0 :
                this.firstImage
                        .setImageResource(R.drawable.guide_round_point_sel);
                this.secondImage.setImageResource(R.drawable.guide_round_point);
                this.exitButton.setVisibility(View.VISIBLE);
                this.finishButton.setVisibility(View.INVISIBLE);

                break;
            case 1 :
                this.firstImage.setImageResource(R.drawable.guide_round_point);
                this.secondImage
                        .setImageResource(R.drawable.guide_round_point_sel);
                this.thirdImage.setImageResource(R.drawable.guide_round_point);

                this.exitButton.setVisibility(View.VISIBLE);
                this.finishButton.setVisibility(View.INVISIBLE);

                break;
            case 2 :
                this.secondImage.setImageResource(R.drawable.guide_round_point);
                this.thirdImage
                        .setImageResource(R.drawable.guide_round_point_sel);
                this.forthImage.setImageResource(R.drawable.guide_round_point);
                this.exitButton.setVisibility(View.VISIBLE);
                this.finishButton.setVisibility(View.INVISIBLE);

                break;
            case 3 :
                this.thirdImage.setImageResource(R.drawable.guide_round_point);
                this.forthImage
                        .setImageResource(R.drawable.guide_round_point_sel);
                this.fiveImage.setImageResource(R.drawable.guide_round_point);
                this.exitButton.setVisibility(View.VISIBLE);
                this.finishButton.setVisibility(View.INVISIBLE);

                break;
            case 4 :
                this.forthImage.setImageResource(R.drawable.guide_round_point);
                this.fiveImage
                        .setImageResource(R.drawable.guide_round_point_sel);
                this.sixthImage.setImageResource(R.drawable.guide_round_point);
                this.exitButton.setVisibility(View.VISIBLE);
                this.finishButton.setVisibility(View.INVISIBLE);

                break;
            case 5 :
                this.fiveImage.setImageResource(R.drawable.guide_round_point);
                this.sixthImage
                        .setImageResource(R.drawable.guide_round_point_sel);
                this.sevenImage.setImageResource(R.drawable.guide_round_point);
                this.exitButton.setVisibility(View.VISIBLE);
                this.finishButton.setVisibility(View.INVISIBLE);

                break;
            case 6 :
                this.sixthImage.setImageResource(R.drawable.guide_round_point);
                this.sevenImage
                        .setImageResource(R.drawable.guide_round_point_sel);
                // On the last page, the finish button takes the exit button's place.
                this.exitButton.setVisibility(View.INVISIBLE);
                this.finishButton.setVisibility(View.VISIBLE);

                break;


        }
    }

    /**
     * Empty here. It is reached from GuideHandler on message id 0 and is protected, so a subclass
     * can override it.
     */
    protected void onGuideFinished() {

    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep a destroyed activity
     * reachable; once the activity is collected, messages are dropped.
     */
    static class GuideHandler extends Handler {

        WeakReference<GuideActivity> activityRef = null;

        GuideHandler(GuideActivity activity) {
            // A null activity leaves activityRef null, and every message is then ignored.
            if (null != activity) {
                this.activityRef = new WeakReference<GuideActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {


            if (null != this.activityRef) {
                if (null != this.activityRef.get()) {
                    // Only id 0 has an effect; other ids fall to the empty default.
                    switch (msg.what) {
                        case 0 :
                            this.activityRef.get().onGuideFinished();
                            break;

                        default :
                            break;
                    }
                }
            }
        }
    }


}
