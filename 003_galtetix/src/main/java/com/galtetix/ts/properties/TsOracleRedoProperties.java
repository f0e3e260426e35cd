package com.galtetix.ts.properties;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.util.trace.Trace;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A class to store the Oracle Redo system property definitions in memory.
 * There is only one TsOracleRedoProperties instance. The list of properties
 * is read from the IREFLECT system properties resource which contains property IDs
 * and some values about each property's settings.
 * @see {@link TsIReflectPropertyDef} for more details fields.
 */
public final class TsOracleRedoProperties
{

    /**
     * HashMap of static system property definitions keyed by Integer
     */
    private HashMap propertyDefinitionMap;

    /**
     * TsOracleRedoProperties instance (Singleton).
     */
    private static TsOracleRedoProperties ireflectProperties = null;

    /**
     * Constant with the system property resource file.
     */
    private static final String IREFLECT_SYSTEM_PROPERTY_RESOURCE =
        "com.galtetix.ts.properties.ireflectsystemproperties";

    /**
     * Private constructor.
     */
    private TsOracleRedoProperties()
    {
        // The map is keyed by the Integer property ID, not by name.
        this.propertyDefinitionMap = new HashMap();
    }

    /**
     * Parses the IREFLECT system property resource file, extracts the property definition,
     * saves them in the TsOracleRedoProperties object instance and then returns the static object.
     * If this method has been called already the same object is always returned.
     * @return TsOracleRedoProperties instance that contains the property definitions.
     */
    public static synchronized TsOracleRedoProperties parseProperties()
    {
        // Only checked when assertions are enabled.
        assert(TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO);

        // Synchronization on the class ensures the resource is parsed at most once, even with
        // concurrent callers.
        if (null == ireflectProperties)
        {
            ireflectProperties = new TsOracleRedoProperties();

            try
            {
                ResourceBundle resourceBundle = ResourceBundle.getBundle(IREFLECT_SYSTEM_PROPERTY_RESOURCE);

            // Extracts property definitions.
            Enumeration propertyIds = resourceBundle.getKeys();
            while (propertyIds.hasMoreElements())
            {
                // The resource key becomes the property name; the numeric ID comes from the first
                // token of the value.
                String propertyId = (String)propertyIds.nextElement();
                String propertyDefinition = resourceBundle.getString(propertyId);

                    // A malformed definition throws out of this method and is not caught here.
                    TsIReflectPropertyDef newPropertyDefinition =
                        TsIReflectPropertyDef.parseProperty(propertyId, propertyDefinition);

                    // A later entry with the same ID replaces an earlier one without warning.
                    ireflectProperties.propertyDefinitionMap.put(new Integer(newPropertyDefinition.getId()),
                                                          newPropertyDefinition);
                }
            }
            catch (MissingResourceException mre)
            {
                // Resource is missing.
                String exceptionMessage =
                    "The following resource was not found: '" + IREFLECT_SYSTEM_PROPERTY_RESOURCE + "'";
                Trace.traceAlways(exceptionMessage);
                // A missing resource is fatal: AssertionError is thrown whether or not assertions
                // are enabled.
                throw new AssertionError(exceptionMessage);
            }
        }

        return ireflectProperties;
    }


    /**
     * Adds all system properties into the engine instance.
     */
    public void addIntoEngine()
    {
        // Retrieve from the HashMap the list of TsIReflectPropertyDef objects for the IReflect system properties.
        Object [] systemProperties = this.propertyDefinitionMap.values().toArray();

        // Registration order follows HashMap iteration and is unspecified.
        for (int i = 0; i < systemProperties.length; i++)
        {
            TsIReflectPropertyDef sysProperty = (TsIReflectPropertyDef)systemProperties[i];
            // Every property gets the same fixed settings here; only name, type, default,
            // validator and documentation flags vary.
            new TsPropertyDef(sysProperty.getName(),
                              sysProperty.getPropertyType(),
                              sysProperty.getDefaultValue(),
                              null,
                              sysProperty.getValidator(),
                              256,
                              sysProperty.getIsDocumented(),
                              sysProperty.getIsInternal(),
                              false, // hiddenIfEmpty
                              false, // displayInTaskRule,
                              1);
        }
    }

    /**
     * Given a property ID returns the property name.
     * @return the name of the property with the given ID.
     */
    public String getPropertyNameForId(int id)
    {
        String propertyName = null;

        TsIReflectPropertyDef propertyDef = 
            (TsIReflectPropertyDef) this.propertyDefinitionMap.get(new Integer(id));

        // Unknown IDs yield null rather than an exception.
        if (propertyDef != null)
        {
            propertyName = propertyDef.getName();
        }

        return propertyName;
    }

    /**
     * Returns the numeric value for a system property that can ONLY be integer.
     * Assumes that the property is correctly defined as an integer type.
     * @param propertyId The ID of the IREFLECT property to retrieve the value of.
     * @return The numeric value of the system property that has the given ID.
     */
    public Long getNumericValue(int propertyId)
    {
        Long numV = null;
        String systemPropertyName = this.getPropertyNameForId(propertyId);

        // Returns null for an unknown ID. The integer value is widened into a Long.
        if (systemPropertyName != null)
        {
            TsPropertyDef systprop = TsProperties.getPropertyForName(systemPropertyName);
            assert systprop != null;
            numV = new Long(TsProperties.getIntValue(systprop, null, null));
        }

        return numV;
    }

    /**
     * Returns the string value for a system property that can ONLY be string.
     * Assumes that the property is correctly defined as a string type.
     * @param propertyId The ID of the IREFLECT property to retrieve the value of.
     * @return The string value of the system property set with the given ID.
     */
    public String getStringValue(int propertyId)
    {
        String strV = null;
        String systemPropertyName = this.getPropertyNameForId(propertyId);

        // Returns null for an unknown ID.
        if (systemPropertyName != null)
        {
            TsPropertyDef systProp = TsProperties.getPropertyForName(systemPropertyName);
            assert systProp != null;

            strV = TsProperties.getStringValue(systProp, null, null);
        }

        return strV;
    }

    /**
     * Sets the numeric value for the system property with the given ID.
     * @param propertyId The property ID whose value to set.
     * @param value The value to set.
     * @throws TsPropertyException if the value could not be set.
     */
    public void setNumericValue(int     propertyId,
                                Long    value)throws TsPropertyException
    {
        // A null value is passed through to clear or reset the property rather than being
        // rejected.
        if (value != null)
            this.setStringValue(propertyId, value.toString());
        else
            this.setStringValue(propertyId, null);
    }


    /**
     * Sets the string value for the system property with the given ID.
     * @param propertyId The property ID whose value to set.
     * @param value The value to set.
     * @throws TsPropertyException if the value could not be set.
     */
    public void setStringValue(int    propertyId,
                               String value) throws TsPropertyException
    {
        String systemPropertyName = this.getPropertyNameForId(propertyId);

        if (systemPropertyName != null)
        {
            TsPropertyDef systemPropertyDef = TsProperties.getPropertyForName(systemPropertyName);
            assert systemPropertyDef != null;
            TsProperties.setValue(systemPropertyDef, null, null, value);
        }
        else
        {
            // Unlike the getters, an unknown ID here is fatal, whether or not assertions are
            // enabled.
            throw new AssertionError("There is no registered system property with id = '" + propertyId + "'.");
        }
    }
}
