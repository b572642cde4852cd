/*
 * Lets the user drill down through province, city, county and street, then returns the chosen path
 * as text. clearLoading unpacks the raw area resource, opens the "area.db" session and lists every
 * province in hierarchyView. Each selection queries the next level by its parent id and shows it,
 * or ends the screen when that level is empty or a street is picked. selectLocateTv holds the
 * space-separated path, starting from the "loaction_info" extra and rewritten by updateLocateText
 * at each level. backfinish, reached from the back icon, the back key and the end of selection,
 * returns that text as "city_code" with code 10003.
 */
package com.hikvision.gis.uploadFire.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hikvision.energy.hierarchy.HierarchyView;
import com.hikvision.energy.hierarchy.adapter2.HierarchyAdapter;
import com.hikvision.energy.hierarchy.view.HierarchyView2;
import com.hikvision.energy.hierarchy.view.OnSelectListener;
import com.hikvision.energy.hierarchy.viewholder.TitleViewHolder;
import com.hikvision.gis.R;
import com.hikvision.gis.baseFunction.activity.BaseFunctionActivity;
import com.hikvision.gis.domain.City;
import com.hikvision.gis.domain.CityDao;
import com.hikvision.gis.domain.County;
import com.hikvision.gis.domain.CountyDao;
import com.hikvision.gis.domain.DaoSession;
import com.hikvision.gis.domain.Province;
import com.hikvision.gis.domain.Street;
import com.hikvision.gis.domain.StreetDao;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;
import com.hikvision.gis.uploadFire.db.DatabaseManager;
import com.hikvision.gis.uploadFire.db.ResourceUnzipper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProviceAndCitySelectActivity extends BaseFunctionActivity {

	@BindView(R.id.upload_hierarchyView_provice) HierarchyView hierarchyView;

	@BindView(R.id.upload_provice_tv_select_locate)
	TextView selectLocateTv;
	/**
	 * Set in clearLoading and read by every onSelect branch, so selections depend on clearLoading
	 * having run first.
	 */
	private DaoSession daoSession;

	@Override
	public View createView() {
		return getLayoutInflater().inflate(R.layout.upload_provice_select, null);
	}

	@Override
	public Releasable createPresenter() {
		return null;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		onComplete();
		clearLoading();
	}

	private void onComplete() {
		Intent intent = getIntent();
		// getStringExtra gives null when the extra is absent, and TextView shows null as empty
		// text, so the path can start empty.
		String locationText = intent == null ? "" : intent.getStringExtra("loaction_info");
		selectLocateTv.setText(locationText);
	}

	public void clearLoading() {
		copyAreaDatabase();
		daoSession = DatabaseManager.getAreaSession("area.db");
        final List<Province> provinces = daoSession.getProvinceDao().queryBuilder().list();
		// A single listener serves all four levels by checking the runtime type of the chosen
		// value. The depth it passes to updateLocateText runs from 0 for a province to 3 for a
		// street and is the index in the path.
		hierarchyView.setHierachyContentControl(new OnSelectListener() {
			@Override public void onSelect(HierarchyView2 hierarchyView, Object value) {
				if (value instanceof Province) {
					Province province = (Province) value;
					hierarchyView.showTitle(province.getName());
					int id = province.getId();
                    List<City> cities = daoSession.getCityDao().queryBuilder().where(CityDao.Properties.Province_id.eq(id)).list();
					updateLocateText(province.getName(), 0);
					// A province without cities ends the screen at once, returning a path that
					// stops at the province. The county and street branches do the same.
					if (cities == null || cities.size() == 0) {
						backfinish();
					} else hierarchyView.showContent(cities, new HierarchyAdapter<TitleViewHolder, City>() {
						@Override public TitleViewHolder onCreateViewHolder(Context context, int viewType) {
							return createHolder(context, viewType);
						}

						@Override public void onBindViewHolder(TitleViewHolder holder, int position, City value) {
							bindCityHolder(holder, position, value);
						}

						public TitleViewHolder createHolder(Context context, int viewType) {
							// Inflating with no parent means any layout params on the item's root
							// are not applied.
							View inflate = LayoutInflater.from(context).inflate(R.layout.upload_province_item, null, false);
							TitleViewHolder titleViewHolder = new TitleViewHolder(inflate);
							return titleViewHolder;
						}

						public void bindCityHolder(TitleViewHolder holder, int position, City value) {
							holder.titleText.setText(value.getName());
						}
					});
				} else if (value instanceof City) {
					City city = (City) value;
					hierarchyView.showTitle(city.getName());
					int id = city.getId();
                    List<County> counties = daoSession.getCountyDao().queryBuilder().where(CountyDao.Properties.City_id.eq(id)).list();
					updateLocateText(city.getName(), 1);
					if (counties == null || counties.size() == 0) {
						backfinish();
					} else hierarchyView.showContent(counties, new HierarchyAdapter<TitleViewHolder, County>() {
						@Override public TitleViewHolder onCreateViewHolder(Context context, int viewType) {
							return createHolder(context, viewType);
						}


						@Override public void onBindViewHolder(TitleViewHolder holder, int position, County value) {
							bindCountyHolder(holder, position, value);
						}

						public TitleViewHolder createHolder(Context context, int viewType) {
							View inflate = LayoutInflater.from(context).inflate(R.layout.upload_province_item, null, false);
							TitleViewHolder titleViewHolder = new TitleViewHolder(inflate);
							return titleViewHolder;
						}

						public void bindCountyHolder(TitleViewHolder holder, int position, County value) {
							holder.titleText.setText(value.getName());
						}
					});
				} else if (value instanceof County) {
					County county = (County) value;

					hierarchyView.showTitle(county.getName());
					int id = county.getId();
                    List<Street> streetList = daoSession.getStreetDao().queryBuilder().where(StreetDao.Properties.County_id.eq(id)).list();
					updateLocateText(county.getName(), 2);
					if (streetList == null || streetList.size() == 0) {
						backfinish();
					} else hierarchyView.showContent(streetList, new HierarchyAdapter<TitleViewHolder, Street>() {
						@Override public TitleViewHolder onCreateViewHolder(Context context, int viewType) {
							return createHolder(context, viewType);
						}

						@Override public void onBindViewHolder(TitleViewHolder holder, int position, Street value) {
							bindStreetHolder(holder, position, value);
						}

						public TitleViewHolder createHolder(Context context, int viewType) {
							View inflate = LayoutInflater.from(context).inflate(R.layout.upload_province_item, null, false);
							TitleViewHolder titleViewHolder = new TitleViewHolder(inflate);
							return titleViewHolder;
						}

						public void bindStreetHolder(TitleViewHolder holder, int position, Street value) {
							holder.titleText.setText(value.getName());
						}
					});
				} else if (value instanceof Street) {
					Street street = (Street) value;
					hierarchyView.showTitle(street.getName());
					updateLocateText(street.getName(), 3);
					// A street is the last level, so picking one always ends the screen.
					backfinish();
				}
			}
		});
		// The top level is every province, queried once with no filter.
		hierarchyView.setData(new HierarchyAdapter<TitleViewHolder, Province>() {
			@Override public TitleViewHolder onCreateViewHolder(Context context, int viewType) {
				return createHolder(context, viewType);
			}


			@Override public void onBindViewHolder(TitleViewHolder holder, int position, Province value) {
				bindProvinceHolder(holder, position, value);
			}

			public TitleViewHolder createHolder(Context context, int viewType) {
				View inflate = LayoutInflater.from(context).inflate(R.layout.upload_province_item, null, false);
				TitleViewHolder titleViewHolder = new TitleViewHolder(inflate);
				return titleViewHolder;
			}

			public void bindProvinceHolder(TitleViewHolder holder, int position, Province value) {
				holder.titleText.setText(value.getName());
			}
		}, provinces);
	}

	@OnClick(R.id.provice_select_iv_back) void backfinish() {
		Intent intent = new Intent();
		// Whatever path the label holds is returned, for example "P C D" after picking a province,
		// city and county.
		intent.putExtra("city_code", selectLocateTv.getText().toString().trim());
		setResult(10003, intent);
		finish();
	}


	/**
	 * The system back key returns the current path instead of cancelling.
	 */
	@Override public void onBackPressed() {
		backfinish();
	}

	/**
	 * Example: the label "P C1 D1" with depth 1 and title "C2" parses to [P, C1, D1], becomes [P,
	 * C2] and is shown as "P C2".
	 */
	private void updateLocateText(String title, int depth) {
		List<String> list;
		list = parseLocateText();
		list = replacePathItem(list, depth, title);
		String path = joinPath(list);
		selectLocateTv.setText(path);
		getSelectedTitle();
	}

	private String getSelectedTitle() {
		String selectedTitle = "";
		List data = hierarchyView.getTitleAdapter().getTitles();
		if (data != null) {
			int count = data.size();
			for (int i = 0; i < count; i++) {
				if (i > 0) selectedTitle += " ";
				selectedTitle += (String) data.get(i);
			}
		}
		return selectedTitle;
	}

	/**
	 * Single spaces go between items and never at either end. An empty list gives "".
	 */
	private String joinPath(List<String> path) {
		String joinText = "";
		int size = path.size();
		for (int i = 0; i < size; i++) {
			if (i > 0) joinText += " ";
			joinText += path.get(i);
		}
		return joinText;
	}

	/**
	 * Splitting on one space leaves empty pieces for runs of spaces, and these are dropped, so "A
	 * B" gives [A, B]. A fresh ArrayList is returned, so replacePathItem can add to it.
	 */
	private List<String> parseLocateText() {
		String text = selectLocateTv.getText().toString().trim();
		List<String> list = new ArrayList<>();
		String[] split;
		try {
			split = text.split(" ");
			for (String t : split
			) {
				if (!TextUtils.isEmpty(t))
					list.add(t);
			}
		} catch (Exception e) {
		}
		return list;
	}

	// Puts the item at the given level and drops any deeper levels.
	private List<String> replacePathItem(List<String> list, int location, String item) {
		// A depth beyond the current length appends at the end instead of at that index: depth 3
		// on a one-item list gives two items. For [A, B, C] with location 0 and "D" the result is
		// [D].
		if (location >= list.size()) {
			list.add(item);
		} else {
			list.set(location, item);
			list = list.subList(0, location + 1);
		}
		return list;
	}

	private void copyAreaDatabase() {
		try {
			// An IOException is only printed, and clearLoading goes on to open the session anyway.
			ResourceUnzipper.unzipDatabase(this, R.raw.area, ResourceUnzipper.databasesDir, "school.db", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
