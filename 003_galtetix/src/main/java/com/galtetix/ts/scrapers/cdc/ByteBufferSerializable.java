package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.util.ByteArrayDecoderBE;

/**
 * Interface to be implemented by the classes that need to serialize/deserialize
 * to a ByteBuffer.
 */
public interface ByteBufferSerializable {

    /**
     * Restores contents of ByteBuffer into the content of the calling object
     * @param buffer   Buffer containing the content of the calling object. 
     */
    
    void readObject(ByteArrayDecoderBE buffer);
    
    /**
     * Writes content of the calling object into a ByteBuffer.
     * @param buffer   Buffer into which the content of the calling object
     *                 is written.  
     */
    void writeObject(ByteArrayDecoderBE buffer);
    

}
