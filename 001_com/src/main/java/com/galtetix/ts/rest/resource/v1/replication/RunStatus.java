/*
 * Run states of a replication; Gson matches JSON values to these constant names.
 */
package com.galtetix.ts.rest.resource.v1.replication;

public enum RunStatus {
	starting,
	refresh,
	active,
	inactive;
}
