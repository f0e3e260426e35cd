package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.Db2udbBookmarkBuilder;
import com.galtetix.ts.util.TsUdbEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Log-info structure sized for pureScale: 120 bytes, or 128 on DB2 10.1 and up.
 */
public class Db2PureScaleReadLogInfoStruct extends ReadLogInfoStruct {
    private static final int SIZEOF_DB2READLOGINFOSTRUCT = 120;

    public Db2PureScaleReadLogInfoStruct() {
        int size = SIZEOF_DB2READLOGINFOSTRUCT;
        if (TsUdbEnvironment.isDb2Udb101AndUp()) {
            size += 8; // account for 10.1 change.
        }
        buffer = ByteBuffer.allocateDirect(size);
        // All fields are read back in the platform's native byte order.
        buffer.order(ByteOrder.nativeOrder());
    }

    /**
     * Initializes the structure based on the contents of the "buffer" ByteBuffer in this object.
     *
     * This function updates the structure itself and has no return value.
     *
     * @param nodeId - not used here; positions are read with node 0
     */
    @Override
    public void initializeFromBuffer(int nodeId) {
        // Rewinds so every call parses from offset 0, however the buffer was left before.
        buffer.rewind();
        Db2udbBookmarkBuilder bookmarkBuilder = (Db2udbBookmarkBuilder) BookmarkBuilderProvider.getBuilder();

        // Reads must follow the structure's field order. Positions are built with node 0, whatever
        // nodeId is passed.
        initialPosition = bookmarkBuilder.readCurrentPosition(0, buffer);
        firstReadPosition = bookmarkBuilder.readCurrentPosition(0, buffer);
        nextStartPosition = bookmarkBuilder.readRestartPosition(buffer);
        firstReusedPosition = bookmarkBuilder.readCurrentPosition(0, buffer);

        logRecsWritten = buffer.getInt();
        logBytesWritten = buffer.getInt();
        timeOfLSNReuse = buffer.getInt();
        currentTimeValueSeconds = buffer.getInt();
        currentTimeValueAccuracy = buffer.getInt();
        // Skipped reads keep the parse aligned with the allocated size: 120 bytes, plus 8 more on
        // 10.1 and up.
        buffer.getInt(); // unused field
        // In DB2 v10.1 the structure changed size, taking up an additional 8 bytes.
        if (TsUdbEnvironment.isDb2Udb101AndUp()) {
            buffer.getLong();
        }
    }
}
