/*
 * Drives a test engine over one AgentClientSession. The constructor connects and opens a database
 * connection, exiting the process with status 1 on failure. Each method sends one request and
 * reads its reply before returning, and it turns reply errors and AgentException into
 * TracePlayerException. One running subscription is tracked: startSubscription must succeed before
 * either queue method is called, and stopSubscription clears it again.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.common.eamessage.generated.MsgGetSystemIds;
import com.galtetix.common.eamessage.generated.MsgGetTargets;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.TSConnectionFactory;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetSourceSubscriptionInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetTargetSubscriptionInfo;
import com.galtetix.ts.jdbcagent.message.custom.MsgImportMetadata;
import com.galtetix.ts.jdbcagent.message.custom.MsgOpenDbConnection;
import com.galtetix.ts.jdbcagent.message.custom.MsgQueueLogEntry;
import com.galtetix.ts.jdbcagent.message.custom.MsgQueueSourceOperation;
import com.galtetix.ts.jdbcagent.message.custom.MsgStartSubscriptionTest;
import com.galtetix.ts.jdbcagent.message.custom.MsgStopSubscriptionTest;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TestEngine {
	/**
	 * Filled by the subscription-info calls. Port, user and password are set only by
	 * getTargetSubscriptionInfo and keep their defaults (0 and null) for source subscriptions.
	 */
	static final class SubscriptionInfo {
		int port;
		String user;
		String password;
		/**
		 * Maps each table ID from the reply to its path and name; a repeated ID overwrites the
		 * earlier entry, as HashMap.put does.
		 */
		public HashMap<Integer, Table> describedTables;

		/**
		 * For target subscriptions path is the reply's path; for source subscriptions it holds the
		 * table's schema.
		 */
		static final class Table {
			String path;
			String name;
		}
	}

	/**
	 * Shared by every call. Each method reads the reply right after its own request, so the reply
	 * it reads belongs to that request.
	 */
	private final AgentClientSession session;
	/**
	 * Null when no subscription is running. It is set only after a start succeeds and cleared only
	 * after a stop succeeds.
	 */
	private String runningSubscription;

	public TestEngine() {
		try {
			this.session = TSConnectionFactory.connectToTs(TSUtils.getInstance(), false, Locale.US);

			MsgOpenDbConnection.Request requestContent = new MsgOpenDbConnection.Request();
			session.sendCustomRequest(requestContent);
			MsgOpenDbConnection.Response replyContent = (MsgOpenDbConnection.Response) session.readCustomResponse();
			// A failed open is fatal: the error is traced and the process exits.
			if (!replyContent.isSuccess()) {
				Trace.traceAlways(replyContent.getError());
				System.exit(1);
			}
		} catch (AgentException e) {
			Trace.traceAlways(e);
			System.exit(1);
			// The throw ends the catch path so that Java's definite-assignment rule is satisfied
			// for the final session field, since System.exit is not known to the language to never
			// return.
			throw new AssertionError("this line should not be reachable");
		}
	}

	/**
	 * Sends the metadata directory and peer engine port in one request; a non-null error in the
	 * reply becomes a TracePlayerException.
	 */
	public void importMetadata(File metadataDir, int peerEnginePort) throws TracePlayerException {
		try {
			MsgImportMetadata.Request requestContent = new MsgImportMetadata.Request();
			requestContent.setMetadataDirectory(metadataDir);
			requestContent.setPeerPort(peerEnginePort);
			session.sendCustomRequest(requestContent);
			MsgImportMetadata.Response replyContent = (MsgImportMetadata.Response) session.readCustomResponse();
			if (replyContent.getError() != null)
				throw new TracePlayerException(replyContent.getError());
		} catch (AgentException e) {
			throw new TracePlayerException(e);
		}
	}

	public List<String> getSubscriptions(boolean isSource) throws TracePlayerException {
		try {
			// Source side asks for targets; target side asks for system IDs and returns each
			// entry's source system ID. A nonzero status throws with the first status-info text.
			if (isSource) {
				MsgGetTargets message = new MsgGetTargets();
				session.sendRequest(message);
				session.readResponse(message);
				MsgGetTargets.Response response = message.getResponse();
				if (response.getStatus() != 0)
					throw new TracePlayerException(response.getStatusInfo().get(0));

				return response.getTargets();
			} else {
				MsgGetSystemIds message = new MsgGetSystemIds();
				session.sendRequest(message);
				session.readResponse(message);
				MsgGetSystemIds.Response response = message.getResponse();
				if (response.getStatus() != 0)
					throw new TracePlayerException(response.getStatusInfo().get(0));

				ArrayList<String> result = new ArrayList<String>();
				for (MsgGetSystemIds.Response.SidAttrArray sidAttr : response.getSidAttrArray())
					result.add(sidAttr.getSrcSysId());

				return result;
			}
		} catch (AgentException e) {
			throw new TracePlayerException(e);
		}
	}

	/**
	 * Builds a SubscriptionInfo with the engine port, credentials and described tables. An empty
	 * table list yields an empty map, not null.
	 */
	public SubscriptionInfo getTargetSubscriptionInfo(String sub) throws TracePlayerException {
		try {
			MsgGetTargetSubscriptionInfo.Request requestContent = new MsgGetTargetSubscriptionInfo.Request();
			requestContent.setSubscriptionName(sub);
			session.sendCustomRequest(requestContent);
			MsgGetTargetSubscriptionInfo.Response replyContent = (MsgGetTargetSubscriptionInfo.Response) session.readCustomResponse();
			if (replyContent.getError() != null)
				throw new TracePlayerException(replyContent.getError());

			SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
			subscriptionInfo.port = replyContent.getEnginePort();
			subscriptionInfo.user = replyContent.getUser();
			subscriptionInfo.password = replyContent.getPassword();
			subscriptionInfo.describedTables = new HashMap<Integer, SubscriptionInfo.Table>();

			for (MsgGetTargetSubscriptionInfo.Response.DescribedTableInfo tableInfo : replyContent.getDescribedTables()) {
				SubscriptionInfo.Table value = new SubscriptionInfo.Table();
				value.path = tableInfo.path;
				value.name = tableInfo.name;
				subscriptionInfo.describedTables.put(tableInfo.id, value);
			}

			return subscriptionInfo;
		} catch (AgentException e) {
			throw new TracePlayerException(e);
		}
	}

	/**
	 * Only the table map is filled here; each table's schema goes into path.
	 */
	public SubscriptionInfo getSourceSubscriptionInfo(String sub) throws TracePlayerException {
		try {
			MsgGetSourceSubscriptionInfo.Request requestContent = new MsgGetSourceSubscriptionInfo.Request();
			requestContent.setSubscriptionName(sub);
			session.sendCustomRequest(requestContent);
			MsgGetSourceSubscriptionInfo.Response replyContent = (MsgGetSourceSubscriptionInfo.Response) session.readCustomResponse();

			if (replyContent.getError() != null)
				throw new TracePlayerException(replyContent.getError());

			SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
			subscriptionInfo.describedTables = new HashMap<Integer, SubscriptionInfo.Table>();

			for (MsgGetSourceSubscriptionInfo.Response.TableInfo tableInfo : replyContent.getTables()) {
				SubscriptionInfo.Table value = new SubscriptionInfo.Table();
				value.path = tableInfo.schema;
				value.name = tableInfo.name;
				subscriptionInfo.describedTables.put(tableInfo.id, value);
			}

			return subscriptionInfo;
		} catch (AgentException e) {
			throw new TracePlayerException(e);
		}
	}

	/**
	 * Only one subscription may run at a time. The field is set after a successful reply, so a
	 * failed start leaves the engine marked as idle.
	 */
	public void startSubscription(String sub) throws TracePlayerException {
		if (this.runningSubscription != null)
			throw new TracePlayerException("Subscription is already running");

		try {
			MsgStartSubscriptionTest.Request requestContent = new MsgStartSubscriptionTest.Request();
			requestContent.setSubscription(sub);
			session.sendCustomRequest(requestContent);
			MsgStartSubscriptionTest.Response replyContent = (MsgStartSubscriptionTest.Response) session.readCustomResponse();
			if (replyContent.getError() != null)
				throw new TracePlayerException(replyContent.getError());
		} catch (AgentException e) {
			throw new TracePlayerException(e);
		}

		this.runningSubscription = sub;
	}

	/**
	 * Returns true when a running subscription was stopped, and false when none was running. On
	 * error the field stays set, so a later call tries the stop again.
	 */
	public boolean stopSubscription() throws TracePlayerException {
		if (this.runningSubscription != null) {
			try {
				MsgStopSubscriptionTest.Request requestContent = new MsgStopSubscriptionTest.Request();
				requestContent.setSubscription(this.runningSubscription);
				session.sendCustomRequest(requestContent);
				MsgStopSubscriptionTest.Response replyContent = (MsgStopSubscriptionTest.Response) session.readCustomResponse();
				if (replyContent.getError() != null)
					throw new TracePlayerException(replyContent.getError());
			} catch (AgentException e) {
				throw new TracePlayerException(e);
			}

			this.runningSubscription = null;
			return true;
		}

		return false; // There is nothing to be stopped
	}

	/**
	 * Requires a running subscription. It sends the operation bytes along with the commit position
	 * from the entry's transaction-context entry and the operation type.
	 */
	public void queueSourceOperation(SourceOperationIdTraceFileReader.SourceOperationIdTraceEntry traceEntry, String subscriptionName) throws TracePlayerException {
		if (this.runningSubscription == null)
			throw new TracePlayerException("Subscription is not running");
		try {
			MsgQueueSourceOperation.Request requestContent = new MsgQueueSourceOperation.Request();
			// Copies only the first dataLength bytes, since the data array may be longer than its
			// valid content; for example, a 4096-byte array with dataLength 120 sends 120 bytes.
			byte[] bytes = new byte[traceEntry.opDataTraceEntry.dataLength];
			System.arraycopy(traceEntry.opDataTraceEntry.data, 0, bytes, 0, bytes.length);
			requestContent.setBytes(bytes);
			requestContent.setSubscriptionName(subscriptionName);
			requestContent.setTransactionContentCommitPosition(traceEntry.txContextTraceEntry.commitPositionBytes);
			requestContent.setOpType(traceEntry.opType);
			session.sendCustomRequest(requestContent);
			MsgQueueSourceOperation.Response replyContent = (MsgQueueSourceOperation.Response) session.readCustomResponse();
			if (replyContent.getError() != null)
				throw new TracePlayerException(replyContent.getError());
		} catch (AgentException e) {
			throw new TracePlayerException(e);
		}
	}

	/**
	 * Requires a running subscription and sends a copy of the entry's first dataLength bytes.
	 */
	public void queueLogEntry(TracePlayerFileReader.TraceEntry traceEntry, TestType testType, String subscriptionName) throws TracePlayerException {
		if (this.runningSubscription == null)
			throw new TracePlayerException("Subscription is not running");

		try {
			MsgQueueLogEntry.Request requestContent = new MsgQueueLogEntry.Request();
			byte[] bytes = new byte[traceEntry.dataLength];
			System.arraycopy(traceEntry.data, 0, bytes, 0, bytes.length);
			requestContent.setBytes(bytes);
			// SHARED_SCRAPE is the only test type that sets the shared-scrape flag; every other
			// type sends false.
			requestContent.setSharedScrape(testType == TestType.SHARED_SCRAPE);
			requestContent.setSubscriptionName(subscriptionName);
			session.sendCustomRequest(requestContent);
			MsgQueueLogEntry.Response replyContent = (MsgQueueLogEntry.Response) session.readCustomResponse();
			if (replyContent.getError() != null)
				throw new TracePlayerException(replyContent.getError());
		} catch (AgentException e) {
			throw new TracePlayerException(e);
		}
	}
}
