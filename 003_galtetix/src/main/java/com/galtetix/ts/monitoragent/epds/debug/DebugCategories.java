/*
 * Debug categories, each with a display label returned by toString, for example BULK_APPLY shows
 * as "Bulk apply". name() and valueOf still use the raw constant names, not these labels.
 */
package com.galtetix.ts.monitoragent.epds.debug;

import com.galtetix.ts.assertion.NecessityException;

public enum DebugCategories
{
    SCRAPE,
    APPLY,
    BATCHAPPLY,
    AGENT,
    SOURCE,
    ENVIRONMENT,
    COMMS, 
    BULK_APPLY; 

    /**
     * Each constant has its own case. The default throws only if a constant is added without a
     * matching label here.
     */
    @Override
    public String toString()
    {
        switch (this)
        {
            case SCRAPE:
            {
                return "Scrape";
            }
            case APPLY: 
            {
                return "Apply";
            }
            case BATCHAPPLY:
            {
                return "Batch Apply";
            }
            case AGENT:
            {
                return "Agent";
            }
            case SOURCE:
            {
                return "Source";
            }
            case ENVIRONMENT:
            {
                return "Environment";
            }
            case COMMS:
            {
                return "Comms";
            }            
            case BULK_APPLY:
            {
                return "Bulk apply";
            }
            default:
            {
                throw new NecessityException("Method toString() not updated when class " + getClass().getName() + " changed.");
            }
        }    
    }
    
}
