/*
 * Hosts a tabbed message screen whose tabs depend on a river-monitoring permission. onCreate binds
 * the views and wires the back icon, then asks RiverPemsPresenter for the permission using the
 * stored user name and session id. onSuccess or onFailure stores the answer under "is_river_pems"
 * and posts a message to the handler, which builds the pager on the main thread with three tabs or
 * two. An EventPost event switches the pager to the fire-message tab, and onDestroy unregisters
 * from EventBus, drops pending messages and unbinds the views.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.domain.EventPost;
import com.hikvision.gis.domain.FireEvent;
import com.hikvision.gis.domain.RiverPemsResult;
import com.hikvision.gis.fireMsg.adapter.FragmentPageAdapter;
import com.hikvision.gis.fireMsg.h.FireMsgDataCallback;
import com.hikvision.gis.fireMsg.fragment.BulletinMgtFragment;
import com.hikvision.gis.fireMsgCustom.fragment.FireMessageContainerFragment;
import com.hikvision.gis.fireMsgCustom.fragment.RiverMessageFragment;
import com.hikvision.gis.fireMsgCustom.presenter.impl.RiverPemsPresenter;
import com.hikvision.gis.map.data.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表Activity
 *
 */
public class MessageCustomActivity extends FragmentActivity implements FireMsgDataCallback<RiverPemsResult> {
    @BindView(R.id.fire_message_viewpager)
    protected ViewPager messageViewPager;
    @BindView(R.id.fire_message_tablayout)
    protected TabLayout messageTablayout;
    @BindView(R.id.fire_message_select_rl)
    protected View selectMessageView;
    @BindView(R.id.fire_message_back_select_iv)
    protected View selectBackView;
    /**
     * Kept so setCurrent can find this page's index in fragments; it is replaced each time
     * setupViewPager runs.
     */
    private FireMessageContainerFragment messageFragment;
    private List<Fragment> fragments;
    private Unbinder unbinder;
    private RiverPemsPresenter presenter;
    /**
     * Carries the permission answer from the presenter callbacks to setupViewPager: what 0 means
     * permitted and 1 means not.
     */
    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_message_custom);


        // The handler is created before the presenter is queried, because both presenter callbacks
        // call handler.obtainMessage.
        initHandler();

        presenter = new RiverPemsPresenter(this);

        UserInfoStore userInfo = GlobalApplication.getInstance().getDevicePrefs();
        // Binding must come before initSelectListener, which uses selectBackView.
        unbinder = ButterKnife.bind(this);
        initSelectListener();

        presenter.onPictureUrlChanged(userInfo.getUsername(), userInfo.getSessionId());


        // Registering here lets setCurrent receive EventPost events until onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);

    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // unbinder is null only after onDestroy, so a late message does not touch views
                // that have already been released.
                if (unbinder == null) {
                    return;
                }
                if (msg.what == 0) {
                    setupViewPager(true);
                } else {
                    setupViewPager(false);
                }
            }
        };
    }

    /**
     * 设置返回按钮的点击监听
     */
    private void initSelectListener() {
        selectBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back icon does not finish the activity. It posts a FireEvent with
                // showSelectView false for EventBus subscribers to handle.
                FireEvent event = new FireEvent();
                event.setShowSelectView(false);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 初始化tablayout和viewpager
     *
     * @param isRiverMessage 是否添加河道监控页
     */
    private void setupViewPager(boolean isRiverMessage) {
        // Tab order follows list order. With the permission the tabs are river monitoring, straw
        // burning and other messages; without it they are fire messages and other messages.
        fragments = new ArrayList<>();

        if (isRiverMessage) {
            Fragment riverMessageFragment = new RiverMessageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", "河道监控");
            riverMessageFragment.setArguments(bundle);
            fragments.add(riverMessageFragment);
        }

        messageFragment = new FireMessageContainerFragment();
        Bundle bundle = new Bundle();
        // The same container fragment gets a different title depending on whether the river tab
        // comes before it.
        bundle.putString("title", isRiverMessage ? "秸秆禁烧" : "火情消息");
        messageFragment.setArguments(bundle);


        BulletinMgtFragment bulletinFragment = new BulletinMgtFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("title", "其它消息");
        bulletinFragment.setArguments(bundle2);

        fragments.add(messageFragment);
        fragments.add(bulletinFragment);
        FragmentPageAdapter pageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        // A limit of 2 keeps every page alive even with three tabs. From page 0, page 2 is exactly
        // two positions away.
        messageViewPager.setOffscreenPageLimit(2);
        messageViewPager.setAdapter(pageAdapter);
        messageTablayout.setupWithViewPager(messageViewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes any permission message still queued, so handleMessage does not run after
        // teardown.
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        // Setting this to null is the signal that handleMessage checks before touching the views.
        unbinder = null;

    }

    /**
     * Runs on the main thread. Priority 1 delivers it before subscribers of lower priority for the
     * same event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void setCurrent(EventPost eventPost) {

        // Selects the position messageFragment holds: 1 when the river tab is present, 0 when it
        // is not.
        messageViewPager.setCurrentItem(fragments.indexOf(messageFragment));
    }

    @Override
    public void show(int... args) {
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void release() {
    }

    @Override
    public void onSuccess(RiverPemsResult result) {
        Message msg = handler.obtainMessage();
        // The permission arrives as a string compared with "true". Any other value takes the
        // not-permitted path.
        if (result.getResult().getPermit().equals("true")) {
            PrefUtils.putBoolean(this, "is_river_pems", true);

            msg.what = 0;
            handler.sendMessage(msg);
        } else {
            PrefUtils.putBoolean(this, "is_river_pems", false);
            msg.what = 1;
            handler.sendMessage(msg);

        }
    }

    @Override
    public void onFailure(String error) {
        // A failed request is treated like a refusal, so the two-tab layout is still built.
        PrefUtils.putBoolean(this, "is_river_pems", false);
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);
    }


}
