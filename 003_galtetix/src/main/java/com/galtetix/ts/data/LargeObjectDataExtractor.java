package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Super class for all large object data extraction.
 */
public abstract class LargeObjectDataExtractor extends DataExtractor {
    /**
     * Only the result set and position are kept here. The stream is opened later by
     * openDataInputStream.
     */
    private ResultSet sourceResultSet = null;
    private int sourceResultSetPosition = 0;
    private ReusableDataWrapper lobDataWrapper;

    /**
     * 
     * @return The result set
     */
    protected final ResultSet getSourceResultSet() {
	return sourceResultSet;
    }

    /**
     * 
     * @return The result set position of the LOB
     */
    protected final int getSourceResultSetPosition() {
	return sourceResultSetPosition;
    }

    /**
     * Opens the input stream of the saved result set position and passes it to the
     * LOB data wrapper, or sets the wrapper to null if there is no result set.
     * 
     * @param connection not used
     */
    public final void openDataInputStream(Connection connection)
	    throws SQLException {

	// Open the input stream from the result set
	openInputStreamFromResultSet();

    }

    private void openInputStreamFromResultSet() throws SQLException {
	ResultSet sourceResultSet = getSourceResultSet();
	if (sourceResultSet != null) {

	    int sourceResultSetPosition = getSourceResultSetPosition();
	    InputStream sourceInputStream = getInputStreamFromResultSet(
		    sourceResultSet, sourceResultSetPosition);
	    // wasNull reflects the column just read by getInputStreamFromResultSet. A SQL NULL
	    // therefore yields a null stream even if a stream object came back.
	    if (sourceResultSet.wasNull()) {
		sourceInputStream = null;
	    }

	    // Set the data input stream for the BLOB or CLOB
	    setDataInputStream(sourceInputStream);
	} else {
	    // With no saved result set, the wrapper is set null.
	    lobDataWrapper.setNull();
	}
    }

    /**
     * Set the InputStream.
     * 
     * @param sourceInputStream
     */
    protected abstract void setDataInputStream(InputStream sourceInputStream);

    /**
     * Get the InputStream from the ResultSet.
     * 
     * @param sourceResultSet
     * @param sourceResultSetPosition
     * @return The InputStream
     */
    protected abstract InputStream getInputStreamFromResultSet(
	    ResultSet sourceResultSet, int sourceResultSetPosition)
	    throws SQLException;

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.data.DataExtractor#populateDataFromResultSet(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, java.sql.ResultSet, int)
     */
    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data,
	    ResultSet resultSet, int position) throws SQLException {

	// The wrapper, result set and position are kept so that openDataInputStream can fill the
	// wrapper later.
	lobDataWrapper = data;
	// Save the result set and the position, so that we can later
	// get the data input stream when we are about to load the data.
	sourceResultSet = resultSet;
	// Converted to a 1-based JDBC index here, so subclasses receive a ready column index.
	sourceResultSetPosition = position + 1;
	// The wrapper stays null until openDataInputStream replaces it with the stream.
	data.setNull();
    }

    public final ReusableDataWrapper getLobDataWrapper() {
	return lobDataWrapper;
    }

    /**
     * Only drops the reference; the result set itself is not closed.
     */
    public void close() {
	if (getSourceResultSet() != null) {
	    sourceResultSet = null;
	}
    }

    /**
     * close detail LOB method.
     */
    public abstract void closeLob();

}
