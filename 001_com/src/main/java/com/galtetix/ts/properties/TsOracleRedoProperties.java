package com.galtetix.ts.properties;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.util.trace.Trace;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds the ireflect property definitions, keyed by their numeric id as an Integer. There is one
 * shared instance, built by parseProperties.
 */
public final class TsOracleRedoProperties {

    private static final String IREFLECT_SYSTEM_PROPERTY_RESOURCE = "com.galtetix.ts.properties.ireflectsystemproperties";

    /**
     * The parsed property definitions, keyed by property id
     */
    private HashMap propertyDefinitionMap = new HashMap();

    private static TsOracleRedoProperties ireflectProperties = null;

    /**
     * Construct the property file reader
     */
    private TsOracleRedoProperties() {
        super();
    }

    /**
     * Gets all the ireflect property definitions from the resource bundle for processing
     */
    public synchronized static TsOracleRedoProperties parseProperties() {
        // Checked only when assertions are enabled.
        assert (TransformationServerProduct.getProduct() == TransformationServerProduct.PRODUCT_TSORACLE_REDO) ;
        if (null == ireflectProperties) {

            // Assigned before loading, so a later call returns this same instance even when the
            // loading below stopped with an error.
            ireflectProperties = new TsOracleRedoProperties();
            try {
                ResourceBundle resourceBundle = ResourceBundle.getBundle(IREFLECT_SYSTEM_PROPERTY_RESOURCE);
                Enumeration propertyIds = resourceBundle.getKeys();
                while (propertyIds.hasMoreElements()) {

                    String propertyId = (String)propertyIds.nextElement();
                    TsIReflectPropertyDef propertyDef = TsIReflectPropertyDef.parseProperty(propertyId,
                                                                                            resourceBundle.getString(propertyId));
                    // The int id is autoboxed to Integer, which is the key type that the lookups
                    // box to. A duplicate id replaces the earlier entry, and ResourceBundle key
                    // order is unspecified.
                    ireflectProperties.propertyDefinitionMap.put(propertyDef.getId(),
                                                                 propertyDef);
                }
            } catch (MissingResourceException e) {
                String message = "The following resource was not found: 'com.galtetix.ts.properties.ireflectsystemproperties'";
                Trace.traceAlways(message);
                // Thrown unconditionally, not as an assert, so a missing bundle is fatal even
                // without -ea.
                throw new AssertionError(message);
            }
        }
        return ireflectProperties;
    }

    /**
     * Add the parsed ireflect system properties to TsEngine.
     */
    public void addIntoEngine() {

        // Each TsPropertyDef registers itself in its constructor, so the new object is not kept.
        // Registration happens only when this product is Oracle redo.
        Object[] properties = propertyDefinitionMap.values().toArray();
        for (int i = 0; i < properties.length; i++) {
            TsIReflectPropertyDef propertyDef = (TsIReflectPropertyDef)properties[i];
            new TsPropertyDef(propertyDef.getName(), propertyDef.getPropertyType(),
                              propertyDef.getDefaultValue(), null, propertyDef.getValidator(),
                              TsPropertyDef.PRODUCT_TSORACLE_REDO, propertyDef.getIsDocumented(),
                              propertyDef.getIsInternal(), TsPropertyDef.SUBSCRIPTION_NOT_REQUIRED,
                              TsPropertyDef.TABLE_NOT_REQUIRED, TsPropertyDef.Storage.POINTBASE);
        }
    }

    /**
     * Get a ireflect system property name for its registered id
     * @param propertyId as defined in ireflectsystemproperties.properties
     */
    public String getPropertyNameForId(int propertyId) {

        String propertyName = null;
        // Returns null for an id that was never parsed.
        TsIReflectPropertyDef propertyDef = (TsIReflectPropertyDef)propertyDefinitionMap.get(propertyId);
        if (propertyDef != null) {
            propertyName = propertyDef.getName();
        }
        return propertyName;
    }

    /**
     * Get a ireflect system property value for its registered id
     * @param propertyId as defined in ireflectsystemproperties.properties
     */
    public Long getNumericValue(int propertyId) {
        Long longValue = null;
        String propertyName = getPropertyNameForId(propertyId);
        if (propertyName != null) {
            // get the property definition for this property id
            TsPropertyDef propertyDef = TsProperties.getPropertyForName(propertyName);
            assert (propertyDef != null);
            // The int value is widened to long. The result is null for an unknown id.
            longValue = (long)TsProperties.getIntValue(propertyDef, null, null);
        }
        return longValue;
    }

    /**
     * Get a ireflect system property value for its registered id
     * @param propertyId as defined in iReflectSystemProperties.properties
     */
    public String getStringValue(int propertyId) {
        String stringValue = null;
        String propertyName = getPropertyNameForId(propertyId);
        if (propertyName != null) {
            // get the property definition for this property id
            TsPropertyDef propertyDef = TsProperties.getPropertyForName(propertyName);
            assert (propertyDef != null);
            stringValue = TsProperties.getStringValue(propertyDef, null, null);
        }
        return stringValue;
    }

    /**
     * Set a property value for its registered id
     * @param propertyId as defined in iReflectSystemProperties.properties
     * @param longValue the Long value of the property
     */
    public void setNumericValue(int propertyId, Long longValue) throws TsPropertyException {
        if (longValue != null) {
            setStringValue(propertyId, longValue.toString());
        } else {
            // A null Long is passed through as a null string.
            setStringValue(propertyId, null);
        }
    }

    /**
     * Set a property value for its registered id
     * @param propertyId as defined in iReflectSystemProperties.properties
     * @param stringValue the String value of the property
     */
    public void setStringValue(int propertyId, String stringValue) throws TsPropertyException {
        String propertyName = getPropertyNameForId(propertyId);
        if (propertyName != null) {
            // get the property definition for this property id
            TsPropertyDef propertyDef = TsProperties.getPropertyForName(propertyName);
            assert (propertyDef != null);
            // set the property value for this property name
            TsProperties.setValue(propertyDef, null, null, stringValue);
        } else {
            // Thrown even without -ea; an unknown id is never silently ignored.
            throw new AssertionError("There is no registered system property with id = '"
                + propertyId + "'.");
        }
    }
}
