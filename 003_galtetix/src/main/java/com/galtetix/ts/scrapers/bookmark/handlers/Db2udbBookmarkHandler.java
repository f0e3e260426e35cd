/*
 * Db2 base handler: concrete subclasses fill ByteBuffers from restart and current positions, using
 * putWithCorrectEndian to reverse byte ranges when Utils.isBigEndian is false. The node id is read
 * from the first two current-position bytes.
 */
package com.galtetix.ts.scrapers.bookmark.handlers;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

import java.nio.ByteBuffer;

/**
 * The <code>Db2udbBookmarkHandler</code> is responsible for providing general bookmark
 * handling tasks specific to the db2 engine
 */
public abstract class Db2udbBookmarkHandler extends BookmarkByteHandler
{		
    public abstract void getCurrentAsByteBuffer(CurrentPosition position, ByteBuffer retBuffer);
    public abstract void getRestartAsByteBuffer(RestartPosition position, ByteBuffer retBuffer);
    
    protected void putWithCorrectEndian(ByteBuffer retBuffer, byte[] bytesInBigEndian) {
        putWithCorrectEndian(retBuffer, bytesInBigEndian, 0, bytesInBigEndian.length);
    }
    
    protected void putWithCorrectEndian(ByteBuffer retBuffer, byte[] bytesInBigEndian, int start, int length) {
        if (Utils.isBigEndian()) {
            retBuffer.put(bytesInBigEndian, start, length);
        } else {
            // The whole range is reversed as one value: bytes 01 02 03 are put as 03 02 01.
            for(int i = start + length - 1; i >= start; i--) {
                retBuffer.put(bytesInBigEndian[i]);
            }
        }
    }
    
	public int getNodeId(CurrentPosition currentPosition)
	{
		int position0 = currentPosition.getAt(0) & 0xFF;
		int position1 = currentPosition.getAt(1) & 0xFF;
		// The node id is a big-endian 16-bit value: leading bytes 0x01 0x02 give 258.
		return (position0 <<8) | position1;
	}
}
