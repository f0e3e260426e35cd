/*
 * Acts as a property provider that holds nothing: every lookup yields null, listener, file, reset
 * and load calls do nothing, and every attempt to set a value is refused with a localized error
 * that names the property.
 */
package com.galtetix.ts.properties;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a bogus implementation of TsPropertiesProviderBase that holds no values and rejects any attempt to set one.
 */
class ImmutableTsPropertiesProvider extends TsPropertiesProviderBase
{
	@Override
	public Object getValueAsObjectAsIs( TsPropertyDef propertyDef, String subscription, DbTableName table )
	{
		return null;
	}


	@Override
	public void addChangeListener( TsPropertyChangeListener listener )
	{
	}

	@Override
	public void removeChangeListener( TsPropertyChangeListener listener )
	{
	}

	@Override
	public void removeFromFile( TsPropertyKey key )
	{
	}


	@Override
	public void resetToDefault( TsPropertyDef propertyDef, String subscription, DbTableName table ) throws TsPropertyException
	{
	}

	@Override
	public void loadPropertiesFromPb() throws TsPropertyFileRecoveredException
	{
	}
	
	@Override
	public void setValue( TsPropertyDef propertyDef, String subscription, DbTableName table, String value ) throws TsPropertyException
	{
		// Every write is rejected, so callers learn the property cannot be set here instead of
		// having the value silently dropped.
		throw new InvalidTsPropertyException( new LocalizableString( ResourceKey.Agentmsgresources_property_not_applicable, new String[] { propertyDef.getName() } ) );
	}

	@Override
	public List<TsPropertyValue> getAllValues()
	{
		// A new empty list on each call, so callers may change it without affecting anyone else.
		return new ArrayList<TsPropertyValue>();
	}
}
