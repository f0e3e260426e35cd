/*
 * Services one client TCP connection: the socket constructor wraps the socket in buffered data
 * streams, starts a MessageReader on this executive and registers it with the TCPListener. Request
 * headers are read through readMessageHeader; sendReply frames each reply as a 12-byte header
 * (agent id, negated message id, body length) followed by the body, and writes it in one write,
 * unless output capture is on, in which case replies are only collected. Per-connection state
 * includes the customer database connections created by setConnection, the metadata model, locale,
 * authentication flag and encryption level. A static map, shared by every executive, records which
 * executive holds each source subscription lock. shutdown reverses the constructor, and the nested
 * AgentReplyMessageDecoder turns traced reply bytes back into text.
 */
package com.galtetix.ts.jdbcagent.main;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.EaMessageHeader;
import com.galtetix.common.eamessage.VersionAndFeatureSet;
import com.galtetix.common.eamessage.generated.EaMessageFactory;
import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.ClientDisconnectedException;
import com.galtetix.ts.jdbcagent.message.custom.MsgShutdownTS;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.source.publication.Publisher;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.trace.BinaryTraceData;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.trace.Utf8Converter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Processes the messages of a client connection.
 */
public class AgentExecutive implements AgentExecutiveIF
{
	/**
	 * Set to true only after the reader has started and the executive is registered; shutdown
	 * clears it first, so its full cleanup runs at most once per executive.
	 */
	@TsStatistic
	public volatile boolean IsAliveFlag = false;
	
	/**
	 * Source of requestStream and replyStream; it stays null when the executive is built with the
	 * test constructor.
	 */
	@TsStatistic
	public Socket Socket;
	
	@TsStatistic
	public volatile int CurrentMessageType = 0;
	
	@TsStatistic
	public volatile int PreviousMessageType = 0;
	
	@TsStatistic
	public volatile boolean ReaderAlive = false;
	
	/**
	 * Null for the test constructor, which is why shutdown checks it before unregistering.
	 */
	private TCPListener m_AgentServer = null;
	
	/**
	 * Built lazily by getAgentFeaturesTable on its first call.
	 */
	private FeaturesTable m_AgentFeatures = null;

	/**
	 * Created only by the socket constructor.
	 */
	protected MessageReader m_Reader; 
	
    // The customer databases connections, indexed by the customer database name
    private Map<String, CustomerDbConnectionLayer> dbConnectionMap = new HashMap<String, CustomerDbConnectionLayer>();
	
    /**
     * Null until setConnection creates it; disconnect closes it and sets it back to null.
     */
    private MetadataModel metadataModel;
	 
	/**
	 * Set by setAuthenticated and never cleared by the code shown, so it stays true for the rest
	 * of the connection.
	 */
	private boolean authenticated = false;
	 
	private Locale locale;

	/**
	 * Starts at 0, so encrypt and decrypt pass text through unchanged until
	 * setClientEncryptionLevel is called.
	 */
	private int encryptionLevel;
    
    // The input/output streams for dialogs the agent executive is servicing.
    private DataInputStream requestStream;
    /**
     * The buffer is sized to the socket's send buffer, and sendReply flushes after every message.
     */
    private DataOutputStream replyStream;
    
    /**
     * Maps a subscription name to the executive holding its source lock; every access shown is
     * guarded by classLockObject because all executives share this map.
     */
    private static HashMap<String, AgentExecutive> lockedSourceSubscriptions = new HashMap<String, AgentExecutive>();
    private static Object classLockObject = new Object();
    
  	/**
  	 * Non-null only between startOutputCapture and endOutputCapture; while it is set, sendReply
  	 * stores messages here instead of writing them.
  	 */
  	private ArrayList<EaMessage> capturedResponses;

  	/**
  	 * Holds version 11.4 from setVersionInfo, plus the agent features copied in by the first
  	 * getAgentFeaturesTable call; sendReply writes every response with it.
  	 */
  	private final VersionAndFeatureSet versionAndFeatureSet = new VersionAndFeatureSet();
	
	// Services the client connected on the given socket and registers with the listener.
	public AgentExecutive( Socket sock, TCPListener server )
	{
        // setVersionInfo runs before the socket is touched, so the version is set even if
        // initialization fails.
        super();

        setVersionInfo();
		
		Socket = sock;
		m_AgentServer = server;

        // If regAgent throws, IsAliveFlag is already true and shutdown does the full cleanup; any
        // earlier failure leaves the flag false, so shutdown only closes the socket.
        try
        {	
        	Socket.setKeepAlive(true);
        	requestStream = new DataInputStream(new BufferedInputStream(Socket.getInputStream()));
        	// Because the buffer matches the socket's send buffer size, a reply up to that size
        	// reaches the socket in a single write.
        	replyStream = new DataOutputStream(new BufferedOutputStream(Socket.getOutputStream(), Socket.getSendBufferSize()));
			m_Reader = new MessageReader(this);
			metadataModel = null;
			locale = Locale.getDefault();

			// shutdown is synchronized on this same object, so another thread that calls it, the
			// reader included, waits until the flag is set and registration is done.
			synchronized (this)
			{
				// Start the reader thread only after the fields above are initialized.
				startAll();
				IsAliveFlag = true;
				m_AgentServer.regAgent(this);
			}
        }
            
        catch (Throwable e)
        {
			Trace.traceAlways( "Agent executive initialization error.", e );
			shutdown();
			return;
        }
		
		Trace.traceAlways( "Agent executive started !!!" );
	}

	/**
	 * Leaves the socket, streams, reader and listener null, whatever the argument is, so only
	 * members that do not touch them apply.
	 */
	public AgentExecutive(boolean test)
	{
		// Creates an executive without a client connection
        super();

        setVersionInfo();
        locale = Locale.getDefault();
	}

	public DataInputStream getRequestStream()
    {
        return requestStream;
    }
    
    public DataOutputStream getReplyStream()
    {
        return replyStream;
    }
    
	public Map<String, CustomerDbConnectionLayer> getDbConnections()
	{
		return dbConnectionMap;
	}

	/**
	 * For example, with multiple-database support on and dbName "X" absent from the map, this
	 * looks up the current database name instead; the result is null if that name is absent too.
	 */
	public CustomerDbConnectionLayer getDbConnectionForDb(String dbName)
	{
		// Falls back to the current customer database when multiple database
		// support is off or the name is not set or unknown
		if(TSUtils.isMultipleDbSupportEnabled() && dbName != null &&
				dbConnectionMap.containsKey(dbName))
			return (CustomerDbConnectionLayer)dbConnectionMap.get(dbName);
		else 
		    return (CustomerDbConnectionLayer)dbConnectionMap.get(
		    		MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
	}
	
	// returns the target side CustomerDbConnectionLayer for a particular
	// subscription
	public CustomerDbConnectionLayer getTgtDbConnectionForSubscription(String subName)
	{
		// Resolves the subscription's target database name and then applies the same fallback
		// rules as getDbConnectionForDb.
		String dbName = MetadataManager.getMetadataManager()
				.getTargetCustomerDatabaseParamsForSub(subName).getName();
		return getDbConnectionForDb(dbName);
	}
	
	public CustomerDbConnectionLayer getDbConnection()
	{
		// Null until setConnection has added a connection under the current database name.
		return (CustomerDbConnectionLayer)dbConnectionMap.get(
	    		MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
		
	}
	
	public MetadataModel getMetadataModel()
	{
		// Throws on a remote reader even if a model has been set.
		if (TSUtils.isRemoteReader())
			throw new AssertionError("No metadata needs to be defined on the remote reader.");
	    return metadataModel;
	}
	
	public MessageReader getReader()
	{
		return m_Reader;
	}

	private void killReaderThread()
	{
		// Stops the reader only while its thread is running, so repeated shutdown paths do not
		// stop it twice.
		if (m_Reader.isThreadAlive())
		{
			m_Reader.stopThread();
		}
	}
	
	public TCPListener getAgentServer()
	{
		return m_AgentServer;
	}
	
	public FeaturesTable getAgentFeaturesTable()
	{
		// On the first call, each feature's group, id and value is copied into
		// versionAndFeatureSet so later replies are written with them; features are requested in
		// the locale current at that moment.
		if (m_AgentFeatures == null)
		{
			m_AgentFeatures = FeaturesTableFactory.getFeaturesTable();
        	ArrayList <Feature> features = m_AgentFeatures.getFeatures(0, 0, getLocale());
        	Iterator <Feature> iter = features.iterator();
        	while (iter.hasNext())
        	{
        		Feature f = (Feature)iter.next();
        		versionAndFeatureSet.setFeatureValue(f.getGroupID(), f.getFeatureID(), f.getValue());
        	}
		}
		return m_AgentFeatures;
	}
	
	public Socket getSocket()
	{
		return Socket;
	}
	
	public void setConnection(boolean serverConfigMode,
			CustomerDatabaseParams customerDatabaseParams) throws AgentException
	{
		// Each call replaces the metadata model; in server configuration mode the database
		// connection map is left as it was.
		metadataModel = new MetadataModel();
		
		if (!serverConfigMode) {
			dbConnectionMap = newJDBCDbConnections(customerDatabaseParams);
		}
	}
	
	public void setAuthenticated()
	{
		authenticated = true;
	}

	public void ensureLoggedIn() throws AgentException
	{
		// Only checks that some connection exists, not which database it serves.
		if (dbConnectionMap.isEmpty())
		{
			throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_dbms_connection_null));
		}
	}
	
	public void ensureAuthenticated() throws AgentException
	{
		if (!authenticated) {
			throw new AgentException(ResourceKey.AgentExecutive_userNotAuthenticated);
		}
	}

	public synchronized void shutdown()
	{
		// The first call made while alive does the full cleanup; later calls, or calls before
		// startup finished, only close the socket.
		if ( IsAliveFlag ) 
		{
			IsAliveFlag = false;
			if (this.m_AgentServer != null)
			{
				m_AgentServer.unregAgent(this);
			}
			Trace.traceAlways("Agent executive shutdown !!!");
			
			killReaderThread();
			
			// Release the source subscriptions still held by this executive
			synchronized (classLockObject)
			{
				// Removing through the values view deletes those entries from the map, releasing
				// every lock this executive holds, whatever the subscription names are.
				lockedSourceSubscriptions.values().removeIf(agent -> agent == this);
			}
			
			// A failure is traced and ends the loop, so any remaining connections are not
			// disconnected, but the metadata model and socket are still closed below.
			try
			{
			    // Close the customer database connections
			    Map<String, CustomerDbConnectionLayer> dbConns = getDbConnections();
			    Collection<CustomerDbConnectionLayer> conns = dbConns.values();
			    
			    Iterator<CustomerDbConnectionLayer> itr = conns.iterator();
			    CustomerDbConnectionLayer dbConn = null;
			    while ( itr.hasNext())
			    {
			        dbConn = (CustomerDbConnectionLayer) itr.next();
			        if (dbConn != null)
			        {
			        	dbConn.disconnect();
			        }
			    }
			}
			catch(Throwable e)
			{
				Trace.traceAlways(e);
			}
			
			if (metadataModel != null)
				metadataModel.close();
			
			try
			{
				Trace.traceAlways("Agent executive socket closed !!!");
				// An IOException while closing is ignored, since the executive is already
				// unregistered.
				Socket.close();
			}
			catch (IOException ioe)
			{
				
			}
		}
		else
		{
			try
			{
				// The socket is null when the test constructor was used.
				if (Socket != null)
				{
					Socket.close();
				}
			}
			catch (IOException ioe)
			{
				
			}
		}
	}

	/**
	 * Method isAlive.
	 * 
	 * @return boolean
	 */
	public boolean isAlive()
	{
		return IsAliveFlag;
	}
    
    /**
     * Disconnect from the customer databases and release all database related
     * resources.
     * 
     * @throws AgentException
     */
    public void disconnect() throws AgentException
    {
    	// Unlike shutdown, this keeps the socket and the map entries, and sets the metadata model
    	// to null so a later setConnection starts fresh.
    	if (metadataModel != null)
    	{
    		metadataModel.close();
    		metadataModel = null;
    	}
    	 // Disconnect from the customer databases
	    Map<String, CustomerDbConnectionLayer> dbConns = getDbConnections();
	    Collection<CustomerDbConnectionLayer> conns = dbConns.values();
	    
	    Iterator<CustomerDbConnectionLayer> itr = conns.iterator();
	    CustomerDbConnectionLayer dbConn = null;
	    while ( itr.hasNext())
	    {
	        dbConn = (CustomerDbConnectionLayer) itr.next();
	        if(dbConn != null)
	        	dbConn.disconnect();
	    }
    }
	
	private void startAll()
	{
		//	Starts the reader thread for the agent executive.
		m_Reader.start();
	}
	
	/**
	 * Protected so a subclass can supply its own connections; this default uses the
	 * single-database helper.
	 */
	protected Map<String, CustomerDbConnectionLayer> newJDBCDbConnections(
			CustomerDatabaseParams customerDatabaseParams)
			throws AgentException {
		AgentExecutiveDbConnectionSingleDb de = 
			new AgentExecutiveDbConnectionSingleDb();
		return de.newJDBCDbConnections(customerDatabaseParams);

	}
	
	public void lockSourceSubscription(String subscriberName, boolean checkSubIsIdle) throws AgentException
	{
		// The idle check runs before taking classLockObject, so status is read outside the lock.
		if (checkSubIsIdle)
		{
			checkSubscriptionIdle(subscriberName, true);
		}
		synchronized (classLockObject)
		{
			AgentExecutive sourceAgent = lockedSourceSubscriptions.get(subscriberName);
			// Free names are claimed by this executive, and a repeat call by the same holder does
			// nothing. For example, if executive A holds "SUB1", B gets a busy error until A
			// unlocks or shuts down.
			if (sourceAgent == null)
			{
				lockedSourceSubscriptions.put(subscriberName, this);
			}
			else if (sourceAgent != this)
			{
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_subscription_is_busy,
						new String[] {subscriberName}));
			}
		}
	}
	
	public void unlockSourceSubscription(String subscriberName) throws AgentException
	{
		synchronized (classLockObject)
		{
			AgentExecutive sourceAgent = lockedSourceSubscriptions.get(subscriberName);
			// Only the holder can release a lock; a call from any other executive is a silent
			// no-op.
			if (sourceAgent == this)
			{
				lockedSourceSubscriptions.remove(subscriberName);
			}
		}
	}
 
	public static void checkSubscriptionIdle(String subscriptionName, boolean isSource) throws AgentException
	{
		// Reject the request while the subscription is starting, active or ending.
		PubSubStatusCollection collection = PubSubStatusCollection.getInstance();
		Status subStatus;
		if (isSource)
		{
			subStatus = collection.getPubStatus(subscriptionName);
		}
		else
		{
			subStatus = collection.getSubscriberStatus(subscriptionName);
		}
		// A subscription with no recorded status counts as idle; only starting, active or ending
		// states are rejected.
		if (subStatus != null)
		{
			ReplicationState state = subStatus.getState();
			if ((state == ReplicationState.STATE_STARTING)||(state == ReplicationState.STATE_ACTIVE)||((state == ReplicationState.STATE_ENDING)))
			{
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_subscription_is_busy, new String[] {subscriptionName}));
			}
		}
	}

	/*
	 *  Send status report back to the client
	 */
	public void reportStatus(MsgTsjavaTools request, LocalizableString message) throws AgentException
	{
		// The reply is sent with status 2 and the message text localized in this client's locale.
		MsgShutdownTS.Response content = new MsgShutdownTS.Response();
		content.setStatus(2);
		content.setMessage(message.getLocalizedString(this.getLocale()));
		this.sendReply(request, content);
	}

	public Publisher getPublisher() throws AgentException
	{
		ReplicationExecutive engine = ReplicationExecutive.getInstance();
		return engine.getPublisher();
	}
	
	public void ensureSourceEnabled() throws AgentException
	{
		LocalizableString configError = ReplicationExecutive.getInstance().getSourceConfigError();
		// A null configuration error means the source side is enabled.
		if (configError != null)
		{
			throw new AgentException(new LocalizableString(ResourceKey.AgentExecutive_configError,
					new Object[] { TransformationServerProduct.getProductName() }, configError));
		}
	}
	
	public void ensureTargetEnabled() throws AgentException
	{
		LocalizableString configError = ReplicationExecutive.getInstance().getTargetConfigError();
		// A null configuration error means the target side is enabled.
		if (configError != null)
		{
			throw new AgentException(new LocalizableString(ResourceKey.AgentExecutive_targetDisabled, configError));
		}
	}
	
	public void assertNotTsds() throws AgentException
	{
		// Only the TSDS product is refused; every other product passes.
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS)
		{
			throw new AgentException(new LocalizableString(ResourceKey.AgentExecutive_notAvailable,
					TransformationServerProduct.getProductNameWithDatabase()));
		}
	}

	/**
	 * Set the locale which was passed in from the client in the connect message.
	 */
	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}
	
	@Override
	public final Locale getLocale()
	{
		return locale;
	}
	
	public String localizeMessage(LocalizableString message)
	{
		return message.getLocalizedString(this.getLocale());
	}
	
    /**
     * Reverses sendReply's framing for binary trace output, using the static feature set from
     * AgentMessageDecoder rather than any executive's own set. For MsgTsjavaTools replies, it also
     * deserializes the embedded Java object and wraps its text in a tag.
     */
    public final static class AgentReplyMessageDecoder extends AgentMessageDecoder
    {
        /**
         * Trace output carries these bytes so it can name this class as the decoder for the
         * recorded reply bytes.
         */
        private final static byte[] DECODER_CLASS_NAME =
            Utf8Converter.getUtf8Bytes(AgentReplyMessageDecoder.class.getName());

        @Override
        public String decode(byte[] bytes, int start, int length)
        {
            DataInputStream is = new DataInputStream(new ByteArrayInputStream(bytes, start, length));
            EaMessageHeader header = new EaMessageHeader();
            EaMessage message;

            try
            {
                header.setAgentId(is.readInt());
                // sendReply writes the negated message id, so negating it again gives the id the
                // factory needs.
                header.setMessageId(-is.readInt());
                header.setMessageLength(is.readInt());
                int messageId = header.getMessageId();
                message = EaMessageFactory.createMessage(messageId);

                message.setRequestMessageHeader(header);
                message.readResponseBinary(is, versionAndFeatures);
            }
            catch (IOException e)
            {
                // Read errors come back as text rather than being thrown, so a bad trace record
                // does not stop decoding.
                return "Error: " + e.toString();
            }

            if (message instanceof MsgTsjavaTools)
            {
                byte[] serializedResponseBytes = ((MsgTsjavaTools) message).getResponse().getSerializedObject();
                Object serializedResponse;
                try
                {
                    ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(serializedResponseBytes));
                    serializedResponse = ois.readObject();
                }
                catch (IOException e)
                {
                	return "Agent response (corrupted): " + message.getResponseXml(versionAndFeatures) + " Error: " + e.toString();
                }
                catch (ClassNotFoundException e)
                {
                    // A reply class missing from the classpath is treated as an internal error and
                    // rethrown wrapped.
                    throw new NecessityException(e);
                }
                
                // The tag is named after the class that encloses the response type; for example,
                // content of type MsgShutdownTS.Response gives
                // <MsgShutdownTS_Response>...</MsgShutdownTS_Response>.
                String msgName = serializedResponse.getClass().getEnclosingClass().getName();
                int lastDotIndex = msgName.lastIndexOf('.');
                if (lastDotIndex != -1)
                {
                	msgName = msgName.substring(lastDotIndex + 1);
                }
                msgName += "_Response";
                return '<' + msgName + '>' + serializedResponse.toString() + "</" + msgName + '>';
            }
            else
            {
            	return "Agent response: " + message.getResponseXml(versionAndFeatures);
            }
        }
    }

    /**
     * Sends a reply message back to the sender.
     * @param message the generated response
     * @throws AgentException if the reply could not be sent
     */
	public void sendReply(EaMessage message) throws AgentException
	{
		// While capture is on, nothing reaches the socket and trace is skipped too.
		if (capturedResponses != null)
		{
			capturedResponses.add(message);
			return;
		}
		
		try
		{
		    ByteArrayOutputStream os = new ByteArrayOutputStream();
	        DataOutputStream dos = new DataOutputStream(os);
	        
	        // Write out the message to a byte[] buffer in memory.
	        message.writeResponseBinary(dos, getVersionAndFeatures());
	        dos.flush();
	        byte[] messageBody = os.toByteArray();

	        // Create another byte[] that contains the 12-byte header plus the
	        // message itself, so that only a single write to the stream is needed.
	        ByteArrayDecoderBE messageBuffer = ByteArrayDecoderBE.allocateBE(messageBody.length + 12);
	        messageBuffer.putInt(message.getRequestMessageHeader().getAgentId());
            // Replies carry the negated message id, while readMessageHeader takes request ids as
            // read.
            messageBuffer.putInt(-message.getMessageId());
            messageBuffer.putInt(messageBody.length);
            messageBuffer.put(messageBody);
            final byte[] messageBytes = messageBuffer.array();

            // Builds the trace record only when tracing is on, which avoids the copy on the normal
            // path.
            if (Trace.isOn())
            {
                Trace.traceBinary(new BinaryTraceData()
                {
                    @Override
                    protected void write(OutputStream os) throws IOException
                    {
                        os.write(messageBytes);
                    }

                    @Override
                    protected byte[] getUtf8DecoderClassName()
                    {
                        return AgentReplyMessageDecoder.DECODER_CLASS_NAME;
                    }
                });
            }

	        // Write out all the bytes with a single write, and flush them.
	        replyStream.write(messageBytes);
	        replyStream.flush();
		}
		catch (SocketException e)
		{
			throw new ClientDisconnectedException();
		}
		catch (IOException e)
		{
			throw new AgentException(e);
		}
	}

    /**
     * @return the version and feature set of this agent
     */
    public VersionAndFeatureSet getVersionAndFeatures()
    {
        return versionAndFeatureSet;
    }

    /**
  	 * Starts capturing the responses sent. These messages will be held in memory
  	 * and not sent over the TCP connection.
  	 */
  	public void startOutputCapture() {
  		// Replaces any list that already exists, dropping responses captured but not yet
  		// collected.
  		capturedResponses = new ArrayList<EaMessage>();
  	}

  	/**
  	 * Ends the capturing of output and returns the responses that were
  	 * captured.
  	 */
  	public ArrayList<EaMessage> endOutputCapture() {
  		// Returns null if capture was never started, and turns capture off so later replies go to
  		// the socket again.
  		ArrayList<EaMessage> temp = capturedResponses;
  		capturedResponses = null;
  		return temp;
  	}

	/**
	 * Sends a reply carrying the serialized content.
	 */
	public void sendReply(MsgTsjavaTools message, Serializable content) throws AgentException
	{
	    // Java-serializes the content into the response, which AgentReplyMessageDecoder
	    // deserializes again when tracing; a serialization failure is treated as an internal
	    // error.
	    ByteArrayOutputStream serializedResponseBytes = new ByteArrayOutputStream();
	    try
	    {
	        ObjectOutputStream oos = new ObjectOutputStream(serializedResponseBytes);
	        oos.writeObject(content);
	        oos.flush();
	    }
	    catch (IOException e)
	    {
	        throw new NecessityException(e);
	    }
	    message.getResponse().setSerializedObject(serializedResponseBytes.toByteArray());
	    sendReply(message);
	}

	/**
	 * Reads the header of the next request message.
	 * 
	 * @return EaMessageHeader
	 */
	public EaMessageHeader readMessageHeader() throws IOException
	{
	    // Reads only the three 4-byte fields and leaves the body in the stream;
	    // DataInputStream.readInt throws EOFException if the client closes the connection
	    // mid-header.
	    EaMessageHeader header = new EaMessageHeader();
	    
	    header.setAgentId(requestStream.readInt());
        header.setMessageId(requestStream.readInt());
        header.setMessageLength(requestStream.readInt());
        return header;
	}

	public void setClientEncryptionLevel(int clientEncryptionLevel)
	{
		// Values above 1 are lowered to 1; for example, a client asking for 2 gets level 1.
		encryptionLevel = Math.min(clientEncryptionLevel, 1);
	}
	
	public String encrypt(String str)
	{
		// Level 0 returns the text unchanged and level 1 encrypts and encodes it; any other level
		// is an internal error.
		switch (encryptionLevel)
		{
		case 0:
			return str;
		case 1:
			return TsEncryptor.encryptAndEncode(str);
		default:
			throw new NecessityException(encryptionLevel);
		}
	}

	public String decrypt(String str) throws AgentException
	{
		switch (encryptionLevel)
		{
		case 0:
			return str;
		case 1:
		    try
		    {
		        // Decryption failures surface to the client as an AgentException rather than an
		        // internal error.
		        return TsEncryptor.decodeAndDecrypt(str);
		    }
		    catch (TsDecryptionException e)
		    {
		        throw new AgentException(ResourceKey.Agentmsgresources_decryption_error, e);
		    }
		default:
			throw new NecessityException(encryptionLevel);
		}
	}
	
    private void setVersionInfo()
    {
        // Same version, 11.4, as the static set in AgentMessageDecoder, so traced replies decode
        // with a matching version.
        versionAndFeatureSet.setMajorVersion(11);
        versionAndFeatureSet.setMinorVersion(4);
    }
    
    public void stopAllSubcriptionAndLogReader()
    {
            // Only waits, blocking the caller, when a shared single scrape is running; otherwise
            // it returns at once.
            if (SharedScrapeController.isSingleScrapeRunning())
            {
                    Trace.traceAlways("Waiting for Log Reader and Parser to stop");
                    SharedScrapeController.getInstance().waitForLogReaderAndParserToStop();
            }
    }
    


}
