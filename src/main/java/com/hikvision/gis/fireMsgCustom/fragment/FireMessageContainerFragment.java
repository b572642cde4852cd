package com.hikvision.gis.fireMsgCustom.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.gis.R;
import com.hikvision.gis.fireMsgCustom.adapter.PageAdapter;

import java.util.ArrayList;
import java.util.List;

public class FireMessageContainerFragment extends Fragment{


    /**
     * Order matters. Index i becomes filter key i-2, so inserting or moving a title shifts every
     * key after it.
     */
    private String[] tabTitles= {"全部","未处理","待签收","处置中", "已处置"};

    TabLayout tabLayout;
    ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_firemessage_container, null);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initViews(View view){
        tabLayout = (TabLayout) view.findViewById(R.id.fire_message_container_tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.fire_message_container_viewpager);


        List<Fragment> fragments = new ArrayList<>();
        // For example, "全部" gets "-2", "未处理" gets "-1", and "已处置" gets "2".
        for (int i=0; i<tabTitles.length; i++){
            FireMessageCustomFragment f = new FireMessageCustomFragment();
            // 过滤关键字从 -2 开始，依次对应各标签页
            f.setFilterKey(String.valueOf(i-2));
            Bundle bundle = new Bundle();
            // The tab text is passed as the "title" argument of each page.
            bundle.putString("title", tabTitles[i]);
            f.setArguments(bundle);
            fragments.add(f);
        }

        PageAdapter adapter = new PageAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

}
