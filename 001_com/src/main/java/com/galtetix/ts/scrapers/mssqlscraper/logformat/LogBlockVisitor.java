/*
 * Visitor over log block regions, with one visit overload per region class and each paired with
 * metadata about the current block. Java picks an overload from the argument's static type, so a
 * region's accept method can select the overload for its own class.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

public interface LogBlockVisitor {
	/**
	 * Adding a region class means adding an overload here, and every implementing visitor must
	 * then handle it.
	 */
	void visit(LogBlockVisitorMetadata metadata, MediaHeaderRegion tape);
	void visit(LogBlockVisitorMetadata metadata, DataStreamHeaderRegion generic);
	void visit(LogBlockVisitorMetadata metadata, MqciDataStreamRegion mqci);
	void visit(LogBlockVisitorMetadata metadata, MqtlDataStreamHeaderRegion mqtl);
	void visit(LogBlockVisitorMetadata metadata, DescriptorBlockHeaderRegion descriptor);
	void visit(LogBlockVisitorMetadata metadata, MstlBlockHeaderRegion mstl);
	void visit(LogBlockVisitorMetadata metadata, SfmbBlockHeaderRegion sfmb);
	void visit(LogBlockVisitorMetadata metadata, SsetBlockHeaderRegion sset);
	void visit(LogBlockVisitorMetadata metadata, TapeDescriptorBlockHeaderRegion tape);
	void visit(LogBlockVisitorMetadata metadata, Bdh8FilestreamRegion bdh8);
	void visit(LogBlockVisitorMetadata metadata, Ph6sFilestreamRegion ph6s);
}
