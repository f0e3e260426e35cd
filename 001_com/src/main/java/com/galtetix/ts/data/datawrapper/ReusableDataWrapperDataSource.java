/*
 * Memberless marker type for the source a wrapper was loaded from.
 */
package com.galtetix.ts.data.datawrapper;

public interface ReusableDataWrapperDataSource {
    
}
