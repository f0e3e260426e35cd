/*
 * One visit overload per concrete region type, chosen at compile time from the argument's static
 * type when a region passes itself in accept.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

public interface Db2zLogRegionVisitor
{
    void visit(Db2zLogBlockRegion region);
    void visit(Db2zUrControlRecordRegion region);
    void visit(Db2zUndoRedoRecordRegion region);
    void visit(Db2zResourceMgrRecordRegion region);
    void visit(Db2zLogRecordHeaderRegion region);
    void visit(Db2zIFIHeaderRegion region);
    void visit(Db2zLogRecordLGDBRegion region);
    void visit(Db2zLogRecordPrefixRegion region);
}
