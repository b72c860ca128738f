/*
 * Checks Demographic.fromMap, which turns string pairs into typed JSON fields, by inspecting the
 * JSON that toJson returns. Numeric strings must come out as numbers, and an attribute list must
 * come out as a JSON array. An entry with a bad value is dropped and logged, while the valid
 * entries still apply. An unrecognised key is dropped without a log, and a demographic with
 * nothing set serialises to null.
 */
package com.almeren.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DemographicTest {

	@Test
	public void fromMapToJson() throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("provider", "survey");
		map.put("age", "42");
		map.put("gender", "MALE");
		map.put("children", "0");
		map.put("attribute", "[\"a\",\"b\"]");
		JSONObject json = new JSONObject(Demographic.fromMap(map).toJson());
		assertEquals("survey", json.getString("provider"));
		assertEquals(42, json.getInt("age"));
		assertEquals("MALE", json.getString("gender"));
		assertEquals(0, json.getInt("children"));
		assertEquals("[\"a\",\"b\"]", json.getJSONArray("attribute").toString());
		// Five keys means fromMap adds nothing beyond the entries it was given.
		assertEquals(5, json.length());
	}

	@Test
	public void badEntriesAreSkippedAndLoggedTheRestApplies() throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		// Lowercase male is rejected even though MALE is accepted in the test above, so the gender
		// check is case-sensitive.
		map.put("gender", "male");
		map.put("age", "x");
		map.put("nickname", "kim");
		map.put("zip", "1010");
		JSONObject json = new JSONObject(Demographic.fromMap(map).toJson());
		assertEquals("1010", json.getString("zip"));
		// Only zip survives: gender and age carry bad values, and nickname is not a recognised
		// key.
		assertEquals(1, json.length());
		String logged = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlacedAgent"))
			logged += item.msg + "\n";
		assertTrue(logged.contains("Error setting Demographic - gender"));
		assertTrue(logged.contains("Error setting Demographic - age"));
		assertFalse(logged.contains("nickname"));
	}

	@Test
	public void nothingSetGivesNull() {
		assertNull(new Demographic().toJson());
		assertNull(Demographic.fromMap(new HashMap()).toJson());
	}
}
