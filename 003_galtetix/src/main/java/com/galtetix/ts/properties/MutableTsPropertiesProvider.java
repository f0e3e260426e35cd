/*
 * Keeps property values in memory, keyed by name, subscription and table. The map is first filled
 * from the property file on the first read, then reloaded from the metadata store, whose values
 * override the file. Reads fall back from the exact key to broader keys. Writes are validated,
 * converted, shown to listeners, saved to the store (and to the file for offline-access
 * properties), and only then put in the map. loadPropertiesFromPb must run before reading any
 * property without offline access and before setValue or resetToDefault, since both use the model
 * it creates; where both locks are taken, the definition's LOCK comes first.
 */
package com.galtetix.ts.properties;

import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A TsPropertiesProviderBase implementation that holds mutable property values that can be modified by calling
 * setValue
 */
class MutableTsPropertiesProvider extends TsPropertiesProviderBase
{
	/**
	 * Parsed values per exact key (a String, a Long, a Boolean or an enumeration entry's value);
	 * an absent key means a broader level or the default applies.
	 */
	private final HashMap<TsPropertyKey, Object> propertyValues = new HashMap<TsPropertyKey, Object>();
	/**
	 * On-disk copy of offline-access properties, which lets them be read before the metadata store
	 * has been loaded.
	 */
	private final TsPropertyFile tsPropertyFile = new TsPropertyFile();
	/**
	 * Inner lock, always taken inside the property definition's LOCK.
	 */
	private final Object LOCK = new Object();
	/**
	 * Makes sure the file is parsed only once, on the first read.
	 */
	private boolean propertiesLoadedFromFile = false;
	/**
	 * Until this is true, reading a property without offline access throws AssertionError.
	 */
	private boolean propertiesLoadedFromPb = false;
	/**
	 * Set when the file fails to load or disagrees with the store; at the end of
	 * loadPropertiesFromPb it causes the file to be rewritten and TsPropertyFileRecoveredException
	 * to be thrown.
	 */
	private boolean propertyFileCorrupted = false;
	/**
	 * Created by loadPropertiesFromPb; setValue and resetToDefault save and commit through it.
	 */
	private TsProperties.PropertiesMetadataModel metadataModel = null;
	/**
	 * Guarded by its own monitor rather than LOCK, so adding or removing listeners does not wait
	 * on property reads or writes.
	 */
	private final ArrayList<TsPropertyChangeListener> changeListeners = new ArrayList<TsPropertyChangeListener>();
	
	/**
	 * Gets the value of the property as an object.
	 * 
	 * @param propertyDef
	 *        the definition of the property
	 * @param subscription
	 *        subscription name
	 * @param table
	 *        table name
	 * @return The property value as an object.
	 */
	@Override
	public Object getValueAsObjectAsIs(TsPropertyDef propertyDef, String subscription, DbTableName table)
	{
		
		synchronized (propertyDef.LOCK)
		{
			synchronized (this.LOCK)
			{
				// The first read of any property loads the file, which may set
				// propertyFileCorrupted.
				if (this.propertiesLoadedFromFile == false)
				{
					loadPropertiesFromFile();
					this.propertiesLoadedFromFile = true;
				}
				// Offline-access properties can be served from the file alone; all others need the
				// metadata store loaded first.
				if ((propertyDef.isOfflineAccess() == false) && (this.propertiesLoadedFromPb == false))
				{
					throw new AssertionError("Property is used before Pointbase is initialized: " + propertyDef.getName());
				}
				if (propertyDef.isApplicableToThisProduct() == false)
				{
					throw new AssertionError("Property is not applicable to this product: " + propertyDef.getName());
				}
				// Lookup order is exact key, then (subscription, no table), then (no subscription,
				// table), then the global key. Example: for subscription S and table T with only
				// (name, S, null) stored, the first lookup misses and the second finds it.
				Object result = this.propertyValues.get(new TsPropertyKey(propertyDef.getName(), subscription, table));
				if (result == null)
				{
					if (table != null)
					{
						result = this.propertyValues.get(new TsPropertyKey(propertyDef.getName(), subscription, null));
					}
				}
				if (result == null)
				{
					if (subscription != null)
					{
						result = this.propertyValues.get(new TsPropertyKey(propertyDef.getName(), null, table));
					}
				}
				if (result == null)
				{
					// Needed only when both are given; if either one was null, an earlier lookup
					// has already tried the global key.
					if ((table != null) && (subscription != null))
					{
						result = this.propertyValues.get(new TsPropertyKey(propertyDef.getName(), null, null));
					}
				}
				// Null means nothing is stored at any level; getValueAsObject then substitutes the
				// default.
				return result;
			}
		}
	}
	
	/**
	 * @return All property values currently held, converted to strings.
	 */
	@Override
	public List<TsPropertyValue> getAllValues()
	{
		ArrayList<TsPropertyValue> result = new ArrayList<TsPropertyValue>();
		for (Map.Entry<TsPropertyKey, Object> entry : this.propertyValues.entrySet())
		{
			TsPropertyKey key = entry.getKey();
			Object value = entry.getValue();
			TsPropertyDef propertyDef = getPropertyForName(key.getName());
			// The stored object is turned back into text by its definition, so each entry pairs
			// the key with a string value.
			String valueAsString = propertyDef.convertToString(value);
			result.add(new TsPropertyValue(key, valueAsString));
		}
		return result;
	}
	
	/**
	 * Sets the value of the property.
	 * 
	 * @param propertyDef
	 *        the property's definition
	 * @param subscription
	 *        subscription name
	 * @param table
	 *        table name
	 * @param value
	 *        The property value as a string
	 * @throws TsPropertyException
	 *         On property value overflow or validation failure
	 */
	@Override
	public void setValue(TsPropertyDef propertyDef, String subscription, DbTableName table, String value) throws TsPropertyException
	{
		// Checked before validation, so properties for another product never reach a validator.
		if (propertyDef.isApplicableToThisProduct() == false)
		{
			throw new AssertionError("Property is not applicable to this product: " + propertyDef.getName());
		}
		// Validation runs before conversion, so a validator's specific message wins over the
		// generic one from convertToObject.
		TsPropertyValidator validator = propertyDef.getValidator();
		if (validator != null)
		{
			validator.validate(propertyDef, value);
		}

		// Make sure the value can be converted to the proper type
		Object newValueAsObject = convertToObject(propertyDef, value);
		// The old value includes inherited and default values and is what listeners receive.
		Object oldValueAsObject = getValueAsObject(propertyDef, subscription, table);
		// The comparison uses the as-is value, which may be null. Example: with default 10 and
		// nothing stored, setting "10" compares 10 with null, so the value is still stored at this
		// key.
		if (newValueAsObject.equals(getValueAsObjectAsIs(propertyDef, subscription, table)))
		{
			// value not actually changed
			return;
		}
		synchronized (propertyDef.LOCK)
		{
			// Listeners run before anything is saved; a veto thrown by one aborts the change with
			// nothing written.
			notifyListeners(propertyDef, subscription, table, oldValueAsObject, newValueAsObject);

			synchronized (this.LOCK)
			{
				TsPropertyKey propertyKey = new TsPropertyKey(propertyDef.getName(), subscription, table);
				TsPropertyValue propertyValue = new TsPropertyValue(propertyKey, value);
				// Offline-access values are also written to the file, so they can be read before
				// the store is loaded.
				if (propertyDef.isOfflineAccess())
				{
					saveToFile(propertyValue);
				}
				// The store is committed before the map is updated; if saving throws, the map
				// keeps the old value.
				this.metadataModel.getPropertiesModel().saveProperty(propertyValue);
				this.metadataModel.commit();
				this.propertyValues.put(propertyKey, newValueAsObject);
				// Changes to non-internal properties are always traced; internal ones are traced
				// only when tracing is on.
				boolean trace = !propertyDef.isInternal() || Trace.isOn();
				if (trace)
				{
					String message = "Property " + propertyDef.getName() + " changed from " + oldValueAsObject + " to " + value;
					if (propertyDef.isInternal() == false)
					{
						Trace.traceAlways(message);
					} else
					{
						Trace.trace(message);
					}
				}
			}
		}
	}

	/**
	 * Loads the TS properties from PB.
	 */
	@Override
	public void loadPropertiesFromPb() throws TsPropertyFileRecoveredException
	{
		// A new model is made on each call; later writes go through this instance.
		this.metadataModel = new TsProperties.PropertiesMetadataModel();
		List<TsPropertyValue> propValues = this.metadataModel.getPropertiesModel().loadProperties();
		HashSet<TsPropertyKey> offlineProperties = new HashSet<TsPropertyKey>();
		for (TsPropertyValue propertyValue : propValues)
		{
			TsPropertyKey propertyKey = propertyValue.getKey();
			try
			{
				// Same validation and conversion as the file load; invalid rows are traced and
				// deleted from the store instead of stopping the load.
				addPropertyValue(propertyValue);
			} catch (InvalidTsPropertyValueException e)
			{
				Trace.traceAlways("Invalid property: " + propertyValue.toString(), e);
				this.metadataModel.getPropertiesModel().removeProperty(propertyKey);
				continue;
			}
			TsPropertyDef propertyDef = getPropertyForName(propertyKey.getName());
			assert(propertyDef != null);
			// The store wins: a file entry that differs is overwritten in the file copy and marks
			// the file as corrupted.
			if (propertyDef.isOfflineAccess())
			{
				offlineProperties.add(propertyKey);
				TsPropertyValue propertyValueFromFile = this.tsPropertyFile.getProperty(propertyKey);
				String valueFromFile = propertyValueFromFile != null ? propertyValueFromFile.getValue() : null;
				// valueFromFile is null when the file lacks the key, and equals(null) is false, so
				// a missing entry also counts as a mismatch.
				if (!propertyValue.getValue().equals(valueFromFile))
				{
					this.tsPropertyFile.changeProperty(propertyValue);
					this.propertyFileCorrupted = true;
					Trace.traceAlways(propertyKey.getName() + " not equal. valueFromFile " + valueFromFile + " propertyValue:" + propertyValue.getValue());
				}
			}
		}
		// Commits the removal of invalid rows made in the loop.
		this.metadataModel.commit();

		// Remove the offline properties that are not in PB
		Iterator<TsPropertyValue> it = this.tsPropertyFile.getProperties().iterator();
		// Drops every file entry with no matching valid offline-access row in the store.
		while (it.hasNext())
		{
			TsPropertyValue propertyValue = it.next();
			TsPropertyKey propertyKey = propertyValue.getKey();
			if (!offlineProperties.contains(propertyKey))
			{
				it.remove();
				this.propertyFileCorrupted = true;
				Trace.traceAlways(propertyKey + " corrupted");
			}
		}
		// Marked loaded before the recovery exception is thrown, so reads still work after the
		// caller catches it.
		this.propertiesLoadedFromPb = true;
		if (this.propertyFileCorrupted)
		{
			// The corrected file is saved first; the exception then tells the caller a recovery
			// took place.
			this.tsPropertyFile.save();
			throw new TsPropertyFileRecoveredException();
		}
	}

	/**
	 * Reset the value of the property to its default
	 * 
	 * @param propertyDef
	 *        The property definition
	 * @param subscription
	 *        subscription name
	 * @param table
	 *        table name
	 * @throws TsPropertyException
	 *         On property value overflow or validation failure
	 */
	@Override
	public void resetToDefault(TsPropertyDef propertyDef, String subscription, DbTableName table) throws TsPropertyException
	{
		// Nothing is stored at this exact key, so nothing changes and no listener is notified.
		if (getValueAsObjectAsIs(propertyDef, subscription, table) == null)
		{
			return;
		}
		Object oldValueAsObject = getValueAsObject(propertyDef, subscription, table);
		synchronized (propertyDef.LOCK)
		{
			// The new value reported is the definition's default, not a value that may be
			// inherited from a broader key.
			notifyListeners(propertyDef, subscription, table, oldValueAsObject, propertyDef.getDefaultValue());

			synchronized (this.LOCK)
			{
				TsPropertyKey propertyKey = new TsPropertyKey(propertyDef.getName(), subscription, table);
				if (propertyDef.isOfflineAccess())
				{
					// removeFromFile also saves the file right away.
					removeFromFile(propertyKey);
				}
				this.metadataModel.getPropertiesModel().removeProperty(propertyKey);
				this.metadataModel.commit();
				this.propertyValues.remove(propertyKey);
			}
		}
	}

	/**
	 * remove offline property
	 * 
	 * @param key
	 *        a TsPropertyKey
	 */
	@Override
	public void removeFromFile(TsPropertyKey key)
	{
		this.tsPropertyFile.removeProperty(key);
		this.tsPropertyFile.save();
	}

	/**
	 * Adds a property-change listener
	 * @param listener the listener 
	 */
	@Override
	public void addChangeListener(TsPropertyChangeListener listener)
	{
		// Duplicates are ignored, so a listener registered twice is still notified once per
		// change.
		synchronized (this.changeListeners)
		{
			if (this.changeListeners.contains(listener) == false)
			{
				this.changeListeners.add(listener);
			}
		}
	}

	/**
	 * Removes a property-change listener
	 * @param listener - the listener 
	 */
	@Override
	public void removeChangeListener(TsPropertyChangeListener listener)
	{
		synchronized (this.changeListeners)
		{
			this.changeListeners.remove(listener);
		}
	}

	private void saveToFile(TsPropertyValue propertyValue)
	{
		this.tsPropertyFile.changeProperty(propertyValue);
		this.tsPropertyFile.save();
	}

	/**
	 * The effective value: the nearest stored level, otherwise the definition's default.
	 */
	private Object getValueAsObject(TsPropertyDef propertyDef, String subscription, DbTableName table)
	{
		Object result = getValueAsObjectAsIs(propertyDef, subscription, table);
		if (result == null)
		{
			result = propertyDef.getDefaultValue();
		}
		return result;
	}

	private void loadPropertiesFromFile()
	{
		assert (TSUtils.getInstance() != null) : "Properties for non-instance-specific applications are not supported";

		// load returns false on failure; loadPropertiesFromPb acts on the flag later.
		this.propertyFileCorrupted = (!this.tsPropertyFile.load(TsPropertyFile.PropertyFileType.TS_PROPERTIES));

		Collection<TsPropertyValue> props = this.tsPropertyFile.getProperties();
		for (TsPropertyValue propertyValue : props)
		{
			try
			{
				// Invalid file entries are left out of the map without tracing.
				addPropertyValue(propertyValue);
			} catch (InvalidTsPropertyValueException e)
			{
			}
		}
	}

	private void addPropertyValue(TsPropertyValue propertyValue) throws InvalidTsPropertyValueException
	{
		TsPropertyDef propertyDef = getPropertyForName(propertyValue.getKey().getName());
		if (propertyDef == null)
		{
			throw new InvalidTsPropertyValueException(propertyValue);
		}
		TsPropertyValidator validator = propertyDef.getValidator();
		if (validator != null)
		{
			try
			{
				validator.validate(propertyDef, propertyValue.getValue());
			} catch (InvalidTsPropertyValueException e)
			{
				// For every other property, a validation failure is passed on and the caller drops
				// the entry.
				if ("staging_store_disk_quota_gb".equals(propertyValue.getKey().getName()))
				{
					// Validating this property forks another process to check free disk space;
					// a failure there is only traced and the value is kept.
					Trace.traceAlways(
							"Failed to fork another process to check free disk space. " +
							"Please ensure that the system has enough free memory for CDC to fork another process. " +
							"Property: " + propertyValue.toString(),
							e);
				}
				else
					throw e;
			}
		}
		// Conversion can still fail after validation, for example a non-numeric string for an
		// integer property that has no validator.
		Object value = convertToObject(propertyDef, propertyValue.getValue());
		this.propertyValues.put(propertyValue.getKey(), value);
	}

	private void notifyListeners(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue)
			throws TsPropertyChangeVetoedException
	{
		// Copied under the list monitor, so listeners run without holding it and may add or remove
		// listeners themselves.
		TsPropertyChangeListener[] listeners;
		synchronized (this.changeListeners)
		{
			listeners = new TsPropertyChangeListener[this.changeListeners.size()];
			this.changeListeners.toArray(listeners);
		}
		for (TsPropertyChangeListener listener : listeners)
		{
			// The first listener that throws stops the remaining ones from being notified.
			listener.propertyChanged(propertyDef, subscription, table, oldValue, newValue);
		}
	}
	
	private Object convertToObject(TsPropertyDef propertyDef, String value) throws InvalidTsPropertyValueException
	{
		// For enumerated definitions the type code is ignored, and the display string must match
		// exactly, including case.
		TsPropertyDef.EnumerationEntry[] enumeratedValues = propertyDef.getEnumeratedValues();
		if (enumeratedValues != null)
		{
			for (int i = 0; i < enumeratedValues.length; i++)
			{
				TsPropertyDef.EnumerationEntry enumerationEntry = enumeratedValues[i];
				if (enumerationEntry.getDisplayString().equals(value))
				{
					return enumerationEntry.getValue();
				}
			}
			throw new InvalidTsPropertyValueException(propertyDef, value);
		}
		int type = propertyDef.getType();
		// 0 = string, 1 = integer, 2 = boolean
		switch (type)
		{
		case 0:
			return value; 
		case 1:
			try
			{
                // Integer properties parse to Long, so a value such as 3000000000, beyond int
                // range, is accepted.
                return new Long(value);
			} catch (NumberFormatException e)
			{
				throw new InvalidTsPropertyValueException(propertyDef, value);
			}
		case 2:
			// Accepted in any case; for example "Y" gives TRUE, while "1" falls through and is
			// rejected.
			if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("y"))
			{
				return Boolean.TRUE;
			} else if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no") || value.equalsIgnoreCase("n"))
			{
				return Boolean.FALSE;
			} else
			{
				throw new InvalidTsPropertyValueException(propertyDef, value);
			}
		default:
			// An unknown type code is treated as a programming error rather than bad input.
			throw new AssertionError();
		}
	}


}
