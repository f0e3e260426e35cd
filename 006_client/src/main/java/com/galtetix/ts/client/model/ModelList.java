package com.galtetix.ts.client.model;

import java.util.ArrayList;

/***********************************************************************
* List of ModelObject objects.
*
* ModelList is an ArrayList that also supports the ability to find objects in
* the list based on a key-value pair.
***********************************************************************/

public class ModelList extends ArrayList {
	private static final long serialVersionUID = 1L;	// NOPMD
	public static final int OBJECT_LIST = 0;
	public static final int ACCESS_SERVERS = 1;
	public static final int DATASTORES = 2;
	public static final int SUBSCRIPTIONS = 3;
	public static final int PROJECTS = 4;
	public static final int CATALOG_DATABASES = 5;
	public static final int CATALOG_USERS = 6;
	public static final int CATALOG_TABLES = 7;
	public static final int CATALOG_COLUMNS = 8;  
	public static final int TABLE_MAPPINGS = 9;
	public static final int DATABASES = 11;
    public static final int DATABASES_USERS = 12;
    public static final int DATABASES_TABLES = 13;   
    public static final int NOTIFICATIONS = 14;
    
	private int type;
	public ModelList() {
		this(OBJECT_LIST);
	}
	public ModelList(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	/**
	 * Returns the first object whose property equals the value. A null value never matches, and
	 * neither does an object that lacks the property.
	 */
	public ModelObject find(String property, Object value) {
		int cnt = this.size();
		for (int i = 0; i < cnt; ++i) {
			// Every element must be a ModelObject, or this cast throws ClassCastException.
			ModelObject mo = (ModelObject)this.get(i);
			Object moValue = mo.get(property);
			if (moValue != null && moValue.equals(value)) return mo;
		}
		return null;
	}
	/**
	 * Find the first model object whose properties all match the given values.
	 * For handle properties an empty value matches only a missing handle.
	 */
	public ModelObject find(String[] properties, Object[] values) {
		int cnt = this.size();
		for (int i = 0; i < cnt; ++i) {
			ModelObject mo = (ModelObject)this.get(i);
			boolean missed = false;
			// The values array must be at least as long as properties, or this throws
			// ArrayIndexOutOfBoundsException; extra values are ignored.
			for (int j = 0; j < properties.length; ++j) {
				Object value = values[j];
				Object moValue = mo.get(properties[j]);
				// For handle properties, a null or empty value matches only an object without that
				// handle. Any other value must equal the stored handle.
				if (properties[j].equals("sourceHandle") || properties[j].equals("targetHandle")) {
					String strHandle = ((String)value);
					if((strHandle == null) || ( strHandle.length()<=0 ))
						// to cater for Rule where only some rules table has handles
						missed = (moValue != null);
					else {
						value = strHandle;
						missed = !value.equals(moValue);
					}
						
					if (missed)
					    break;
				}
				else if (moValue == null) {
					// For other properties, a missing value on both sides counts as a match.
					if (value != null) {
						missed = true;
						break;
					}
				}
				else if (value == null || !moValue.equals(value)) {
					missed = true;
					break;
				}
			}
			if (!missed) return mo;
		}
		return null;
	}
	
	/**
	 * Find the model object with the specified parent and property value.
	 * Do not use equals(), but rather compare properties.
	 * <br>The comparison is case-sensitive.
	 * 	 
	 */
	public ModelObject find(ModelObject parent, String property, Object value) {
		int cnt = this.size();
		for (int i = 0; i < cnt; ++i) {
			ModelObject mo = (ModelObject)this.get(i);
			Object moValue = mo.get(property);
			// Parent is compared by identity, so a null parent matches only objects that have no
			// parent.
			if (mo.getParent() == parent && moValue != null && moValue.equals(value)) return mo;
		}
		return null;
	}
	
	/**
	 * Find the model object with the specified properties.
	 * Do not use equals(), but rather compare properties.
	 * <br>The comparison is case in-sensitive.
	 * 	 
	 */
	public ModelObject findIgnoreCase(String[] properties, String[] values) {
		int cnt = this.size();
		for (int i = 0; i < cnt; ++i) {
			ModelObject mo = (ModelObject)this.get(i);
			boolean missed = false;
			for (int j = 0; j < properties.length; ++j) {
				// Each compared property must hold a String, or this cast throws. A missing stored
				// value never matches, even when the given value is null.
				String moValue = (String)mo.get(properties[j]);
				if (moValue == null || ! moValue.equalsIgnoreCase(values[j])) {
					missed = true;
					break;
				}
			}
			if (!missed) return mo;
		}
		return null;
	}
	
	
}
