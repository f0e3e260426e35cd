package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

/**
 * This is class contains static methods to extract data from raw buffers
 * To be used to filter DDL 
 */
public class OhmJrnDdl
{
	
    /**
     * Reads member variables from buffer
     * @param buffer buffer for reading
     * @return data object id
     */
    public static long extractDataObjectIdFromDdl(ByteArrayDbOrderDecoder buffer)
    {
        // Skips the 4-byte message header, the 53-byte journal header and the 4-byte objId, so
        // dataId is read at byte 61 of the record. The buffer must start at the record and is left
        // just after dataId.
        OhmHdrStruct.skipOverOhmHdrStruct(buffer);
        OhmJrnHdrStruct.skipOverOhmJrnHdrStruct(buffer);
        buffer.skip (Integer.SIZE / 8);                         // skip obj_id                 
        return buffer.getInt()   & 0xffffffffL;
    }
    /**
     * Reads member variables from buffer
     * @param buffer buffer for reading
     * @return object id
     */
    public static long extractObjectIdFromDdl(ByteArrayDbOrderDecoder buffer)
    {
        // objId is read at byte 57 (4 + 53) of the record, and the position is left just after it.
        OhmHdrStruct.skipOverOhmHdrStruct(buffer);
        OhmJrnHdrStruct.skipOverOhmJrnHdrStruct(buffer);
        return buffer.getInt()   & 0xffffffffL;
    }
    
	public static final int OHMD_OBJ_PATH_LEN 			= 31;				   
}
