/*
 * Maps an open or closed node status text to a constant and answers which of the two it is.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.assertion.NecessityException;

/**
 * Open, closed.
 */
public enum NodeStatus {
	OPEN("OPEN"),
    CLOSED("CLOSED");
  	
	private String id;
	
    NodeStatus(String id) {
		this.id = id;
	}
	
    /**
     * An id that does not exactly equal "OPEN" or "CLOSED", including null, throws
     * NecessityException.
     */
    public static NodeStatus fromId(String id) {
    	for(NodeStatus status: values()) {
    		if(status.id.equals(id)) {
    			return status;
    		}
    	}
    	throw new NecessityException("Unknown status: " + id);
    }
    
    public boolean isClosed() {
    	return this == CLOSED;
    }
    
    public boolean isOpen() {
    	return this == OPEN;
    }
}
