package com.galtetix.ts.rest.resource.v1.replication;

import java.util.HashSet;
import java.util.Set;

public class RelationalTableToKafkaTopicMapping {

	public RelationalTableName source_table_name;

	public String target_topic_name;
	public String target_topic_prefix;
	/**
	 * Integer rather than int, so an absent value stays null instead of becoming 0.
	 */
	public Integer target_topic_truncate_suffix;

	public boolean include_all_columns;
	public boolean include_all_metadata;

	public Set<ColumnToKafkaMapping> overrides = new HashSet<>();

}
