/*
 * Writes a three-line dictionary file named Mil2525C.dat into a fresh temporary folder before each
 * test. Each test then builds a MIL2525C SymbolDictionary on that folder and checks
 * keyword-and-filter lookups, filter-only name lookups and keyword retrieval. A folder without the
 * file must make the constructor throw FileNotFoundException. A message processor from a
 * MessageGroupLayer on the same folder handles an update with two points, an update of one
 * property, a rebuilt message and a remove.
 */
package com.esri.core.symbol.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.advanced.SymbolDictionary.DictionaryType;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Symbol lookups and military messages on the stand-in dictionary in a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public class SymbolDictionaryTest {
	/**
	 * TemporaryFolder gives each test a new root and deletes it afterwards, so no test sees
	 * another test's dictionary file.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private String folder;

	@Before
	public void writeDictionary() throws Exception {
		folder = dir.getRoot().getPath();
		// Each line holds a symbol name, its keywords separated by semicolons and one Name=Value
		// filter, with bars between them. Two Friend symbols and one Hostile symbol let a filter
		// select a subset in file order.
		Files.write(new File(folder, "Mil2525C.dat").toPath(), Arrays.asList("SFGPU|Friend;Ground|Affiliation=Friend",
				"SHGPU|Hostile;Ground|Affiliation=Hostile", "SFAPM|Friend;Air|Affiliation=Friend"));
	}

	@Test
	public void filtersAndKeywordsSelectSymbols() throws Exception {
		SymbolDictionary dictionary = new SymbolDictionary(DictionaryType.MIL2525C, folder);
		Map<String, List<String>> friends = Collections.singletonMap("Affiliation", Arrays.asList("Friend"));
		List<String> names = new ArrayList<String>();
		// With keyword Ground and filter Affiliation=Friend, SFGPU matches both, SHGPU fails the
		// filter and SFAPM lacks the keyword, so one name remains.
		for (SymbolProperties p : dictionary.findSymbols(Arrays.asList("Ground"), friends))
			names.add(p.getName());
		assertEquals(Arrays.asList("SFGPU"), names);
		// A filter with a name but no value must match nothing and give an empty list rather than
		// null.
		SymbolDictionaryFilter noValue = new SymbolDictionaryFilter();
		noValue.setName("Affiliation");
		assertTrue(dictionary.getSymbolNames(new SymbolDictionaryQuery(new ArrayList<String>(), Arrays.asList(noValue)))
				.isEmpty());
		// A null query gives null, unlike the empty result above.
		assertNull(dictionary.getSymbolNames(null));
	}

	@Test
	public void aFilterLookupGivesTheNamesItsValueSelects() throws Exception {
		SymbolDictionary dictionary = new SymbolDictionary(DictionaryType.MIL2525C, folder);
		SymbolDictionaryFilter friend = new SymbolDictionaryFilter();
		friend.setName("Affiliation");
		friend.setValue("Friend");
		// With no keywords, the Friend filter alone selects SFGPU and SFAPM, in the order the file
		// lists them.
		assertEquals(Arrays.asList("SFGPU", "SFAPM"),
				dictionary.getSymbolNames(new SymbolDictionaryQuery(new ArrayList<String>(), Arrays.asList(friend))));
		// The keywords come back in the order they appear on the SHGPU line.
		assertEquals(Arrays.asList("Hostile", "Ground"), dictionary.getSymbolKeywords("SHGPU"));
	}

	@Test(expected = FileNotFoundException.class)
	public void missingDictionaryFails() throws Exception {
		// newFolder is empty, so there is no Mil2525C.dat to read.
		new SymbolDictionary(DictionaryType.MIL2525C, dir.newFolder().getPath());
	}

	@Test
	public void messagesUpdateAndRemoveTheirGraphic() throws Exception {
		// The layer builds its dictionary from the same folder, so it reads the file written in
		// writeDictionary.
		MessageProcessor processor = new MessageGroupLayer(DictionaryType.MIL2525C, folder).getMessageProcessor();
		assertNotNull(processor.getSymbolDictionary());
		Map<String, Object> props = Collections.<String, Object>singletonMap("uniqueDesignation", "A1");
		// The update carries id m1, type position_report, two control points, one property and
		// WKID 4326, and processMessage reports true when it applies it.
		assertTrue(processor.processMessage(MessageHelper.create2525CUpdateMessage("m1", "position_report",
				Arrays.asList(new Point(1, 2), new Point(3, 4)), props, 4326)));
		Graphic graphic = processor.getGraphic("m1");
		// The graphic's geometry is the first control point (x 1), while all points are kept as
		// text in _Control_Points as x,y pairs joined by semicolons.
		assertEquals(1, ((Point) graphic.getGeometry()).getX(), 0);
		assertEquals("1.0,2.0;3.0,4.0", graphic.getAttributeValue("_Control_Points"));
		// This update changes one property, named in upper case; the rebuilt message gives it back
		// under the lowercase key as A2.
		processor.processMessage(MessageHelper.create2525CUpdateMessage("m1", "UNIQUEDESIGNATION", "A2"));
		// The message is rebuilt from the stored graphic and keeps the type and WKID from the
		// first update.
		Message message = processor.createMessageFrom("m1");
		assertEquals("A2", message.getProperty("uniquedesignation"));
		assertEquals("position_report", message.getProperty("_type"));
		assertEquals(4326, message.getProperty("_WKID"));
		// The remove uses the same id and type, and afterwards getGraphic gives null.
		assertTrue(processor.processMessage(MessageHelper.create2525CRemoveMessage("m1", "position_report")));
		assertNull(processor.getGraphic("m1"));
	}
}
