/*
 * Replays source operation identifier entries, joining each one with its transaction context and
 * its matching operation data. Four sub-readers share this reader's trace files: private scrape
 * operation data, shared scrape operation data, transaction contexts and operation environment.
 * nextTraceEntry parses each identifier payload and remembers the latest 't' context in a field.
 * It then finds the operation data entry whose opcode, journal id and current position all match.
 * That search resumes where the previous one stopped and rewinds once before giving up.
 * setCurrentLine clears this search state, and close shuts every sub-reader.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.ts.scrapers.cdc.ParserCreatedSourceOperationTraceDecoder;
import com.galtetix.ts.scrapers.cdc.SourceOperationIdentifierTraceDecoder;
import com.galtetix.ts.scrapers.cdc.SourceOperationTraceDecoder;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.BinaryTraceDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

/**
 * This class is used to read the specific trace file, form into convenient view
 * inspecting it and change<!-- --> it contents if needed
 */
class SourceOperationIdTraceReader extends TraceReader {
	private final SourceOperationTraceReader privateScrapeSourceOperationTraceReader;
	private final SourceOperationTraceReader sharedScrapeSourceOperationTraceReader;
	private final TransactionContextIdTraceReader txContextTraceReader;
	private final SourceOperationEnvironmentTraceReader networkSourceOperationEnvironmentReader;
	/**
	 * Holds the latest transaction context seen while reading forward, and each later non-context
	 * entry is linked to it. It is null after setCurrentLine, so the next operation looks up its
	 * context through findTxContextIdTraceEntry.
	 */
	private SourceOperationIdTraceFileReader.SourceOperationIdTraceEntry txContextTraceEntry = null;

	public SourceOperationIdTraceReader(String subscription) {
		// Its superclass is needed for base functionality of getting last trace
		// file etc
		super(subscription, null);

		// The trace file set held by this reader is handed to all four sub-readers, so they all
		// read the same files.
		TraceFiles traceFiles = this.traceFiles;

		privateScrapeSourceOperationTraceReader = new SourceOperationTraceReader(subscription, traceFiles);
		// Shared scrape operation data is filtered by the fixed subscription name SHAREDSCRAPE
		// rather than by the caller's subscription.
		sharedScrapeSourceOperationTraceReader = new SourceOperationTraceReader("SHAREDSCRAPE", traceFiles);
		txContextTraceReader = new TransactionContextIdTraceReader(subscription, traceFiles);
		networkSourceOperationEnvironmentReader = new SourceOperationEnvironmentTraceReader(subscription, traceFiles);
	}

	@Override
	protected TracePlayerFileReader newFileReader(InputStream fileInputStream, long startFrom, String subscription) {
		return new SourceOperationIdTraceFileReader(fileInputStream, startFrom, subscription);
	}

	/**
	 * Joins three decoded texts: the identifier, its transaction context and its operation data.
	 * Entries returned by nextTraceEntry always carry both links, because both branches set the
	 * context and an entry is returned only after findAndAttachData succeeds.
	 */
	@Override
	protected String getDecodedTrace() {
		SourceOperationIdTraceFileReader.SourceOperationIdTraceEntry currentTraceEntry = (SourceOperationIdTraceFileReader.SourceOperationIdTraceEntry) getCurrentTraceEntry();
		if (currentTraceEntry == null)
			return null;

		return new SourceOperationIdentifierTraceDecoder().decode(currentTraceEntry.data, 0,
				currentTraceEntry.dataLength) + " txContext={"
				+ new SourceOperationIdentifierTraceDecoder().decode(currentTraceEntry.txContextTraceEntry.data, 0,
						currentTraceEntry.txContextTraceEntry.dataLength) + "} opData={"
				+ new ParserCreatedSourceOperationTraceDecoder().decode(currentTraceEntry.opDataTraceEntry.data, 0,
						currentTraceEntry.opDataTraceEntry.dataLength) + "}";
	}

	/**
	 * Any identifier entry whose context or operation data cannot be found is skipped by looping
	 * to the next entry. The method returns null only when the underlying reader runs out of
	 * entries.
	 */
	@Override
	protected TracePlayerFileReader.TraceEntry nextTraceEntry(long startFrom) throws IOException {
		// get next tx context and attach all above data ops, including commit ("TxEnd")
		while (true) {
			SourceOperationIdTraceFileReader.SourceOperationIdTraceEntry traceEntry = (SourceOperationIdTraceFileReader.SourceOperationIdTraceEntry) super
					.nextTraceEntry(startFrom);

			if (traceEntry == null)
				return null;

			// Payload layout is a short opcode, an int journal id and a byte array holding the
			// current position. Context entries add a commit position array, a shared scrape flag
			// byte and a target capabilities array.
			BinaryTraceDecoder.Offset o = new BinaryTraceDecoder.Offset(0);
			traceEntry.opType = (char) BinaryTraceDecoder.readShort(traceEntry.data, o);
			traceEntry.journalId = BinaryTraceDecoder.readInt(traceEntry.data, o);
			traceEntry.currentPositionBytes = BinaryTraceDecoder.readByteArray(traceEntry.data, o);

			// 't' marks a transaction context entry
			if (traceEntry.opType == 't') {
				txContextTraceEntry = traceEntry;
				traceEntry.txContextTraceEntry = traceEntry;
				traceEntry.commitPositionBytes = BinaryTraceDecoder.readByteArray(traceEntry.data, o);
				traceEntry.sharedScrape = BinaryTraceDecoder.readByte(traceEntry.data, o);
				traceEntry.targetCapabilities = BinaryTraceDecoder.readByteArray(traceEntry.data, o);
			} else {
				// After a jump the cached context is null, so the context before this entry is
				// searched from the start of the transaction context trace. An operation with no
				// earlier context is skipped.
				if (txContextTraceEntry == null) {
					txContextTraceEntry = findTxContextIdTraceEntry(traceEntry.traceEntryNumber); // constant push
																									// back to correct
																									// tx context ID
					if (txContextTraceEntry == null)
						continue;
				}

				traceEntry.txContextTraceEntry = txContextTraceEntry;
			}

			// This call must come after txContextTraceEntry is set, because findAndAttachData
			// reads the shared scrape flag through that link.
			if (!findAndAttachData(traceEntry, true)) // constant push back to the first source operation
				continue;

			return traceEntry;
		}
	}

	private SourceOperationIdTraceFileReader.SourceOperationIdTraceEntry findTxContextIdTraceEntry(
			long sourceOperationEntryNumber) throws IOException {
		SourceOperationIdTraceFileReader.SourceOperationIdTraceEntry lastTxContextOp = null;

		txContextTraceReader.setCurrentLine(0);

		while (true) {
			TracePlayerFileReader.TraceEntry cte = txContextTraceReader.getCurrentTraceEntry();
			if (cte == null || cte.traceEntryNumber >= sourceOperationEntryNumber)
				break;
			lastTxContextOp = (SourceOperationIdTraceFileReader.SourceOperationIdTraceEntry) cte;
			txContextTraceReader.moveToNextLine();
		}

		if (lastTxContextOp == null)
			return null;

		BinaryTraceDecoder.Offset o = new BinaryTraceDecoder.Offset(0);

		lastTxContextOp.opType = (char) BinaryTraceDecoder.readShort(lastTxContextOp.data, o);
		lastTxContextOp.journalId = BinaryTraceDecoder.readInt(lastTxContextOp.data, o);
		lastTxContextOp.currentPositionBytes = BinaryTraceDecoder.readByteArray(lastTxContextOp.data, o);
		lastTxContextOp.txContextTraceEntry = lastTxContextOp;
		lastTxContextOp.commitPositionBytes = BinaryTraceDecoder.readByteArray(lastTxContextOp.data, o);
		lastTxContextOp.sharedScrape = BinaryTraceDecoder.readByte(lastTxContextOp.data, o);
		lastTxContextOp.targetCapabilities = BinaryTraceDecoder.readByteArray(lastTxContextOp.data, o);

		if (!findAndAttachData(lastTxContextOp, true))
			return null;

		return lastTxContextOp;
	}

	private boolean findAndAttachData(SourceOperationIdTraceFileReader.SourceOperationIdTraceEntry opIdTraceEntry,
			boolean firstTime) throws IOException {
		boolean sharedScrape = opIdTraceEntry.txContextTraceEntry.sharedScrape == 1;

		TracePlayerFileReader.TraceEntry opDataTraceEntry = null;

		while (true) {
			if (sharedScrape) {
				opDataTraceEntry = sharedScrapeSourceOperationTraceReader.getCurrentTraceEntry();
				sharedScrapeSourceOperationTraceReader.moveToNextLine();
			} else {
				opDataTraceEntry = privateScrapeSourceOperationTraceReader.getCurrentTraceEntry();
				privateScrapeSourceOperationTraceReader.moveToNextLine();
			}

			if (opDataTraceEntry == null || opDataTraceEntry.traceEntryNumber >= opIdTraceEntry.traceEntryNumber) {
				if (firstTime) {
					if (sharedScrape)
						sharedScrapeSourceOperationTraceReader.setCurrentLine(0);
					else
						privateScrapeSourceOperationTraceReader.setCurrentLine(0);

					return findAndAttachData(opIdTraceEntry, false);
				}

				return false;
			}

			// Only the leading opcode is read here, so entries of other types are rejected before
			// the payload is copied and decoded.
			char opcode = (char) BinaryTraceDecoder.readShort(opDataTraceEntry.data, new BinaryTraceDecoder.Offset(0));

			if (opcode != opIdTraceEntry.opType)
				continue;

			// Copies exactly dataLength bytes, so the decoder sees only the valid payload.
			byte[] b = new byte[opDataTraceEntry.dataLength];
			System.arraycopy(opDataTraceEntry.data, 0, b, 0, b.length);

			ByteArrayDecoderBE data = ByteArrayDecoderBE.wrapBE(b);
			data.getChar(); // opcode
			byte[] opData = TSUtils.getByteArrayFromByteBuffer(data);
			data.getInt(); // sdt id
			int journalId = data.getInt();

			// A match needs the journal id and the current position, taken from the start of the
			// embedded operation bytes, to both equal the identifier's values.
			byte[] currentPosition = SourceOperationTraceDecoder.takeBinary(opData, 0);

			if (journalId == opIdTraceEntry.journalId
					&& Arrays.equals(currentPosition, opIdTraceEntry.currentPositionBytes)) {
				opIdTraceEntry.opDataTraceEntry = opDataTraceEntry;
				return true;
			}
		}
	}

	@Override
	public void setCurrentLine(long line) throws IOException {
		privateScrapeSourceOperationTraceReader.setCurrentLine(0);
		sharedScrapeSourceOperationTraceReader.setCurrentLine(0);

		txContextTraceEntry = null;

		super.setCurrentLine(line);
	}

	/**
	 * Reads every environment entry from this reader's current line number to the end of the
	 * environment trace, and returns null when no entry is current. For each table id only the
	 * first MBCS translation and DIF responses are kept. The encoding comes from the last entry
	 * read, and it stays null, with an empty map, when there are no entries. I/O failures are
	 * wrapped in TracePlayerException.
	 */
	public TargetParameters findTargetParameters() throws TracePlayerException {
		SourceOperationIdTraceFileReader.SourceOperationIdTraceEntry currentTraceEntry = (SourceOperationIdTraceFileReader.SourceOperationIdTraceEntry) getCurrentTraceEntry();
		if (currentTraceEntry == null)
			return null;

		String dataEncoding;
		HashMap<Integer, TableParameters> tableParameters;

		try {
			networkSourceOperationEnvironmentReader.setCurrentLine(getCurrentLine());

			dataEncoding = null;
			tableParameters = new HashMap<Integer, TableParameters>();

			while (true) {
				TracePlayerFileReader.TraceEntry envTraceEntry = networkSourceOperationEnvironmentReader.getCurrentTraceEntry();
				if (envTraceEntry == null)
					break;

				byte[] bytes = envTraceEntry.data;

				BinaryTraceDecoder.Offset offset = new BinaryTraceDecoder.Offset(0);

				int mdTableId = BinaryTraceDecoder.readInt(bytes, offset);

				dataEncoding = BinaryTraceDecoder.readString(bytes, offset); // multiple times but it doesn't matter

				byte[] mbcsTranslationResponse = BinaryTraceDecoder.readByteArray(bytes, offset);

				byte[] difResponse = BinaryTraceDecoder.readByteArray(bytes, offset);

				if (!tableParameters.containsKey(mdTableId)) {
					tableParameters.put(mdTableId, new TableParameters(mbcsTranslationResponse, difResponse));
				}

				networkSourceOperationEnvironmentReader.moveToNextLine();
			}
		} catch (IOException e) {
			throw new TracePlayerException(e);
		}

		// Target capabilities are read from the current entry's transaction context, because only
		// 't' entries carry them.
		return new TargetParameters(currentTraceEntry.txContextTraceEntry.targetCapabilities,
				dataEncoding, tableParameters);
	}

	/**
	 * Closes this reader first and then each of the four sub-readers.
	 */
	@Override
	public void close() {
		super.close();

		privateScrapeSourceOperationTraceReader.close();
		sharedScrapeSourceOperationTraceReader.close();
		txContextTraceReader.close();
		networkSourceOperationEnvironmentReader.close();
	}
}
