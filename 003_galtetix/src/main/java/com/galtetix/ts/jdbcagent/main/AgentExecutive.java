/*
 * Handles one client connection of the agent. The constructor wraps the socket in buffered data
 * streams, starts a MessageReader thread and registers with the TCPListener. Requests are read
 * with readMessageHeader. Replies leave through sendReply as a frame of three big-endian ints
 * (agent id, negated message id, body length) followed by the body, unless output capture diverts
 * them to a list. The executive holds the customer database connections that setConnection builds.
 * A class-wide map of source-subscription locks, guarded by classLockObject, is shared by every
 * executive. shutdown releases this executive's locks, disconnects its databases and closes the
 * metadata model and the socket.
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
import com.galtetix.ts.i18n.CdcResourceBundle;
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
import java.util.Locale;
import java.util.Map;

public class AgentExecutive implements AgentExecutiveIF
{
	/**
	 * Becomes true only after the reader thread is started and the agent is registered; shutdown
	 * uses it so the full teardown runs at most once.
	 */
	@TsStatistic
	public volatile boolean IsAliveFlag = false;
	
	@TsStatistic
	public Socket Socket;
	@TsStatistic
	public volatile int CurrentMessageType = 0;
	@TsStatistic
	public volatile int PreviousMessageType = 0;
	@TsStatistic
	public volatile boolean ReaderAlive =false;
	private TCPListener m_AgentServer = null;
	private FeaturesTable m_AgentFeatures = null;
	protected MessageReader m_Reader;
	/**
	 * Keyed by database name; setConnection replaces the whole map, and ensureLoggedIn treats an
	 * empty map as not logged in.
	 */
	private Map<String,CustomerDbConnectionLayer> dbConnectionMap = new HashMap<String,CustomerDbConnectionLayer>();   
	private MetadataModel metadataModel;
	private boolean authenticated = false;
	
	private CdcResourceBundle resourceBundle; // locale specific
	private int encryptionLevel;

  private DataInputStream requestStream;

  private DataOutputStream replyStream;
  
  // locking source subscriptions for commands executed by this agent
  private static HashMap<String, AgentExecutive> lockedSourceSubscriptions = new HashMap<String, AgentExecutive>();  
  /**
   * Guards lockedSourceSubscriptions in lockSourceSubscription, unlockSourceSubscription and
   * shutdown, so every executive sees one consistent owner per subscription.
   */
  private static Object classLockObject = new Object();
  
  /**
   * Null means replies go straight to the socket; non-null means sendReply appends them here
   * instead.
   */
  private ArrayList<EaMessage> capturedResponses;


  /**
   * Filled with the version by setVersionInfo and with feature values by getAgentFeaturesTable;
   * sendReply encodes every reply body against it.
   */
  private final VersionAndFeatureSet versionAndFeatureSet = new VersionAndFeatureSet();
	
	// +++++++++++++++++++++++++++++
	// Constructor
	public AgentExecutive(Socket p_Socket , TCPListener p_Server)
	{
	  // Runs before the streams exist so the version is set even when the socket setup below
	  // fails.
	  setVersionInfo();
		Socket = p_Socket;
		m_AgentServer = p_Server;  
		
		
		try
		{
			Socket.setKeepAlive( true );
			requestStream = new DataInputStream(new BufferedInputStream(Socket.getInputStream()));
			// The output buffer is sized to the socket's send buffer, so a reply of that size or
			// smaller can be buffered in one piece before flush.
			replyStream = new DataOutputStream(new BufferedOutputStream(Socket.getOutputStream(),Socket.getSendBufferSize()));
			m_Reader = new MessageReader(this);
			metadataModel = null;
			resourceBundle = CdcResourceBundle.getBundle(Locale.getDefault());
			
			// shutdown is synchronized on this object, so a shutdown from the reader thread waits
			// until the reader is started, the flag is set and the agent is registered.
			synchronized(this)
			{
				startAll();
				IsAliveFlag = true;
				m_AgentServer.regAgent(this);
      }
	    
		}
		catch(Throwable t)
		{
			// If the failure came before IsAliveFlag was set, shutdown only closes the socket;
			// otherwise it runs the full teardown.
			Trace.traceAlways("Agent executive initialization error.", t);
			shutdown();
			return;
		}
	    
	    Trace.traceAlways("Agent executive started !!!");

	}
	
	/**
	 * Builds an executive with no socket, streams or reader: only the version info and the
	 * default-locale bundle are set.
	 */
	public AgentExecutive(boolean test)
	{
	  setVersionInfo();
    resourceBundle = CdcResourceBundle.getBundle(Locale.getDefault());

	}
	
	
  public DataInputStream getRequestStream()
  {
    return requestStream;
  }
  
  public DataOutputStream getReplyStream()
  {
    return replyStream;
  }
	
	// ++++++++++++++++++++++++++++++++++++
	// Getter
	
	public Map<String,CustomerDbConnectionLayer> getDbConnections()
	{
		return dbConnectionMap;
	}
	
	public CustomerDbConnectionLayer getDbConnectionForDb(String dbName)
	{
	  // A named database is used only when multiple-database support is on and the map holds that
	  // name; otherwise the current customer database is used, and null comes back if that name
	  // has no entry.
	  if (TSUtils.isMultipleDbSupportEnabled() && dbName != null) {
		if( dbConnectionMap.containsKey(dbName)) {
		  return dbConnectionMap.get(dbName);
		}
	  }
      // return current DB connection
      return dbConnectionMap.get(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
	}
	
	public CustomerDbConnectionLayer getTgtDbConnectionForSubscription (String subName) {
      // Resolves the subscription's target database name through the metadata manager, then
      // applies the same lookup and fallback as getDbConnectionForDb.
      return getDbConnectionForDb(MetadataManager.getMetadataManager().
    		  getTargetCustomerDatabaseParamsForSub(subName).getName());
	}
	
	public CustomerDbConnectionLayer getDbConnection() {
	  return dbConnectionMap.get(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
	}
	
	public MetadataModel getMetadataModel()
	{
	  // if remote reader, then there should be no metadata defined here
	  if (TSUtils.isRemoteReader()) 
	  {
	    throw new AssertionError("No metadata needs to be defined on the remote reader.");
	  }
		// Null until setConnection runs, and again after disconnect.
		return metadataModel;
	}
	
	public MessageReader getReader ()
	{
		return m_Reader;
	}
	
	private void killReaderThread()
	{
		// Stops the reader only while its thread is still running.
		if (m_Reader.isThreadAlive())
		{
			m_Reader.stopThread();
		}
	}

	public TCPListener getAgentServer()
	{
		return m_AgentServer;
	}
	

	public FeaturesTable getAgentFeaturesTable() {
      // Built lazily on the first call; that call copies each feature's group id, feature id and
      // value into versionAndFeatureSet, so later replies are encoded with those features.
      if (m_AgentFeatures == null) {
            m_AgentFeatures = FeaturesTableFactory.getFeaturesTable();
            // Uses getLocale, so resourceBundle must already be set, which both constructors do.
            ArrayList<Feature> features = m_AgentFeatures.getFeatures(0, 0, getLocale());
            for (Feature feature : features) {
          	    versionAndFeatureSet.setFeatureValue(feature.getGroupID(), feature.getFeatureID(), feature.getValue());
            }
      }
      return m_AgentFeatures;
	}
	
	public Socket getSocket()
	{
		return Socket;
	}

	// ++++++++++++++++++++++++++++++++++++
	// Init
	public void setConnection(boolean serverConfigMode,CustomerDatabaseParams customerDatabaseParams) throws AgentException {
		// A fresh metadata model is created on every call; in server config mode the existing
		// connection map is left as it is.
		metadataModel = new MetadataModel();
        if (!serverConfigMode)
	        {
	        	// Goes through the overridable factory method, so AgentExecutiveMultiDb can open
	        	// one connection per listed database.
	        	dbConnectionMap =  newJDBCDbConnections(customerDatabaseParams); 
			}
	}
	
	public void setAuthenticated()
	{
		authenticated = true;
	}

	// ++++++++++++++++++++++++++++++++++++
	// Logging in Controller
	public void ensureLoggedIn() throws AgentException
	{
		if(dbConnectionMap.isEmpty())
		{
			throw new AgentException(new LocalizableString(ResourceKey.DMMDAccessLayer_dbms_connection_null));
		}
	}

	public void ensureAuthenticated()
	throws AgentException
	{
		if (!authenticated)
		{
			throw new AgentException(ResourceKey.AgentExecutive_userNotAuthenticated);
		}
	}

	// ++++++++++++++++++++++++++++++++++++
	// Shutdown all openend instances
	public synchronized void shutdown()
	{		
		// Only the first call on a live executive does the full teardown; later calls, and calls
		// on an executive that never became alive, just close the socket if there is one.
		if(IsAliveFlag)
		{
			IsAliveFlag = false;
			if (m_AgentServer != null)
				m_AgentServer.unregAgent(this);
			Trace.traceAlways("Agent executive shutdown !!!");
			// The reader thread is stopped before the connections it might use are disconnected.
			killReaderThread();
			
			// Release the source subscriptions still held by this executive
			synchronized(classLockObject)
			{
				// Drops every lock this executive owns, so other executives can lock those
				// subscriptions again.
				lockedSourceSubscriptions.values().removeIf(agent -> agent == this);
			}
			
			try
			{	
			    Map<String, CustomerDbConnectionLayer> dbConns = getDbConnections();  
	    		Collection<CustomerDbConnectionLayer> conns = dbConns.values();
	    		for(CustomerDbConnectionLayer dbConn : conns) {
	    			if(dbConn != null) {
	    				dbConn.disconnect();
	    			}
	    			
	    		}
			}
			catch(Throwable e)
			{
				// A failed disconnect is traced and does not prevent the metadata model and the
				// socket from being closed.
				Trace.traceAlways(e);
			}
			if ( metadataModel  != null) {
				metadataModel.close();
			}
			try
			{
				Trace.traceAlways("Agent executive socket closed !!!");
				Socket.close();
			}
			catch(IOException e)
			{}
		}
		else
		{
			try
			{
				// Socket is null for an executive built with the test constructor.
				if(Socket != null)
					Socket.close();
			}
			catch(IOException e)
			{}
		}
	}

	// ++++++++++++++++++++++++++++++++++++
	// Alive ???
	public boolean isAlive()
	{
		return IsAliveFlag;
	}

	// ++++++++++++++++++++++++++++++++++++
	// User has been disconnected -> kill anything opened for this user
	public void disconnect()
	throws AgentException
	{
		// Unlike shutdown, this keeps the socket and the reader alive, so the same client can
		// connect again.
		if(metadataModel != null) {
			metadataModel.close();
			metadataModel = null;
		}
		
		Map<String, CustomerDbConnectionLayer> dbConn = getDbConnections();
		Collection<CustomerDbConnectionLayer> conns = dbConn.values();
		for(CustomerDbConnectionLayer dbc : conns) {
			if(dbc != null) {
				dbc.disconnect();
			}
			
		}
	}


	private void startAll()
	{
		m_Reader.start();
	}

	protected Map<String, CustomerDbConnectionLayer> newJDBCDbConnections( CustomerDatabaseParams customerDatabaseParams) throws AgentException {
		
		// The base executive opens connections for a single database only.
		AgentExecutiveDbConnectionSingleDb connectionSingleDb = new AgentExecutiveDbConnectionSingleDb();
		return connectionSingleDb.newJDBCDbConnections(customerDatabaseParams);
	}
	
	public void lockSourceSubscription(String subscriberName, boolean checkSubIsIdle)
	throws AgentException
	{
		// check subscription state
		if (checkSubIsIdle)
		{
		  // The idle check runs before the lock is taken, so a subscription found idle here is
		  // then locked regardless of any later state change.
		  checkSubscriptionIdle(subscriberName, true);
		}
		// lock subscription for this agent
		synchronized(classLockObject)
		{
			AgentExecutive sourceAgent = lockedSourceSubscriptions.get(subscriberName);
			// Locking a subscription this executive already holds does nothing; a subscription
			// held by another executive fails as busy.
			if (sourceAgent == null)
			{
				lockedSourceSubscriptions.put(subscriberName,this);
			}
			else
			{
				if ( sourceAgent != this)
				{
					throw new AgentException(
							new LocalizableString(
									ResourceKey.Agentmsgresources_subscription_is_busy, 
									new String[] {subscriberName}
							)
					);
				}
			}
		}
	}
	
	public void unlockSourceSubscription(String subscriberName)
	throws AgentException
	{
		synchronized(classLockObject)
		{
			AgentExecutive sourceAgent = lockedSourceSubscriptions.get(subscriberName);
			// Locks owned by another executive, or not held at all, are left untouched without an
			// error.
			if (sourceAgent == this)
			{
				lockedSourceSubscriptions.remove(subscriberName);
			}
		}

	}
	
	public static void checkSubscriptionIdle(String subscriptionName, boolean isSource)
	throws AgentException
	{
		PubSubStatusCollection collection = PubSubStatusCollection.getInstance();
		Status subStatus;
		// isSource selects the publication status collection; otherwise the subscriber status
		// collection is searched.
		if (isSource)
		{
		  subStatus = collection.getPubStatus(subscriptionName);
		}
		else
		{
      subStatus =  collection.getSubscriberStatus(subscriptionName);
    }
		// A subscription with no recorded status counts as idle, and so does any state other than
		// STARTING, ACTIVE or ENDING.
		if (subStatus != null)
		{
			ReplicationState state = subStatus.getState();
			// check for state: STARTING / ACTIVE / ENDING
			if (  (state == ReplicationState.STATE_STARTING)
			   || (state == ReplicationState.STATE_ACTIVE)
			   || (state == ReplicationState.STATE_ENDING) 
			   )
			{
				throw new AgentException(
						new LocalizableString(
								ResourceKey.Agentmsgresources_subscription_is_busy, 
								new String[] {subscriptionName}
						)
				);
			}
		}
	}


	public void reportStatus(MsgTsjavaTools request, LocalizableString message) throws AgentException {
        MsgShutdownTS.Response content = new MsgShutdownTS.Response();
        // The message is localized with this connection's bundle and goes out as a serialized
        // response through the two-argument sendReply.
        content.setStatus(2);
        content.setMessage(message.getLocalizedString(resourceBundle));
        sendReply(request, content);
	}

	public Publisher getPublisher() throws AgentException
	{
		return ReplicationExecutive.getInstance().getPublisher();
	}

    public void ensureSourceEnabled() throws AgentException {
        LocalizableString configError = ReplicationExecutive.getInstance().getSourceConfigError();
        if (configError != null) {
              // Wraps the source configuration error together with the product name in a single
              // localized error.
              throw new AgentException(
          				    new LocalizableString(ResourceKey.AgentExecutive_configError,
        							  new Object[] { TransformationServerProduct.getProductName() },
        							  configError));
        }
    }

    public void ensureTargetEnabled() throws AgentException {
        LocalizableString configError = ReplicationExecutive.getInstance().getTargetConfigError();
        if (configError != null) {
          throw new AgentException(
                new LocalizableString(ResourceKey.AgentExecutive_targetDisabled, configError));
        }
    }

	
	
    public void assertNotTsds()	throws AgentException
	{
		// Refuses the operation only when the running product is TSDS.
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS)
		{
			throw new AgentException( 
					new LocalizableString (
					  ResourceKey.AgentExecutive_notAvailable,
                      TransformationServerProduct.getProductNameWithDatabase()));
		}
	}
    
    public void setLocale(Locale locale) {
      // Affects every later localizeMessage, reportStatus and getLocale call on this connection.
      resourceBundle = CdcResourceBundle.getBundle(locale);
    }
    
	@Override
    public final CdcResourceBundle getResourceBundle() {
      return resourceBundle;
    }

	/**
	 * The locale of the bundle set from the client's connect message.
	 */
	public final Locale getLocale()
	{
		return resourceBundle.getLocale();
	}
    
	public String localizeMessage(LocalizableString message) {
		return message.getLocalizedString(getResourceBundle());
	}
	
	// a decoder class to be used by the BinaryTraceData class for parsing the reply buffers
	public static final class AgentReplyMessageDecoder extends AgentMessageDecoder {
	    /**
	     * Returned by the trace data written in sendReply, so the trace reader can find this
	     * decoder by its class name.
	     */
	    private static final byte[] DECODER_CLASS_NAME = Utf8Converter.getUtf8Bytes(AgentReplyMessageDecoder.class.getName()); 

		@Override
        public String decode(byte[] bytes, int start, int length) {
	        // Parses a frame laid out as sendReply writes it: agent id, negated message id, body
	        // length, then the body.
	        DataInputStream is = new DataInputStream(new ByteArrayInputStream(bytes, start, length));
	        EaMessageHeader header = new EaMessageHeader();
            EaMessage message;
            try {
		        header.setAgentId(is.readInt());
		        // Negates again to recover the message id: a reply for message 5 is written as -5
		        // and read back here as 5.
		        header.setMessageId(-is.readInt());
                header.setMessageLength(is.readInt());
                int messageId = header.getMessageId();
                message = EaMessageFactory.createMessage(messageId);
                message.setRequestMessageHeader(header);
	            // Decodes with the fixed feature set from AgentMessageDecoder, not the feature set
	            // of the connection that sent the reply.
	            message.readResponseBinary(is,versionAndFeatures);
	          } catch (IOException e) {
	            return "Error: " + e.toString();
	          }
            // A tools message carries a Java-serialized response object, which is deserialized and
            // wrapped in a tag named after its enclosing class; for example,
            // MsgShutdownTS.Response becomes MsgShutdownTS_Response.
            if (message instanceof MsgTsjavaTools) {
                byte[] serializedResponseBytes =
                    ((MsgTsjavaTools)message).getResponse().getSerializedObject();
                Object serializedResponse;
                try { 
                    ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(serializedResponseBytes));
                    serializedResponse = ois.readObject();
                } catch (IOException e) {
                    return "Agent response (corrupted): " + message.getResponseXml(versionAndFeatures) +
                    " Error: " + e.toString();
                } catch (ClassNotFoundException e) {
                      throw new NecessityException(e);
                }
                String msgName = serializedResponse.getClass().getEnclosingClass().getName();
                int lastDotIndex = msgName.lastIndexOf('.');
                if (lastDotIndex != -1) {
                  msgName = msgName.substring(lastDotIndex + 1);
                }
                msgName = msgName + "_Response";
                return "<" + msgName + ">" + serializedResponse.toString() + "</" + msgName + ">";
            } else {
                return "Agent response: "+ message.getResponseXml(versionAndFeatures);
            }
	      }
	}
	
	@Override
	public void sendReply(EaMessage message) throws AgentException {
        // While capture is on, the reply is collected and nothing is written to the socket.
        if (capturedResponses != null) {
            capturedResponses.add(message);
        } else {
	        try {
		        ByteArrayOutputStream os = new ByteArrayOutputStream();
		        DataOutputStream dos = new DataOutputStream(os);
		        message.writeResponseBinary(dos, getVersionAndFeatures());
		        dos.flush();
		        byte[] messageBody = os.toByteArray();
		        // header of three ints followed by the body
		        ByteArrayDecoderBE messageBuffer = ByteArrayDecoderBE.allocateBE(messageBody.length+3*4);
		        messageBuffer.putInt(message.getRequestMessageHeader().getAgentId());
		        // The message id is sent negated, marking the frame as a reply;
		        // AgentReplyMessageDecoder negates it back.
		        messageBuffer.putInt(-message.getMessageId());
		        messageBuffer.putInt(messageBody.length);
		        messageBuffer.put(messageBody);
		        final byte[] messageBytes = messageBuffer.array();
                                 
                // The anonymous trace data writes the exact frame bytes and names
                // AgentReplyMessageDecoder, so the binary trace can later be decoded.
                if (Trace.isOn()) {
			      Trace.traceBinary(new BinaryTraceData() {
				      @Override
                      protected void write(OutputStream os) throws IOException {
				          os.write(messageBytes);
				      }
		              @Override
                      protected byte[] getUtf8DecoderClassName() {
				        return AgentReplyMessageDecoder.DECODER_CLASS_NAME;
				      }
			      });
		        }
		        replyStream.write(messageBytes);
		        // Flushes at once so a reply does not wait in the buffered stream.
		        replyStream.flush();  
	        } catch (SocketException e) {
	          // A socket error means the client is gone and becomes ClientDisconnectedException;
	          // any other I/O error becomes a plain AgentException.
	          throw new ClientDisconnectedException();
	        } catch (IOException e){
	          throw new AgentException(e);
	        }
        }    
      }
	
	public VersionAndFeatureSet getVersionAndFeatures() {
	    return versionAndFeatureSet;
	}
	
	public void startOutputCapture() {
	    // Starting a capture discards any list that was being collected before.
	    capturedResponses = new ArrayList<EaMessage>();
	}
	
	public ArrayList<EaMessage> endOutputCapture() {
	    // Returns the collected replies and restores socket output; returns null if no capture was
	    // started.
	    ArrayList<EaMessage> temp = capturedResponses;
	    capturedResponses = null;
	    return temp;
	}
	
	public void sendReply(MsgTsjavaTools message, Serializable content) throws AgentException  {
        // The content is Java-serialized into the tools response before the usual framing, so it
        // is captured like any reply while capture is on.
        ByteArrayOutputStream serializedResponseBytes = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(serializedResponseBytes);
                oos.writeObject(content);
                oos.flush();
            } catch (IOException e) {
                throw new NecessityException(e);
            }
            message.getResponse().setSerializedObject(serializedResponseBytes.toByteArray());
            sendReply(message);
	}
	
	/**
	 * Blocks until twelve bytes arrive; unlike the reply frame, the message id is kept as read,
	 * without negation.
	 */
	public EaMessageHeader readMessageHeader() throws IOException {
	    EaMessageHeader header = new EaMessageHeader();
	    header.setAgentId(requestStream.readInt());
	    header.setMessageId(requestStream.readInt());
        header.setMessageLength(requestStream.readInt());
	    return header;
	}
	
	// This method allows to change the ongoing encryption in the communication with the client
    public void setClientEncryptionLevel(int clientEncryptionLevel) {
	    // Caps the level at 1: a client asking for 3 gets 1, and 0 stays 0; a negative level is
	    // kept, and encrypt and decrypt then throw NecessityException.
	    this.encryptionLevel = Math.min(clientEncryptionLevel, 1);
	}
    
    public String encrypt(String text) {
        switch (encryptionLevel) {
            case 0 : return text;
            case 1 : return TsEncryptor.encryptAndEncode(text);
            default: throw new NecessityException(encryptionLevel);
        }
    }
    
    public String decrypt(String text) throws AgentException {
        switch (encryptionLevel) {
            case 0 : return text;
            case 1 :
                try {
                    return TsEncryptor.decodeAndDecrypt(text);
                } catch (TsDecryptionException e) {
                    // A failed decrypt becomes a localized decryption error for the client.
                    throw new AgentException(ResourceKey.Agentmsgresources_decryption_error, e);
                }
            default: throw new NecessityException(encryptionLevel);
        }
    }
    
    private void setVersionInfo() {
        // Same version that AgentMessageDecoder uses for traced replies.
        versionAndFeatureSet.setMajorVersion(11);
        versionAndFeatureSet.setMinorVersion(3);
    }


  public void stopAllSubcriptionAndLogReader()
  {
    // Blocks only while a single shared scrape is running; otherwise it returns at once.
    if (SharedScrapeController.isSingleScrapeRunning())
    {
      Trace.traceAlways("Waiting for Log Reader and Parser to stop");
      SharedScrapeController.getInstance().waitForLogReaderAndParserToStop();
    }    
  }



}// EOF AgentExecutive
