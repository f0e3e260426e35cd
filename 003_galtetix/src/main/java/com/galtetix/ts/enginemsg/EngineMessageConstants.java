/*
 * Fixed layout values shared by message builders: the ten-byte header holds size and version
 * bytes, a 4-byte message id and a 4-byte request tag.
 */
package com.galtetix.ts.enginemsg;

public interface EngineMessageConstants {
    byte DATA_HEADER_SIZE = 10;
    byte DATA_HEADER_SIZE_OFFSET = 0;
    
    int DATA_HEADER_VERSION_OFFSET = 1;
    byte DATA_HEADER_VERSION = 1;
    
    int DATA_MESSAGE_ID_OFFSET = 2;
    
    int DATA_MESSAGE_TAG_OFFSET = 6;
    
    int MESSAGE_MAX_FIELDS = 100;
    
    int ARRAY_HEADER_SIZE = 4; 
}
