/*
 * Turns one binary record written by SourceOperationIdentifierTraceData into a readable line of
 * text. Fields are read in the writer's order through a shared Offset that each read call moves
 * forward. The operation type decides whether transaction fields follow; positions are printed as
 * hex, and capability bytes are decompressed into name=value pairs.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.engine.CompressedEngineCapabilities;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.util.trace.BinaryTraceDecoder;

import java.util.HashMap;
import java.util.Map;

public class SourceOperationIdentifierTraceDecoder extends BinaryTraceDecoder {

    @Override
    public String decode(byte[] bytes, int start, int length) {
        Offset offset = new Offset(start);
        // The writer stored the type char as a short, so casting back recovers the original
        // character.
        final char opType = (char) readShort(bytes, offset);
        final int journalId = readInt(bytes, offset);
        final byte[] currentPositionBytes = readByteArray(bytes, offset);
        byte sharedScrape;
        byte[] targetCapabilities;
        byte[] commitPositionBytes;
        final StringBuilder sb = new StringBuilder();
        sb.append("Scraper Manager OP");
        sb.append(" opcode=").append(opType);
        sb.append(" journalId=").append(journalId);
        sb.append(" currentPosition=").append(Utils.bytesToHexString(currentPositionBytes));

        // Reads must keep the writer's order: commit position, then the one flag byte, then
        // capabilities. Any mismatch would misalign every field after it.
        if (opType == 't') {
            commitPositionBytes = readByteArray(bytes, offset);
            sharedScrape = readByte(bytes, offset);
            targetCapabilities = readByteArray(bytes, offset);
            sb.append(" commitPosition=").append(Utils.bytesToHexString(commitPositionBytes));
            sb.append(" sharedScrape=").append(sharedScrape == 1 ? "true" : "false");
            sb.append(" remote capabilities=[");

            // A null array skips decompression and leaves empty brackets; otherwise each pair
            // keeps a trailing comma, as in "[A=1,B=2,]".
            if (null != targetCapabilities) {
                final HashMap<EngineCapability, String> caps =
                        new CompressedEngineCapabilities(false).decompress(targetCapabilities);
                for (Map.Entry<EngineCapability, String> entry : caps.entrySet()) {
                    sb.append(entry.getKey().getName()).append("=").append(entry.getValue()).append(",");
                }
            }
            sb.append("]");
        }
        return sb.toString();
    }
}
