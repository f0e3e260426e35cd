/*
 * Takes one serialized change-log entry for a trace-replay run and hands it to the matching log
 * reader. The reader is either the shared-scrape reader or the one for a named subscription. The
 * handler checks authentication and picks the reader. It then rebuilds a typed LogEntry from the
 * request bytes, queues it on that reader, and replies with an empty Response. Failures surface as
 * AgentException, and getErrorReplyMessage puts their text in Response.error.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.TraceReplayComponentRegistry;
import com.galtetix.ts.scrapers.cdc.TraceReplayLogReaderComponent;
import com.galtetix.ts.scrapers.db2udbscraper.Db2PureScaleLogEntry;
import com.galtetix.ts.scrapers.db2udbscraper.UdbLogEntry;
import com.galtetix.ts.scrapers.informixscraper.InformixLogEntry;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlLogEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogEntry;
import com.galtetix.ts.scrapers.oraclescraper.trigger.OracleTriggerLogEntry;
import com.galtetix.ts.scrapers.sybasescraper.SybaseCombinedRevertLogEntry;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogEntry;
import com.galtetix.ts.util.ByteArrayDecoderBE;

import java.io.Serializable;

public class MsgQueueLogEntry extends CustomMessage {

	public static class Request extends CustomMessageRequest {
		static final long serialVersionUID = 1L;
		private byte bytes[];
		/**
		 * When true, the shared-scrape reader is used and subscriptionName is never read.
		 */
		private boolean sharedScrape;
		private String subscriptionName;

		public void setBytes(byte bytes[]) {
			this.bytes = bytes;
		}

		public void setSharedScrape(boolean sharedScrape) {
			this.sharedScrape = sharedScrape;
		}

		public void setSubscriptionName(String subscriptionName) {
			this.subscriptionName = subscriptionName;
		}

		@Override
		public CustomMessageHandler getHandler() {
			return (new Handler());
		}
	}

	public static class Response implements Serializable {
		static final long serialVersionUID = 1L;
		private String error;

		public String getError() {
			return error;
		}
	}

	public static class Handler extends CustomMessageHandler {
		@Override
		public void handleRequest(MsgTsjavaTools requestBase, Object request, AgentExecutive executive) throws AgentException {
			// Authentication is checked before the request is cast or any reader is looked up.
			executive.ensureAuthenticated();
			Request r = (Request) request;
			TraceReplayLogReaderComponent traceReplayLogReader;
			if (r.sharedScrape) {
				traceReplayLogReader = TraceReplayComponentRegistry.getSharedScrapeLogReaderComponent();
			} else {
				traceReplayLogReader = TraceReplayComponentRegistry.getSubscriptionLogReaderComponent(r.subscriptionName);
			}
			// Throwing here, before decoding, means nothing is queued when no reader is running.
			if (traceReplayLogReader == null)
				throw new AgentException(new Exception("Subscription is not running"));
			// The whole array is decoded, starting at offset 0.
			LogEntry logEntry = createLogEntry(r.bytes, 0, r.bytes.length);
			traceReplayLogReader.queueLogEntry(logEntry);
			Response response = new Response();
			executive.sendReply(requestBase, response);
		}

		/**
		 * The byte at nOffset selects the entry class and the byte after it is skipped. The
		 * remaining nLength - 2 bytes are copied and read as a big-endian body. For example, a
		 * 10-byte buffer starting with 4 gives an OracleRedoLogEntry filled from bytes 2 through
		 * 9. A buffer shorter than 2 bytes makes the copy size negative and fails before any entry
		 * is made.
		 */
		private LogEntry createLogEntry(byte[] arybtBuffer, int nOffset, int nLength) {
			byte[] aybtLogData = new byte[nLength - 2];
			System.arraycopy(arybtBuffer, nOffset + 2, aybtLogData, 0, nLength - 2);
			ByteArrayDecoderBE byteArrayDecoder = ByteArrayDecoderBE.wrapBE(aybtLogData);
			// The type byte is signed when widened to int, so a byte above 127 arrives as a
			// negative code and falls through to the exception.
			LogEntry logEntry = createEmptyLogEntry(arybtBuffer[nOffset]);
			logEntry.readObject(byteArrayDecoder);
			return logEntry;
		}

		private LogEntry createEmptyLogEntry(int nType) {
			switch (nType) {
				case 0: return new LogEntry();
				case 1: return new Db2PureScaleLogEntry();
				case 2: return new InformixLogEntry();
				case 3: return new MssqlLogEntry();
				case 4: return new OracleRedoLogEntry();
				case 5: return new OracleTriggerLogEntry();
				case 6: return new SybaseCombinedRevertLogEntry();
				case 7: return new SybaseLogEntry();
				case 8: return new UdbLogEntry();
			}
			// Codes outside 0 to 8 stop decoding, so no partly read entry is queued.
			throw new NecessityException(nType);
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedMessage) {
			Response res = new Response();
			// A successful reply leaves error null; only this path sets it.
			res.error = localizedMessage;
			return res;
		}
	}
}
