/*
 * Orders definitions by name with String.compareTo, so ordering is case-sensitive, uppercase
 * before lowercase.
 */
package com.galtetix.ts.properties;

import java.io.Serializable;
import java.util.Comparator;

public class TsPropertyDefNameComparator implements Comparator<TsPropertyDef>, Serializable {
    private static final long serialVersionUID = 1L;
    @Override
    public int compare(final TsPropertyDef o1, final TsPropertyDef o2) {
        return o1.getName().compareTo(o2.getName());
    }
}
