package com.galtetix.ts.properties;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;

import java.util.Map;
import java.util.Set;

/**
 * Database name validator. To be used to enable only known Database names to be entered into properties
 * where such names may be entered.
 */
public class DatabaseNameValidator implements TsPropertyValidator
{
	/**
	 * Three states: only IN_VALID rejects a name, and UNKNOWN is accepted.
	 */
	private static enum Validity { UNKNOWN, VALID, IN_VALID };

	/**
	 * Default constructor (empty).
	 */
	public DatabaseNameValidator() {}
	
	/**
	 * validate database name string value of given property.
	 * 
	 * @param propertyDef
	 * @param value
	 * @throws InvalidTsPropertyValueException when name is invalid
	 */
	public void validate(TsPropertyDef propertyDef, String value)	throws InvalidTsPropertyValueException
	{
		// The trimmed name is the one that is checked and reported.
		String dbName = value.trim();
		Validity validity = isDbNameValid(dbName);
		if (validity == Validity.IN_VALID)
		{
			throw new InvalidTsPropertyValueException(propertyDef, dbName,
					new LocalizableString(ResourceKey.DatabaseNameDoesntExist, new Object[] {dbName}));
		}
	}

	/**
	 * Any name is accepted while the pending set is null. When no database parameters are known
	 * yet, an unmatched name gives UNKNOWN rather than IN_VALID.
	 */
	private Validity isDbNameValid(String dbName)
	{
		MetadataManager manager = MetadataManager.getMetadataManager();
		Map<String, CustomerDatabaseParams> map = manager.getCustomerDatabaseParamsMap();
		Set<String> pendingDbs = manager.getPendingDbsSet();
		
		if (pendingDbs == null)
		{
			return Validity.VALID;
		}
		if (map.containsKey(dbName) || pendingDbs.contains(dbName))
		{
			return Validity.VALID;
		}
		else if (map.size() > 0)
		{
			return Validity.IN_VALID;
		}
		
		return Validity.UNKNOWN;
	}
}
