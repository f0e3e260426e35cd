/*
 * Two-level map: key1 picks an inner HashMap created on its first add, key2 the value; get returns
 * null if either level misses, and re-adding a pair overwrites.
 */
package com.galtetix.ts.util;

import java.util.HashMap;

public class CompositeKeyHashMap<K1, K2, V>
{
	private HashMap<K1, HashMap<K2, V>>primary = new HashMap<K1, HashMap<K2, V>>();
	
	public void add(K1 key1, K2 key2, V value)
	{
		HashMap<K2, V> secondary  = primary.get(key1);
		if (secondary == null)
		{
			secondary = new HashMap<K2, V>(); 
			secondary.put(key2, value);
			primary.put(key1, secondary);
		}
		else
			secondary.put(key2, value);
	}
	
	public V get(K1 key1, K2 key2)
	{
		HashMap<K2, V> secondary  = primary.get(key1);
		if (secondary == null)
			return null;
		else
			return secondary.get(key2);
	}
}
