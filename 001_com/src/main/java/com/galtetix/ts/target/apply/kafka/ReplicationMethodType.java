/*
 * Lists the four replication method kinds, including a separate UNKNOWN value.
 */
package com.galtetix.ts.target.apply.kafka;

public enum ReplicationMethodType {
	MIRROR, REFRESH, REPORT_POSITION, UNKNOWN;	
}
