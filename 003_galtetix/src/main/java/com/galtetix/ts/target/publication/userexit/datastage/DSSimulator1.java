package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessage;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageAuthenticate;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageBookmarkResponse;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageChangeData;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageCommit;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageDisconnect;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageEndOfDSJob;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageReady;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageSubscriptionId;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageSubscriptionSchema;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageSubscriptionSchema.Column;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageSubscriptionSchema.Table;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageTypeConstants;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.Types;
import java.util.ArrayList;

///////////////////////////////////////////////////////////////////////////////////////
// This purpose of this class is to simulate the role of DataStage server in datastage
// direct connect mode.  It connects to the TS engine on localhost using the engine
// port.  It then establishes a connection to the TS engine with authentication,
// gets the subscription schema and receives all change data records until the
// engine signals the end of the DataStage job.
// 
// This class is used mainly for testing.
///////////////////////////////////////////////////////////////////////////////////////
public class DSSimulator1 extends TsThread implements DSSimulatorIF {
	protected Socket socket;
	protected DataOutputStream output;
	protected DataInputStream input;
	protected String bookmark = "";
	protected int port = TsProperties.getEnginePort();        // engine
	protected CdcDsMessageAuthenticate authMsg = null;
	protected CdcDsMessageSubscriptionId subId = null;
	protected CdcDsMessageDisconnect disconnect = null;
	protected CdcDsMessageReady ready = null;
	protected CdcDsMessageBookmarkResponse bookmarkResponse = null;
	protected CdcDsMessageEndOfDSJob endDsJob = null;
	protected CdcDsMessage responseMsg = null;
	
	private CdcDsMessageCommit            commit;
	private CdcDsMessageChangeData        changeData;
	
	private ArrayList<Table> tables = null;
	private long[] dataProcessed = null;
	private boolean firstChangeRecordReceived = false;

	private boolean readyMessageNotExpected;

	/**
	 * Constructor
	 */
	public DSSimulator1() {
		// Ready messages are sent only when CDC_READY_MESSAGE_NOT_EXPECTED is exactly "0"; unset
		// or any other value leaves the flag true and no ready messages are sent.
		super("DSSimulator1");     //$NON-NLS-1$
		readyMessageNotExpected = true;
		String envVar = System.getenv("CDC_READY_MESSAGE_NOT_EXPECTED");  //$NON-NLS-1$
		if (envVar != null && envVar.equals("0")) //$NON-NLS-1$
			readyMessageNotExpected = false;
		// A failed connect is only traced, so the streams and the message objects after the
		// failing line stay null.
		try {
			socket = new Socket("localhost", port); //$NON-NLS-1$
			output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), socket.getSendBufferSize()));
			input = new DataInputStream(new BufferedInputStream(socket.getInputStream(), socket.getReceiveBufferSize()));

			bookmarkResponse = new CdcDsMessageBookmarkResponse();
			authMsg = new CdcDsMessageAuthenticate();
			subId = new CdcDsMessageSubscriptionId();
			disconnect = new CdcDsMessageDisconnect();
			ready = new CdcDsMessageReady();
			endDsJob = new CdcDsMessageEndOfDSJob();
			// Change table messages
			commit = new CdcDsMessageCommit();
			changeData = new CdcDsMessageChangeData();

		} catch (UnknownHostException e) {
			Trace.traceAlways(e);
		} catch (IOException e) {
			Trace.traceAlways(e);
		}

	}

	/**
	 * @see com.galtetix.ts.target.publication.userexit.datastage.DSSimulatorIF#setSubscriptionName(java.lang.String)
	 */
	public void setSubscriptionName(String subscriptionName) {
		authMsg.setSubscriptionName(subscriptionName);
	}

	/**
	 * @see com.galtetix.ts.target.publication.userexit.datastage.DSSimulatorIF#setConnectionKey(java.lang.String)
	 */
	public void setConnectionKey(String connKey) {
		// The key is stored encrypted and encoded, not as passed in.
		authMsg.setConnectionKey(TsEncryptor.encryptAndEncode(connKey));
	}

	/**
	 * @see com.galtetix.ts.target.publication.userexit.datastage.DSSimulatorIF#setWaitSeconds(int)
	 */
	public void setWaitSeconds(int waitSeconds) {
		authMsg.setWaitSeconds(waitSeconds);
	}
	
    /**
     * Read messages from engine and send appropriate messages back
     */ 
    public void runThread()              
    {
    	try {
    		Trace.traceAlways("DSSimulator1 started.");      //$NON-NLS-1$
    		// Round 1 authenticates, reads the schema and disconnects. Round 2 repeats this on a
    		// new socket and ends with READY, which switches the engine to change data mode.
    		runRound(1);
    		reset();
    		runRound(2);

    		// Now we have switched from subscription mode to change data mode
    		// We now read messages in a loop and, if ready messages are expected,
    		// send back a ready message for each change data, commit or type 8
    		// message we receive.  For change data messages, we will read through
    		// all the column data to ensure the format of the change data message
    		// is correct.
    		byte[] header = new byte[4];

    		currentMessageLoop: 
    			while(true) {
    				// Only byte 2 of the 4-byte header, the message type, is used; the other bytes
    				// are ignored.
    				input.readFully(header);
    				switch (header[2]) {
    				case 8:
    					traceSimulatorMessage(header[2], false);
    					sendReadyIfNeeded();
    					break;
    				case 9: // change data
    					// These fields must be read in this exact order, because they are consumed
    					// straight off the stream.
    					changeData.readTableNumberBinaryInternal(input, changeData);
    					changeData.readDMOperationBinaryInternal(input, changeData);
    					changeData.readDMTimeStampBinaryInternal(input, changeData);
    					changeData.readDMTxnIdBinaryInternal(input, changeData);
    					changeData.readDMUsernameBinaryInternal(input, changeData);

    					// Get table information
    					short tableNum = changeData.getTableNumber();
    					// Table numbers are 1-based against the schema from the last round, so
    					// table 1 is index 0.
    					Table table = tables.get(tableNum-1);

    					// Now read all the columns
    					for (int i = 0; i < table.getColumns().size(); ++i) {
    						readColumnData(table, i);
    					}
    					if (!firstChangeRecordReceived) {
    						firstChangeRecordReceived = true;
    						Trace.traceAlways("First Change Data Message received."); //$NON-NLS-1$
    					}
    					dataProcessed[tableNum-1] += 1;
    					traceSimulatorMessage(changeData, false, false);
    					sendReadyIfNeeded();
    					break ;
    				case 10: // commit
    					commit.readBinaryInternal(input, commit);
    					traceSimulatorMessage(commit, false, false);
    					// The cached bookmark answers later bookmark requests. It stays the empty
    					// string until the first commit arrives.
    					bookmark = commit.getBookmarkData(); // Cache latest bookmark
    					sendReadyIfNeeded();
    					break ;
    				case 11: // bookmark request
    					traceSimulatorMessage(header[2], false);
    					bookmarkResponse.setHexBookmark(bookmark);
    					bookmarkResponse.writeBinaryInternal(output);
    					output.flush();
    					traceSimulatorMessage(bookmarkResponse, true, true);
    					break ;
    				case 14: // end of DataStage job
    					// The 2 bytes after this header are read and discarded so the stream stays
    					// aligned.
    					CdcDsMessage.readNumber(input, 2);
    					traceSimulatorMessage(header[2], false);
    					// The end-of-job reply goes out on a new, re-authenticated connection, not
    					// on the one that received the request.
    					reset();
    					authMsg.writeBinaryInternal(output);
    					output.flush();
    					traceSimulatorMessage(authMsg, true, true);

    					responseMsg = CdcDsMessage.readMessageObject(input, null, 10);
    					traceSimulatorMessage(responseMsg, false, true);
    					// 2 is the authenticate OK message type
    					if (responseMsg.getMessageHeader().getMessageType() != CdcDsMessageTypeConstants.CDC_DS_MESSAGE_AUTHENTICATE_OK) {
    						Trace.traceAlways("Error! CDC_DS_MESSAGE_AUTHENTICATE_OK expected.");   //$NON-NLS-1$
    						return;
    					}

    					endDsJob.writeBinaryInternal(output);
    					output.flush();
    					traceSimulatorMessage(endDsJob, true, true);
    					close() ;
    					if (tables != null) {
    						for (int i = 0; i < tables.size(); i++) {
    							// Table names are held as UTF-16BE bytes.
    							Trace.traceAlways("Processed " + dataProcessed[i] + " rows for table " + new String(tables.get(i).getUTFTableName(), "UTF-16BE") + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    						}
    					}
    					break currentMessageLoop;
    				default:
    					// Any other type stops the loop, since its payload length is unknown and
    					// no later header could be found.
    					Trace.traceAlways("Error!! Got message header type " + header[2]); //$NON-NLS-1$
    					break currentMessageLoop;
    				}
    			}
    	} catch (IOException e) {
    		Trace.traceAlways(e);
    	}
	}

	private void readColumnData(Table table, int col) throws IOException {
		// Read the column data one by one. Decode based on column types.

		byte nullIndicator = input.readByte();
		byte[] colData ;

		if (nullIndicator == 1) {
        	if (Trace.isOn())
        		Trace.trace("ColData is null col: "+(col + 1));  //$NON-NLS-1$
		} else {
			Column column = table.getColumns().get(col);
			int colType = column.getColumnType();
			switch (colType) {
			case Types.LONGVARBINARY:
			case Types.NVARCHAR:
				int maxSize = column.getMaxLength();
				int len;
				// The length prefix is an int only when the max length cannot fit in a signed
				// short. For example, max 40000 gives a 4-byte length and max 32767 gives a 2-byte
				// one.
				if (maxSize > 32767) {
					len = input.readInt();
				} else {
					len = input.readShort();
				}
				colData = new byte[len];
				input.readFully(colData);

				if (Trace.isOn())
					Trace.trace("ColData for nvarchar/longvarbinary col "+(col + 1)+" : " + Utils.bytesToHexString(colData));//$NON-NLS-1$ //$NON-NLS-2$
				break;
			case Types.NUMERIC:
				// NUMERIC and BIT always use a 2-byte length, whatever their max length.
				len = input.readShort();
				colData = new byte[len];
				input.readFully(colData);
	        	if (Trace.isOn())
	        		Trace.trace("ColData for numeric col "+(col + 1)+" : " + Utils.bytesToHexString(colData));        //$NON-NLS-1$ //$NON-NLS-2$
				break;
			case Types.INTEGER:
				int dataInt = input.readInt();
	        	if (Trace.isOn())
	        		Trace.trace("ColData for integer col "+(col + 1)+" : " + dataInt);        //$NON-NLS-1$ //$NON-NLS-2$
				break;
			case Types.BIGINT:
				long dataLong = input.readLong();
	        	if (Trace.isOn())
	        		Trace.trace("ColData for long col "+(col + 1)+" : " + dataLong);        //$NON-NLS-1$ //$NON-NLS-2$
				break;
			// REAL and DOUBLE are fixed 4 and 8 bytes with no length prefix.
			case Types.REAL:
				byte[] dataReal = new byte[4];
				input.readFully(dataReal);
	        	if (Trace.isOn())
	        		Trace.trace("ColData for real col "+(col + 1)+" : " + Utils.bytesToHexString(dataReal));        //$NON-NLS-1$ //$NON-NLS-2$
				break;
			case Types.DOUBLE:
				byte[] dataDouble = new byte[8];
				input.readFully(dataDouble);
	        	if (Trace.isOn())
	        		Trace.trace("ColData for double col "+(col + 1)+" : " + Utils.bytesToHexString(dataDouble));        //$NON-NLS-1$ //$NON-NLS-2$
				break;
			case Types.SMALLINT:
				short dataShort = input.readShort();
	        	if (Trace.isOn())
	        		Trace.trace("ColData for short col "+(col + 1)+" : " + dataShort);        //$NON-NLS-1$ //$NON-NLS-2$
				break;
			case Types.BIT:
				len = input.readShort();
				colData = new byte[len];
				input.readFully(colData);
	        	if (Trace.isOn())
	        		Trace.trace("ColData for bit col "+(col + 1)+" : " + Utils.bytesToHexString(colData));        //$NON-NLS-1$ //$NON-NLS-2$
				break;
			// Types 9, 10 and 11 are each a fixed 10-byte value with no length prefix.
			case 9: 
			case 10:
			case 11:
				byte[] dataTime = new byte[10];
				input.readFully(dataTime);

	        	if (Trace.isOn())
	        		Trace.trace("ColData for datetime/timestamp col "+(col + 1)+" : " + Utils.bytesToHexString(dataTime) );        //$NON-NLS-1$ //$NON-NLS-2$
				break;
			default:
				// An unsupported type is only traced, and none of its bytes are consumed.
				Trace.traceAlways("Unsupported data type:" + colType+" col = " + col);       //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
	
	private void sendReadyIfNeeded() throws IOException {
		// A double negative: READY is written only when the environment variable enabled it.
		if (!readyMessageNotExpected) {
			ready.writeBinaryInternal(output);
			output.flush();
			traceSimulatorMessage(ready, true, false);
		}
	}
	
	/**
	 * Reconnect to the engine by closing and reopening the socket.
	 * 
	 * @throws IOException
	 */
	public void reset() throws IOException {
		output.close();
		input.close();
		socket.close();
		// The port is read again from TsProperties here; the port field is not used.
		socket = new Socket("localhost", TsProperties.getEnginePort()); //$NON-NLS-1$
		output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), socket.getSendBufferSize()));
		input = new DataInputStream(new BufferedInputStream(socket.getInputStream(), socket.getReceiveBufferSize()));
	}

	/**
	 * Closes connection
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {

		output.close();
		input.close();
		socket.close();

	}

	/**
	 * Run a session with engine: authenticate and get the subscription schema
	 * 
	 * @param round 1 : then send DISCONNECT, 
	 *         2 : then send READY to start receiving change data
	 */
	public void runRound(int round) throws IOException {
		// An authentication failure below is only traced, and the round goes on to request the
		// schema.
		authMsg.writeBinaryInternal(output);
		output.flush();
		traceSimulatorMessage(authMsg, true, true);
		responseMsg = CdcDsMessage.readMessageObject(input, null, 10);
        traceSimulatorMessage(responseMsg, false, true);

        // 2 is the authenticate OK message type
        if (responseMsg.getMessageHeader().getMessageType() != CdcDsMessageTypeConstants.CDC_DS_MESSAGE_AUTHENTICATE_OK)   {
			Trace.traceAlways("Error! CDC_DS_MESSAGE_AUTHENTICATE_OK expected");   //$NON-NLS-1$
		}

		subId.writeBinaryInternal(output);
		output.flush();
		traceSimulatorMessage(subId, true, true);

		responseMsg = CdcDsMessage.readMessageObject(input, null, 10);
        // 5 is the subscription schema message type
        if (responseMsg.getMessageHeader().getMessageType() != CdcDsMessageTypeConstants.CDC_DS_MESSAGE_SUBSCRIPTION_SCHEMA)
		{
			Trace.traceAlways("Error! CDC_DS_MESSAGE_SUBSCRIPTION_SCHEMA expected");        //$NON-NLS-1$
			// On a wrong response the round ends without sending DISCONNECT or READY.
			return;
		}
		
		CdcDsMessageSubscriptionSchema msgSchema = (CdcDsMessageSubscriptionSchema) responseMsg;
		// Each round replaces the table list and resets the per-table row counts.
		tables = msgSchema.getTables();
		dataProcessed = new long[tables.size()];
        traceSimulatorMessage(responseMsg, false, true);

        if (round == 1) {
			disconnect.writeBinaryInternal(output);
			output.flush();
			traceSimulatorMessage(disconnect, true, true);
        } else if (round == 2) {
			ready.writeBinaryInternal(output);
			output.flush();
			traceSimulatorMessage(ready, true, true);
        }
    }

    /**
     * Outputs a trace message for the specified message.
     * @param messageId The message tag id.
     * @param sent True if sending, False if receiving.
     */
    private void traceSimulatorMessage(int messageId, boolean sent)
    {
        if (Trace.isOn())
        {
            // The id is cast to byte to look up its name. Nothing is built unless trace is on.
            String msgName = CdcDsMessageTypeConstants.getMessageName((byte)messageId);
            if (sent)
                Trace.trace(msgName + " sent."); //$NON-NLS-1$
            else
                Trace.trace(msgName + " received."); //$NON-NLS-1$
        }
    }

    /**
     * Outputs a trace message for the specified message.
     * @param msg The message.
     * @param sent True if sending, False if receiving.
     * @param alwaysTrace true if trace is to always be output.
     */
    private void traceSimulatorMessage(CdcDsMessage msg, boolean sent, boolean alwaysTrace)
    {
        // alwaysTrace writes the line even when trace is off.
        if (alwaysTrace || Trace.isOn())
        {
        	String message ;
            if (sent)
            	message = "Message " + msg + " sent."; //$NON-NLS-1$ //$NON-NLS-2$
            else
            	message = "Message " + msg + " received."; //$NON-NLS-1$ //$NON-NLS-2$

        	if (alwaysTrace)
        		Trace.traceAlways(message);
        	else
        		Trace.trace(message);
        }
    }

	/**
	 * @see com.galtetix.ts.target.publication.userexit.datastage.DSSimulatorIF#runSimulator()
	 */
	public void runSimulator() {
		start();
	}

}
