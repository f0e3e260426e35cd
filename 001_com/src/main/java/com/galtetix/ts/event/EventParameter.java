/*
 * Defines a shared set of ModuleEventParameter constants, each built once from a single
 * ResourceKey when the class is initialized. The general constants near the top name values that
 * several events can fill in, while the EventMessage_N_Parameter_M constants carry keys tied to
 * one event number. Event types expose arrays of these parameters through getEventParameters. The
 * documentation generator walks that array and prints each non-null entry as "{i} - " followed by
 * the localized text of getParameterDocumentation. So the array position, not the M in a
 * constant's name, decides which placeholder a parameter documents.
 */
package com.galtetix.ts.event;

import com.galtetix.ts.i18n.ResourceKey;

/**
 * Event Parameters.
 *
 */
public class EventParameter {

	//
	// Collection of Event Parameters that can be used multiple times throughout different events
	//

	public static final ModuleEventParameter PRODUCT_NAME = new ModuleEventParameter(ResourceKey.Parameter_ProductName);
	
	/**
	 * Each constant here is a single instance created once. Every event that lists it therefore
	 * shares the same object and the same documentation key.
	 */
	public static final ModuleEventParameter SCHEMA_NAME = new ModuleEventParameter(ResourceKey.Parameter_SchemaName);
	
	/**
	 * Has its own key, separate from SCHEMA_NAME. An event that lists both gets two separate
	 * placeholders, each numbered by its position in that event's parameter array.
	 */
	public static final ModuleEventParameter FULL_TABLE_NAME = new ModuleEventParameter(ResourceKey.Parameter_FullTableName);
	
	/**
	 * The generator scans EventType by reflection, not this class. It reaches parameters only
	 * through each event's array, so the field name never appears in the output and an
	 * unreferenced constant is never documented.
	 */
	public static final ModuleEventParameter SOURCE_ID = new ModuleEventParameter(ResourceKey.Parameter_SourceId);

	/**
	 * Static initializers run in textual order, and ResourceKey is loaded when EventParameter is
	 * first used. An exception in any one of these constructors makes the whole class fail to
	 * initialize, not just that constant.
	 */
	public static final ModuleEventParameter USER_ID = new ModuleEventParameter(ResourceKey.Parameter_UserId);

	/**
	 * Uses its own combined key and is a different object from PRODUCT_NAME and DATABASE_NAME. An
	 * event that lists it fills one placeholder slot rather than two.
	 */
	public static final ModuleEventParameter PRODUCT_NAME_AND_DATABASE_NAME = new ModuleEventParameter(ResourceKey.Parameter_ProductNameDatabaseName);
	
	/**
	 * Distinct from COLUMN_NAME_SET further down, which uses the Parameter_ColumnsSet key. The two
	 * are not interchangeable in a parameter array because each is documented under its own key.
	 */
	public static final ModuleEventParameter COLUMN_NAME = new ModuleEventParameter(ResourceKey.Parameter_ColumnName);
	
	/**
	 * The singular and plural subscription parameters are separate constants with separate keys.
	 * Pick the one whose documented text matches what the event's message placeholder receives.
	 */
	public static final ModuleEventParameter SUBSCRIPTION_NAME = new ModuleEventParameter(ResourceKey.Parameter_SubscriptionName);
	
	public static final ModuleEventParameter SUBSCRIPTION_NAMES = new ModuleEventParameter(ResourceKey.Parameter_SubscriptionNames);
	
	/**
	 * The key is Parameter_RowIdentificationInformation, longer than the field name. Search the
	 * resources by that key name, not by the constant name.
	 */
	public static final ModuleEventParameter ROW_IDENTIFICATION = new ModuleEventParameter(ResourceKey.Parameter_RowIdentificationInformation);
	
	/**
	 * Separate from SQL_STATEMENT below, which uses Parameter_SQLStatement. Each statement
	 * parameter is documented independently.
	 */
	public static final ModuleEventParameter DDL_STATEMENT = new ModuleEventParameter(ResourceKey.Parameter_DdlStatement);
	
	/**
	 * Used as a generic parameter. In the generated table it shows only as an index and its
	 * documentation. At array position 1, for example, it prints "{1} - " followed by the
	 * localized text.
	 */
	public static final ModuleEventParameter NUMBER = new ModuleEventParameter(ResourceKey.Parameter_Number);
	
	public static final ModuleEventParameter HOST_NAME = new ModuleEventParameter(ResourceKey.Parameter_HostName);
	
	/**
	 * ENCODING and IANA_ENCODING below use different keys and are documented separately. An event
	 * that names two encodings lists both constants, each in its own slot.
	 */
	public static final ModuleEventParameter ENCODING = new ModuleEventParameter(ResourceKey.Parameter_Encoding);

	/**
	 * A null entry in an event's parameter array is skipped by the generator, but the index still
	 * advances. For an array of TIMESTAMP, null and LOG_POSITION, the output shows {0} and {2}
	 * with no {1} line.
	 */
	public static final ModuleEventParameter TIMESTAMP = new ModuleEventParameter(ResourceKey.Parameter_Timestamp);
	
	public static final ModuleEventParameter LOG_POSITION = new ModuleEventParameter(ResourceKey.Parameter_LogPosition);

	public static final ModuleEventParameter IANA_ENCODING = new ModuleEventParameter(ResourceKey.Parameter_IanaEncoding);

	public static final ModuleEventParameter TIMEZONE = new ModuleEventParameter(ResourceKey.Parameter_Timezone);
	
	/**
	 * Separate from TIMEZONE above, with its own Parameter_TimezoneOffset key. An event that
	 * reports both lists two constants.
	 */
	public static final ModuleEventParameter TIMEZONE_OFFSET = new ModuleEventParameter(ResourceKey.Parameter_TimezoneOffset);

	public static final ModuleEventParameter COLUMN_NAME_SET = new ModuleEventParameter(ResourceKey.Parameter_ColumnsSet);
	
	/**
	 * The key is Parameter_JournalName, not a log-named key, so its resource text is found under
	 * the journal name.
	 */
	public static final ModuleEventParameter LOG_NAME = new ModuleEventParameter(ResourceKey.Parameter_JournalName);
	
	public static final ModuleEventParameter FILE_NAME = new ModuleEventParameter(ResourceKey.Parameter_FileName);
	
	public static final ModuleEventParameter SQL_STATEMENT = new ModuleEventParameter(ResourceKey.Parameter_SQLStatement);

	/**
	 * The key is Parameter_ClassName, without the Java prefix that the field name carries.
	 */
	public static final ModuleEventParameter JAVA_CLASS_NAME = new ModuleEventParameter(ResourceKey.Parameter_ClassName);

	/**
	 * The key is Parameter_StackTrace. The generator prints only this parameter's documentation
	 * text, not the stack trace value itself.
	 */
	public static final ModuleEventParameter JAVA_STACK_TRACE = new ModuleEventParameter(ResourceKey.Parameter_StackTrace);

	/**
	 * The generator localizes the documentation with Locale.ENGLISH through LocalizableString. A
	 * key with no English entry affects the output of every event that lists this parameter.
	 */
	public static final ModuleEventParameter INSTANCE_NAME = new ModuleEventParameter(ResourceKey.Parameter_InstanceName);

	public static final ModuleEventParameter DATABASE_NAME = new ModuleEventParameter(ResourceKey.Parameter_DatabaseName);

	/**
	 * The key is the short Parameter_Queue, not a destination-named key.
	 */
	public static final ModuleEventParameter QUEUE_DESTINATION = new ModuleEventParameter(ResourceKey.Parameter_Queue);
	
	/**
	 * The key is Parameter_Value, without the Data prefix used in the field name.
	 */
	public static final ModuleEventParameter DATA_VALUE = new ModuleEventParameter(ResourceKey.Parameter_Value);
	
	public static final ModuleEventParameter DATA_TYPE_NAME = new ModuleEventParameter(ResourceKey.Parameter_DataTypeName);
	
	/**
	 * Separate from DATABASE_NAME and PRODUCT_NAME_AND_DATABASE_NAME, with its own
	 * Parameter_DatabaseVersion key.
	 */
	public static final ModuleEventParameter DATABASE_VERSION = new ModuleEventParameter(ResourceKey.Parameter_DatabaseVersion);
	
	public static final ModuleEventParameter SYSTEM_PARAMETER_NAME = new ModuleEventParameter(ResourceKey.Parameter_SystemParameterName);
	
	/**
	 * Unlike the other general constants, it takes the Transaction_QueueInformation key rather
	 * than a Parameter_ key, so look it up under that name.
	 */
	public static final ModuleEventParameter TRANSACTION_QUEUE_INFORMATION = new ModuleEventParameter(ResourceKey.Transaction_QueueInformation);
	
	
	// event specific:
	/**
     * The parameters of EventType 107. 
     */
    public static final ModuleEventParameter EventMessage_107_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_107_Parameter_0);
    
    /**
     * The parameters of EventType 108. 
     */
    public static final ModuleEventParameter EventMessage_108_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_108_Parameter_0);
    /**
     * The parameters of EventType 112. 
     */
    public static final ModuleEventParameter EventMessage_112_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_112_Parameter_1);
    /**
     * The parameters of EventType 113. 
     */
    public static final ModuleEventParameter EventMessage_113_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_113_Parameter_1);
    /**
     * The parameters of EventType 114. 
     */
    public static final ModuleEventParameter EventMessage_114_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_114_Parameter_0);
    /**
     * The parameters of EventType 114. 
     */
    public static final ModuleEventParameter EventMessage_114_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_114_Parameter_1);
    /**
     * The parameters of EventType 117. 
     */
    public static final ModuleEventParameter EventMessage_117_Parameter_2 = new ModuleEventParameter(ResourceKey.EventMessage_117_Parameter_2);
    /**
     * The parameters of EventType 122. 
     */
    public static final ModuleEventParameter EventMessage_122_Parameter_2 = new ModuleEventParameter(ResourceKey.EventMessage_122_Parameter_2);
    /**
     * The parameters of EventType 122. 
     */
    public static final ModuleEventParameter EventMessage_122_Parameter_3 = new ModuleEventParameter(ResourceKey.EventMessage_122_Parameter_3);
    /**
     * The parameters of EventType 124. 
     */
    public static final ModuleEventParameter EventMessage_124_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_124_Parameter_0);
    /**
     * The parameters of EventType 124. 
     */
    public static final ModuleEventParameter EventMessage_124_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_124_Parameter_1);
    /**
     * The parameters of EventType 124. 
     */
    public static final ModuleEventParameter EventMessage_124_Parameter_2 = new ModuleEventParameter(ResourceKey.EventMessage_124_Parameter_2);
    /**
     * The parameters of EventType 124. 
     */
    public static final ModuleEventParameter EventMessage_124_Parameter_3 = new ModuleEventParameter(ResourceKey.EventMessage_124_Parameter_3);
    /**
     * The parameters of EventType 124. 
     */
    public static final ModuleEventParameter EventMessage_124_Parameter_4 = new ModuleEventParameter(ResourceKey.EventMessage_124_Parameter_4);
    /**
     * The parameters of EventType 126. 
     */
    public static final ModuleEventParameter EventMessage_126_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_126_Parameter_1);
    /**
     * The parameters of EventType 126. 
     */
    public static final ModuleEventParameter EventMessage_126_Parameter_3 = new ModuleEventParameter(ResourceKey.EventMessage_126_Parameter_3);
    /**
     * The parameters of EventType 225. 
     */
    public static final ModuleEventParameter EventMessage_225_Parameter_2 = new ModuleEventParameter(ResourceKey.EventMessage_225_Parameter_2);
    /**
     * The parameters of EventType 225. 
     */
    public static final ModuleEventParameter EventMessage_225_Parameter_3 = new ModuleEventParameter(ResourceKey.EventMessage_225_Parameter_3);
    /**
     * The parameters of EventType 225. 
     */
    public static final ModuleEventParameter EventMessage_225_Parameter_4 = new ModuleEventParameter(ResourceKey.EventMessage_225_Parameter_4);
    /**
     * The parameters of EventType 227. 
     */
    public static final ModuleEventParameter EventMessage_227_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_227_Parameter_1);
    /**
     * The parameters of EventType 227. 
     */
    public static final ModuleEventParameter EventMessage_227_Parameter_2 = new ModuleEventParameter(ResourceKey.EventMessage_227_Parameter_2);
    /**
     * The parameters of EventType 227. 
     */
    public static final ModuleEventParameter EventMessage_227_Parameter_3 = new ModuleEventParameter(ResourceKey.EventMessage_227_Parameter_3);
    /**
     * The parameters of EventType 229. 
     */
    public static final ModuleEventParameter EventMessage_229_Parameter_2 = new ModuleEventParameter(ResourceKey.EventMessage_229_Parameter_2);
    /**
     * The parameters of EventType 229. 
     */
    public static final ModuleEventParameter EventMessage_229_Parameter_3 = new ModuleEventParameter(ResourceKey.EventMessage_229_Parameter_3);
    /**
     * The parameters of EventType 229. 
     */
    public static final ModuleEventParameter EventMessage_229_Parameter_4 = new ModuleEventParameter(ResourceKey.EventMessage_229_Parameter_4);
    /**
     * The parameters of EventType 233. 
     */
    public static final ModuleEventParameter EventMessage_233_Parameter_2 = new ModuleEventParameter(ResourceKey.EventMessage_233_Parameter_2);
    /**
     * The parameters of EventType 233. 
     */
    public static final ModuleEventParameter EventMessage_233_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_233_Parameter_1);
    /**
     * The parameters of EventType 385. 
     */
    public static final ModuleEventParameter EventMessage_385_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_385_Parameter_0);
    /**
     * The parameters of EventType 385. 
     */
    public static final ModuleEventParameter EventMessage_385_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_385_Parameter_1);
    /**
     * The parameters of EventType 385. 
     */
    public static final ModuleEventParameter EventMessage_385_Parameter_2 = new ModuleEventParameter(ResourceKey.EventMessage_385_Parameter_2);
    /**
     * The parameters of EventType 385. 
     */
    public static final ModuleEventParameter EventMessage_385_Parameter_3 = new ModuleEventParameter(ResourceKey.EventMessage_385_Parameter_3);
    /**
     * The parameters of EventType 385. 
     */
    public static final ModuleEventParameter EventMessage_385_Parameter_4 = new ModuleEventParameter(ResourceKey.EventMessage_385_Parameter_4);
    /**
     * The parameters of EventType 385. 
     */
    public static final ModuleEventParameter EventMessage_385_Parameter_5 = new ModuleEventParameter(ResourceKey.EventMessage_385_Parameter_5);
    
    /**
     * The parameters of EventType 461. 
     */
    public static final ModuleEventParameter EventMessage_461_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_461_Parameter_0);
    
    /**
     * The parameters of EventType 620. 
     */
    public static final ModuleEventParameter EventMessage_620_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_620_Parameter_0);
    
    /**
     * The parameters of EventType 1352. 
     */
    public static final ModuleEventParameter EventMessage_1352_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_1352_Parameter_0);
    /**
     * The parameters of EventType 1352. 
     */
    public static final ModuleEventParameter EventMessage_1352_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_1352_Parameter_1);
    /**
     * The parameters of EventType 1352. 
     */
    public static final ModuleEventParameter EventMessage_1352_Parameter_3 = new ModuleEventParameter(ResourceKey.EventMessage_1352_Parameter_3);
    /**
     * The parameters of EventType 1353. 
     */
    public static final ModuleEventParameter EventMessage_1353_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_1353_Parameter_0);
    /**
     * The parameters of EventType 1353. 
     */
    public static final ModuleEventParameter EventMessage_1353_Parameter_3 = new ModuleEventParameter(ResourceKey.EventMessage_1353_Parameter_3);
    /**
     * The parameters of EventType 1711. 
     */
    public static final ModuleEventParameter EventMessage_1711_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_1711_Parameter_0);
    /**
     * The parameters of EventType 1712. 
     */
    public static final ModuleEventParameter EventMessage_1712_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_1712_Parameter_0);
    
    /**
     * The parameters of EventType 5630. 
     */
    public static final ModuleEventParameter EventMessage_5630_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_5630_Parameter_0);
    
    /**
     * The parameters of EventType 5634. 
     */
    public static final ModuleEventParameter EventMessage_5634_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_5634_Parameter_1);
    
    /**
     * The parameters of EventType 5640. 
     */
    public static final ModuleEventParameter EventMessage_5640_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_5640_Parameter_1);
    
    /**
     * The parameters of EventType 9011. 
     */
    public static final ModuleEventParameter EventMessage_9011_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_9011_Parameter_0);
    /**
     * The parameters of EventType 9011. 
     */
    public static final ModuleEventParameter EventMessage_9011_Parameter_3 = new ModuleEventParameter(ResourceKey.EventMessage_9011_Parameter_3);
    /**
     * The parameters of EventType 9012. 
     */
    public static final ModuleEventParameter EventMessage_9012_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_9012_Parameter_0);
    /**
     * The parameters of EventType 9019. 
     */
    public static final ModuleEventParameter EventMessage_9019_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_9019_Parameter_0);
    /**
     * The parameters of EventType 9019. 
     */
    public static final ModuleEventParameter EventMessage_9019_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_9019_Parameter_1);
    /**
     * The parameters of EventType 9019. 
     */
    public static final ModuleEventParameter EventMessage_9019_Parameter_2 = new ModuleEventParameter(ResourceKey.EventMessage_9019_Parameter_2);
    /**
     * The parameters of EventType 9019. 
     */
    public static final ModuleEventParameter EventMessage_9019_Parameter_3 = new ModuleEventParameter(ResourceKey.EventMessage_9019_Parameter_3);
    /**
     * The parameters of EventType 9036. 
     */
    public static final ModuleEventParameter EventMessage_9036_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_9036_Parameter_0);
    /**
     * The parameters of EventType 9084. 
     */
    public static final ModuleEventParameter EventMessage_9084_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_9084_Parameter_1);
    /**
     * The parameters of EventType 9085. 
     */
    public static final ModuleEventParameter EventMessage_9085_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_9085_Parameter_0);
    /**
     * The parameters of EventType 9086. 
     */
    public static final ModuleEventParameter EventMessage_9086_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_9086_Parameter_0);
    /**
     * The parameters of EventType 9089. 
     */
    public static final ModuleEventParameter EventMessage_9089_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_9089_Parameter_0);
    /**
     * The parameters of EventType 9703. 
     */
    public static final ModuleEventParameter EventMessage_9703_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_9703_Parameter_0);
    /**
     * The parameters of EventType 9705. 
     */
    public static final ModuleEventParameter EventMessage_9705_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_9705_Parameter_1);
    
    /**
     * The parameters of EventType 566. 
     */
    public static final ModuleEventParameter EventMessage_566_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_566_Parameter_1);
    
    /**
     * The index name.
     */
    public static final ModuleEventParameter INDEX_NAME = new ModuleEventParameter(ResourceKey.Parameter_IndexName);
    
    /**
     * The parameters of EventType 569. 
     */
    public static final ModuleEventParameter EventMessage_569_Parameter_2 = new ModuleEventParameter(ResourceKey.EventMessage_569_Parameter_2);
    
    /**
     * The parameters of EventType 571. 
     */
    public static final ModuleEventParameter EventMessage_571_Parameter_2 = new ModuleEventParameter(ResourceKey.EventMessage_571_Parameter_2);
    /**
     * The parameters of EventType 571. 
     */
    public static final ModuleEventParameter EventMessage_571_Parameter_3 = new ModuleEventParameter(ResourceKey.EventMessage_571_Parameter_3);
    /**
     * The parameters of EventType 571. 
     */
    public static final ModuleEventParameter EventMessage_571_Parameter_4 = new ModuleEventParameter(ResourceKey.EventMessage_571_Parameter_4);
    
    /**
     * The parameters of EventType 9750. 
     */
    public static final ModuleEventParameter EventMessage_9750_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_9750_Parameter_0);
    /**
     * The parameters of EventType 9750. 
     */
    public static final ModuleEventParameter EventMessage_9750_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_9750_Parameter_1);
    
    /**
     * The parameters of EventType 9751. 
     */
    public static final ModuleEventParameter EventMessage_9751_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_9751_Parameter_0);
    /**
     * The parameters of EventType 9751. 
     */
    public static final ModuleEventParameter EventMessage_9751_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_9751_Parameter_1);
    /**
     * The parameters of EventType 9751. 
     */
    public static final ModuleEventParameter EventMessage_9751_Parameter_2 = new ModuleEventParameter(ResourceKey.EventMessage_9751_Parameter_2);
    
    /**
     * The parameters of EventType 9752. 
     */
    public static final ModuleEventParameter EventMessage_9752_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_9752_Parameter_0);
    /**
     * The parameters of EventType 9752. 
     */
    public static final ModuleEventParameter EventMessage_9752_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_9752_Parameter_1);
    
    /**
     * The parameters of EventType 9755. 
     */
    public static final ModuleEventParameter EventMessage_9755_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_9755_Parameter_0);
    
    /**
     * The parameters of EventType 9756. 
     */
    public static final ModuleEventParameter EventMessage_9756_Parameter_0 = new ModuleEventParameter(ResourceKey.EventMessage_9756_Parameter_0);
    /**
     * The parameters of EventType 9756. 
     */
    public static final ModuleEventParameter EventMessage_9756_Parameter_1 = new ModuleEventParameter(ResourceKey.EventMessage_9756_Parameter_1);
    
}
