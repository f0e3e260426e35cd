package com.galtetix.ts.client.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/***********************************************************************
* ModelMonitor is a singleton class that is used to aid in the debugging of the object
*
* The Model objects created and destroyed are kept track
***********************************************************************/

public class ModelMonitor {
	public static ModelMonitor instance = null;

	private static final Object LOCK = new Object();
	/**
	 * Maps a class name to a one-element int array, so the count can be changed in place without
	 * putting the entry again.
	 */
	private HashMap modelMap = new HashMap();

	/**
	 * Returns the singleton instance of ModelMonitor
	 */
	public static ModelMonitor getInstance() {
		if (instance == null) instance = new ModelMonitor();
		return instance;
	}
	
	private ModelMonitor() {
	}

	/**
	 * Should be called whenever a ModelObject is created in the system.
	 */
	public void modelObjectCreated(String modelClassName) {
		synchronized(LOCK) {
			int [] count = (int[])modelMap.get(modelClassName);
			if ( count != null ) {
				count[0]++;
			}
			else {
				modelMap.put(modelClassName, new int[] {1});
			}
		}
	}
	
	/**
	 * Should be called whenever a ModelObject is destroyed in the system.
	 */
	public void modelObjectDestroyed(String modelClassName) {
		synchronized(LOCK) {
			int [] count = (int[])modelMap.get(modelClassName);
			if(count != null) {
				count[0]--;
				// The entry is dropped at zero, so the map lists only classes with live objects.
				// Destroying a class that was never counted is ignored.
				if (count[0] <= 0 ) modelMap.remove(modelClassName);				
			}
		}
	}
	
	/**
	 * Returns a map of the number of ModelObject's created per model class
	 */
	public HashMap getObjectMap() {
		// Returns a copy built under the lock, so callers can change it without affecting the
		// counts.
		HashMap results = new HashMap();
		synchronized(LOCK) {
			Iterator it = modelMap.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry entry = (Map.Entry)it.next();
				String key = (String)entry.getKey();
				int [] count = (int[])entry.getValue();
				results.put(key, new Integer(count[0]));
			}		
			return results;
		}
	}

}
