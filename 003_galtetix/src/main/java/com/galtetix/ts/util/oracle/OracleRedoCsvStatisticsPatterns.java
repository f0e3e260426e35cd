/*
 * Base for native statistics parsers: getStatistics has native code format one statistics type
 * into a buffer, decodes it to a string and passes it to the subclass's parseStatistics.
 */
package com.galtetix.ts.util.oracle;

import com.galtetix.ts.util.ByteBufferUtility;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.regex.Pattern;

public abstract class OracleRedoCsvStatisticsPatterns {

    static Pattern pattern_positionValue = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+");

    /**
     * Matches a quoted string including its apostrophes, and also matches an empty pair.
     */
    static Pattern pattern_apostropheStringValue = Pattern.compile("'([^']+)?'");

    static Pattern pattern_Integer = Pattern.compile("[0-9]+");

    public final void getStatistics(ByteBuffer statisticsInfoBuffer, int statisticsType,
            ByteBuffer statisticsDataBuffer) {
        int rc = OracleRedoNativeStatisticsApi.formatStatistics(statisticsInfoBuffer, statisticsType,
                statisticsDataBuffer);
        // Only a result of 1 leads to a parse; otherwise the fields keep their previous values.
        if (rc == 1) {
            try {
                // Rewound before decoding and again afterwards, leaving position zero for the next
                // native write.
                statisticsDataBuffer.rewind();
                String data = ByteBufferUtility.getString(statisticsDataBuffer);
                parseStatistics(data);
                statisticsDataBuffer.rewind();
            } catch (UnsupportedEncodingException e) {
                // statistics are left unchanged
            }
        }
    }

    protected abstract void parseStatistics(String data);
}
