package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.operation.lob.ClobData;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.util.trace.Trace;

import java.io.InputStream;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Use this class to process LargeStringData and Text data wrapper.<br>
 * Create this class with the argument of the name of the assumed encoding of the character data received
 * from the source database.  This will be used later when mapping the data
 * into the proper encoding for the target.
 * <br>
 * <br>
 */
public abstract class LargeStringDataExtractor extends LargeObjectDataExtractor {

	/**
	 * The IANA encoding name 
	 */
	protected final String assumedEncodingName;
	
	protected final CharsetCharacteristics assumedCharsetCharacteristics;
	
	/**
	 * used for XML data only in Oracle.
	 */
	protected Clob tempClob = null;


	protected LargeStringDataExtractor(final String assumedEncodingName) {
		this.assumedEncodingName = assumedEncodingName;
		// Resolved once per extractor rather than on every value.
		assumedCharsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByName(assumedEncodingName);
	}

	
	/**
	 * @return the assumedCharsetCharacteristics
	 */
	public CharsetCharacteristics getAssumedCharsetCharacteristics() {
		return assumedCharsetCharacteristics;
	}


	/**
	 * Stores the source stream in the wrapper as a ClobData encoded with assumedEncodingName,
	 * or sets the wrapper to null when there is no stream.
	 */
	@Override
	protected final void setDataInputStream(InputStream sourceInputStream) {
		if (sourceInputStream != null) {
			// The lob wrapper must be a ClobDataWrapper here; any other wrapper fails with
			// ClassCastException.
			ClobDataWrapper clobDataWrapper = (ClobDataWrapper) getLobDataWrapper();
			// Each value gets a new ClobData tagged with the assumed encoding, which later mapping
			// to the target encoding relies on.
			ClobData clob = new ClobData(assumedEncodingName);
			clob.setInputStream(sourceInputStream);
			clobDataWrapper.setClob(clob);
		} else {
			getLobDataWrapper().setNull();
		}
	}


	/**
	 * Safely close resource(s) held to further process the source data.
	 */
	@Override
	public void closeLob() {
		if ( null != tempClob) {
			try {
				tempClob.free();
			} catch (SQLException sqlException) {
				// A failed free is only traced, so closeLob() never throws.
				Trace.traceAlways(sqlException);
			}
			// Cleared even when free() fails, so a second closeLob() does not free the same Clob
			// again.
			tempClob = null;
		}
	}

}
