/*
 * Holds one batch of DDL statement strings with their origin, renders them as a single string, and
 * computes an estimate of the batch's memory footprint on first request, caching it for later
 * calls.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.data.operation.ddl.TsDdlOrigin;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;

public class DdlStatementsBatch implements MemoryEstimatable
{
	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    /**
     * The fixed part counts the cached int estimate plus the two references, ddlOrigin and
     * ddlStatements.
     */
    private static final int actualDataFixedEstimate = MemoryEstimater.Primitive.INT
            + 2 * memoryEstimater.getObjectReferenceSize(); // ddlOrigin, ddlStatements
    private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

	/**
	 * -1 means not yet computed; getMemoryEstimate fills it on the first call and never recomputes
	 * it.
	 */
	private int memoryEstimate = -1;
	private TsDdlOrigin ddlOrigin;
	private String[] ddlStatements;
	
	public DdlStatementsBatch (TsDdlOrigin ddlOrigin, String[] ddlStatement)
	{
		this.ddlOrigin = ddlOrigin;
		this.ddlStatements = ddlStatement;
	}

	public TsDdlOrigin getDdlOrigin()
	{
		return ddlOrigin;
	}

	public String[] getDdlStatements() 
	{
		return ddlStatements;
	}
	
	public String toString()
	{
		return ddlOrigin + ": {"+ toOneStatement() + "}";
	}
	
	public String toOneStatement()
	{
		// A single statement is returned as is; several are concatenated with no separator, and an
		// empty array gives an empty string.
		if (ddlStatements.length == 1) {
			return ddlStatements[0];
		} else {
			StringBuilder sb = new StringBuilder();
			for (String stmt : ddlStatements) {
				sb.append(stmt);
			}
			return sb.toString();
		}
	}
    
    public long getMemoryEstimate() 
    {
        if (memoryEstimate == -1)
        {
            // Adds the array overhead and one reference per slot, then each non-null string by its
            // length, before rounding. Because the result is cached and getDdlStatements hands out
            // the array itself, changes made through that array after the first call are not
            // reflected.
            int memoryUsed = fixedOverhead; 
            if (ddlStatements != null)
            {
                memoryUsed += memoryEstimater.getArrayOverhead();
                memoryUsed += memoryEstimater.getObjectReferenceSize() * ddlStatements.length; 
                for (String ddlStatement : ddlStatements)
                {
                    if (ddlStatement != null)
                    {
                        memoryUsed+= memoryEstimater.getStringMemoryEstimate(ddlStatement.length());
                    }
                }
            }
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(memoryUsed);
        }
        return memoryEstimate;

    }
	


}
