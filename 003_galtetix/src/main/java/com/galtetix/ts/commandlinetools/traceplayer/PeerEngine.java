/*
 * Runs both ends of an engine message protocol over the Comms library, so recorded target traffic
 * can be replayed. The source side (SourceSubscription with its control and data channel helpers)
 * connects to localhost on the subscription's port. It performs the handshake, starts replication
 * or a table refresh, and then forwards raw message bytes taken from trace entries. The target
 * side answers incoming connections for three registered application names on two threads: one
 * walks the control-channel handshake and shutdown, the other answers data-channel negotiation,
 * optionally replaying responses saved by setTargetParameters. Both target threads share volatile
 * fields of the singleton and poll a stop flag that terminateTargetSubscription sets.
 */
package com.galtetix.ts.commandlinetools.traceplayer;

import com.galtetix.common.comms.v50.AppInfo;
import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.CommsException;
import com.galtetix.common.comms.v50.Connection;
import com.galtetix.common.comms.v50.ConnectionException;
import com.galtetix.common.comms.v50.LinkInfo;
import com.galtetix.common.comms.v50.Message;
import com.galtetix.common.comms.v50.ProtocolRouter;
import com.galtetix.common.comms.v50.StartableAppIF;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.traceplayer.TargetMessageTraceFileReader.TargetTraceEntry;
import com.galtetix.ts.commandlinetools.traceplayer.TestEngine.SubscriptionInfo;
import com.galtetix.ts.engine.CompressedEngineCapabilities;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.generated.CapsReportMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmDataChannelMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmEndTableRefreshMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmTableIdMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmTableIdMessageParser;
import com.galtetix.ts.enginemsg.generated.EndHandshakeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EndHandshakeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndRefreshMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EndReplicateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EndRequestTableDescribeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EndTableRefreshMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EndTableRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.GetPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.GroupRefreshRecordMessageParser;
import com.galtetix.ts.enginemsg.generated.HeartbeatMessageBuilder;
import com.galtetix.ts.enginemsg.generated.MyCodePageMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportTableIdMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportTableIdMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportUtcOffsetMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ShutdownMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ShutdownMessageParser;
import com.galtetix.ts.enginemsg.generated.SignOffMessageBuilder;
import com.galtetix.ts.enginemsg.generated.SignOnMessageBuilder;
import com.galtetix.ts.enginemsg.generated.SignOnStatusMessageBuilder;
import com.galtetix.ts.enginemsg.generated.SignOnStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.StartDataChannelMessageBuilder;
import com.galtetix.ts.enginemsg.generated.StartDataChannelMessageParser;
import com.galtetix.ts.enginemsg.generated.StartRefreshMessageBuilder;
import com.galtetix.ts.enginemsg.generated.StartReplicateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.StartRequestTableDescribeMessageBuilder;
import com.galtetix.ts.enginemsg.generated.StartTableRefreshMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TranslateRequestMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TranslateRequestMessageParser;
import com.galtetix.ts.enginemsg.generated.TranslateResponseMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TranslateUtf8RequestMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TsmNwDataFormatsMessageParser;
import com.galtetix.ts.enginemsg.generated.TsmNwDataFormatsReplyMessageBuilder;
import com.galtetix.ts.enginemsg.generated.UseThisCodePageMessageBuilder;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.StringTokenizer;

public class PeerEngine
	{
	/**
	 * Listening port handed to Comms.startListenerEx when the singleton is built.
	 */
	public static final int PORT = 8012;
	/**
	 * Built eagerly during class initialization, so the first use of PeerEngine initializes Comms
	 * and starts the listener; a listener start failure ends the process with status 1.
	 */
	private static final PeerEngine singleton = new PeerEngine();

	public static PeerEngine getPeerEngine()
		{
		return singleton;
		}

	/**
	 * The single active source subscription, or null when none is running; startReplication
	 * refuses to start a second one while this is set.
	 */
	private SourceSubscription runningSourceSubscription;

	/**
	 * Decompressed capability map set by setTargetParameters; while it is null the target control
	 * thread echoes the peer's own CapsReport back unchanged.
	 */
	private volatile HashMap<EngineCapability, String> targetCapabilities;
	/**
	 * Encoding the target side announces in its data code page reply and uses to decode table
	 * paths and names from ReportTableId messages.
	 */
	private volatile String targetDataEncoding = "UTF-8";
	/**
	 * Saved per-table responses keyed by table name; null makes the data thread synthesize DIF and
	 * translation replies instead of replaying them.
	 */
	private volatile HashMap<DbTableName, TableParameters> targetTableParams;
	/**
	 * Checked by both target read loops after every 100 ms poll; once true, the next poll throws
	 * and the thread unwinds.
	 */
	private volatile boolean stopTargetThreads = false;
	/**
	 * Assigned by each target thread inside its own run method, so it stays null until that thread
	 * has actually started.
	 */
	private volatile TargetSubscriptionControlChannel targetSubscriptionControlChannel;
	private volatile TargetSubscriptionDataChannel targetSubscriptionDataChannel;

	private PeerEngine()
		{
		// Comms must be initialized and the listener started before any subscription can open
		// queues.
		initComms();
		runningSourceSubscription = null;
		}

	private void initComms()
		{
		// Configuration path is the instance directory followed by conf/comms.ini.
		String commsIni = TSUtils.getInstanceDir() + File.separator + "conf" + File.separator + "comms.ini";
		try
			{
			Comms.initComms(commsIni, null, null, null);
			}
		catch (CommsException e1)
			{
			// An init failure is only traced; registration and the listener start are still
			// attempted afterwards.
			Trace.traceAlways(e1);
			}

		// All three application names map to the same TargetSubscription class, so control,
		// describe and update connections share one connect handler.
		final String className = TargetSubscription.class.getName();
		Comms.registerApplication("DMUPDATE", className, false);
		Comms.registerApplication("DMDESCRIBE", className, false);
		Comms.registerApplication("DMCONTROL", className, false);

		try
			{
			// Router that rejects V4 engine, V4 agent and CDC stage sockets by closing them at
			// once; a failure while closing is only printed.
			ProtocolRouter protocolRouter = new ProtocolRouter(){
				@Override
				public void setV4EngineSocket(Socket sock)
					{
					notSupported(sock);
					}

				@Override
				public void setV4AgentSocket(Socket sock)
					{
					notSupported(sock);
					}

				@Override
				public void setCdcStageSocket(Socket sock)
					{
					notSupported(sock);
					}

				private void notSupported(Socket sock)
					{
					try
						{
						sock.close();
						}
					catch(IOException e)
						{
						e.printStackTrace();
						}
					}
			};
			Comms.startListenerEx(null, PORT, protocolRouter);
			}
		catch (CommsException e)
			{
			e.printStackTrace();
			// Without a listener no target connection can arrive, so the process exits instead of
			// continuing half-initialized.
			System.exit(1);
			}
		}

	/**
	 * Shared by every channel; passes -1 as the timeout argument and turns any failure into an
	 * unchecked exception after tracing, so the calling handshake or read loop stops at the failed
	 * send.
	 */
	private static void sendCommsMessage(Message msg)
		{
		try
			{
			Comms.send(msg, -1);
			}
		catch (Exception e)
			{
			Trace.traceAlways(e);
			throw new RuntimeException(e);
			}
		}

	/**
	 * The field is assigned only after the source handshake returns, so if startup throws it stays
	 * null and a later call may try again.
	 */
	public void startReplication(String sub, SubscriptionInfo subscriptionInfo, TargetTraceEntry traceEntry, TestType testType) throws TracePlayerException
		{
		if (runningSourceSubscription != null)
			{
			throw new TracePlayerException("Subscription is already running");
			}
		SourceSubscription sourceSub = new SourceSubscription(sub);
		sourceSub.startReplication(subscriptionInfo, traceEntry, testType);
		runningSourceSubscription = sourceSub;
		}

	/**
	 * Returns false when nothing is running; on success, the field is cleared only after stop
	 * completes, so an exception from stop leaves the subscription recorded as running.
	 */
	public boolean stopReplication() throws TracePlayerException
		{
		if (runningSourceSubscription != null)
			{
			runningSourceSubscription.stop();
			runningSourceSubscription = null;
			return true;
			}
		else
			{
			return false;
			}
		}

	/**
	 * Message forwarding requires a prior successful startReplication; otherwise it fails with a
	 * TracePlayerException.
	 */
	public void sendEngineMessage(TargetTraceEntry traceEntry) throws TracePlayerException
		{
		if (runningSourceSubscription == null)
			{
			throw new TracePlayerException("Subscription is not running");
			}
		else
			{
			runningSourceSubscription.sendEngineMessage(traceEntry);
			}
		}

	/**
	 * Connect callback for the registered application names. It acts only when the connection
	 * argument is null: the text of the description before the first dot names two Comms queues
	 * with suffixes ".C" and ".D". Dropping the description's last two characters gives the
	 * subscription name. For example, a description of "SUB1.C" opens "SUB1.C" and "SUB1.D" and
	 * uses "SUB1". It starts a target control thread on the singleton and returns true only when
	 * both queues opened.
	 */
	public static class TargetSubscription implements StartableAppIF
		{
		@Override
		public boolean connect(Connection connection, AppInfo targetAppInfo)
			{
			if (connection == null)
				{
				// Serializes concurrent connect calls on the same instance, so queue opening and
				// thread start for one call are not interleaved with another.
				synchronized (this)
					{
					StringTokenizer st = new StringTokenizer(targetAppInfo.description, ".");
					final String sourceSystemID = st.nextToken();

					// connect to agent using Comms
					Integer controlAppQueue = Comms.open(true, sourceSystemID + ".C");
					if (controlAppQueue == null)
						{
						Trace.traceAlways("Comms open failed for target control channel.");
						return false;
						}
					Integer dataAppQueue = Comms.open(true, sourceSystemID + ".D");
					if (dataAppQueue == null)
						{
						Trace.traceAlways("Comms open failed for target data channel.");
						return false;
						}

					final String subName = targetAppInfo.description != null ? targetAppInfo.description.substring(0, targetAppInfo.description.length()-2) : null;
					PeerEngine.getPeerEngine().new TargetSubscriptionControlChannel(subName, controlAppQueue, dataAppQueue).start();
					return true;
					}
				}
			return false;
			}
		}

	/**
	 * Decompresses the saved capabilities and re-keys table parameters from integer metadata ids
	 * to table names. The target data thread learns tables only by name, through ReportTableId.
	 * Every id in the parameters must be present in subscriptionInfo.describedTables, otherwise
	 * table is null and building the name throws.
	 */
	public void setTargetParameters(TargetParameters targetParameters, SubscriptionInfo subscriptionInfo)
		{
		targetCapabilities = new CompressedEngineCapabilities(false).decompress(targetParameters.getTargetCapabilities());
		targetDataEncoding = targetParameters.getDataEncoding();
		targetTableParams = new HashMap<>();
		for(Map.Entry<Integer, TableParameters> tableParamEntry : targetParameters.getTableParameters().entrySet())
			{
			SubscriptionInfo.Table table = subscriptionInfo.describedTables.get(tableParamEntry.getKey());
			DbTableName dbTableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, table.path, table.name);
			targetTableParams.put(dbTableName, tableParamEntry.getValue());
			}
		}

	/**
	 * Raises the stop flag and polls once a second until both target threads have registered
	 * themselves and ended. Interrupts are ignored and the wait goes on. It then clears the thread
	 * fields and lowers the flag so a later target session starts from a clean state.
	 */
	public void terminateTargetSubscription()
		{
		stopTargetThreads = true;
		// The loop requires both fields to be non-null and not alive, so it returns only after
		// both threads have started and finished.
		while (targetSubscriptionControlChannel == null || targetSubscriptionControlChannel.isAlive() ||
				targetSubscriptionDataChannel == null || targetSubscriptionDataChannel.isAlive())
			{
			try
				{
				Thread.sleep(1000);
				}
			catch (InterruptedException e) { /* ignore */ }
			}
		targetSubscriptionControlChannel = null;
		targetSubscriptionDataChannel = null;
		stopTargetThreads = false;
		}

	/**
	 * Target-side control thread: it answers the fixed handshake, starts the data thread when
	 * asked, and answers until sign-off. The three tag fields are overwritten by every read and
	 * addressed by every send.
	 */
	private class TargetSubscriptionControlChannel extends TsThread
		{
		private final String subName;
		private final int controlAppQueue;
		private final int dataAppQueue;
		private Integer remoteTag;
		private Integer localLink;
		private Integer localTag;

		public TargetSubscriptionControlChannel(String subName, int controlAppQueue, int dataAppQueue)
			{
			super("Target Control Channel");
			this.subName = subName;
			this.controlAppQueue = controlAppQueue;
			this.dataAppQueue = dataAppQueue;
			}

		@Override
		protected void runThread()
			{
			// Published here rather than in the constructor, so terminateTargetSubscription sees
			// the thread only once it is running.
			targetSubscriptionControlChannel = this;
			try
				{
				processControlChannelMessages();
				}
			catch (Throwable e)
				{
				// Any protocol violation (NecessityException), forced termination or Comms failure
				// ends up here and is only traced.
				Trace.traceAlways(e);
				}
			finally
				{
				// Close Comms
				Comms.close(controlAppQueue);
				// Both queues are closed however the control flow ends, including a normal
				// sign-off and a forced stop.
				Comms.close(dataAppQueue);
				}
			}

		/**
		 * Handshake steps run in a fixed order that must match the order
		 * SourceSubscriptionControlChannel.startup sends them: control code page, sign on, data
		 * code page, capabilities, end of handshake. Each of the three loops below leaves the loop
		 * on the first other message, and the following step checks that message's id. Any
		 * unexpected id throws NecessityException.
		 */
		private void processControlChannelMessages()
			{
			codePageExchange(true);
			signOn();
			codePageExchange(false);
			capExchange();
			endHandshake();
			// arbitrary number of GetPosition can come before StartDataChannel
			EngineMessageParser messageParser;
			while (true)
				{
				messageParser = readAndParseMessage();
				if (messageParser.getMessageId() == EngineMessageId.GET_POSITION_ID)
					{
					reportPosition(messageParser);
					}
				else if (messageParser.getMessageId() == EngineMessageId.REPORT_POSITION_ID)
					{
					// ignore
					}
				else
					{
					// messageParser still holds the message that ended the loop, and
					// startDataChannel requires it to be StartDataChannel.
					break;
					}
				}
			startDataChannel(messageParser);
			// arbitrary number of GetPosition and Heartbeats can come until Shutdown
			while (true)
				{
				messageParser = readAndParseMessage();
				if (messageParser.getMessageId() == EngineMessageId.HEARTBEAT_ID)
					{
					// The heartbeat reply reuses the request tag of the heartbeat it answers.
					HeartbeatMessageBuilder messageBuilder = new HeartbeatMessageBuilder(messageParser.getRequestTag());
					sendMessage(messageBuilder.getBody());
					}
				else if (messageParser.getMessageId() == EngineMessageId.GET_POSITION_ID)
					{
					reportPosition(messageParser);
					}
				else
					{
					break;
					}
				}
			shutdown(messageParser);
			// GetPosition can still come before SignOff
			while (true)
				{
				messageParser = readAndParseMessage();
				if (messageParser.getMessageId() == EngineMessageId.GET_POSITION_ID)
					{
					reportPosition(messageParser);
					}
				else
					{
					break;
					}
				}
			signoff(messageParser);
			}

		/**
		 * Called only for GetPosition messages, which makes the cast valid; the reply echoes the
		 * journal id it was asked about and uses the request tag both as message tag and as
		 * request id.
		 */
		private void reportPosition(EngineMessageParser messageParser)
			{
			ReportPositionMessageBuilder messageBuilder = new ReportPositionMessageBuilder(messageParser.getRequestTag());
			messageBuilder.putRequestId(messageParser.getRequestTag());
			messageBuilder.putJournalIdRaw(((GetPositionMessageParser) messageParser).getJournalIdRaw());
			sendMessage(messageBuilder.getBody());
			}

		/**
		 * Accepts only SignOff and answers with an empty SignOff carrying the same request tag.
		 */
		private void signoff(EngineMessageParser messageParser) throws NecessityException
			{
			if (messageParser.getMessageId() != EngineMessageId.SIGN_OFF_ID)
				throw new NecessityException(messageParser.getMessageId().toString());
			SignOffMessageBuilder messageBuilder = new SignOffMessageBuilder(messageParser.getRequestTag());
			sendMessage(messageBuilder.getBody());
			}

		/**
		 * Answers with the peer's own shutdown flag and type, a fixed reason value and the request
		 * tag as request id.
		 */
		private void shutdown(EngineMessageParser messageParser) throws NecessityException
			{
			if (messageParser.getMessageId() != EngineMessageId.SHUTDOWN_ID)
				throw new NecessityException(messageParser.getMessageId().toString());
			ShutdownMessageBuilder messageBuilder = new ShutdownMessageBuilder(messageParser.getRequestTag());;
			messageBuilder.putShutdownFlag(((ShutdownMessageParser) messageParser).getShutdownFlag());
			messageBuilder.putShutdownType(((ShutdownMessageParser) messageParser).getShutdownType());
			messageBuilder.putShutdownReason((byte) 3);
			messageBuilder.putRequestId(messageParser.getRequestTag());
			sendMessage(messageBuilder.getBody());
			}

		/**
		 * Starts the data thread before sending ConfirmDataChannel, so the data queue is already
		 * being polled when the peer reacts to the confirmation.
		 */
		private void startDataChannel(EngineMessageParser messageParser) throws NecessityException
			{
			if (messageParser.getMessageId() != EngineMessageId.START_DATA_CHANNEL_ID)
				throw new NecessityException(messageParser.getMessageId().toString());
			// start data channel handler
			new TargetSubscriptionDataChannel(subName, controlAppQueue, dataAppQueue, ((StartDataChannelMessageParser) messageParser).getJobType()).start();
			EngineMessageBuilder messageBuilder = new ConfirmDataChannelMessageBuilder(messageParser.getRequestTag());
			sendMessage(messageBuilder.getBody());
			}

		/**
		 * The peer's EndHandshake bytes are sent back unchanged as the acknowledgement.
		 */
		private void endHandshake() throws NecessityException
			{
			byte[] messageBytes = readMessage();
			EngineMessageParser messageParser = EngineMessageUtils.preparse(messageBytes, 0, messageBytes.length);
			if (messageParser.getMessageId() != EngineMessageId.END_HANDSHAKE_ID)
				throw new NecessityException(messageParser.getMessageId().toString());
			sendMessage(messageBytes);
			}

		/**
		 * Builds a CapsReport from the saved capabilities when they are set. The names and values
		 * arrays each hold an array header, then one 4-byte length slot per entry, then the
		 * concatenated UTF-8 bytes. With two entries and a 4-byte header, data starts at 4 + 8 =
		 * 12: a 5-byte first name fills 12 to 16 with its length at offset 4. The second name
		 * starts at 17 with its length at offset 8.
		 */
		private void capExchange() throws NecessityException
			{
			byte[] messageBytes = readMessage();
			EngineMessageParser messageParser = EngineMessageUtils.preparse(messageBytes, 0, messageBytes.length);
			if (messageParser.getMessageId() != EngineMessageId.CAPS_REPORT_ID)
				throw new NecessityException(messageParser.getMessageId().toString());
			if (targetCapabilities == null)
				{
				// echo original message
				sendMessage(messageBytes);
				}
			else
				{
				// This put changes the shared map itself, so the heartbeat timeout override stays
				// in targetCapabilities for later sessions.
				targetCapabilities.put(EngineCapability.LIMIT_HEARTBEATTMO, "1000000");
				int namesLen;
				int valuesLen;
				// Fixed 10 KiB buffers, so all encoded names and all encoded values together must
				// fit in 10240 bytes each.
				byte[] names = new byte[1024*10];
				namesLen = EngineMessageUtils.addArrayHeader(names, 0, 4, targetCapabilities.size());
				namesLen += 4 * targetCapabilities.size();
				byte[] values = new byte[1024*10];
				valuesLen = EngineMessageUtils.addArrayHeader(values, 0, 4, targetCapabilities.size());
				valuesLen += 4 * targetCapabilities.size();
				int i = 0;
				// Iterates in enum declaration order rather than map order, and i counts only
				// entries that have a value, so length slots are filled consecutively.
				for(EngineCapability cap : EngineCapability.values())
					{
					String valueStr = targetCapabilities.get(cap);
					if (valueStr != null)
						{
						byte[] name = getBytesInControlCodepage(cap.getName());
						byte[] value = getBytesInControlCodepage(valueStr);
						// Slot offset 4 + i * 4 assumes addArrayHeader wrote exactly four header
						// bytes.
						EngineMessageUtils.addInt(names, 4 + i * 4, name.length);
						System.arraycopy(name, 0, names, namesLen, name.length);
						namesLen += name.length;
						EngineMessageUtils.addInt(values, 4 + i * 4, value.length);
						System.arraycopy(value, 0, values, valuesLen, value.length);
						valuesLen += value.length;
						i ++;
						}
					}
				CapsReportMessageBuilder capsReportMessage = new CapsReportMessageBuilder(messageParser.getRequestTag());
				capsReportMessage.putCapsNamesRaw(names, 0, namesLen);
				capsReportMessage.putCapsValuesRaw(values, 0, valuesLen);
				sendMessage(capsReportMessage.getBody());
				}
			}

		/**
		 * Any SignOn is acknowledged with value 1; no field of the request is checked.
		 */
		private void signOn() throws NecessityException
			{
			EngineMessageParser messageParser = readAndParseMessage();
			if (messageParser.getMessageId() != EngineMessageId.SIGN_ON_ID)
				throw new NecessityException(messageParser.getMessageId().toString());
			SignOnStatusMessageBuilder messageBuilder = new SignOnStatusMessageBuilder(messageParser.getRequestTag());
			messageBuilder.putAcknowledgement((byte) 1);
			sendMessage(messageBuilder.getBody());
			}

		/**
		 * Each exchange reads a MyCodePage and then a UseThisCodePage from the peer. For the
		 * control exchange the MyCodePage is echoed. For the data exchange the reply instead
		 * announces targetDataEncoding as code page type 1 with an empty code page id.
		 */
		private void codePageExchange(boolean isControlChannel) throws NecessityException
			{
			byte[] messageBytes = readMessage();
			EngineMessageParser messageParser = EngineMessageUtils.preparse(messageBytes, 0, messageBytes.length);
			if (messageParser.getMessageId() != EngineMessageId.MY_CODE_PAGE_ID)
				throw new NecessityException(messageParser.getMessageId().toString());
			if (isControlChannel)
				{
				// echo original message
				sendMessage(messageBytes);
				}
			else
				{
				MyCodePageMessageBuilder myCodepage = new MyCodePageMessageBuilder(0);
				myCodepage.putCodePageType((byte) 1);
				myCodepage.putCodePageIdRaw(getBytesInControlCodepage(""));
				myCodepage.putEncodingNameRaw(getBytesInControlCodepage(targetDataEncoding));
				myCodepage.putByteOrder((byte) 1);
				myCodepage.putEncryptionLevel((byte) 1);
				sendMessage(myCodepage.getBody());
				}
			// The peer's UseThisCodePage is required in both exchanges and is always echoed back.
			messageBytes = readMessage();
			messageParser = EngineMessageUtils.preparse(messageBytes, 0, messageBytes.length);
			if (messageParser.getMessageId() != EngineMessageId.USE_THIS_CODE_PAGE_ID)
				throw new NecessityException(messageParser.getMessageId().toString());
			// echo original message
			sendMessage(messageBytes);
			}

		private EngineMessageParser readAndParseMessage()
			{
			byte[] messageBytes = readMessage();
			return EngineMessageUtils.preparse(messageBytes, 0, messageBytes.length);
			}

		/**
		 * Replies are addressed with the link and tags captured by the most recent read, so each
		 * reply returns on the path of the message it answers.
		 */
		private void sendMessage(byte[] messageBytes)
			{
			Message msg = new Message(localLink, localTag, remoteTag, messageBytes, true);
			sendCommsMessage(msg);
			}

		/**
		 * Polls the control queue in 100 ms slices so the stop flag is seen soon after it is
		 * raised. The flag is tested after each poll, so a message received in that same poll is
		 * dropped when stopping. Both exception paths trace and rethrow unchecked, ending
		 * processControlChannelMessages.
		 */
		private byte[] readMessage()
			{
			try
				{
				Message commsMessage;
				while (true)
					{
					commsMessage = Comms.readControl(controlAppQueue, 100);
					if (stopTargetThreads) throw new RuntimeException("Forced termination");
					if (commsMessage == null) continue;
					break;
					}
				// These three values become the addressing for the next sendMessage.
				this.remoteTag = commsMessage.origTag;
				this.localLink = commsMessage.destLink;
				this.localTag = commsMessage.destTag;
				return commsMessage.body;
				}
			catch (ConnectionException e)
				{
				Trace.traceAlways(e);
				throw new RuntimeException(e);
				}
			catch (Exception e)
				{
				Trace.traceAlways(e);
				throw new RuntimeException(e);
				}
			}

		/**
		 * Control-channel strings are always encoded as UTF-8, independent of the negotiated data
		 * encoding.
		 */
		private byte [] getBytesInControlCodepage(String text)
			{
			try
				{
				return text.getBytes("UTF8");
				}
			catch (UnsupportedEncodingException e)
				{
				throw new NecessityException(e);
				}
			}
		}

	/**
	 * Target-side data thread: it answers table, format and translation negotiation and counts
	 * refresh rows, replaying saved responses when targetTableParams is set.
	 */
	private class TargetSubscriptionDataChannel extends TsThread
		{
		private final int controlAppQueue;
		private final int dataAppQueue;
		private Integer remoteTag;
		private Integer localLink;
		private Integer localTag;
		/**
		 * Network table id from ReportTableId mapped to its table name; it is the only way to find
		 * saved parameters for later messages that carry just the id.
		 */
		private HashMap<Integer, DbTableName> tableIdMap = new HashMap<>();

		public TargetSubscriptionDataChannel(String subName, int controlAppQueue, int dataAppQueue, byte jobType)
			{
			super(subName + " Target Data Channel");
			this.controlAppQueue = controlAppQueue;
			this.dataAppQueue = dataAppQueue;
			}

		@Override
		protected void runThread()
			{
			// Published on start so terminateTargetSubscription can wait for this thread to end.
			targetSubscriptionDataChannel = this;
			try
				{
				processDataChannelMessages();
				}
			catch (Throwable e)
				{
				Trace.traceAlways(e);
				// close comms queues in case of failure so that processing thread is able to finish
				Comms.close(controlAppQueue);
				Comms.close(dataAppQueue);
				}
			}

		/**
		 * Dispatches data-channel messages until EndDescribe or EndReplicate returns normally. Ids
		 * without a case fall to the empty default and are ignored. On a normal return the queues
		 * are left for the control thread to close. rowCount is never reset, so each
		 * ConfirmEndTableRefresh reports the running total for this thread.
		 */
		private void processDataChannelMessages()
			{
			long rowCount = 0;
			while (true)
				{
				EngineMessageParser messageParser = readAndParseMessage();
				switch (messageParser.getMessageId())
					{
					// The empty describe request is a StartRequestTableDescribe followed at once
					// by an EndRequestTableDescribe, both with the incoming request tag.
					case END_SKIP_TABLE_DESCRIBE_ID:
						{
						// answer with an empty table describe request
						EngineMessageBuilder messageBuilder = new StartRequestTableDescribeMessageBuilder(messageParser.getRequestTag());
						sendMessage(messageBuilder.getBody());
						messageBuilder = new EndRequestTableDescribeMessageBuilder(messageParser.getRequestTag());
						sendMessage(messageBuilder.getBody());
						}
						break;
					case REPORT_TABLE_ID_ID:
						ReportTableIdMessageParser reportTableIdMessageParser = (ReportTableIdMessageParser) messageParser;
						int tableIdentifier = (int) reportTableIdMessageParser.getTableIdentifier();
						// Path and name are decoded with targetDataEncoding, which has to match
						// the encoding the peer uses for these fields.
						String schemaName = getStringFromBytesInDataCodepage(reportTableIdMessageParser.getTablePathRaw());
						String tableName = getStringFromBytesInDataCodepage(reportTableIdMessageParser.getTableNameRaw());
						tableIdMap.put(tableIdentifier, DbTableName.getDbTableName(DefaultDb.DEFAULTDB, schemaName, tableName));
						{
						// The confirmation acknowledges with value 1, audit flag 0 and the same
						// table identifier.
						EngineMessageBuilder messageBuilder = new ConfirmTableIdMessageBuilder(messageParser.getRequestTag());
						((ConfirmTableIdMessageBuilder) messageBuilder).putAcknowledgement((byte) 1);
						((ConfirmTableIdMessageBuilder) messageBuilder).putAuditFlag((byte) 0);
						((ConfirmTableIdMessageBuilder) messageBuilder).putTableIdentifier(tableIdentifier);
						sendMessage(messageBuilder.getBody());
						}
						break;
					// Answers DIF negotiation with one chosen format byte per column, in the order
					// of the column id array.
					case TSM_NW_DATA_FORMATS_ID:
						{
						int tableId = (int) ((TsmNwDataFormatsMessageParser) messageParser).getTableIdentifier();
						int[] columnPositionArray = ((TsmNwDataFormatsMessageParser) messageParser).getColumnIdArray();
						byte[] chosenDifsForNegotiatedCols = new byte[columnPositionArray.length];
						if (targetTableParams != null)
							{
							// send saved responses
							DbTableName dbTableName = tableIdMap.get(tableId);
							TableParameters tableParameters = targetTableParams.get(dbTableName);
							byte[] difResponse = tableParameters.getDifResponse();
							int colNum = 0;
							// Saved DIF response is a run of 3-byte entries: a big-endian 2-byte
							// column position and a format byte. For example 0x00 0x03 0x07 means
							// column 3, format 7. The entry count must equal the number of columns
							// in the request.
							for (int i = 0; i < difResponse.length; )
								{
								int columnPos = ((((int) difResponse[i++]) & 0xFF) << 8) | (((int) difResponse[i++]) & 0xFF);
								// Checked only when assertions are enabled; otherwise a mismatched
								// position is replayed as is.
								assert (columnPositionArray[colNum] == columnPos) : "DIF column position saved in DIF reply trace entry does not match that sent in DIF message";
								chosenDifsForNegotiatedCols[colNum++] = difResponse[i++];
								}
							}
						else
							{
							// build response by choosing first difId for each column
							byte[] srcFormatsArray = ((TsmNwDataFormatsMessageParser) messageParser).getDataFormatSupportedIdsArray();
							int currentPos = 0;
							int numFormatsForCurrentCol = 0;
							for (int i = 0; i < columnPositionArray.length; i++)
								{
								numFormatsForCurrentCol = ((int) srcFormatsArray[currentPos++]) & 0xFF;
								byte firstDifByte = srcFormatsArray[currentPos];
								chosenDifsForNegotiatedCols[i] = firstDifByte;
								currentPos = currentPos + numFormatsForCurrentCol;
								}
							}
						TsmNwDataFormatsReplyMessageBuilder messageBuilder = new TsmNwDataFormatsReplyMessageBuilder(messageParser.getRequestTag());
						messageBuilder.putTableIdentifier(tableId);
						messageBuilder.putColumnIdArray(columnPositionArray);
						messageBuilder.putDataFormatIdArray(chosenDifsForNegotiatedCols);
						sendMessage(messageBuilder.getBody());
						}
						break;
					// Answers a TranslateRequest with encoding names and column-to-encoding pairs.
					// Without saved parameters both arrays are sent empty.
					case TRANSLATE_REQUEST_ID:
						{
						int tableIdentifier2 = (int) ((TranslateRequestMessageParser) messageParser).getTableIdentifier();
						int[] columnMappingArray;
						ArrayList<String> encodingsArray = new ArrayList<>();
						if (targetTableParams == null)
							{
							columnMappingArray = new int[0];
							}
						else
							{
							// send saved response
							DbTableName dbTableName = tableIdMap.get(tableIdentifier2);
							TableParameters tableParameters = targetTableParams.get(dbTableName);
							byte[] mbcsTranslationResponse = tableParameters.getMbcsTranslationResponse();
							// Saved translation response is 3-byte entries (2-byte big-endian
							// column id, 1-byte charset id), each producing two mapping slots, so
							// the array has (length / 3) * 2 ints.
							columnMappingArray = new int[(mbcsTranslationResponse.length / 3) * 2];
							HashMap<String, Integer> encodings = new HashMap<>();
							int nextColumnMappingArraySlot = 0;
							for (int i = 0; i < mbcsTranslationResponse.length; )
								{
								int columnId = ((int) mbcsTranslationResponse[i++]) & 0xFF; // column ID
								columnId <<= 8;
								columnId |= ((int) mbcsTranslationResponse[i++]) & 0xFF; // column ID
								int charsetId = ((int) mbcsTranslationResponse[i++]) & 0xFF; // charset ID
								String encodingName;
								// Charset id 0xFF is reported under the name "unknown"; every
								// other id is resolved through CharsetRegistry to its IANA
								// encoding name.
								if (charsetId == 0xFF)
									{
									encodingName = "unknown";
									}
								else
									{
									CharsetCharacteristics charset = CharsetRegistry.findCharsetCharacteristicsByInternalId(charsetId);
									encodingName = charset.getIanaEncodingName();
									}
								// Encodings are deduplicated in first-seen order and columns refer
								// to them by index. Entries (1, A), (2, B), (3, A) give the
								// encodings [A, B] and the mapping [1, 0, 2, 1, 3, 0].
								if (!encodings.containsKey(encodingName))
									{
									encodings.put(encodingName, encodingsArray.size());
									encodingsArray.add(encodingName);
									}
								columnMappingArray[nextColumnMappingArraySlot++] = columnId;
								columnMappingArray[nextColumnMappingArraySlot++] = encodings.get(encodingName);
								}
							}
						TranslateResponseMessageBuilder messageBuilder2 = new TranslateResponseMessageBuilder(messageParser.getRequestTag());
						// The CRC is confirmed with value 1 and the encoding names are written as
						// UTF-8.
						messageBuilder2.putConfirmCrc(1L);
						messageBuilder2.putTableIdentifier(tableIdentifier2);
						messageBuilder2.putIanaEncodingArray(encodingsArray.toArray(new String[0]), new EncodingScheme("UTF8"));
						messageBuilder2.putColumnMappingArray(columnMappingArray);
						sendMessage(messageBuilder2.getBody());
						}
						break;
					case END_DESCRIBE_ID:
						return;
					case GROUP_REFRESH_RECORD_ID:
						// A group record adds the size of its after-image array to the count.
						rowCount += ((GroupRefreshRecordMessageParser) messageParser).getAfterImageArrayArraySize();
						break;
					case REFRESH_RECORD_ID:
						rowCount++;
						break;
					case END_TABLE_REFRESH_ID:
					{
						// Rows applied and received both report the running count and failures are
						// always 0.
						ConfirmEndTableRefreshMessageBuilder messageBuilder = new ConfirmEndTableRefreshMessageBuilder(messageParser.getRequestTag());
						messageBuilder.putAcknowledgement((byte) 1);
						messageBuilder.putTableIdentifier(((EndTableRefreshMessageParser) messageParser).getTableIdentifier());
						messageBuilder.putRefreshRowsApplied(rowCount);
						messageBuilder.putRefreshRowsReceived(rowCount);
						messageBuilder.putRefreshRowsFailed(0);
						sendMessage(messageBuilder.getBody());
					}
						break;
					case END_REPLICATE_ID:
						return;
					default:
					}
				}
			}

		/**
		 * Decodes with the target data encoding; an unsupported encoding name surfaces as
		 * NecessityException.
		 */
		private String getStringFromBytesInDataCodepage(byte[] bytes)
			{
			try
				{
				return new String(bytes, targetDataEncoding);
				}
			catch (UnsupportedEncodingException e)
				{
				throw new NecessityException(e);
				}
			}

		private EngineMessageParser readAndParseMessage()
			{
			byte[] messageBytes = readMessage();
			return EngineMessageUtils.preparse(messageBytes, 0, messageBytes.length);
			}

		/**
		 * Addresses the reply with the tags of the most recent data-channel read.
		 */
		private void sendMessage(byte[] messageBytes)
			{
			Message msg = new Message(localLink, localTag, remoteTag, messageBytes, true);
			sendCommsMessage(msg);
			}

		/**
		 * Same polling rules as the control thread's read, but on the data queue via readData; a
		 * raised stop flag throws out to runThread, which traces and closes both queues.
		 */
		private byte[] readMessage()
			{
			try
				{
				Message commsMessage;
				while (true)
					{
					commsMessage = Comms.readData(dataAppQueue, 100);
					if (stopTargetThreads) throw new RuntimeException("Forced termination");
					if (commsMessage == null) continue;
					break;
					}
				this.remoteTag = commsMessage.origTag;
				this.localLink = commsMessage.destLink;
				this.localTag = commsMessage.destTag;
				return commsMessage.body;
				}
			catch (ConnectionException e)
				{
				Trace.traceAlways(e);
				throw new RuntimeException(e);
				}
			catch (Exception e)
				{
				Trace.traceAlways(e);
				throw new RuntimeException(e);
				}
			}
		}

	/**
	 * Pairs the source control and data channels and remembers whether a refresh was started, so
	 * stop knows whether to end it before ending replication.
	 */
	private static class SourceSubscription
		{
		private final SourceSubscriptionControlChannel controlChannel;
		private final SourceSubscriptionDataChannel dataChannel;
		private boolean isRefresh;

		public SourceSubscription(String sub)
			{
			this.controlChannel = new SourceSubscriptionControlChannel(sub);
			this.dataChannel = new SourceSubscriptionDataChannel(sub, controlChannel);
			}

		/**
		 * Maps the test type to the job type sent on StartDataChannel and the replication type
		 * sent on StartReplicate. The mirror types use 4/2, 3/3 and 3/4, and all refresh types use
		 * 2/1. The control channel is started first because the data connection reuses its link
		 * and needs the confirmed data channel.
		 */
		public void startReplication(SubscriptionInfo subscriptionInfo, TargetTraceEntry traceEntry, TestType testType) throws TracePlayerException
			{
			byte jobType;
			byte replType;
			switch(testType)
				{
				case TARGET_MIRROR:
					jobType = 4;
					replType = 2;
					isRefresh = false;
					break;
				case TARGET_MIRROR_NC:
					jobType = 3;
					replType = 3;
					isRefresh = false;
					break;
				case TARGET_MIRROR_TIMED_NC:
					jobType = 3;
					replType = 4;
					isRefresh = false;
					break;
				case TARGET_REFRESH:
				case TARGET_DIFF_REFRESH:
				case TARGET_DIFF_REFRESH_LOG:
				case TARGET_DIFF_REFRESH_LOG_ONLY:
					jobType = 2;
					replType = 1;
					isRefresh = true;
					break;
				default:
					throw new NecessityException(testType.toString());
				}
			// A refresh needs a table to refresh, which a trace entry with networkTableId -1 does
			// not name.
			if (isRefresh && traceEntry.networkTableId == -1)
				{
				throw new TracePlayerException("Refresh can only be started when trace is positioned on RefreshRecord or GroupRefreshRecord");
				}
			controlChannel.startup(subscriptionInfo, traceEntry, jobType);
			dataChannel.startup(subscriptionInfo, traceEntry, replType);
			if (isRefresh)
				{
				dataChannel.startRefresh(traceEntry, testType);
				}
			}

		/**
		 * Ends the refresh first when one is active, then sends EndReplicate and closes the data
		 * queue, and only then shuts down and signs off on the control channel.
		 */
		public void stop()
			{
			if (isRefresh)
				{
				dataChannel.endRefresh();
				}
			dataChannel.endReplicate();
			controlChannel.shutdown();
			}

		public void sendEngineMessage(TargetTraceEntry traceEntry) throws TracePlayerException
			{
			dataChannel.sendEngineMessage(traceEntry);
			}
		}

	/**
	 * Source-side control channel, used from the caller's thread with blocking reads. cLink is
	 * also passed to the data channel's connect, so connect here must come first.
	 */
	private static class SourceSubscriptionControlChannel
		{
		private final String sub;
		private LinkInfo cLink;
		private Integer remoteTag;
		private Integer localLink;
		private Integer localTag;
		private Integer controlAppQueue;

		public SourceSubscriptionControlChannel(String sub)
			{
			this.sub = sub;
			}

		/**
		 * Sends Shutdown with request id 0 and waits for a Shutdown reply. It then sends SignOff
		 * and waits for SignOff before closing the control queue. These steps mirror the target
		 * thread's shutdown and signoff handling.
		 */
		public void shutdown()
			{
			ShutdownMessageBuilder shutdown = new ShutdownMessageBuilder(0);
			shutdown.putRequestId(0L);
			shutdown.putShutdownFlag((byte) 1);
			shutdown.putShutdownReason((byte) 3);
			shutdown.putShutdownType((byte) 2);
			sendMessage(shutdown.getBody());
			EngineMessageParser messageParser = readAndParseMessage();
			if (messageParser.getMessageId() != EngineMessageId.SHUTDOWN_ID)
				throw new NecessityException(messageParser.getMessageId().toString());

			SignOffMessageBuilder signoff = new SignOffMessageBuilder(0);
			sendMessage(signoff.getBody());
			messageParser = readAndParseMessage();
			if (messageParser.getMessageId() != EngineMessageId.SIGN_OFF_ID)
				throw new NecessityException(messageParser.getMessageId().toString());

			// Close Comms
			Comms.close(controlAppQueue);
			}

		/**
		 * Steps must run in this order, the order the target side's processControlChannelMessages
		 * expects. Each step after connect sends one message and checks the reply, throwing
		 * NecessityException on any other id.
		 */
		public void startup(SubscriptionInfo subscriptionInfo, TargetTraceEntry traceEntry, byte jobType) throws TracePlayerException
			{
			connect(subscriptionInfo);
			controlCodePageNegotiation();
			signOn(subscriptionInfo);
			dataCodePageNegotiation(traceEntry.dataEncoding);
			capsExchange(traceEntry.sourceCapabilities);
			endHandshake();
			startDataChannel(jobType);
			}

		/**
		 * Signs on with the subscription's user and password and with sub as the source system id;
		 * the reply must be SignOnStatus with acknowledgement 1.
		 */
		private void signOn(SubscriptionInfo subscriptionInfo)
			{
			SignOnMessageBuilder messageBuilder = new SignOnMessageBuilder(0);
			messageBuilder.putDatabaseIdRaw(new byte[0]);
			messageBuilder.putDatabasePasswordRaw(getBytesInControlCodepage(subscriptionInfo.password));
			messageBuilder.putDatabaseUserRaw(getBytesInControlCodepage(subscriptionInfo.user));
			messageBuilder.putDatabaseType((byte) 9);
			messageBuilder.putInstallationIdRaw(new byte[0]);
			messageBuilder.putPendingIdRaw(new byte[0]);
			messageBuilder.putSerialNumberRaw(new byte[0]);
			messageBuilder.putSourceDatabaseType((byte) 9);
			messageBuilder.putSourceSystemDescriptionRaw(new byte[0]);
			messageBuilder.putSourceSystemIdRaw(getBytesInControlCodepage(sub));
			messageBuilder.putSystemRaw(getBytesInControlCodepage("LOCALHOST"));
			messageBuilder.putSystemTypeRaw(getBytesInControlCodepage("JAVA"));
			sendMessage(messageBuilder.getBody());
			EngineMessageParser messageParser = readAndParseMessage();
			if (messageParser.getMessageId() != EngineMessageId.SIGN_ON_STATUS_ID)
				throw new NecessityException(messageParser.getMessageId().toString());
			if (((SignOnStatusMessageParser) messageParser).getAcknowledgement() != 1)
				throw new NecessityException("sign on failed");
			}

		/**
		 * Control code page negotiation uses fixed raw code page id and encoding name bytes, sent
		 * both in MyCodePage and in UseThisCodePage. Each message must be answered by the same
		 * message type.
		 */
		private void controlCodePageNegotiation()
			{
			MyCodePageMessageBuilder myCodepage = new MyCodePageMessageBuilder(0);
			myCodepage.putCodePageType((byte) 0);
			myCodepage.putCodePageIdRaw(new byte[] { (byte) 241, (byte) 242, (byte) 240, (byte) 248 });
			myCodepage.putEncodingNameRaw(new byte[] { (byte) 228, (byte) 227, (byte) 198, (byte) 96, (byte) 248 });
			myCodepage.putByteOrder((byte) 1);
			myCodepage.putEncryptionLevel((byte) 1);
			sendMessage(myCodepage.getBody());
			EngineMessageParser messageParser = readAndParseMessage();
			if (messageParser.getMessageId() != EngineMessageId.MY_CODE_PAGE_ID)
				throw new NecessityException(messageParser.getMessageId().toString());

			UseThisCodePageMessageBuilder useThisCodePage = new UseThisCodePageMessageBuilder(0);
			useThisCodePage.putCodePageType((byte) 0);
			useThisCodePage.putCodePageIdRaw(new byte[] { (byte) 241, (byte) 242, (byte) 240, (byte) 248 });
			useThisCodePage.putEncodingNameRaw(new byte[] { (byte) 228, (byte) 227, (byte) 198, (byte) 96, (byte) 248 });
			useThisCodePage.putByteOrder((byte) 1);
			sendMessage(useThisCodePage.getBody());
			messageParser = readAndParseMessage();
			if (messageParser.getMessageId() != EngineMessageId.USE_THIS_CODE_PAGE_ID)
				throw new NecessityException(messageParser.getMessageId().toString());
			}

		/**
		 * Announces the trace entry's data encoding by name with an empty code page id; the names
		 * themselves are encoded in UTF-8.
		 */
		private void dataCodePageNegotiation(String encoding)
			{
			MyCodePageMessageBuilder myCodepage = new MyCodePageMessageBuilder(0);
			myCodepage.putCodePageType((byte) 1);
			myCodepage.putCodePageIdRaw(getBytesInControlCodepage(""));
			myCodepage.putEncodingNameRaw(getBytesInControlCodepage(encoding));
			myCodepage.putByteOrder((byte) 1);
			myCodepage.putEncryptionLevel((byte) 1);
			sendMessage(myCodepage.getBody());
			EngineMessageParser messageParser = readAndParseMessage();
			if (messageParser.getMessageId() != EngineMessageId.MY_CODE_PAGE_ID)
				throw new NecessityException(messageParser.getMessageId().toString());

			UseThisCodePageMessageBuilder useThisCodePage = new UseThisCodePageMessageBuilder(0);
			useThisCodePage.putCodePageType((byte) 0);
			useThisCodePage.putCodePageIdRaw(getBytesInControlCodepage(""));
			useThisCodePage.putEncodingNameRaw(getBytesInControlCodepage(encoding));
			useThisCodePage.putByteOrder((byte) 1);
			sendMessage(useThisCodePage.getBody());
			messageParser = readAndParseMessage();
			if (messageParser.getMessageId() != EngineMessageId.USE_THIS_CODE_PAGE_ID)
				throw new NecessityException(messageParser.getMessageId().toString());
			}

		/**
		 * Opens the control queue as sub plus "C" and connects to localhost on the subscription's
		 * port. The tags from the connection address the first messages, since nothing has been
		 * read yet. A connect failure becomes a TracePlayerException.
		 */
		private void connect(SubscriptionInfo subscriptionInfo) throws TracePlayerException
			{
			// connect to agent using Comms
			controlAppQueue = Comms.open(true, sub + "C");
			if (controlAppQueue == null)
				throw new TracePlayerException("Comms open failed for source control channel.");

			AppInfo appInfo = new AppInfo(sub + ".C", "DMCONTROL", "", "", sub, true, true);
			cLink = new LinkInfo(null, true, true, 2046, 0, 0, true);
			Connection connection = null;
			try
				{
				connection = Comms.connect(controlAppQueue, "localhost", subscriptionInfo.port, "", 0, false, cLink, null, appInfo);
				}
			catch (Exception e)
				{
				throw new TracePlayerException("Comms connect failed for source control channel.");
				}
			this.remoteTag = connection.remoteAppQTag;
			this.localLink = connection.controlLinkTag;
			this.localTag = connection.localAppQTag;
			}

		/**
		 * Sends the trace's source capabilities with the heartbeat timeout overridden, in the same
		 * header, length slot and data layout as the target's capExchange. Only the reply id is
		 * checked; its content is ignored.
		 */
		private void capsExchange(byte[] sourceCapabilities)
			{
			HashMap<EngineCapability, String> capabilities = new CompressedEngineCapabilities(true).decompress(sourceCapabilities);
			capabilities.put(EngineCapability.LIMIT_HEARTBEATTMO, "1000000");
			int namesLen;
			int valuesLen;
			byte[] names = new byte[1024*10];
			namesLen = EngineMessageUtils.addArrayHeader(names, 0, 4, capabilities.size());
			namesLen += 4 * capabilities.size();
			byte[] values = new byte[1024*10];
			valuesLen = EngineMessageUtils.addArrayHeader(values, 0, 4, capabilities.size());
			valuesLen += 4 * capabilities.size();
			int i = 0;
			for(EngineCapability cap : EngineCapability.values())
				{
				String valueStr = capabilities.get(cap);
				if (valueStr != null)
					{
					byte[] name = getBytesInControlCodepage(cap.getName());
					byte[] value = getBytesInControlCodepage(valueStr);
					EngineMessageUtils.addInt(names, 4 + i * 4, name.length);
					System.arraycopy(name, 0, names, namesLen, name.length);
					namesLen += name.length;
					EngineMessageUtils.addInt(values, 4 + i * 4, value.length);
					System.arraycopy(value, 0, values, valuesLen, value.length);
					valuesLen += value.length;
					i ++;
					}
				}
			CapsReportMessageBuilder capsReportMessage = new CapsReportMessageBuilder(0);
			capsReportMessage.putCapsNamesRaw(names, 0, namesLen);
			capsReportMessage.putCapsValuesRaw(values, 0, valuesLen);
			sendMessage(capsReportMessage.getBody());
			EngineMessageParser messageParser = readAndParseMessage();
			if (messageParser.getMessageId() != EngineMessageId.CAPS_REPORT_ID)
				throw new NecessityException(messageParser.getMessageId().toString());
			}

		/**
		 * The peer's EndHandshake must acknowledge with 1.
		 */
		private void endHandshake()
			{
			EndHandshakeMessageBuilder endHandshakeMessage = new EndHandshakeMessageBuilder(0);
			endHandshakeMessage.putAcknowledgement((byte) 1);
			sendMessage(endHandshakeMessage.getBody());
			EngineMessageParser messageParser = readAndParseMessage();
			if (messageParser.getMessageId() != EngineMessageId.END_HANDSHAKE_ID ||
					((EndHandshakeMessageParser) messageParser).getAcknowledgement() != 1)
				throw new NecessityException(messageParser.getMessageId().toString());
			}

		/**
		 * The job type chosen from the test type tells the peer what kind of job the data channel
		 * serves; the reply must be ConfirmDataChannel.
		 */
		private void startDataChannel(byte jobType)
			{
			StartDataChannelMessageBuilder startDataChannelMessage = new StartDataChannelMessageBuilder(0);
			startDataChannelMessage.putJobType(jobType);
			sendMessage(startDataChannelMessage.getBody());
			EngineMessageParser messageParser = readAndParseMessage();
			if (messageParser.getMessageId() != EngineMessageId.CONFIRM_DATA_CHANNEL_ID)
				throw new NecessityException(messageParser.getMessageId().toString());
			}

		/**
		 * Uses the tags from connect until the first read replaces them with those of the last
		 * message received.
		 */
		private void sendMessage(byte[] messageBytes)
			{
			Message msg = new Message(localLink, localTag, remoteTag, messageBytes, true);
			sendCommsMessage(msg);
			}

		/**
		 * Blocking read with -1 as the timeout argument and no stop flag, so it waits on the
		 * caller's thread until the peer answers or Comms fails.
		 */
		private byte[] readMessage()
			{
			try
				{
				Message commsMessage = Comms.readControl(controlAppQueue, -1);
				this.remoteTag = commsMessage.origTag;
				this.localLink = commsMessage.destLink;
				this.localTag = commsMessage.destTag;
				return commsMessage.body;
				}
			catch (ConnectionException e)
				{
				Trace.traceAlways(e);
				throw new RuntimeException(e);
				}
			catch (Exception e)
				{
				Trace.traceAlways(e);
				throw new RuntimeException(e);
				}
			}

		private EngineMessageParser readAndParseMessage()
			{
			byte[] messageBytes = readMessage();
			return EngineMessageUtils.preparse(messageBytes, 0, messageBytes.length);
			}

		private byte [] getBytesInControlCodepage(String text)
			{
			try
				{
				return text.getBytes("UTF8");
				}
			catch (UnsupportedEncodingException e)
				{
				throw new NecessityException(e);
				}
			}
		}

	/**
	 * Source-side data channel: it opens the data connection, reports tables, runs refresh
	 * bracketing and forwards trace message bytes.
	 */
	private static class SourceSubscriptionDataChannel
		{
		private final String sub;
		private final SourceSubscriptionControlChannel controlChannel;
		private Integer localTag;
		private Integer localLink;
		private Integer remoteTag;
		private Integer dataAppQueue;
		private String dataEncoding;
		/**
		 * Network table ids already confirmed by the peer, so each table is reported only once per
		 * subscription.
		 */
		private final HashSet<Integer> idsReported = new HashSet<Integer>();
		/**
		 * Table id of the refresh started by startTableRefresh, reused by endRefresh.
		 */
		private int refrershTableId;
		private SubscriptionInfo subscriptionInfo;

		public SourceSubscriptionDataChannel(String sub, SourceSubscriptionControlChannel controlChannel)
			{
			this.sub = sub;
			this.controlChannel = controlChannel;
			}

		/**
		 * Stores the subscription info and data encoding before connecting, because reportTableId
		 * and getBytesInDataCodepage rely on them later.
		 */
		public void startup(SubscriptionInfo subscriptionInfo, TargetTraceEntry traceEntry, byte replType) throws TracePlayerException
			{
			this.subscriptionInfo = subscriptionInfo;
			this.dataEncoding = traceEntry.dataEncoding;
			connect();
			startReplicate(replType);
			reportUtcOffset(traceEntry);
			}

		/**
		 * The queue size of 16 is used both when opening the queue and for the link's two queue
		 * size arguments. The connection reuses the control channel's link, so the control channel
		 * must already be connected.
		 */
		private void connect() throws TracePlayerException
			{
			// connect to agent using Comms.
			final int commsQueueSize = 16;
			dataAppQueue = Comms.open(true, sub + "D", 0, 0, 0, commsQueueSize);
			if (dataAppQueue == null)
				throw new TracePlayerException("Comms open failed for source data channel.");

			AppInfo appInfo = new AppInfo(sub + ".D", "DMUPDATE", "", "", sub, false, true);
			LinkInfo dLink = new LinkInfo("TS_" + sub, true, true, 64000, commsQueueSize, commsQueueSize, true);
			Connection connection = null;
			try
				{
				connection = Comms.connect(dataAppQueue, "localhost", subscriptionInfo.port, "", 0, false, controlChannel.cLink, dLink, appInfo);
				}
			catch (Exception e)
				{
				throw new TracePlayerException("Comms connect failed for source data channel.");
				}
			this.remoteTag = connection.remoteAppQTag;
			// Data messages are sent on the data link tag, not the control link.
			this.localLink = connection.dataLinkTag;
			this.localTag = connection.localAppQTag;
			}

		/**
		 * Sends StartRefresh, reports the table unless it was already reported, then sends
		 * StartTableRefresh; neither StartRefresh nor StartTableRefresh waits for a reply.
		 */
		public void startRefresh(TargetTraceEntry traceEntry, TestType testType) throws TracePlayerException
			{
			startRefresh();
			reportTableId(traceEntry);
			startTableRefresh(traceEntry, testType);
			}

		/**
		 * Refresh type is 0 for a plain refresh and 1, 2 and 3 for the three differential
		 * variants; any other test type throws.
		 */
		private void startTableRefresh(TargetTraceEntry traceEntry, TestType testType)
			{
			refrershTableId = traceEntry.networkTableId;
			int refreshType;
			switch (testType)
				{
				case TARGET_REFRESH:
					refreshType = 0;
					break;
				case TARGET_DIFF_REFRESH:
					refreshType = 1;
					break;
				case TARGET_DIFF_REFRESH_LOG:
					refreshType = 2;
					break;
				case TARGET_DIFF_REFRESH_LOG_ONLY:
					refreshType = 3;
					break;
				default:
					throw new NecessityException(testType.toString());
				}
			StartTableRefreshMessageBuilder message = new StartTableRefreshMessageBuilder(0);
			message.putTableIdentifier(traceEntry.networkTableId);
			message.putRefreshType((byte) refreshType);
			sendMessage(message.getBody());
			}

		/**
		 * Reports a table under its network id, looking up the path and name by its metadata id
		 * and encoding them in the data encoding. The id is recorded only after a ConfirmTableId
		 * with acknowledgement 1. When the trace's capabilities set MBCS automapping to "Y", it
		 * also sends a TranslateRequest and waits for the response. It then sends a
		 * TranslateUtf8Request listing the columns sent as UTF-8, without reading a reply.
		 */
		private void reportTableId(TargetTraceEntry traceEntry) throws TracePlayerException
			{
			if (idsReported.contains(traceEntry.networkTableId))
				{
				return;
				}
			SubscriptionInfo.Table mdTable = subscriptionInfo.describedTables.get(traceEntry.mdTableId);
			if (mdTable == null)
				{
				throw new TracePlayerException("The table is no longer in metadata");
				}
			ReportTableIdMessageBuilder reportTableId = new ReportTableIdMessageBuilder(0);
			reportTableId.putTableIdentifier(traceEntry.networkTableId);
			reportTableId.putTablePathRaw(getBytesInDataCodepage(mdTable.path));
			reportTableId.putTableNameRaw(getBytesInDataCodepage(mdTable.name));
			reportTableId.putTableFlags(traceEntry.tableFlags);
			reportTableId.putTableVersionRaw(new byte[]{1});
			sendMessage(reportTableId.getBody());
			EngineMessageParser messageParser = readAndParseMessage();
			if (messageParser.getMessageId() != EngineMessageId.CONFIRM_TABLE_ID_ID ||
					((ConfirmTableIdMessageParser) messageParser).getAcknowledgement() != 1)
				throw new NecessityException(messageParser.getMessageId().toString());
			idsReported.add(traceEntry.networkTableId);

			HashMap<EngineCapability, String> caps = new CompressedEngineCapabilities(true).decompress(traceEntry.sourceCapabilities);
			if ("Y".equals(caps.get(EngineCapability.OPTION_MBCS_AUTOMAPPING)))
				{
				TranslateRequestMessageBuilder translateRequest = new TranslateRequestMessageBuilder(0);
				translateRequest.putTableIdentifier(traceEntry.networkTableId);
				translateRequest.putWorkload(traceEntry.workload);
				translateRequest.putCrc(0);
				sendMessage(translateRequest.getBody());
				messageParser = readAndParseMessage();
				if (messageParser.getMessageId() != EngineMessageId.TRANSLATE_RESPONSE_ID)
					throw new NecessityException(messageParser.getMessageId().toString());
				// The recorded UTF-8 column list is copied element by element into an int array
				// for the message builder.
				int[] utf8Columns = new int[traceEntry.columnsSentAsUtf8.length];
				for (int i = 0; i < utf8Columns.length; i++)
					{
					utf8Columns[i] = traceEntry.columnsSentAsUtf8[i];
					}
				TranslateUtf8RequestMessageBuilder translateRequestUtf8 = new TranslateUtf8RequestMessageBuilder(0);
				translateRequestUtf8.putTableIdentifier(traceEntry.networkTableId);
				translateRequestUtf8.putColumnIdArray(utf8Columns);
				sendMessage(translateRequestUtf8.getBody());
				}
			}

		/**
		 * Sent without waiting for a reply.
		 */
		private void startRefresh()
			{
			StartRefreshMessageBuilder message = new StartRefreshMessageBuilder(0);
			sendMessage(message.getBody());
			}

		/**
		 * An empty offset array means the trace recorded no UTC offset, so no message is sent.
		 */
		private void reportUtcOffset(TargetTraceEntry traceEntry)
			{
			if (traceEntry.utcOffset.length == 0)
				{
				return;
				}
			ReportUtcOffsetMessageBuilder message =  new ReportUtcOffsetMessageBuilder(0);
			message.putUtcOffset(traceEntry.utcOffset);
			sendMessage(message.getBody());
			}

		private void startReplicate(byte replType)
			{
			StartReplicateMessageBuilder startReplicateMessage = new StartReplicateMessageBuilder(0);
			startReplicateMessage.putReplicationType(replType);
			sendMessage(startReplicateMessage.getBody());
			}

		/**
		 * Reports the entry's table first if it names one not yet reported, with -1 meaning no
		 * table. It then sends the bytes from messageOffset up to dataLength unchanged. With
		 * dataLength 120 and messageOffset 20, data[20..119] is sent, 100 bytes.
		 */
		public void sendEngineMessage(TargetTraceEntry traceEntry) throws TracePlayerException
			{
			if (traceEntry.networkTableId != -1 && !idsReported.contains(traceEntry.networkTableId))
				{
				reportTableId(traceEntry);
				}
			byte[] data = new byte[traceEntry.dataLength - traceEntry.messageOffset];
			System.arraycopy(traceEntry.data, traceEntry.messageOffset, data, 0, data.length);
			sendMessage(data);
			}

		/**
		 * Ends the table refresh and waits for its confirmation, skipping one TableKeys message if
		 * that arrives first. It then sends EndRefresh without waiting.
		 */
		public void endRefresh()
			{
			EndTableRefreshMessageBuilder endTableRefreshMessage = new EndTableRefreshMessageBuilder(0);
			endTableRefreshMessage.putTableIdentifier(refrershTableId);
			sendMessage(endTableRefreshMessage.getBody());
			EngineMessageParser messageParser = readAndParseMessage();
			if (messageParser.getMessageId() == EngineMessageId.TABLE_KEYS_ID)
				{
				messageParser = readAndParseMessage();
				}
			if (messageParser.getMessageId() != EngineMessageId.CONFIRM_END_TABLE_REFRESH_ID)
				throw new NecessityException(messageParser.getMessageId().toString());
			EndRefreshMessageBuilder endRefreshMessage = new EndRefreshMessageBuilder(0);
			sendMessage(endRefreshMessage.getBody());
			}

		/**
		 * The queue is closed right after sending; no reply is read.
		 */
		public void endReplicate()
			{
			EndReplicateMessageBuilder endRefreshMessage = new EndReplicateMessageBuilder(0);
			sendMessage(endRefreshMessage.getBody());

			// Close Comms
			Comms.close(dataAppQueue);
			}

		private void sendMessage(byte[] messageBytes)
			{
			Message msg = new Message(localLink, localTag, remoteTag, messageBytes, true);
			sendCommsMessage(msg);
			}

		/**
		 * Blocking read on the data queue with -1 as the timeout argument; the tags of the message
		 * read address the next send.
		 */
		private byte[] readMessage()
			{
			try
				{
				Message commsMessage = Comms.readData(dataAppQueue, -1);
				this.remoteTag = commsMessage.origTag;
				this.localLink = commsMessage.destLink;
				this.localTag = commsMessage.destTag;
				return commsMessage.body;
				}
			catch (ConnectionException e)
				{
				Trace.traceAlways(e);
				throw new RuntimeException(e);
				}
			catch (Exception e)
				{
				Trace.traceAlways(e);
				throw new RuntimeException(e);
				}
			}

		private EngineMessageParser readAndParseMessage()
			{
			byte[] messageBytes = readMessage();
			return EngineMessageUtils.preparse(messageBytes, 0, messageBytes.length);
			}

		/**
		 * Encodes table paths and names in the data encoding taken from the trace entry at
		 * startup; an unsupported name surfaces as NecessityException.
		 */
		private byte[] getBytesInDataCodepage(String text)
			{
			try
				{
				return text.getBytes(dataEncoding);
				}
			catch (UnsupportedEncodingException e)
				{
				throw new NecessityException(e);
				}
			}
		}
	}
