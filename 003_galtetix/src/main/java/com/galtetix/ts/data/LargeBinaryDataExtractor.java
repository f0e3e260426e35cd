/*
 * Delivers a binary LOB column as a BlobData built around the column's binary stream. A null
 * stream marks the LOB wrapper null instead.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.operation.lob.BlobData;
import com.galtetix.ts.util.trace.Trace;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LargeBinaryDataExtractor extends LargeObjectDataExtractor {

    /**
     * Source Blob, freed by closeLob() when set.
     */
    protected Blob tempBlob = null;

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.data.LargeObjectDataExtractor#setDataInputStream(java.io.InputStream)
     */
    @Override
    protected void setDataInputStream(InputStream sourceInputStream) {
	// A null stream means the column was SQL NULL, and the wrapper is then set to null rather than
	// given an empty BlobData.
	if (sourceInputStream != null) {

	    // The wrapper saved during populateDataFromResultSet must be a BlobDataWrapper, or this
	    // cast fails.
	    final BlobDataWrapper blobDataWrapper = (BlobDataWrapper) getLobDataWrapper();
	    BlobData blobData = new BlobData();
	    blobData.setInputStream(sourceInputStream);
	    blobDataWrapper.setBlob(blobData);
	} else {
	    getLobDataWrapper().setNull();
	}
    }

    @Override
    protected InputStream getInputStreamFromResultSet(ResultSet resultSet,
	    int sourceResultSetPosition) throws SQLException {
	InputStream retVal;
	// getObject returning null means SQL NULL, so no binary stream is opened for it.
	if (resultSet.getObject(sourceResultSetPosition) == null) {
	    return null;
	}
	retVal = resultSet.getBinaryStream(sourceResultSetPosition);
	return retVal;
    }

    @Override
    public void closeLob() {
	// Frees the Blob only if one is held, logs any SQLException instead of throwing it, and clears
	// the field so a second call does nothing.
	if (null != tempBlob) {
	    try {
		tempBlob.free();
	    } catch (SQLException e) {
		Trace.traceAlways(e);
	    }
	    tempBlob = null;
	}
    }

}
