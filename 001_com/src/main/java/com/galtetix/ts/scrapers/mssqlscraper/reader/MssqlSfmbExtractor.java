package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.BackupSetSmfbBlocks;
import com.galtetix.ts.scrapers.mssqlscraper.WindowsByteBuffer;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.DefaultLogBlockVisitor;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.DefaultLogBlockVisitorMetadata;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogBlock;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogBlockRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogBlockVisitor;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MssqlLogBlocksFormat;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SfmbBlock;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SfmbBlockHeaderRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.TapeBlock;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.RandomAccessLogInputStream;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

/**
 * Walks the chain of soft-filemark (SFMB) blocks in a backup file. It starts at the block at the
 * end of the file and follows each block's first previous-filemark address.
 */
public class MssqlSfmbExtractor
{
	/** Size in bytes of one unit of the soft-filemark block size */
	public static final int SFMB_BLOCK_SIZE_UNITS = 512;
	
	
	/**
	 * Extracts the soft file mark 'SFMB' blocks from the <code>archiveLogInputStream</code>.
	 * @param archiveLogInputStream <i>random access</i> input-stream to the file to extract soft file marks from.
	 * <b>Important:</b> the input-stream <b>must have random access</b> as <code>Mssql</code> writes the last soft-file mark first (contrary to tape).
	 * When the method completes, the position of the <code>archiveLogInputStream</code> is reset to the position it had before.
	 * @param tapeBlock the tape-block containing information about the soft file mark block
	 * @param visitor the visitor for the SFMB blocks.
	 * @throws LogIOException when IO Read exceptions occur
	 */
	public BackupSetSmfbBlocks extractFilemarks(final RandomAccessLogInputStream archiveLogInputStream, final TapeBlock tapeBlock, final LogBlockVisitor visitor) throws LogIOException
	{
		// Example: a soft filemark block size of 8 units gives 8 * 512 = 4096 bytes per SFMB
		// block.
		final int bytesPerSfmbBlockSize = tapeBlock.getSoftFilemarkBlockSize() * SFMB_BLOCK_SIZE_UNITS;
		final long currentPosition = archiveLogInputStream.position();
		// Example: a 1,048,576-byte file with 4096-byte blocks starts at offset 1,044,480.
		long nextSfmbOffset = archiveLogInputStream.getSize()  - bytesPerSfmbBlockSize;  /// Note: Mssql writes the 'final' SFMB that contains filemarks (0, count(SFMBs) )  before any other SFMB blocks

		// One buffer, exactly one SFMB block long, is reused for every block in the chain.
		final ByteBuffer byteBuffer = WindowsByteBuffer.allocate(bytesPerSfmbBlockSize);    /// TODO: do not assume order or ByteBuffer
		final MssqlLogBlocksFormat logBlocksFormat = new MssqlLogBlocksFormat();

		// HashSet iteration order is unspecified, so the result does not keep the order of the
		// blocks in the file.
		final Set<SfmbBlock> sfmbBlocks = new HashSet<SfmbBlock>();

		// The do-while always reads at least one block, the last one in the file. It stops after a
		// block that reports zero filemark entries used.
		int filemarkEntriesUsed = 0;

		// Process all SFMB blocks
		do
		{
			final LogBlockRegion nextRegion = readNextRegion(archiveLogInputStream, nextSfmbOffset, byteBuffer, logBlocksFormat);// extract the region at offset

			// Must come before the cast below. A non-SFMB region throws here with a hex dump
			// instead of failing with ClassCastException.
			validateRegionIsSfmbBlock(nextSfmbOffset, byteBuffer, nextRegion); // throw if not correct format
			final SfmbBlockHeaderRegion sfmbBlockHeaderRegion =  ((SfmbBlockHeaderRegion)nextRegion);
			// The visitor sees each block together with its file offset, in chain order.
			sfmbBlockHeaderRegion.accept(new DefaultLogBlockVisitorMetadata( nextSfmbOffset), visitor );

			sfmbBlocks.add(sfmbBlockHeaderRegion.getSfmbBlock(nextSfmbOffset));

			filemarkEntriesUsed = sfmbBlockHeaderRegion.getFilemarkEntriesUsed();

			final long[] filemarksPhysicalBoundaryAddress = sfmbBlockHeaderRegion.getPreviousFilemarks();
			if( filemarksPhysicalBoundaryAddress.length > 0 ) // if there are SFMB entries...
			{
				// Only the first previous-filemark entry is followed. The remaining entries do not
				// affect traversal.
				nextSfmbOffset = filemarksPhysicalBoundaryAddress[0]; // ... the first is the offset of the SMFB that points to the next SFMB
			}
		} while (filemarkEntriesUsed > 0);

		// Be a good citizen; restore position
		archiveLogInputStream.position(currentPosition);

		return new BackupSetSmfbBlocks(sfmbBlocks);
	}


	/**
	 * Same traversal, with a DefaultLogBlockVisitor.
	 */
	public BackupSetSmfbBlocks extractFilemarks(final RandomAccessLogInputStream archiveLogInputStream, final TapeBlock tapeBlock) throws LogIOException
	{
		return extractFilemarks(archiveLogInputStream,tapeBlock,new DefaultLogBlockVisitor());
	}

	private void validateRegionIsSfmbBlock(final long lastSfmbOffset, final ByteBuffer byteBuffer, final LogBlockRegion nextRegion)
	{
		if (nextRegion.getType() != LogBlock.SFMB)
		{
			// The message dumps the whole buffer; a 4096-byte block adds 8192 hex characters.
			throw new NecessityException("Expected SFMB block at offset: " + lastSfmbOffset + ". Block found: " + Utils.hex(byteBuffer.array()));
		}
	}


	private LogBlockRegion readNextRegion(final RandomAccessLogInputStream archiveLogInputStream, final long offset, final ByteBuffer byteBuffer, final MssqlLogBlocksFormat logBlocksFormat) throws LogIOException
	{
		archiveLogInputStream.position(offset);

		// clear() resets the limit to capacity so the read can fill a whole block. position(0)
		// then makes parsing start at the block start, however many bytes the read returned.
		byteBuffer.clear();
		archiveLogInputStream.read(byteBuffer);
		byteBuffer.position(0);

		LogBlockRegion nextRegion = null;
		try
		{
			// The region is parsed over the full buffer capacity, not only over the bytes the last
			// read returned.
			nextRegion = logBlocksFormat.nextRegion(byteBuffer, byteBuffer.position(), byteBuffer.capacity());
		}
		catch (LogIOException lioe)
		{
			// The rethrown error gives the file name, the offset and the file size in decimal and
			// hex, e.g. offset "1044480 (0xff000)". The original exception is kept as the cause.
			final long fileSize = archiveLogInputStream.getSize();

			throw new LogIOException(new LocalizableString(ResourceKey.MssqlSfmbExtractor_InvalidNextRegion
					, archiveLogInputStream.getFileName()
					, Long.toString(offset) + " (0x" + Long.toHexString(offset) + ")"
					, Long.toString(fileSize) + " (0x" + Long.toHexString(fileSize) + ")")
			, lioe);// encountered invalid location - throw with appropriate useful message
		}
		return nextRegion;
	}
}// endclass MssqlSfmbExtractor
