/*
 * Serves a fixed list of fragments to a view pager by position, with each page title read from
 * that fragment's arguments under "title". getCount treats a null list as empty.
 */
package com.hikvision.gis.fireMsg.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentPageAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	public FragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}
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
		// Each fragment must carry arguments with a "title" string for its tab label.
		return fragments.get(position).getArguments().getString("title");
	}
}
