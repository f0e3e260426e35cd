package com.galtetix.ts.client.model;

import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.messaging.common.XMLMementoForFormatting;
import com.galtetix.ts.client.messaging.ie.IEUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/***********************************************************************
* Model object superclass. All model objects extend this class.
***********************************************************************/

public class ModelObject	// NOPMD 
{
	/**
	 * Values for getState and setState.
	 */
	public static final int ERROR = -1;
	public static final int UNINITIALIZED = 0;
	public static final int RETRIEVING = 1;
	public static final int READY = 2;

	
	private ModelObject parent;
	private PropertyMap properties;
	private int state = UNINITIALIZED;
	private boolean isDebug = false;
	/**
	 * Track model objects for debugging
	 */
	private boolean dumpModelObjectLeaks = false;

	/**
	 * Construct a new ModelObject
	 */

	public ModelObject(ModelObject parent, PropertyMap properties) {
		super();

		this.parent = parent;
		this.properties = properties;
		
		// Read from a system property for each object at construction; only the exact value "true"
		// turns it on.
		this.dumpModelObjectLeaks = Boolean.getBoolean("dm.dumpModelObjectLeaks"); //$NON-NLS-1$
		// Counted only when tracing or the leak flag is on. finalize decrements under the same
		// test.
		if(Trace.isDebugEnabled() || dumpModelObjectLeaks) {
			ModelMonitor.getInstance().modelObjectCreated(this.getClass().getName());
		}		
	}
	
	/**
	 * Sets the debug flag of the object
	 * @param debug
	 */
	public void setDebug(boolean debug) { this.isDebug = debug; }
	
	/**
	 * Returns the debug state of the object
	 */
	public boolean isDebug() {
		return this.isDebug;
	}

	/**
	 * Runs when the object is garbage collected, so the monitor counts objects that have not yet
	 * been collected.
	 */
	public void finalize() throws Throwable {
		if(Trace.isDebugEnabled() || dumpModelObjectLeaks) {
			ModelMonitor.getInstance().modelObjectDestroyed(this.getClass().getName());
		}
		super.finalize();
	}

	/**
	 * Return the parent of the object.
	 */

	public ModelObject getParent() {
		return parent;
	}
	
	/**
	 * Set the parent of the object
	 */
	protected void setParent(ModelObject parent) {
		this.parent = parent;
	}

	/**
	 * Return the property map of the object.
	 */

	public PropertyMap getProperties() {
		return properties;
	}
	
	/**
	 * Sets the object's properties.
	 */
	public void setProperties(PropertyMap properties) {
		this.properties = properties;
	}
	
	/**
	 * Update the object's properties.
	 */
	public void updateProperties(PropertyMap newProperties) {
		// Merges into the current map. Keys in the new map overwrite, other keys are kept, and a
		// null value is stored as null.
		Set<String> newPropertyKeys = newProperties.keySet();
		Iterator<String> iterator = newPropertyKeys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Object newValue = newProperties.get(key);
			properties.put(key, newValue);
		}
	}

	/**
	 * Return the state of the object.
	 */

	public int getState() {
		return state;
	}

	/**
	 * Set the state of the object and fire a state changed event.
	 */
	public void setState(int state) {
		this.state = state;
		// Fires even when the state is unchanged.
		ModelRoot.getInstance().fireStateChanged(this);
	}
	
	// -------------------------------------
	// property value accessors
	// -------------------------------------
	
	/**
	 * Get the value for the specified property.
	 */
	
	public Object get(String name) {
		// Properties may be null, as ModelObjectList passes; every accessor then throws
		// NullPointerException.
		return properties.get(name);
	}
	
	/**
	 * Get the value for the specified property as a String.
	 */

	public String getString(String name) {
		return properties.getString(name);
	}
	
	/**
	 * Get the value for the specified property as a boolean.
	 */
	public boolean getBoolean(String name) {
		return properties.getBoolean(name);
	}
	
	/**
	 * Get the value for the specified property as a byte.
	 */
	public byte getByte(String name) {
		return properties.getByte(name);
	}
	
	/**
	 * Get the value for the specified property as an int.
	 */
	public int getInt(String name) {
		return properties.getInt(name);
	}
	
	/**
	 * Get the value for the specified property as an int, with the
	 * specified default value.
	 */
	public int getInt(String name, int defaultValue) {
		return properties.getInt(name, defaultValue);
	}

	/**
	 * Get the value for the specified property as a Date.
	 */
	public Date getDate(String name) {
		return properties.getDate(name);
	}
	
	/**
	 * Get the value for the specified property as a Calendar.
	 */
	public Calendar getCalendar(String name) {
		return properties.getCalendar(name);
	}

	/**
	 * Get the value for the specified property as a long.
	 */
	public long getLong(String name) {
		return properties.getLong(name);
	}

	/**
	 * Put the specified object in the property map with the specified name.
	 */
	public void put(String name, Object value) {
		properties.put(name, value);
	}
	
	/**
	 * Returns XML name for the ModelObject
	 */
	protected String getNameForXml() {
		// TODO:  override this method to return a name
		return "TODOmissingobjectname";					//$NON-NLS-1$
	}
	
	/**
	 * Creates the child XML Memento for the specified parent node
	 * @param parent
	 * @return the created child node
	 */
	public XMLMementoForFormatting createChildXMLMemento(XMLMementoForFormatting parent) {
		XMLMementoForFormatting thisNode = (XMLMementoForFormatting)parent.createChild(this.getNameForXml());
		PropertyMap propertyMap = this.getProperties();
		// A null map gives a child element with no attributes.
		if (propertyMap != null) {
			IEUtil.putMementoAttributes(getProperties(), thisNode);
		}
		return thisNode;
	}	
}
