package com.galtetix.ts.properties;

import com.galtetix.ts.scrapers.oraclescraper.trigger.OracleTriggerLogConfig;

/**
 * journal_schema property validator  
 
 */
public class JournalSchemaValidator implements TsPropertyValidator
{
	
	/**
	 * Constructor.
	 */
	JournalSchemaValidator()
	{
	}

	
	/**
	 * Validates the journal_schema property value - must match schema names of journal tables that exist in the source database.
	 * 
	 * @param propertyDef	journal_schema property TsPropertyDef
	 * @param value 		journal_schema property value 
	 * @throws InvalidTsPropertyValueException
	 */
	public void validate(TsPropertyDef propertyDef, String value)
		throws InvalidTsPropertyValueException 
	{
		// Once triggers exist, every value is rejected. Before that, the schema must contain
		// journal tables.
		try
		{
			// first check if triggers already exist
			if (OracleTriggerLogConfig.triggersExist())
			{
				throw new InvalidTsPropertyValueException(propertyDef, value);
			}
			else
			{
				if (!OracleTriggerLogConfig.schemaContainsJournal(value))
				{
					throw new InvalidTsPropertyValueException(propertyDef, value);
				}
			}
		}
		catch (InvalidTsPropertyValueException e)
		{
			// Rethrown so that the catch-all below does not swallow a rejection.
			throw e;
		}
		catch (Exception e)
		{
			// ignore failures while querying the trigger journal configuration
		}
	}
}
