package com.galtetix.ts.scrapers.mssqlscraper.logformat;

/**
 * Implements every visit overload of LogBlockVisitor as an empty method, so a subclass overrides
 * only the block kinds it needs and any other region passed through accept is ignored. Each
 * region's accept calls visitor.visit(metadata, this), and overload resolution on the region's
 * type picks which of these eleven methods runs.
 */
public class DefaultLogBlockVisitor implements LogBlockVisitor {
	@Override
	public void visit(LogBlockVisitorMetadata metadata, MediaHeaderRegion mediaHeaderRegion) { }

	@Override
	public void visit(LogBlockVisitorMetadata metadata, DataStreamHeaderRegion dataStreamHeaderRegion) { }

	@Override
	public void visit(LogBlockVisitorMetadata metadata, MqciDataStreamRegion mqciStreamRegion) { }

	@Override
	public void visit(LogBlockVisitorMetadata metadata, MqtlDataStreamHeaderRegion mqtlStreamRegion) { }

	@Override
	public void visit(LogBlockVisitorMetadata metadata, DescriptorBlockHeaderRegion descriptorBlockHeaderRegion) { }

	@Override
	public void visit(LogBlockVisitorMetadata metadata, MstlBlockHeaderRegion mstlBlockHeaderRegion) { }

	@Override
	public void visit(LogBlockVisitorMetadata metadata, SfmbBlockHeaderRegion sfmbBlockHeaderRegion) { }

	@Override
	public void visit(LogBlockVisitorMetadata metadata, SsetBlockHeaderRegion ssetBlockHeaderRegion) { }

	@Override
	public void visit(LogBlockVisitorMetadata metadata, TapeDescriptorBlockHeaderRegion tapeDescriptorBlockHeaderRegion) { }

	@Override
	public void visit(LogBlockVisitorMetadata metadata, Bdh8FilestreamRegion bdh8Region) { }

	@Override
	public void visit(LogBlockVisitorMetadata metadata, Ph6sFilestreamRegion ph6sRegion) { }
}
