package com.galtetix.dbxml.util;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * This class provides a cache of <code>Object</code>s.
 * <p>
 * The cache has a size that may limit how many objects are held.
 * If more than cacheSize objects are added to the cache,
 * the least recently used object is removed from it.
 */
public class Cache {

	private static int DEFAULT_SIZE = 5;
	/**
	 * m_cache and m_keyQ are static, so every Cache instance shares them. Only m_cacheSize is per
	 * instance.
	 */
	private static Hashtable m_cache  = new Hashtable();
	private static TQueue m_keyQ = new TQueue();
	private int m_cacheSize;

	/**
	 * @exclude
	 */
	public Cache() {
		m_cacheSize = DEFAULT_SIZE;
	}

	/**
	 * @exclude
	 */
	public Cache(int size) {
		m_cacheSize = size;
	}

	/**
	 * Retrieve an object from the cache.
	 *
	 * @param key the key of the <code>Object</code> to be retrieved.
	 *
	 * @return The <code>Object</code> or <code>null</code> if there is no object
	 * 			for the given <code>key</code>.
	 */
	public Object getObject(Object key) {
		Object obj = null;
		SoftReference ref = (SoftReference) m_cache.get(key);
		if (ref != null)
		{
			// Values are soft references: this can return null after garbage collection even
			// though the key is present.
			obj = ref.get();
			int idx = m_keyQ.indexOf(key);
			m_keyQ.remove(idx);
			m_keyQ.push(key);
		}
		return obj;
	}

	 /**
	  * Add an object to the cache.
	  *
	  * @param key the key of the <code>Object</code> to be added.
	  * @param obj The <code>Object</code>
	 */
	public void addObject(Object key, Object obj) {
		// When full, the key popped from m_keyQ is dropped before the insert. getObject re-pushes
		// a key on each hit.
		if (m_cache.size() >= m_cacheSize)
		{
			Object keyTrash = m_keyQ.pop();
			m_cache.remove(keyTrash);
		}
		SoftReference ref = new SoftReference(obj);
		m_cache.put(key, ref);
		m_keyQ.push(key);
	}
}
