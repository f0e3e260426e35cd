package com.galtetix.dbxml.framework;

/**
 * Callback interface which listens to property value changes.
 * 
 * @hidden
 */
public interface TPropertyValueChangedListener
{
	/**
	 * Notify that the property value is changed.
	 * 
	 * @param id the property ID of the property changed.
	 * @param oldValue the old property value.
	 * @param newValue the new property value.
	 */
	public void onValueChanged(String id, Object oldValue, Object newValue);
}
