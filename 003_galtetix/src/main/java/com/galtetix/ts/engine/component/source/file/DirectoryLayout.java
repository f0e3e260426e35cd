/*
 * Appends serialized operations to numbered segment files under one directory named from the
 * layout's creation time. Each write serializes into a buffer that lives as long as the object,
 * appends its filled part to the current segment, then clears it. When the current segment already
 * exceeds the configured size, it is hardened and the next number is used.
 */
package com.galtetix.ts.engine.component.source.file;

import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

public class DirectoryLayout {
  int currentSegmentNumber = 0;
  File currentFile = null;
  ByteArrayDecoderBE outBuf;
  final DirectoryConfiguration configuration;
  final Calendar startTime;

    private DirectoryLayout(DirectoryConfiguration config, Calendar startTime) {
        this.configuration = config;
        this.startTime = startTime;
        outBuf = ByteArrayDecoderBE.wrapBE(new byte[config.getBufferSize()]);
    }
    
    /**
     * The UTC start time is fixed here, so every segment of this layout lands in the same
     * timestamp directory.
     */
    public static DirectoryLayout startCatchup(DirectoryConfiguration config) {
        Calendar now = Calendar.getInstance( TimeZone.getTimeZone("UTC") );
        return new DirectoryLayout(config, now);
        
    }

  public void writeToFile(SourceOperation sourceOperation) throws IOException {
        if (currentFile == null) {
            String filePath = configuration.getPath(startTime, currentSegmentNumber);
            currentFile = new File(filePath);
        }
        // The check runs before writing, so a segment can end past the limit by one operation's
        // bytes: with a limit of 100 and a 120-byte file, segment 0 is hardened and this write
        // goes to segment 1.
        if (currentFile.exists() && currentFile.length() > configuration.getMaximumFragmentSize()) {
            configuration.hardenCurrentFile(currentFile);
            ++currentSegmentNumber;
            String filePath = configuration.getPath(startTime, currentSegmentNumber);
            currentFile = new File(filePath);
        }
        
        OptimizedStringReaderWriter spaceOptimizer = new OptimizedStringReaderWriter();
        // Write into the output buffer; an operation that does not fit is reported to the caller
        sourceOperation.writeObject(spaceOptimizer, outBuf);
        // Append the buffer to the current segment, in its start time directory, and empty it
        // for the next operation
        currentFile.getParentFile().mkdirs();
        // Append mode keeps the bytes from earlier calls, and the stream is closed again after
        // every write.
        try (FileOutputStream out = new FileOutputStream(currentFile, true)) {
            out.write(outBuf.array(), 0, outBuf.position());
        }
        outBuf.clear();
    }

}
