/*
 * Hosts two tabbed pages, fire messages and more messages, in a ViewPager whose tabs follow the
 * pager. onCreate sets the layout, looks up the views, attaches the back listener and builds the
 * pages, in that order, then registers with the default EventBus until onDestroy. The activity
 * both posts and receives events: the back icon posts a FireEvent, and any EventPost sends the
 * pager back to the first page.
 */
package com.hikvision.gis.fireMsg.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.hikvision.gis.R;
import com.hikvision.gis.domain.EventPost;
import com.hikvision.gis.domain.FireEvent;
import com.hikvision.gis.fireMsg.adapter.FragmentPageAdapter;
import com.hikvision.gis.fireMsg.fragment.BulletinMgtFragment;
import com.hikvision.gis.fireMsg.fragment.FireMessageFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 消息界面,包含火情消息，更多消息
 */
public class MessageActivity extends FragmentActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View selectLayout;
    private View backSelectIcon;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_message);
        // The views must be looked up first, because initListeners sets a listener on
        // backSelectIcon.
        initViews();
        initListeners();
        initFragments();

        // 注册到事件
        EventBus.getDefault().register(this);

    }

    /**
     * 初始化
     */
    private void initViews(){
        tabLayout = (TabLayout) findViewById(R.id.fire_message_tablayout);
        viewPager = (ViewPager) findViewById(R.id.fire_message_viewpager);

        selectLayout = findViewById(R.id.fire_message_select_rl);
        backSelectIcon = findViewById(R.id.fire_message_back_select_iv);

    }

    private void initListeners(){
        backSelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every FireEvent subscriber receives an event with showSelectView set to false;
                // no view is changed here directly.
                FireEvent event = new FireEvent();
                event.setShowSelectView(false);
                EventBus.getDefault().post(event);
            }
        });
    }
    /**
     * 初始化fragments
     */
    private void initFragments(){
        List<Fragment> fragments = new ArrayList<>();
        FireMessageFragment fireMessageFragment = new FireMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title","火情消息");
        fireMessageFragment.setArguments(bundle);

        BulletinMgtFragment bulletinMgtFragment = new BulletinMgtFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("title","更多消息");
        bulletinMgtFragment.setArguments(bundle2);

        // The adding order sets the page index: 0 is fire messages and 1 is more messages, and
        // setCurrent relies on index 0.
        fragments.add(fireMessageFragment);
        fragments.add(bulletinMgtFragment);


        FragmentPageAdapter fragmentPageAdapter = new FragmentPageAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(fragmentPageAdapter);
        // TabLayout takes its tab labels from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Priority 1 makes EventBus deliver here before default-priority subscribers in the same
     * thread mode; the event's content is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void setCurrent(EventPost eventPost){
        viewPager.setCurrentItem(0);
    }

}
