/*
 * Loads the device and manufacturer catalogs from the app's English asset files and checks lookups
 * by their ids, including ids that are missing.
 */
package com.dorlelia.haf.catalog;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetManager;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

	@Test
	public void findsKnownProductsAndGivesEmptyNamesForUnknownOnes() throws Exception {
		final AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		final DeviceCatalog devices = new DeviceCatalog();
		devices.load(assets.open("info/devices_en.txt"));
		final ManufacturerCatalog manufacturers = new ManufacturerCatalog();
		manufacturers.load(assets.open("info/manufacturers_en.txt"));

		final Pair<String, String> zd2102 = devices.find(0x0109, 0x2001, 0x0102);
		assertEquals("Vision Security ZD2102", zd2102.first);
		assertEquals("Door/window sensor", zd2102.second);
		// The gas lock driver takes every product id of its product type.
		assertEquals("Homeway GasLock", devices.find(0x014d, 0x0100, 0x0042).first);
		// An unknown product id under a known manufacturer and type gives empty strings, not null,
		// for both name and description.
		assertEquals("", devices.find(0x0109, 0x2001, 0x0999).first);
		assertEquals("", devices.find(0x0109, 0x2001, 0x0999).second);
		assertEquals("Vision Security", manufacturers.getName(0x0109));
		// An unknown manufacturer id also gives an empty string.
		assertEquals("", manufacturers.getName(0x7777));
	}
}
