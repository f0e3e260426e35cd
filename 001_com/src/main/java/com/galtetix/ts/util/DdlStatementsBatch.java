/*
 * Pairs a batch of DDL statement strings with their origin and estimates the memory they occupy,
 * computing it from MemoryEstimater sizes on the first request and caching it. toString and
 * toOneStatement both join the statements into one text.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.data.operation.ddl.TsDdlOrigin;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;

public class DdlStatementsBatch implements MemoryEstimatable {
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    /**
     * Four bytes plus one reference size for each of the two reference fields.
     */
    private static final int actualDataFixedEstimate =
	4 + (2 * memoryEstimater.getObjectReferenceSize());
    private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
    
    /**
     * A value of -1 means not yet computed; once set it is never recomputed, even if the shared
     * array's contents change.
     */
    private int memoryEstimate = -1;
    private TsDdlOrigin ddlOrigin;
    private String[] ddlStatements;
    
    public DdlStatementsBatch(TsDdlOrigin ddlOrigin, String[] ddlStatements) {
	this.ddlOrigin = ddlOrigin;
	this.ddlStatements = ddlStatements;
    }
    
    public TsDdlOrigin getDdlOrigin() {
	return ddlOrigin;
    }
    
    public String[] getDdlStatements() {
	return ddlStatements;
    }
    
    public String toString() {
	return ddlOrigin + ": {" + toOneStatement() + "}";
    }
    
    /**
     * Returns a single concatenated statement of all the individual
     * statements.
     */
    public String toOneStatement() {
	// A single statement is returned as is
	if (ddlStatements.length == 1) {
	    return ddlStatements[0];
	}
	StringBuilder builder = new StringBuilder();
	// Statements are joined with no separator, so {"A;", "B;"} gives "A;B;".
	for (String ddlStatement : ddlStatements) {
	    builder.append(ddlStatement);
	}
	return builder.toString();
    }
    
    public long getMemoryEstimate() {
	if (memoryEstimate == -1) {
	    int computedSize = fixedOverhead;
	    
	    // A null array adds only the fixed overhead; a null element adds its reference slot but no
	    // string estimate.
	    if (ddlStatements != null) {
		computedSize += memoryEstimater.getArrayOverhead();
		
		// size of array contents
		computedSize +=
		    (memoryEstimater.getObjectReferenceSize() * ddlStatements.length);
		
		for (String ddlStatement : ddlStatements) {
		    if (ddlStatement != null) {
			computedSize += memoryEstimater.getStringMemoryEstimate(
				ddlStatement.length());
		    }
		}
	    }
	    memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
	}
	return memoryEstimate;
    }
}
