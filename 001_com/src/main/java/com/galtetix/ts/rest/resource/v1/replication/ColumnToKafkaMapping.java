package com.galtetix.ts.rest.resource.v1.replication;

/**
 * There is no equals or hashCode, so a HashSet keeps field-identical instances as separate
 * entries.
 */
public class ColumnToKafkaMapping {

	public String source_column;
	public String source_expression;
	public String target_field;
	public boolean target_field_is_key;
	
}
