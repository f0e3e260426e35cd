package com.galtetix.ts.properties;

import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds property values in memory, backed by the metadata model. Offline-access properties are
 * also kept in a property file.
 */
class MutableTsPropertiesProvider extends TsPropertiesProviderBase {
  
  /**
   * Saved property values. Maps TsPropertyKey to property value
   * of the specific type (String, Boolean, Long, or an
   * object for the enumerated values).
   */
  private final HashMap<TsPropertyKey, Object> propertyValues = new HashMap<TsPropertyKey, Object>();

  /**
* The property file holding all those properties that are allowed to be set
   * before Pointbase is started (so that we can store them only in the file).
   */
  private final TsPropertyFile tsPropertyFile = new TsPropertyFile();

  /**
   * Used to synchronize read/write access to the property values and file
   */
  private final Object LOCK = new Object();

  /**
   * If true then indicates properties have been loaded from
* file. If false, then properties must be loaded from
* the file.
   */
  private boolean propertiesLoadedFromFile = false;

  /**
   * Indicates properties have been loaded from Pointbase.
   */
  private boolean propertiesLoadedFromPb = false;

  /**
   * Indicates property file was corrupted on the system.
   */
  private boolean propertyFileCorrupted = false;

  /**
   * Metadata model to save properties in Pointbase
   */
  private TsProperties.PropertiesMetadataModel metadataModel = null;

  /**
   * Change listeners for TS properties.
   */
  private final ArrayList<TsPropertyChangeListener> changeListeners = new ArrayList<TsPropertyChangeListener>();

  /**
   * @see TsPropertiesProviderBase#getValueAsObjectAsIs
   */
  public Object getValueAsObjectAsIs(final TsPropertyDef propertyDef,
                                     final String subscription,
                                     final DbTableName table) {
    // Locks are taken as propertyDef.LOCK, then LOCK, the same order as setValue and
    // resetToDefault. The file is loaded on the first read.
    synchronized (propertyDef.LOCK) {
      synchronized (getLOCK()) {
        if (!propertiesLoadedFromFile) {
          loadPropertiesFromFile();
          propertiesLoadedFromFile = true;
        }
        // Before loadPropertiesFromPb, only offline-access properties can be read.
        if (!propertyDef.isOfflineAccess() && (propertiesLoadedFromPb == false)) {
          throw new AssertionError("Property is used before Pointbase is initialized: " + propertyDef.getName());
        }
        if (!propertyDef.isApplicableToThisProduct()) {
          throw new AssertionError("Property is not applicable to this product: " + propertyDef.getName());
        }
        // Looks up from most to least specific: (subscription, table), (subscription, none),
        // (none, table), (none, none). A null result means nothing is stored at any level.
        Object result = getPropertyValues().get(new TsPropertyKey(propertyDef.getName(), subscription, table));
        if ((result == null) && (table != null)) {
          result = getPropertyValues().get(new TsPropertyKey(propertyDef.getName(), subscription, null));
        }
        if ((result == null) && (subscription != null)) {
          result = getPropertyValues().get(new TsPropertyKey(propertyDef.getName(), null, table));
        }
        if ((result == null) && (table != null) && (subscription != null)) {
          result = getPropertyValues().get(new TsPropertyKey(propertyDef.getName(), null, null));
        }
        return result;
      }
    }
  }

  /**
   * @see TsPropertiesProviderBase#setValue
   */
  public void setValue(final TsPropertyDef propertyDef,
                       final String subscription,
                       final DbTableName table,
                       final String value) throws TsPropertyException {
    if (!propertyDef.isApplicableToThisProduct()) {
      throw new AssertionError("Property is not applicable to this product: " + propertyDef.getName());
    }
    //
    // Validate
    //
    final TsPropertyValidator validator = propertyDef.getValidator();
    if (validator != null) {
      validator.validate(propertyDef, value);
    }
    // Validation and conversion happen before any listener runs, so an invalid value throws with
    // nothing changed.
    final Object newValueAsObject = convertToObject(propertyDef, value);
    final Object oldValueAsObject = getValueAsObject(propertyDef, subscription, table);
    // The comparison uses the resolved value, including one inherited from a less specific key. If
    // they are equal, nothing is stored or announced.
    if (newValueAsObject.equals(getValueAsObjectAsIs(propertyDef, subscription, table))) {
      // nothing changed
      return;
    }
    synchronized (propertyDef.LOCK) {
      // Notify listeners first before saving the property. This is to allow the change 
      // listeners to veto the change before saving it.
      notifyListeners(propertyDef, subscription, table, oldValueAsObject, newValueAsObject);
      synchronized (getLOCK()) {
        final TsPropertyKey propertyKey = new TsPropertyKey(propertyDef.getName(), subscription, table);
        final TsPropertyValue propertyValue = new TsPropertyValue(propertyKey, value);
        // Writes go in order: the file (offline-access only), then the database with commit (once
        // the metadata model exists), then the in-memory map.
        if (propertyDef.isOfflineAccess()) {
          saveToFile(propertyValue);
        }
        if (metadataModel != null) {
          metadataModel.getPropertiesModel().saveProperty(propertyValue);
          metadataModel.commit();
        }
        getPropertyValues().put(propertyKey, newValueAsObject);
        // Changes to non-internal properties are always traced. Internal ones are traced only when
        // tracing is on.
        if (!propertyDef.isInternal() || (Trace.isOn())) {
					String message = "Property " + propertyDef.getName() + " changed from " + oldValueAsObject + " to " + value;
					if (!propertyDef.isInternal()) {
						Trace.traceAlways(message);
					} else {
						Trace.trace(message);
					}          
        }
      }
    }
  }

  /**
   * Load and validate all properties from PointBase and
* initialize 'propertyValues'.
   * @throws TsPropertyFileRecoveredException Thrown if there are offline properties corrupted 
   * in the file or some unnecessary offline properties exist.
   */
  public void loadPropertiesFromPb() throws TsPropertyFileRecoveredException {
    // The database is the reference. Invalid stored values are removed from it and skipped. A file
    // entry for an offline-access property is overwritten when it differs. File entries without a
    // valid database counterpart are dropped.
    metadataModel = new TsProperties.PropertiesMetadataModel();
    List<TsPropertyValue> propValues = metadataModel.getPropertiesModel().loadProperties();
    HashSet<TsPropertyKey> offlineProperties = new HashSet<TsPropertyKey>();
    for (TsPropertyValue propertyValue : propValues) {
      TsPropertyKey propertyKey = propertyValue.getKey();
      try {
        addPropertyValue(propertyValue);
      } catch (InvalidTsPropertyValueException ex) {
        Trace.traceAlways("Invalid property: " + propertyValue.toString(), ex);
        metadataModel.getPropertiesModel().removeProperty(propertyKey);
        continue;
      }
      TsPropertyDef propertyDef = getPropertyForName(propertyKey.getName());
      assert propertyDef != null;
      if (propertyDef.isOfflineAccess()) {
        offlineProperties.add(propertyKey);  
        TsPropertyValue propertyValueFromFile = tsPropertyFile.getProperty(propertyKey);
        String valueFromFile = propertyValueFromFile != null ? propertyValueFromFile.getValue() : null;
        if (!propertyValue.getValue().equals(valueFromFile)) {
          tsPropertyFile.changeProperty(propertyValue);
          propertyFileCorrupted = true;
          Trace.traceAlways(propertyKey.getName() + " not equal. valueFromFile " + valueFromFile +
              " propertyValue:" + propertyValue.getValue());
        }
      }
    }
    // Persists the removals of invalid entries.
    metadataModel.commit();
    for (Iterator<TsPropertyValue> iter = tsPropertyFile.getProperties().iterator(); iter.hasNext();) {
      TsPropertyValue propertyValue = iter.next();
      TsPropertyKey propertyKey = propertyValue.getKey();
      if (!offlineProperties.contains(propertyKey)) {
        iter.remove();
        propertyFileCorrupted = true;
        Trace.traceAlways(propertyKey + " corrupted");
      }
    }
    // Set before the exception below, so values are readable even when recovery is reported.
    propertiesLoadedFromPb = true;
    // Also true when the file failed to load in loadPropertiesFromFile.
    if (propertyFileCorrupted) {
      tsPropertyFile.save();
      throw new TsPropertyFileRecoveredException();
    }
  }

  /**
   * @see com.galtetix.ts.properties.TsPropertiesProviderBase#resetToDefault(TsPropertyDef, String,
   *      DbTableName)
   */
  public void resetToDefault(final TsPropertyDef propertyDef,
                             final String subscription,
                             final DbTableName table) throws TsPropertyException {
    // Returns early when no value resolves for these keys.
    if (getValueAsObjectAsIs(propertyDef, subscription, table) == null) {
      return;
    }
    final Object oldValueAsObject = getValueAsObject(propertyDef, subscription, table);
    synchronized (propertyDef.LOCK) {
      // Notify listeners first before saving the property. This is to allow the change 
      // listeners to veto the change before saving it.
      notifyListeners(propertyDef, subscription, table, oldValueAsObject, propertyDef.getDefaultValue());
      synchronized (getLOCK()) {
        final TsPropertyKey propertyKey = new TsPropertyKey(propertyDef.getName(), subscription, table);
        if (propertyDef.isOfflineAccess()) {
          removeFromFile(propertyKey);
        }
        if (metadataModel != null) {
          metadataModel.getPropertiesModel().removeProperty(propertyKey);
          metadataModel.commit();
        }
        getPropertyValues().remove(propertyKey);
      }
    }
  }

  /**
   * Remove the property from file
   */
  public void removeFromFile(final TsPropertyKey key) {
    tsPropertyFile.removeProperty(key);
    tsPropertyFile.save();
  }

  public void addChangeListener(final TsPropertyChangeListener listener) {
    synchronized (changeListeners) {
      // Adding the same listener twice has no effect.
      if (!changeListeners.contains(listener)) {
        changeListeners.add(listener);
      }
    }
  }

  public void removeChangeListener(final TsPropertyChangeListener listener) {
    synchronized (changeListeners) {
      changeListeners.remove(listener);
    }
  }

  /**
* Save the specified property to file
   */
  private void saveToFile(final TsPropertyValue propertyValue) {
    tsPropertyFile.changeProperty(propertyValue);
    tsPropertyFile.save();
  }

  /**
   * Get the value of the property as an object.
   * @param propertyDef Property definition.
   * @param subscription Subscription name.
   * @param table Table name.
   * @return The value of the property or default value if the property was not found.
   */
  protected Object getValueAsObject(final TsPropertyDef propertyDef,
                                    final String subscription,
                                    final DbTableName table) {
    Object result = getValueAsObjectAsIs(propertyDef, subscription, table);
    if (result == null) {
      result = propertyDef.getDefaultValue();
    }
    return result;
  }

  /**
   * Load properties from the file stored on disk.
   */
  private void loadPropertiesFromFile() {
    // A failed load marks the file corrupted, so loadPropertiesFromPb rewrites it.
    propertyFileCorrupted = !tsPropertyFile.load(TsPropertyFile.PropertyFileType.TS_PROPERTIES);
    final Collection<TsPropertyValue> props = tsPropertyFile.getProperties();
    for (final TsPropertyValue propertyValue : props) {
      try {
        addPropertyValue(propertyValue);
      } catch (InvalidTsPropertyValueException ex) {
        // We ignore invalid properties in the file. 
      }
    }
  }

  /**
* Add a property value.
   *
   * @param propertyValue
   *            the property value to add
   * @throws InvalidTsPropertyValueException
   *             if the value or name are invalid
   */
  private void addPropertyValue(final TsPropertyValue propertyValue) throws InvalidTsPropertyValueException {
    //
    // Find the property definition
    //
    TsPropertyDef propertyDef = getPropertyForName(propertyValue.getKey().getName());
    if (propertyDef == null) {
      throw new InvalidTsPropertyValueException(propertyValue);
    }
    //
    // Validate the property
    //
    TsPropertyValidator validator = propertyDef.getValidator();
    if (validator != null) {
      try {
        validator.validate(propertyDef, propertyValue.getValue());
      } catch (InvalidTsPropertyValueException ex) {
		// A failed disk quota check is only logged, the property is still accepted
		if("staging_store_disk_quota_gb".equals(propertyValue.getKey().getName())) {
			Trace.traceAlways("Failed to fork another process to check free disk space. Please ensure that the system has enough free memory for CDC to fork another process. Property: "+propertyValue.toString(),ex);
		} else {
			throw ex;	
		}
      }
    }
    final Object value = convertToObject(propertyDef, propertyValue.getValue());
    getPropertyValues().put(propertyValue.getKey(), value);
  }

  /**
   * Notify all listeners that one of the properties has changed.
   *
   * @throws TsPropertyChangeVetoedException
   *             thrown if any of the listeners vetoed the change
   */
  protected void notifyListeners(final TsPropertyDef propertyDef,
                                 final String subscription,
                                 final DbTableName table,
                                 final Object oldValue,
                                 final Object newValue) throws TsPropertyChangeVetoedException {
    TsPropertyChangeListener[] listeners = null;
    synchronized (changeListeners) {
      // Listeners are called on a copy, outside the changeListeners monitor. A listener can
      // therefore add or remove listeners during notification.
      listeners = new TsPropertyChangeListener[changeListeners.size()];
      changeListeners.toArray(listeners);
    }
    for (TsPropertyChangeListener listener : listeners) {
      listener.propertyChanged(propertyDef, subscription, table, oldValue, newValue);
    }
  }

  /**
   * Convert the specified value according to its type (for
* internal storage/retrieval).
   *
   * @param value
   *            the value to convert
   *
   * @return an object (String, Long, boolean) representing the
* converted value or an
* {@link TsPropertyDef.EnumerationEntry}instance if the value
* was enumerated.
   *
   * @throws InvalidTsPropertyValueException
   *             if the value is invalid
   */
  protected Object convertToObject(final TsPropertyDef propertyDef,
                                   final String value) throws InvalidTsPropertyValueException {
    final TsPropertyDef.EnumerationEntry[] enumeratedValues = propertyDef.getEnumeratedValues();
    // An enumerated value must match a display string exactly, case-sensitively, and the entry's
    // value is stored.
    if (enumeratedValues != null) {
      for (int i = 0; i < enumeratedValues.length; i++) {
        final TsPropertyDef.EnumerationEntry enumerationEntry = enumeratedValues[i];
        if (enumerationEntry.getDisplayString().equals(value)) {
          return enumerationEntry.getValue();
        }
      }
      throw new InvalidTsPropertyValueException(propertyDef, value);
    } else {
      // Type 0 is kept as a String, 1 becomes a Long, and 2 becomes a Boolean. For example, "Yes"
      // gives TRUE, while "1" is rejected for type 2.
      switch (propertyDef.getType()) {
      case 0:
        return value;
      case 1:
        try {
          return Long.valueOf(value);
        } catch (final NumberFormatException ex) {
          throw new InvalidTsPropertyValueException(propertyDef, value);
        }
      case 2:
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")
            || value.equalsIgnoreCase("y")) {
          return Boolean.TRUE;
        } else if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no") || value
            .equalsIgnoreCase("n")) {
          return Boolean.FALSE;
        } else {
          throw new InvalidTsPropertyValueException(propertyDef, value);
        }
      default:
        throw new AssertionError(); // should never happen
      }
    }
  }

  /**
   * @see com.galtetix.ts.properties.TsPropertiesProviderBase#getAllValues()
   */
  public List<TsPropertyValue> getAllValues() {
    final ArrayList<TsPropertyValue> result = new ArrayList<TsPropertyValue>();
    for (final Iterator<Map.Entry<TsPropertyKey, Object>> iter = getPropertyValues().entrySet().iterator(); iter
        .hasNext();) {
      final Map.Entry<TsPropertyKey, Object> entry = iter.next();
      final TsPropertyKey key = entry.getKey();
      final Object value = entry.getValue();
      final TsPropertyDef propertyDef = getPropertyForName(key.getName());
      // Converts each stored object back to its string form through its definition.
      final String valueAsString = propertyDef.convertToString(value);
      result.add(new TsPropertyValue(key, valueAsString));
    }
    return result;
  }

  /**
   * @return the lOCK
   */
  public Object getLOCK() {
    return LOCK;
  }

  /**
   * @return the propertyValues
   */
  public HashMap<TsPropertyKey, Object> getPropertyValues() {
    // Returns the live map, so changes made through it affect every lookup.
    return propertyValues;
  }

}
