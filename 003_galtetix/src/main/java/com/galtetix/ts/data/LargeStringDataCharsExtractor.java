package com.galtetix.ts.data;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.XmlDataWrapper;
import com.galtetix.ts.scrapers.Utf16InputStream;

import java.io.InputStream;
import java.io.Reader;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Use this class to process LongData and Text data wrapper.<br>
 * The character data received from the source database is read as a character stream
 * and assumed to be encoded as UTF-16BE.
 */
public class LargeStringDataCharsExtractor extends LargeStringDataExtractor {
    
    /**
     * a reference to the current Reader.
     */
    private Reader currentReader;

    /**
     * We have assumed that the java getCharacterStream always returns UTF-16 chars,
     * big endian.
     */
    public LargeStringDataCharsExtractor() {
        // Must match the bytes Utf16InputStream produces from the Reader returned below.
        super("UTF-16BE");
    }

    @Override
    protected InputStream getInputStreamFromResultSet(ResultSet resultSet, int sourceResultSetPosition) throws SQLException {

        // On Oracle, XML data is read through a Clob, which is freed in closeLob()
        final ReusableDataWrapper clobWrapper = getLobDataWrapper();
        // Only Oracle XML goes through a Clob kept in tempClob. Every other column reads its
        // character stream directly and holds no resource for closeLob().
        if( TransformationServerProduct.isOracle() && (clobWrapper instanceof XmlDataWrapper) ) {
            tempClob = resultSet.getClob(sourceResultSetPosition);
            if(null != tempClob) {
            	currentReader = tempClob.getCharacterStream();
            }
        } else {
            currentReader =  resultSet.getCharacterStream(sourceResultSetPosition);
        }

        // getCharacterStream returns a null when the column value is null
        if (currentReader == null) {
            // A null return stands for a NULL column value.
            return null;
        }
        // reader is a stream of java characters (UTF-16)
        return new Utf16InputStream(currentReader);
    }
}
