/*
 * Immutable key and value pair; the lower-cased toString of its key names the component state it
 * fills.
 */
package com.dorlelia.haf.devices.values;

import java.util.AbstractMap;

/**
 * One value published by a value source, keyed by a key enum such as SwitchAttribute.OPER or
 * Measure.VALUE. Components read it as a Map.Entry.
 */
public class Reading<V> extends AbstractMap.SimpleImmutableEntry<Object, V> {

	public Reading(final Object key, final V value) {
		super(key, value);
	}
}
