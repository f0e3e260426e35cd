/*
 * Maps an Oracle RAC node's enabled status text to a constant.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.assertion.NecessityException;

/**
 * Public, disabled, private.
 */
public enum NodeEnabledStatus {
	DISABLED("DISABLED"),
	PRIVATE("PRIVATE"),
    PUBLIC("PUBLIC");
  	
	private String id;
	
    NodeEnabledStatus(String id) {
		this.id = id;
	}
	
    /**
     * Matching is exact and case sensitive; an unknown or null id throws NecessityException
     * instead of returning null.
     */
    public static NodeEnabledStatus fromId(String id) {
    	for(NodeEnabledStatus status: values()) {
    		if(status.id.equals(id)) {
    			return status;
    		}
    	}
    	throw new NecessityException("Unknown Oracle RAC Node status " + id);
    }
}
