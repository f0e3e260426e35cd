/*
 * Replication request body: it inherits api_version, kind and metadata with their checks, and adds
 * source, target, method, run state and table-to-topic mappings.
 */
package com.galtetix.ts.rest.resource.v1.replication;

import com.galtetix.ts.rest.resource.v1.RestDocument;

import java.util.ArrayList;
import java.util.List;

public class ReplicationPutDocument extends RestDocument {

	public String source;
	public String target;

	public String replication_method;

	public RunStatus run_status;
	public List<RelationalTableToKafkaTopicMapping> mappings = new ArrayList<>();
}
