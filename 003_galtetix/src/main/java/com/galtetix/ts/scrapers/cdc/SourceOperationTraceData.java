/*
 * Fills the shared trace buffer with the source operation's own trace bytes, enlarging the buffer
 * and calling traceObject again whenever it runs out of room. Only the bytes up to the buffer
 * position are copied out, and the decoder name comes from the caller.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.util.trace.BinaryTraceData;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;

/**
 * Trace data for a source operation, written through SourceOperation.traceObject().
 */
public final class SourceOperationTraceData extends BinaryTraceData {
    private final SourceOperation sourceOp;
    private final byte[] decoderName;

    public SourceOperationTraceData(final SourceOperation sourceOp, final byte[] decoderName) {
        this.sourceOp = sourceOp;
        this.decoderName = decoderName;
    }

    @Override
    protected void write(OutputStream os) throws IOException {
        // Starting at position zero lets the final position measure only this operation's bytes.
        getTraceBuffer().rewind();
        while (true) {
            try {
                sourceOp.traceObject(getTraceBuffer());
            }
            catch (BufferOverflowException ex) {
                growTraceBuffer();
                continue;
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                growTraceBuffer();
                continue;
            }
            break;
        }
        // If traceObject wrote 40 bytes, the position is 40 and exactly those 40 bytes are copied.
        os.write(getTraceBuffer().array(), 0, getTraceBuffer().position());
    }

    @Override
    protected byte[] getUtf8DecoderClassName() {
        return decoderName;
    }
}
