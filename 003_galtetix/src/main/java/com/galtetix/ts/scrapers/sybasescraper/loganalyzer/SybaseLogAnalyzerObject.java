/*
 * Lets log-analysis objects write debug output to a PrintWriter: column names through
 * printDebugInfoHeader, and detailed, hex or plain text through printDebugInfo, which can throw
 * LogIOException.
 */
package com.galtetix.ts.scrapers.sybasescraper.loganalyzer;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;

import java.io.PrintWriter;

public interface SybaseLogAnalyzerObject {
    void printDebugInfo(PrintWriter writer, boolean includeDetails, boolean hex, String archiveFile, CurrentPosition fromPos, CurrentPosition toPos) throws LogIOException;
    void printDebugInfoHeader(PrintWriter writer);
}
