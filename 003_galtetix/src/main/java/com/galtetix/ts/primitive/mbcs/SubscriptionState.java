/*
 * Three subscription states, each paired with a small int code. fromByteValue and toByteValue
 * convert in both directions with their own switches, and an unknown code raises
 * NecessityException.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.assertion.NecessityException;

public enum SubscriptionState {
	UNKNOWN(0),
    MANUAL_MBCS(1),
    MBCS_AUTOMAPPING(2);

    /**
     * Holds the constructor value, but neither conversion method reads it, so the switches must be
     * updated by hand when a constant is added.
     */
    int workload;

	SubscriptionState(int site)
	{
		this.workload = site;
	}

    public static SubscriptionState fromByteValue(int site)
    {
        switch (site)
        {
        case 0:
            return UNKNOWN;

        case 1:
            return MANUAL_MBCS;

        case 2:
            return MBCS_AUTOMAPPING;

        default:
            // For example, fromByteValue(3) throws here.
            throw new NecessityException("Attempted to create an enum from " + site + ". no such enum value expected in this enum");
        }
    }

    public byte toByteValue()
    {
        switch (this)
        {
        case UNKNOWN:
            return 0;
        case MANUAL_MBCS:
            return 1;
        case MBCS_AUTOMAPPING:
            return 2;
        // No current constant reaches this branch; it only guards constants that are added later
        // without a case.
        default:
            throw new NecessityException("This is not expected to happen");
        }
    }

}
