package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.exception.LogIOException;

import java.nio.ByteBuffer;

/**
 * Type mapper used to map a log region. By logical blocks we mean blocks
 * including their block headers; this is in contrast with the location of the
 * actual data.
 * 
 * The actual data is stretched over a number of logical blocks (stream).
 */
public class MssqlLogBlocksFormat {

	/**
	 * One region object per kind is created once and reused. Each call re-points it at the new
	 * bytes, so a region returned earlier is overwritten when another block of the same kind is
	 * mapped. Copy what is needed before the next call.
	 */
	private final DataStreamHeaderRegion dataStreamHeaderRegion = new DataStreamHeaderRegion();
	private final MqciDataStreamRegion mqciStreamRegion = new MqciDataStreamRegion();
	private final MqtlDataStreamHeaderRegion mqtlStreamRegion = new MqtlDataStreamHeaderRegion();
	private final DescriptorBlockHeaderRegion descriptorBlockHeaderRegion = new DescriptorBlockHeaderRegion();
	private final MstlBlockHeaderRegion mstlBlockHeaderRegion = new MstlBlockHeaderRegion();
	private final SfmbBlockHeaderRegion sfmbBlockHeaderRegion = new SfmbBlockHeaderRegion();
	private final SsetBlockHeaderRegion ssetBlockHeaderRegion = new SsetBlockHeaderRegion();
	private final TapeDescriptorBlockHeaderRegion tapeDescriptorBlockHeaderRegion = new TapeDescriptorBlockHeaderRegion();
	private final Ph6sFilestreamRegion ph6sHeaderRegion = new Ph6sFilestreamRegion();
	private final Bdh8FilestreamRegion bdh8FilestreamRegion = new Bdh8FilestreamRegion();
	private final LogBlockIdRegion blockIdRegion = new LogBlockIdRegion();

	/**
	 * Not thread safe. Do not invoke from multiple threads concurrently.
	 * 
	 * @param buffer
	 *            Input buffer
	 * @param offset
	 *            Offset into input buffer we should start mapping from.
	 * @param length
	 *            Length of the region we may map.
	 * @return Returns a LogRegion that holds the actual mapping; in other words
	 *         the returned LogRegion is really modifiable and can be reused to
	 *         back-up the actual mapping in the buffer if needed.
	 * @throws LogIOException
	 *             if the block identifier is not recognized.
	 */
	public LogBlockRegion nextRegion(ByteBuffer buffer, int offset, int length)
			throws LogIOException {
		// The identifier is read through a separate region first, so the matching typed region is
		// bound only once the kind is known.
		blockIdRegion.setRegion(buffer, offset, length);
		LogBlock identifier = blockIdRegion.getIdentifier();
		if (identifier == null) {
			// The message carries the hex of the whole backing array, not just this region.
			throw new LogIOException(
					new LocalizableString(ResourceKey.MssqlLogBlocksFormat_InvalidLogBlockIdentifier,
							Utils.hex(buffer.array())));
		}
		switch (identifier) {
		case BDH8: {
			bdh8FilestreamRegion.setRegion(buffer, offset, length);
			return bdh8FilestreamRegion;
		}
		case MSTL: {
			mstlBlockHeaderRegion.setRegion(buffer, offset, length);
			return mstlBlockHeaderRegion;
		}
		case MQCI: {
			mqciStreamRegion.setRegion(buffer, offset, length);
			return mqciStreamRegion;
		}
		case MQTL: {
			mqtlStreamRegion.setRegion(buffer, offset, length);
			return mqtlStreamRegion;
		}
		case PH6S: {
			ph6sHeaderRegion.setRegion(buffer, offset, length);
			return ph6sHeaderRegion;
		}
		case SFMB: {
			sfmbBlockHeaderRegion.setRegion(buffer, offset, length);
			return sfmbBlockHeaderRegion;
		}
		case SSET: {
			ssetBlockHeaderRegion.setRegion(buffer, offset, length);
			return ssetBlockHeaderRegion;
		}
		case TAPE: {
			tapeDescriptorBlockHeaderRegion.setRegion(buffer, offset, length);
			return tapeDescriptorBlockHeaderRegion;
		}
		// Named identifiers are matched first. Remaining ones go to the generic descriptor region
		// if they are blocks, and otherwise to the generic data stream region.
		default: {
			if (identifier.isBlock()) {
				descriptorBlockHeaderRegion.setRegion(buffer, offset, length);
				return descriptorBlockHeaderRegion;
			}
			// Default.
			assert identifier.isStream() : "The block is not a stream." + identifier;
			dataStreamHeaderRegion.setRegion(buffer, offset, length);
			return dataStreamHeaderRegion;
		}
		}
	}
}
