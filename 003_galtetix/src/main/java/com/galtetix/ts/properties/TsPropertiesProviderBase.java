package com.galtetix.ts.properties;

import com.galtetix.ts.assertion.NecessityException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class acts as an aggregator and provides access to {@link TsPropertyDef}s
 *
 */
abstract class TsPropertiesProviderBase implements TsPropertyProvidable
{
    /**
     * Map for the {@link TsPropertyDef}s. The keys are {@link String}-s and
     * values are {@link TsPropertyDef} objects. This is a list of all the
     * properties available in the Infrastructure
     */
    private final HashMap<String, TsPropertyDef> propertyNameMap = new HashMap<String, TsPropertyDef>();

    /**
     * Gets the properties for a given {@link String}.
     * 
     * @param propertyName A free-form {@link String} representing a
     *        property name, for instance "LONG_TX_WARN".
     * @return A {@link TsPropertyDef} object representing this
     *         property, if any; <code>null</code> otherwise.
     */
    public TsPropertyDef getPropertyForName(final String propertyName)
    {
        final TsPropertyDef candidate = propertyNameMap.get(propertyName);
        // Returns null when no property has this exact, case-sensitive name.
        if (candidate != null)
        {
            return candidate;
        }
        return null;
    }

    /**
     * Adds a {@link TsPropertyDef} to the aggregator.
     * 
     * @param newProperty The new property to add
     */
    public void addPropertyDef(final TsPropertyDef newProperty)
    {
        // A duplicate name replaces the earlier definition. The assert reports it only when
        // assertions are enabled.
        final TsPropertyDef oldValue = propertyNameMap.put(newProperty.getName(), newProperty);
        assert oldValue == null : newProperty.getName() + " has more than one definition.";
    }

    /**
     * @return A new list containing all the property definitions in this provider.
     */
    public List<TsPropertyDef> getPropertyDefs()
    {
        // Return a copy so that later changes to the map do not affect the returned list.
        return new ArrayList<TsPropertyDef>(propertyNameMap.values());
    }
    
    /**
     * @return A set containing all the instance properties in the provider, ordered
     *         by {@link TsPropertyDefNameComparator}.
     */
    public Set<TsPropertyDef> getPropertySet()
    {
        // The set is built fresh on each call. Definitions that the comparator ranks equal are
        // collapsed into one.
        Set<TsPropertyDef> valuesSet = new TreeSet<TsPropertyDef>(new TsPropertyDefNameComparator());
        valuesSet.addAll(propertyNameMap.values());
        return valuesSet;    
    }
    
    /**
     * This ensures that all TsPropertyDefs that are flagged public have a TsPropertyDefDocumentation 
     * annotation with some documentation
     */
    public void validateProperyDocumentation()
    {
        // For every property find the field that has its definition.
        // If it is public and documented, ensure the field has a documentation annotation with some text.
        Field[] eventTypeFields = TsProperties.class.getFields();
        for (Field field : eventTypeFields)
        {
            // getFields() returns only public fields, including inherited ones. The type must
            // equal TsPropertyDef exactly, so fields declared with a subtype are skipped.
            if (Modifier.isPublic(field.getModifiers()) && // public
                field.getType().equals(TsPropertyDef.class))
            {
                TsPropertyDef tsProperty = null;
                // Get the value of the properties
                try
                {   
                    // Passing null reads the field as static.
                    tsProperty = (TsPropertyDef) field.get(null);
                    // Fields belonging to other providers are ignored, so each provider checks
                    // only its own definitions.
                    if(propertyNameMap.containsKey(tsProperty.getName()) && // this property is loaded in this provider
                       tsProperty.isDocumented())// only do check if documented
                    {
                        TsPropertyDefDocumentation annotation = field.getAnnotation(TsPropertyDefDocumentation.class);
                        if(null == annotation)
                        {
                            throw new NecessityException("The documented TsPropertyDef " + tsProperty.getName()+ " does not have the documentation annotation TsPropertyDefDocumentation");
                        }
                        // An empty string counts as missing documentation; whitespace-only text is
                        // accepted.
                        if(annotation.documentation() == null || annotation.documentation().equals(""))
                        {
                            throw new NecessityException("The documented TsPropertyDef " + tsProperty.getName()+ " has an annotation TsPropertyDefDocumentation that does not have any useful information");
                        }
                    }
                }
                catch (IllegalArgumentException e)
                {
                    // Reflection failures are treated as fatal programming errors and thrown
                    // regardless of assertion settings.
                    throw new AssertionError(e);
                }
                catch (IllegalAccessException e)
                {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
