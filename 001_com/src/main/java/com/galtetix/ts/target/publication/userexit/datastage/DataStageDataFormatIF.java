package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.ts.target.publication.UserExitJournalHeader;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Formats the rows that the DataStage user exits write. The class named in the user exit
 * parameter must implement this; without one, {@link DataStageDefaultDataFormat} is used.
 * <p>
 * The ByteBuffer methods return the bytes written so far: position() is the number of bytes of
 * data. opType is 1 insert, 2 delete, 3 update written as one record of both images, 4 before
 * image and 5 after image of an update.
 * </p>
 */
public interface DataStageDataFormatIF {

    /**
     * Character and byte LOB values are cut to these lengths.
     */
    public void setLobTruncationPoint(int maxClobLengthInChars, int maxBlobLengthInBytes);

    /**
     * 1 for a flat file, 2 for a direct connection to DataStage.
     */
    public void setDestinationType(int destination);

    /**
     * The column values of a row image.
     */
    public ByteBuffer formatDataImage(DataRecordIF image) throws DataTypeConversionException;

    /**
     * The columns of an image whose values are missing, all as nulls.
     */
    public ByteBuffer formatNullImage(DataRecordIF image) throws DataTypeConversionException;

    /**
     * The journal control fields of the event for opType.
     */
    public ByteBuffer formatJournalControlFields(ReplicationEventIF event, int opType) throws DataTypeConversionException;

    /**
     * Fills changeRecord with the typed journal control fields and column values of the row, for a
     * direct connection.
     */
    public void formatChangedRowFields(UserExitJournalHeader journalHeader, DataRecordIF rowDataImage,
            Map<String, Object> changeRecord, int opType) throws DataTypeConversionException;
}
