package com.galtetix.ts.properties;

import com.galtetix.ts.util.DbTableName;

import java.util.List;
import java.util.Set;

/**
 * interface for global property providers.
 * A ts property is identified by a name a subscription and a table.
 */
public interface TsPropertyProvidable {

	/**
	 * Values are addressed by definition, subscription and table, the triple TsPropertyKey stores
	 * alongside the name.
	 */
	Object getValueAsObjectAsIs(TsPropertyDef property, String subscription,
			DbTableName table);

	TsPropertyDef getPropertyForName(String name);

	void addChangeListener(TsPropertyChangeListener propertyChangeListener);

	/* 
	 * Remove a property from the property file.
	 */
	void removeFromFile(TsPropertyKey key);

	void resetToDefault(TsPropertyDef property, String subscription,
			DbTableName table) throws TsPropertyException;

	/**
	 * @throws TsPropertyFileRecoveredException
	 */
	void loadPropertiesFromPb() throws TsPropertyFileRecoveredException;

	/**
	 * The new value arrives as text, the form that TsPropertyValue and the property file hold.
	 */
	void setValue(TsPropertyDef property, String subscription,
			DbTableName table, String value) throws TsPropertyException;

	void removeChangeListener(TsPropertyChangeListener propertyChangeListener);

	void addPropertyDef(TsPropertyDef propertyDef);

	List<TsPropertyDef> getPropertyDefs();

	Set<TsPropertyDef> getPropertySet();

	List<TsPropertyValue> getAllValues();

	void validateProperyDocumentation();

}
