/*
 * Serves a caller-supplied list of fragments as pager pages and takes each page title from the
 * fragment's arguments.
 */
package com.hikvision.gis.fireMsgCustom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class PageAdapter extends FragmentPagerAdapter {

    /**
     * Stores the caller's list without copying it, and a null list counts as zero pages.
     */
    private List<Fragment> fragments;

    public PageAdapter(FragmentManager fragmentManager, List<Fragment> mFragmentList) {
        super(fragmentManager);
        this.fragments = mFragmentList;
    }

    // ============================================================================ 实现一个自定义的FragmentPagerAdapter

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each fragment must carry an arguments bundle, and missing arguments make this throw. A
        // missing "title" entry yields a null title.
        Fragment fragment = fragments.get(position);

        // 标题取自fragment参数中的title
        return fragment.getArguments().getString("title");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
