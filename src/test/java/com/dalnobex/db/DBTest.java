/*
 * Runs a real query against the database built from the asset script, checking that the ? argument
 * is bound and that each row is keyed by column name.
 */
package com.dalnobex.db;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBTest {
	@Test
	public void rawQueryDataBindsArgumentsAndMapsColumns() {
		List<Map<String, String>> rows = new DB().rawQueryData(
				"select * from RM_Recipe where RecipeType = ? order by cRecipeID", new String[] { "寒药" },
				RuntimeEnvironment.getApplication());
		// Exactly two recipes have RecipeType 寒药.
		assertEquals(2, rows.size());
		assertEquals("R102", rows.get(0).get("cRecipeID"));
		assertEquals("白虎汤", rows.get(0).get("vcRecipeName"));
		assertEquals("黄连解毒汤", rows.get(1).get("vcRecipeName"));
	}
}
