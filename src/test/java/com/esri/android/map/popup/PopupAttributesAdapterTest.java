/*
 * Tests a popup's read-only and edit attribute adapters over one graphic. setUp declares six
 * fields and a feature type "7" that gives STATE an inherited domain, plus field infos for five of
 * them; NOTE has none. rows renders every adapter position into a LinearLayout and collects the
 * TextViews and Spinners added to it, EditTexts included as TextViews. The remaining tests build
 * one-field popups to check date and range pickers.
 */
package com.esri.android.map.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.esri.android.map.ags.ArcGISPopupInfo;
import com.esri.core.geometry.Point;
import com.esri.core.map.CodedValueDomain;
import com.esri.core.map.Domain;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;
import com.esri.core.map.GraphicFactory;
import com.esri.core.map.InheritedDomain;
import com.esri.core.map.RangeDomain;
import com.esri.core.map.popup.PopupFieldInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A popup's read-only and edit adapters over a graphic's attributes, with field formats, domains and feature types. */
@RunWith(RobolectricTestRunner.class)
public class PopupAttributesAdapterTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private Graphic graphic;
	private Popup popup;

	@Before
	public void setUp() {
		// LinkedHashMap keeps the coded values in the order 1, 2.
		Map<String, String> states = new LinkedHashMap<String, String>();
		states.put("1", "运行");
		states.put("2", "停用");
		Map<String, Domain> inherit = Collections.<String, Domain>singletonMap("STATE", new InheritedDomain());
		// NAME passes false as its fifth argument, and the tests expect it to be required.
		ArcGISPopupInfo info = new ArcGISPopupInfo("KIND", new Field[] {
				new Field("NAME", "名称", 60, 20, false, null),
				new Field("STATE", "状态", 20, 0, true, new CodedValueDomain("state", states)),
				new Field("FLOW", "流量", 40, 0, true, null), new Field("KIND", "类型", 20, 0, true, null),
				new Field("CODE", "编码", 60, 8, true, null), new Field("NOTE", "备注", 60, 0, true, null) },
				new FeatureType[] { new FeatureType("7", "消防栓", inherit, null) }, null, null);
		// The third flag is false only for CODE and the fourth only for KIND; only FLOW gets a
		// Format, (2, true, null).
		String[][] fieldInfos = { { "NAME", "名称" }, { "STATE", "状态" }, { "FLOW", "流量" }, { "KIND", "类型" }, { "CODE", "" } };
		for (String[] f : fieldInfos)
			info.getFieldInfos().put(f[0], new PopupFieldInfo(f[0], f[1], !f[0].equals("CODE"), !f[0].equals("KIND"),
					f[0].equals("FLOW") ? new PopupFieldInfo.Format(2, true, null) : null));
		Map<String, Object> attributes = new LinkedHashMap<String, Object>();
		attributes.put("NAME", "1号泵");
		attributes.put("STATE", "2");
		attributes.put("FLOW", 1234.5);
		attributes.put("KIND", "7");
		attributes.put("CODE", "x");
		// The read-only test expects the braces replaced with displayed values, giving "1号泵: 停用".
		attributes.put("NOTE", "{NAME}: {STATE}");
		graphic = GraphicFactory.createGraphic(0, new Point(1, 2), null, attributes, null, 0);
		popup = new Popup(info, graphic);
	}

	/**
	 * Relies on getView adding its views to the given parent, since rows are collected from the
	 * parent's children, not from the returned views.
	 */
	private static List<View> rows(ArcGISAttributesAdapter adapter) {
		LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
		for (int i = 0; i < adapter.getCount(); i++)
			adapter.getView(i, null, parent);
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < parent.getChildCount(); i++)
			if (parent.getChildAt(i) instanceof TextView || parent.getChildAt(i) instanceof Spinner)
				views.add(parent.getChildAt(i));
		return views;
	}

	@Test
	public void readOnlyAdapterShowsFormattedValues() {
		List<String> texts = new ArrayList<String>();
		for (View v : rows(new ArcGISReadOnlyAttributesAdapter(context, popup)))
			texts.add(((TextView) v).getText().toString());
		// Traced values: FLOW 1234.5 with Format(2, true) gives "1,234.50", STATE "2" gives 停用,
		// KIND "7" gives 消防栓, CODE is absent and NOTE uses its field name as label.
		assertEquals(Arrays.asList("名称", "1号泵", "状态", "停用", "流量", "1,234.50", "类型", "消防栓", "NOTE",
				"1号泵: 停用"), texts);
	}

	@Test
	public void aCustomSeparatorDoesNotStopRowsOfSeveralFields() {
		// The separator is a plain View, so rows does not count it and both counts match the
		// normal layout.
		popup.getLayout().getStyle().setCustomFieldSeparator(new View(context));
		assertEquals(10, rows(new ArcGISReadOnlyAttributesAdapter(context, popup)).size());
		assertEquals(8, rows(new ArcGISEditAttributesAdapter(context, popup)).size());
	}

	@Test
	public void editAdapterKeepsEditsAndValidity() {
		ArcGISEditAttributesAdapter adapter = new ArcGISEditAttributesAdapter(context, popup);
		List<View> rows = rows(adapter);
		// Rows run label, value in pairs: 0 and 1 NAME, 2 and 3 STATE, 4 and 5 FLOW.
		assertEquals("状态", ((TextView) rows.get(2)).getText().toString());
		Spinner state = (Spinner) rows.get(3);
		// The spinner holds the code "2", not its name.
		assertEquals("2", state.getSelectedItem());
		EditText name = (EditText) rows.get(1);
		EditText flow = (EditText) rows.get(5);
		name.setText("2号泵");
		flow.setText("12.5");
		assertEquals("2号泵", adapter.getAttributes().get("NAME"));
		// The text "12.5" is stored as the number 12.5, while the graphic keeps its old NAME.
		assertEquals(12.5, adapter.getAttributes().get("FLOW"));
		assertEquals("1号泵", graphic.getAttributeValue("NAME"));
		assertTrue(adapter.isValid());
		name.setText("");
		// Clearing the required NAME makes the whole adapter invalid.
		assertFalse(adapter.isValid());
	}

	@Test
	public void aPickedDateKeepsItsTimeAndMakesTheRequiredFieldValid() {
		// One required DAY field with a null value, invalid until a date is picked.
		ArcGISPopupInfo info = new ArcGISPopupInfo(null, new Field[] { new Field("DAY", "日期", 50, 0, false, null) }, null, null, null);
		info.getFieldInfos().put("DAY", new PopupFieldInfo("DAY", "日期", true, true, null));
		ArcGISEditAttributesAdapter adapter = new ArcGISEditAttributesAdapter(context, new Popup(info,
				GraphicFactory.createGraphic(0, new Point(1, 2), null, Collections.<String, Object>singletonMap("DAY", null), null, 0)));
		// Row 1 is the date control; clicking it opens the dialog the test then walks through.
		rows(adapter).get(1).performClick();
		assertFalse(adapter.isValid());
		ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		form = (ViewGroup) form.getChildAt(0);
		TimePicker picker = (TimePicker) form.getChildAt(1);
		// Adds 12 hours so the hour always changes, e.g. 9 becomes 21 and 15 becomes 3.
		int hour = (picker.getCurrentHour() + 12) % 24;
		picker.setCurrentHour(hour);
		((ViewGroup) form.getChildAt(2)).getChildAt(0).performClick();
		assertTrue(adapter.isValid());
		Calendar picked = Calendar.getInstance();
		// The picked date is stored as a Long in milliseconds, keeping the chosen hour.
		picked.setTimeInMillis((Long) adapter.getAttributes().get("DAY"));
		assertEquals(hour, picked.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void aRangeDomainPickChangesTheAttribute() {
		// LEVEL takes values 1 to 5 and starts at 2.
		ArcGISPopupInfo info = new ArcGISPopupInfo(null, new Field[] { new Field("LEVEL", "等级", 20, 0, true,
				new RangeDomain(1, 5)) }, null, null, null);
		info.getFieldInfos().put("LEVEL", new PopupFieldInfo("LEVEL", "等级", true, true, null));
		ArcGISEditAttributesAdapter adapter = new ArcGISEditAttributesAdapter(context, new Popup(info,
				GraphicFactory.createGraphic(0, new Point(1, 2), null, Collections.<String, Object>singletonMap("LEVEL", 2), null, 0)));
		Spinner level = (Spinner) rows(adapter).get(1);
		// Laying the spinner out before and after setSelection lets the selection be applied and
		// reported to the adapter.
		level.layout(0, 0, 100, 40);
		level.setSelection(3);
		level.layout(0, 0, 100, 40);
		// Position 3 of the values 1 to 5 is 4, stored as the string "4".
		assertEquals("4", adapter.getAttributes().get("LEVEL"));
	}
}
