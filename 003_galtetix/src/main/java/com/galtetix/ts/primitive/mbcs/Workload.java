/*
 * Two workload sides, SOURCE and TARGET, each paired with a byte code. fromByteValue and
 * toByteValue convert with separate switches and raise NecessityException for anything else.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.assertion.NecessityException;

public enum Workload {
    SOURCE(1),
    TARGET(2);

    /**
     * Set by the constructor but not read by the conversions, which keep their own copy of the
     * codes.
     */
    int workload;

	Workload(int site)
	{
		this.workload = site;
	}

    public static Workload fromByteValue(int site)
    {
        switch (site)
        {
        case 1:
            return SOURCE;

        case 2:
            return TARGET;

        default:
            // Only 1 and 2 are valid; 0 or 3, for example, throw here.
            throw new NecessityException("Attempted to create an enum from " + site + ". no such enum value expected in this enum");
        }
    }

    public byte toByteValue()
    {
        switch (this)
        {
        case SOURCE:
            return 1;
        case TARGET:
            return 2;
        default:
            throw new NecessityException("This is not expected to happen");
        }
    }

}
