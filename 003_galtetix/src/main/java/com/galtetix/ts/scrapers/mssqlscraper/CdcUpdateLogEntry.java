/*
 * Packs an update's before and after images into one byte array: a 4-byte big-endian before-image
 * length, then the before image, then the after image. The instance is filled either by put or by
 * wrap with bytes already in that layout. The getters throw NecessityException until one of these
 * has run. For example, a 3-byte before image and a 2-byte after image give a 9-byte array
 * starting 00 00 00 03.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.assertion.NecessityException;

public class CdcUpdateLogEntry {

    private byte[] update;

    /**
     * Keeps the given array itself, so later changes to it show through the getters.
     */
    public void wrap(byte[] updateBytes) {
        update = updateBytes;
    }

    public byte[] asBytes() {
        return update;
    }

    /**
     * Pack the before image length, the before image and the after image.
     *
     * @param beforeImage before image
     * @param afterImage  after image
     */
    public void put(byte[] beforeImage, byte[] afterImage) {
        int beforeImageLength = beforeImage.length;
        int afterImageLength = afterImage.length;

        // must match getBeforeImageLength()
        int beforeImageLengthSize = 4;
        update = new byte[beforeImageLengthSize + beforeImageLength + afterImageLength];
        // Most significant byte first; getBeforeImageLength reassembles the value in the same
        // order.
        update[0] = (byte) (beforeImageLength >> 24);
        update[1] = (byte) (beforeImageLength >> 16);
        update[2] = (byte) (beforeImageLength >> 8);
        update[3] = (byte) beforeImageLength;

        System.arraycopy(beforeImage, 0, update, 4, beforeImageLength);
        System.arraycopy(afterImage, 0, update, 4 + beforeImageLength, afterImageLength);
    }

    private int getBeforeImageLength() {
        assert (update != null);
        int b3 = update[0] & 0xFF;
        int b2 = update[1] & 0xFF;
        int b1 = update[2] & 0xFF;
        int b0 = update[3] & 0xFF;
        return (b3 << 24) | (b2 << 16) | (b1 << 8) | (b0 << 0);
    }

    public byte[] getBeforeImage() {
        ensureInitialized();
        int beforeImageLength = getBeforeImageLength();
        byte[] beforeImage = new byte[beforeImageLength];
        System.arraycopy(update, 4, beforeImage, 0, beforeImageLength);
        return beforeImage;
    }

    private void ensureInitialized() {
        if (update == null) {
            throw new NecessityException("Use wrap to wrap the log entry bytes sent by the log reader");
        }
    }

    public byte[] getAfterImage() {
        ensureInitialized();
        int beforeImageLength = getBeforeImageLength();
        // The after image is whatever follows the prefix and before image: for a 9-byte array with
        // before length 3 it is 9 - 3 - 4 = 2 bytes.
        byte afterImage[] = new byte[update.length - beforeImageLength - 4];
        System.arraycopy(update, beforeImageLength + 4, afterImage, 0, afterImage.length);
        return afterImage;
    }
}
