package com.galtetix.ts.data.datawrapper;

/**
 * @brief This is an enumeration of data origins.
 */

public enum DataOrigin {
    /**
     * Data origin in source image.
     */
    SOURCE_IMAGE,
    
    /**
     * All data origins from other sources.
     */
    OTHER;
}
