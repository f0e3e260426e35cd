/*
 * Defines a closed set of EventParameter constants, each wrapping one ResourceKey whose bundle
 * text documents a single message variable. The private constructor means the public static fields
 * are the only instances, so they can be shared and compared by identity. Event types hold arrays
 * of these constants, and GenerateEventsDocumentation walks such an array: it reads each
 * constant's key through getParameterDocumentation, looks up the text in a resource bundle and
 * prints it beside the variable's array index. Instances carry a single final field and no other
 * state.
 */
package com.galtetix.ts.event;

import com.galtetix.ts.i18n.ResourceKey;

public class EventParameter {

	/**
	 * Private so that no code outside this class can create parameters; each new parameter must be
	 * declared as a constant here with its own documentation key. The key is stored as given, and
	 * the documentation generator calls getKeyString on it, so a null key would only fail when an
	 * event listing that parameter is documented.
	 */
	private EventParameter(ResourceKey documentationKey) {
		parameterDocumentation = documentationKey;
	}

	/**
	 * Each constant passes the ResourceKey whose bundle text describes the variable. Changing one
	 * of these keys changes the printed description for every event type that lists the constant,
	 * because all of them share the same instance.
	 */
	public static final EventParameter PRODUCT_NAME = new EventParameter(ResourceKey.Parameter_ProductName);
	public static final EventParameter SCHEMA_NAME = new EventParameter(ResourceKey.Parameter_SchemaName);
	public static final EventParameter FULL_TABLE_NAME = new EventParameter(ResourceKey.Parameter_FullTableName);
	public static final EventParameter SOURCE_ID = new EventParameter(ResourceKey.Parameter_SourceId);

	/**
	 * Constants are plain static fields, so their declaration order and the blank-line grouping
	 * carry no meaning; code reaches each one only through the field itself.
	 */
	public static final EventParameter USER_ID = new EventParameter(ResourceKey.Parameter_UserId);
	public static final EventParameter PRODUCT_NAME_AND_DATABASE_NAME = new EventParameter(ResourceKey.Parameter_ProductNameDatabaseName);
	public static final EventParameter COLUMN_NAME = new EventParameter(ResourceKey.Parameter_ColumnName);
	public static final EventParameter SUBSCRIPTION_NAME = new EventParameter(ResourceKey.Parameter_SubscriptionName);
	public static final EventParameter ROW_IDENTIFICATION = new EventParameter(ResourceKey.Parameter_RowIdentificationInformation);
	public static final EventParameter DDL_STATEMENT = new EventParameter(ResourceKey.Parameter_DdlStatement);

	/**
	 * The description printed for a variable depends only on which constant sits in the event
	 * type's array slot, so events that reuse one generic constant get identical documentation
	 * text for it.
	 */
	public static final EventParameter NUMBER = new EventParameter(ResourceKey.Parameter_Number);
	public static final EventParameter HOST_NAME = new EventParameter(ResourceKey.Parameter_HostName);

	/**
	 * All constants are created during class initialisation in textual order, so the first access
	 * to any of them builds the whole set at once.
	 */
	public static final EventParameter ENCODING = new EventParameter(ResourceKey.Parameter_Encoding);
	public static final EventParameter TIMESTAMP = new EventParameter(ResourceKey.Parameter_Timestamp);
    public static final EventParameter LOG_POSITION = new EventParameter(ResourceKey.Parameter_LogPosition);
    public static final EventParameter IANA_ENCODING = new EventParameter(ResourceKey.Parameter_IanaEncoding);
    public static final EventParameter TIMEZONE = new EventParameter(ResourceKey.Parameter_Timezone);
    public static final EventParameter TIMEZONE_OFFSET = new EventParameter(ResourceKey.Parameter_TimezoneOffset);

	public static final EventParameter COLUMN_NAME_SET = new EventParameter(ResourceKey.Parameter_ColumnsSet);
	/**
	 * The field name and the key name differ here; the generator uses only the key, so the printed
	 * text follows Parameter_JournalName whatever the field is called.
	 */
	public static final EventParameter LOG_NAME = new EventParameter(ResourceKey.Parameter_JournalName);
	public static final EventParameter FILE_NAME = new EventParameter(ResourceKey.Parameter_FileName);

	public static final EventParameter SQL_STATEMENT = new EventParameter(ResourceKey.Parameter_SQLStatement);

	/**
	 * These are documented like any other variable; the generator prints only the bundle text of
	 * the key, never the value that fills the placeholder.
	 */
	public static final EventParameter JAVA_CLASS_NAME = new EventParameter(ResourceKey.Parameter_ClassName);
	public static final EventParameter JAVA_STACK_TRACE = new EventParameter(ResourceKey.Parameter_StackTrace);

	public static final EventParameter INSTANCE_NAME= new EventParameter(ResourceKey.Parameter_InstanceName);
	public static final EventParameter DATABASE_NAME = new EventParameter(ResourceKey.Parameter_DatabaseName);
	public static final EventParameter QUEUE_DESTINATION = new EventParameter(ResourceKey.Parameter_Queue);
	public static final EventParameter DATA_VALUE = new EventParameter(ResourceKey.Parameter_Value);
	public static final EventParameter DATA_TYPE_NAME = new EventParameter(ResourceKey.Parameter_DataTypeName);
	public static final EventParameter DATABASE_VERSION = new EventParameter(ResourceKey.Parameter_DatabaseVersion);
	public static final EventParameter SYSTEM_PARAMETER_NAME = new EventParameter(ResourceKey.Parameter_SystemParameterName);

	/**
	 * Constants named EventMessage_N_Parameter_K wrap the ResourceKey constant of the same name.
	 * The {i} index the generator prints comes from the constant's position in the event type's
	 * parameter array, not from the K in the name, so the two agree only when the event type puts
	 * it in slot K.
	 */
	public static final EventParameter EventMessage_107_Parameter_0 = new EventParameter(ResourceKey.EventMessage_107_Parameter_0);
	public static final EventParameter EventMessage_108_Parameter_0 = new EventParameter(ResourceKey.EventMessage_108_Parameter_0);

	public static final EventParameter EventMessage_112_Parameter_1 = new EventParameter(ResourceKey.EventMessage_112_Parameter_1);
	public static final EventParameter EventMessage_113_Parameter_1 = new EventParameter(ResourceKey.EventMessage_113_Parameter_1);
	public static final EventParameter EventMessage_114_Parameter_0 = new EventParameter(ResourceKey.EventMessage_114_Parameter_0);
	public static final EventParameter EventMessage_114_Parameter_1 = new EventParameter(ResourceKey.EventMessage_114_Parameter_1);

	public static final EventParameter EventMessage_117_Parameter_2 = new EventParameter(ResourceKey.EventMessage_117_Parameter_2);

	public static final EventParameter EventMessage_122_Parameter_2 = new EventParameter(ResourceKey.EventMessage_122_Parameter_2);
	public static final EventParameter EventMessage_122_Parameter_3 = new EventParameter(ResourceKey.EventMessage_122_Parameter_3);

	public static final EventParameter EventMessage_124_Parameter_0 = new EventParameter(ResourceKey.EventMessage_124_Parameter_0);
	public static final EventParameter EventMessage_124_Parameter_1 = new EventParameter(ResourceKey.EventMessage_124_Parameter_1);
	public static final EventParameter EventMessage_124_Parameter_2 = new EventParameter(ResourceKey.EventMessage_124_Parameter_2);
	public static final EventParameter EventMessage_124_Parameter_3 = new EventParameter(ResourceKey.EventMessage_124_Parameter_3);
	public static final EventParameter EventMessage_124_Parameter_4 = new EventParameter(ResourceKey.EventMessage_124_Parameter_4);

	public static final EventParameter EventMessage_126_Parameter_1 = new EventParameter(ResourceKey.EventMessage_126_Parameter_1);
	public static final EventParameter EventMessage_126_Parameter_3 = new EventParameter(ResourceKey.EventMessage_126_Parameter_3);

	public static final EventParameter EventMessage_225_Parameter_2 = new EventParameter(ResourceKey.EventMessage_225_Parameter_2);
	public static final EventParameter EventMessage_225_Parameter_3 = new EventParameter(ResourceKey.EventMessage_225_Parameter_3);
	public static final EventParameter EventMessage_225_Parameter_4 = new EventParameter(ResourceKey.EventMessage_225_Parameter_4);

	public static final EventParameter EventMessage_227_Parameter_1 = new EventParameter(ResourceKey.EventMessage_227_Parameter_1);
	public static final EventParameter EventMessage_227_Parameter_2 = new EventParameter(ResourceKey.EventMessage_227_Parameter_2);
	public static final EventParameter EventMessage_227_Parameter_3 = new EventParameter(ResourceKey.EventMessage_227_Parameter_3);

	public static final EventParameter EventMessage_229_Parameter_2 = new EventParameter(ResourceKey.EventMessage_229_Parameter_2);
	public static final EventParameter EventMessage_229_Parameter_3 = new EventParameter(ResourceKey.EventMessage_229_Parameter_3);
	public static final EventParameter EventMessage_229_Parameter_4 = new EventParameter(ResourceKey.EventMessage_229_Parameter_4);

	/**
	 * Parameter_2 is declared before Parameter_1 here; since each is an independent static field,
	 * this order has no effect on lookups or on the printed index.
	 */
	public static final EventParameter EventMessage_233_Parameter_2 = new EventParameter(ResourceKey.EventMessage_233_Parameter_2);
	public static final EventParameter EventMessage_233_Parameter_1 = new EventParameter(ResourceKey.EventMessage_233_Parameter_1);

	public static final EventParameter EventMessage_385_Parameter_0 = new EventParameter(ResourceKey.EventMessage_385_Parameter_0);
	public static final EventParameter EventMessage_385_Parameter_1 = new EventParameter(ResourceKey.EventMessage_385_Parameter_1);
	public static final EventParameter EventMessage_385_Parameter_2 = new EventParameter(ResourceKey.EventMessage_385_Parameter_2);
	public static final EventParameter EventMessage_385_Parameter_3 = new EventParameter(ResourceKey.EventMessage_385_Parameter_3);
	public static final EventParameter EventMessage_385_Parameter_4 = new EventParameter(ResourceKey.EventMessage_385_Parameter_4);
	public static final EventParameter EventMessage_385_Parameter_5 = new EventParameter(ResourceKey.EventMessage_385_Parameter_5);

	public static final EventParameter EventMessage_461_Parameter_0 = new EventParameter(ResourceKey.EventMessage_461_Parameter_0);
	public static final EventParameter EventMessage_620_Parameter_0 = new EventParameter(ResourceKey.EventMessage_620_Parameter_0);

	/**
	 * No constant with suffix 2 appears for this message. The generator skips null entries in a
	 * parameter array but still counts their position, so an event type can leave slot 2 null and
	 * still have these documented under indices 0, 1 and 3.
	 */
	public static final EventParameter EventMessage_1352_Parameter_0 = new EventParameter(ResourceKey.EventMessage_1352_Parameter_0);
	public static final EventParameter EventMessage_1352_Parameter_1 = new EventParameter(ResourceKey.EventMessage_1352_Parameter_1);
	public static final EventParameter EventMessage_1352_Parameter_3 = new EventParameter(ResourceKey.EventMessage_1352_Parameter_3);

	public static final EventParameter EventMessage_1353_Parameter_0 = new EventParameter(ResourceKey.EventMessage_1353_Parameter_0);
	public static final EventParameter EventMessage_1353_Parameter_3 = new EventParameter(ResourceKey.EventMessage_1353_Parameter_3);

    public static final EventParameter EventMessage_1711_Parameter_0 = new EventParameter(ResourceKey.EventMessage_1711_Parameter_0);
    public static final EventParameter EventMessage_1712_Parameter_0 = new EventParameter(ResourceKey.EventMessage_1712_Parameter_0);

	public static final EventParameter EventMessage_5630_Parameter_0 = new EventParameter(ResourceKey.EventMessage_5630_Parameter_0);
	public static final EventParameter EventMessage_5634_Parameter_1 = new EventParameter(ResourceKey.EventMessage_5634_Parameter_1);
	public static final EventParameter EventMessage_5640_Parameter_1 = new EventParameter(ResourceKey.EventMessage_5640_Parameter_1);

	public static final EventParameter EventMessage_9011_Parameter_0 = new EventParameter(ResourceKey.EventMessage_9011_Parameter_0);
	public static final EventParameter EventMessage_9011_Parameter_3 = new EventParameter(ResourceKey.EventMessage_9011_Parameter_3);
	public static final EventParameter EventMessage_9012_Parameter_0 = new EventParameter(ResourceKey.EventMessage_9012_Parameter_0);

	public static final EventParameter EventMessage_9019_Parameter_0 = new EventParameter(ResourceKey.EventMessage_9019_Parameter_0);
	public static final EventParameter EventMessage_9019_Parameter_1 = new EventParameter(ResourceKey.EventMessage_9019_Parameter_1);
	public static final EventParameter EventMessage_9019_Parameter_2 = new EventParameter(ResourceKey.EventMessage_9019_Parameter_2);
	public static final EventParameter EventMessage_9019_Parameter_3 = new EventParameter(ResourceKey.EventMessage_9019_Parameter_3);

	public static final EventParameter EventMessage_9036_Parameter_0 = new EventParameter(ResourceKey.EventMessage_9036_Parameter_0);

	public static final EventParameter EventMessage_9084_Parameter_1 = new EventParameter(ResourceKey.EventMessage_9084_Parameter_1);

	public static final EventParameter EventMessage_9085_Parameter_0 = new EventParameter(ResourceKey.EventMessage_9085_Parameter_0);

	public static final EventParameter EventMessage_9086_Parameter_0 = new EventParameter(ResourceKey.EventMessage_9086_Parameter_0);

	public static final EventParameter EventMessage_9089_Parameter_0 = new EventParameter(ResourceKey.EventMessage_9089_Parameter_0);

	public static final EventParameter EventMessage_9703_Parameter_0 = new EventParameter(ResourceKey.EventMessage_9703_Parameter_0);
	public static final EventParameter EventMessage_9705_Parameter_1 = new EventParameter(ResourceKey.EventMessage_9705_Parameter_1);

	/**
	 * INDEX_NAME is a general parameter placed among the message-specific ones; it is used in
	 * exactly the same way, and its placement has no effect.
	 */
	public static final EventParameter EventMessage_566_Parameter_1 = new EventParameter(ResourceKey.EventMessage_566_Parameter_1);
	public static final EventParameter INDEX_NAME = new EventParameter(ResourceKey.Parameter_IndexName);
	public static final EventParameter EventMessage_569_Parameter_2 = new EventParameter(ResourceKey.EventMessage_569_Parameter_2);

	public static final EventParameter EventMessage_571_Parameter_2 = new EventParameter(ResourceKey.EventMessage_571_Parameter_2);
	public static final EventParameter EventMessage_571_Parameter_3 = new EventParameter(ResourceKey.EventMessage_571_Parameter_3);
	public static final EventParameter EventMessage_571_Parameter_4 = new EventParameter(ResourceKey.EventMessage_571_Parameter_4);

	/**
	 * An event type lists these in its array in placeholder order; for example, an array of
	 * EventMessage_9750_Parameter_0 followed by EventMessage_9750_Parameter_1 is documented as {0}
	 * and {1}.
	 */
	public static final EventParameter EventMessage_9750_Parameter_0 = new EventParameter(ResourceKey.EventMessage_9750_Parameter_0);
	public static final EventParameter EventMessage_9750_Parameter_1 = new EventParameter(ResourceKey.EventMessage_9750_Parameter_1);
	public static final EventParameter EventMessage_9751_Parameter_0 = new EventParameter(ResourceKey.EventMessage_9751_Parameter_0);
	public static final EventParameter EventMessage_9751_Parameter_1 = new EventParameter(ResourceKey.EventMessage_9751_Parameter_1);
	public static final EventParameter EventMessage_9751_Parameter_2 = new EventParameter(ResourceKey.EventMessage_9751_Parameter_2);
	public static final EventParameter EventMessage_9752_Parameter_0 = new EventParameter(ResourceKey.EventMessage_9752_Parameter_0);
	public static final EventParameter EventMessage_9752_Parameter_1 = new EventParameter(ResourceKey.EventMessage_9752_Parameter_1);
	public static final EventParameter EventMessage_9755_Parameter_0 = new EventParameter(ResourceKey.EventMessage_9755_Parameter_0);
	public static final EventParameter EventMessage_9756_Parameter_0 = new EventParameter(ResourceKey.EventMessage_9756_Parameter_0);
	public static final EventParameter EventMessage_9756_Parameter_1 = new EventParameter(ResourceKey.EventMessage_9756_Parameter_1);

	/**
	 * The key whose bundle text documents this variable. It is final and set once in the
	 * constructor, so a constant's description cannot change after class initialisation. It is
	 * declared after the static constants, but as an instance field it is assigned in the
	 * constructor, so static initialisation order does not affect it.
	 */
	private final ResourceKey parameterDocumentation;

	/**
	 * Returns the stored key itself, not its text; callers resolve it, as
	 * GenerateEventsDocumentation does with getKeyString and the bundle's getFormatString.
	 */
	public ResourceKey getParameterDocumentation() {
		return parameterDocumentation;
	}
}
