/*
 * Keeps the page views that ViewPager destroys in a scrap list and hands the most recently
 * scrapped one to getView as convertView when a page is created, so subclasses can rebind a view
 * instead of building a new one.
 */
package com.hikvision.gis.fire.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用页面View的PagerAdapter <br>
 * 移出的页面View放入回收列表, 创建新页面时作为convertView交给子类的getView重用.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final List<View> scrapViews = new ArrayList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Takes from the end of the list, so reuse is last in, first out; with an empty list
		// convertView is null.
		View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity is the test.
		return view == object;
	}

	/**
	 * 返回position位置的页面View, convertView不为空时可重用
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);
}
