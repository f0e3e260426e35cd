/*
 * Routes client requests between the UI model, the Access Server connection and per-agent message
 * threads, and keeps the client's registry of agents and their subscriptions. Each queued object
 * goes through process. While disconnecting, process passes on only the two disconnect request
 * types. It hands work to processRequest, which unwraps delayed requests and turns plain requests
 * into InfoExchange objects run on an agent thread or on the Access Server thread. InfoExchange
 * objects on the queue go to pumpInfo, which steps them, chains attached exchanges, updates
 * agentMap and subscriptionList through requestHook, and reports completion. Completion is
 * reported directly in standalone mode or on the SWT display thread through asyncExec otherwise.
 * initialize must run before the disconnect, host-matching and tracing methods that dereference
 * accessServer, and a trace file opened by startTracing is handed to threads created afterwards.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.messaging.MessageUtilities;
import com.galtetix.ea.api.monitor.MonitorAgentListener;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IReceiveTraceStream;
import com.galtetix.ts.client.messaging.common.IUIReporter;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.RequestHandler;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TimeOutRequest;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.widgets.Display;

/**
 * MessageThread subclass that overrides process to handle each queued object; process,
 * processRequest and pumpInfo return true on every path.
 */
public class MessageBroker extends MessageThread
{
  /**
   * Agents keyed by agent handle, since addAgent and updateAgent store each one under
   * getAgentHandle(). addAgents replaces this map wholesale and updateAgents prunes it.
   */
  private   HashMap        agentMap;
  /**
   * AgentSubscription entries built from both source-side and target-side subscription lists; an
   * entry may have its source or target agent null until the other agent has reported it.
   */
  private   ArrayList      subscriptionList;
  /**
   * Null until initialize runs and again after shutdownAccessServer, so methods that dereference
   * it without a check need initialize to have run first.
   */
  private   MessageIO      accessServer;

  /**
   * Handlers keyed by request type; getUnsolicitedRequestHandler falls back to the entry stored
   * under "REQUEST_ALL".
   */
  private   HashMap        requestHandlers    = new HashMap();
  private   ExchangeMaker  exchangeMaker;
  /**
   * Started in the constructor; delay queues DelayRequest objects on it, and processRequest
   * unwraps them when they arrive as DelayRequest instances.
   */
  private   DelayThread    delayThread;
  //this flag denotes whether we are disconnecting from AS (normally, all requests should be ignored except of two)
  private   boolean disconnectingFromAccessServer = false;
  /**
   * Open trace file, or null when not tracing. isTracing checks only this field, and threads
   * created later start tracing on it in initialize and processRequest.
   */
  private PrintStream                   traceStream = null;
  /**
   * Static, so one registered receiver is shared by every broker instance; it is handed the trace
   * stream when tracing starts.
   */
  private static IReceiveTraceStream    traceStreamObj = null;

  public MessageBroker()
    {
    // The delay thread is started here, before initialize creates the Access Server thread.
    super( "Message Broker" );
    agentMap = new HashMap();
    exchangeMaker = new ExchangeMaker();
    delayThread = new DelayThread();
    delayThread.start();
    subscriptionList = new ArrayList();
   }
  
  /**
   * creates message thread and resets disconnecting from AS flag
   */
  public void startConnectionToAccessServer()
  {
    // Cleared before initialize so that process stops filtering requests for the new connection.
    // initialize builds a thread only when accessServer is null, so a fresh one is created after
    // shutdownAccessServer.
    disconnectingFromAccessServer = false;
    this.initialize();
  }
  
  /**
   * shuts down all agent threads and sets disconnecting from AS flag
   */
  public void startDisconnectingFromAccessServer()
  {
    // Set first, so from now on process passes only the two disconnect request types to
    // processRequest.
    disconnectingFromAccessServer = true;    
    //ask agent threads to disconnect
    if ( agentMap.size() > 0 )
    {
      Iterator it = agentMap.values().iterator();
      while ( it.hasNext() )
      {
        Agent agent = ( Agent ) it.next();
        // Only agents that own a thread are flagged; unlike shutdownAgent, their sockets are not
        // disconnected and the threads are not aborted here.
        if ( agent.hasAgentThread() )
        {
          agent.getAgentThread().setShutdownRequested( true );
        }
      }
    }
    // accessServer is dereferenced without a null check, so initialize must have run.
    accessServer.setShutdownRequested( true );
    notifyRequestQueue();     
  }

  public void setRequestNotificationHandler( RequestHandler requestHandler,
                                           String requestType )
  {
    // A later call with the same request type replaces the earlier handler.
    requestHandlers.put( requestType, requestHandler );
  }

  public boolean initialize()
  {
    // Creates and starts the Access Server thread only when none exists, so repeated calls keep
    // the same thread; returns true on every path.
    if ( accessServer == null )
    {
      accessServer = new MessageIO( "Access Server", false );
      accessServer.setASSocketExceptionHandler( ModelRoot.getASSocketExceptionHandler() );
      // Picks up a trace file that was opened before the connection existed.
      if (traceStream != null) accessServer.startTracing(traceStream);
      accessServer.start();
    }
    return true;
  }
  
  public void shutdownAccessServer()
  {  //close all agent threads  
    // Each agent thread is disconnected and aborted before the map and the subscription list are
    // emptied, so no agent or subscription remains in the registry afterwards.
    if ( agentMap.size() > 0 )
    {
      Iterator it = agentMap.values().iterator();
      while ( it.hasNext() )
      {
        Agent agent = ( Agent ) it.next();
        shutdownAgent(agent);
      }
    }
    agentMap.clear();
    subscriptionList.clear();

    // The socket is disconnected before abort. accessServer is set to null even when the thread
    // had already finished, which lets the next initialize build a new one.
    if ( accessServer != null && accessServer.isAlive() )
    {
      accessServer.disconnectSocket( true );
      accessServer.abort();
    }
    accessServer = null;    
  }
  
  public void shutdownAgent(Agent agent)
  {
    //close agent thread
    MessageIO agentThread = agent.getAgentThread();
    // Agents with no thread, or with a thread that has already finished, are skipped.
    if( agentThread != null && agentThread.isAlive()) 
    {      
      agentThread.disconnectSocket( true );
      agentThread.abort();
    }    
  }

  public void delay( DelayRequest delayRequest )
  {
    delayThread.enqueue( delayRequest );
  }

   /**
    * Dispatches one queued object by its runtime type. The checks are sequential ifs, so a request
    * unwrapped from a delay falls into the later branches in the same call. Example: a
    * DelayRequest holding a TimeOutRequest is unwrapped and marked timed out, and then its
    * handler's requestCompleted receives the request's own properties.
    */
   private boolean processRequest(Object nextRequest )
   {
     boolean keepGoing = true;

     //((DelayRequest)->Request)
     if( nextRequest instanceof DelayRequest )
     {
       DelayRequest delayRequest = ( DelayRequest ) nextRequest;
       // A canceled delay is not unwrapped, so the request inside it is never executed or
       // reported.
       if( !delayRequest.isCanceled() )
       {
         nextRequest = delayRequest.getRequest();

         //Request is ((DelayRequest)->TimeOutRequest)
         if( nextRequest instanceof TimeOutRequest )
         {
           (( TimeOutRequest ) nextRequest) .setTimedOut( true );
         }
       }
     }

     //Request is (InfoExchange)
     if( nextRequest instanceof InfoExchange )
     {
       InfoExchange infoExchange = ( InfoExchange ) nextRequest;
       keepGoing = pumpInfo( infoExchange );
     }

     //Request is (Request)
     if( nextRequest instanceof Request )
     {
       //Request is (TimeOutRequest)
       if( nextRequest instanceof TimeOutRequest )
       {
         TimeOutRequest request = ( TimeOutRequest ) nextRequest;

         // A TimeOutRequest completes only when it was marked timed out, as happens when it
         // arrives through a delay; one queued directly passes without any notification.
         if( request.isTimedOut() )
         {
           request.getRequestHandler().requestCompleted( request,request.getProperties() );
         }

         keepGoing = true;
       }
       else  //Request is (Request)
       {
         Request request = ( Request ) nextRequest;

         // The exchange is built before the agent is located; the agent is found through the
         // request's "dataStoreHandle" property.
         InfoExchange infoExchange = exchangeMaker.getExchangeForRequest(this, request);
         Agent agent = locateAgent( request );

         // When no agent matches, the exchange keeps whatever agent id and handle the exchange
         // maker gave it.
         if( agent != null )
         {
           infoExchange.setAgentId( agent.getAgentId() );
           infoExchange.setAgentHandle( agent.getAgentHandle() );
         }

         //Construct message
         infoExchange.makeMessages();

         //if it is an As exchange
         if( infoExchange.isAccessServerExchange() )
         {
           // Exchanges for a known agent run on that agent's thread, which starts tracing here if
           // a trace file is open. Without an agent the Access Server thread is used, and when
           // that is also null nothing is executed.
           if( agent != null )
           {
             MessageIO agentThread = agent.getAgentThread();
             // getAgentThread is dereferenced without a check, so a matched agent is expected to
             // own a thread.
             if(traceStream!=null && !agentThread.isTracing()) agentThread.startTracing(traceStream);
             if( Trace.isTraceEnabled() )
             Trace.traceInfo( "THREAD: " + agentThread.getName() + " executing ".intern() + request.getRequestType() );
             infoExchange.execute( agentThread );
           }
           else if( accessServer != null )
           {
             if( Trace.isTraceEnabled() )
             Trace.traceInfo( "THREAD: " + accessServer.getName() + " executing ".intern() + request.getRequestType() );
             infoExchange.execute( accessServer );
           }
         }
         else if( isUnsolicitedRequest( request ) )//we should get info now
         {

           // Unsolicited types complete at once with the request's own properties; any other
           // exchange that is not for the Access Server has its messages built but is not executed
           // here.
           if( Trace.isStandalone() )
           {
              request.getRequestHandler().requestCompleted( request,request.getProperties());
           }
           else
           {
             // Outside standalone mode the handler runs asynchronously on the SWT display thread,
             // so it may run after this method has returned.
             Display.getDefault().asyncExec(new Runnable()
             {
               public void run()
               {
                  request.getRequestHandler().requestCompleted( request, request.getProperties());
               }
             });
           }
         }

         keepGoing = true;
       }
     }

     return keepGoing;
   }

   /**
    * While disconnecting, both plain requests and the request inside an exchange are checked
    * against the two disconnect types; anything else is dropped silently and still returns true.
    * Example: after startDisconnectingFromAccessServer, an exchange for REQUEST_DESCRIBE is
    * discarded, while one for REQUEST_DISCONNECT_FROM_DATASTORE is processed as usual.
    */
   protected boolean process( Object nextRequest )
   {
     boolean keepGoing = true;
     // if we are connecting, everything is OK; if we are disconnecting,
     // we should not process exchanges occuring on agent threads.
     // the only type of exchanges allowed at disconnect time are disconnect from AS 
     // and disconnect from agent.
     if (!disconnectingFromAccessServer)
     {
       // Proceed normally
       keepGoing = processRequest(nextRequest);
     }
     else
     {     
       // Do not send any requests to agent or IO thread, except disconnect from AS and disconnect from agent
       Request request = null;
       if ( nextRequest instanceof Request)
         request = ( Request ) nextRequest;
       else if (nextRequest instanceof InfoExchange )
       {  
         InfoExchange infoExchange = ( InfoExchange ) nextRequest;
         request = infoExchange.getRequest();
       }

       // Objects that are neither a Request nor an InfoExchange, such as a DelayRequest, leave
       // request null and are dropped during disconnect.
       if (request != null)
         if (request.getRequestType() == "REQUEST_DISCONNECT_FROM_ACCESS_SERVER" ||
             request.getRequestType() == "REQUEST_DISCONNECT_FROM_DATASTORE")
           // Handle these requests normally, like on startup 
           keepGoing = processRequest(nextRequest);
     }
    
     return keepGoing;
   }

  /**
   * True only for the eleven listed type strings; processRequest completes these directly instead
   * of sending them to a server.
   */
  private boolean isUnsolicitedRequest(Request request)
  {
    boolean unsolicited = false;
    String requestType = request.getRequestType();
    if( requestType == "UNSOLICITED_SUBSCRIPTION_STATUS_CHANGED" ||
        requestType == "UNSOLICITED_MIRRORING_SCHEDULED_END_CHANGED" ||
        requestType == "UNSOLICITED_THRESHOLD_STATE_CHANGED" || 
        requestType == "STATISTICS_UPDATE" ||
        requestType == "DEBUG_UPDATE" ||
        requestType == "UNSOLICITED_ERROR_STATUS_CHANGED" ||
        requestType == "UNSOLICITED_SUBSCRIPTION_LOCK_CHANGED" ||
        requestType == "UNSOLICITED_TABLE_STATUS_CHANGED" ||
        requestType == "UNSOLICITED_TABLE_STATISTICS_STATUS_CHANGED" ||
        requestType == "UNSOLICITED_MODEL_CHANGED" ||
        requestType == "UNSOLICITED_TABLE_STRUCTURE_CHANGED")
    {
      unsolicited = true;
    }

    return unsolicited;
  }

  /**
   * Uses the request's "dataStoreHandle" property as the key into agentMap.
   */
  public Agent locateAgent( Request request )
  {
    PropertyMap properties = request.getProperties();
    String agentHandle = properties.getString( "dataStoreHandle" );
    return locateAgent( agentHandle );
  }

  public Agent locateAgent( String agentHandle )
  {
    return (Agent)agentMap.get( agentHandle );
  }

  /**
   * Scans every agent without stopping, so when several share an id the last one iterated wins;
   * returns null when none match.
   */
  public Agent locateAgent( int agentId )
  {
    Agent locatedAgent = null;

    Iterator it = agentMap.values().iterator();
    while( it.hasNext() )
    {
      Agent agent = ( Agent ) it.next();
      if( agent.getAgentId() == agentId )
      {
        locatedAgent = agent;
      }
    }

    return locatedAgent;
  }

  /**
   * The port must match exactly. The host matches through isMatchingHost (case-insensitive name,
   * then DNS comparison) or through a case-insensitive alias. Returns the first such agent in map
   * iteration order, or null.
   */
  public Agent locateAgent(String hostName, int port)
  {
    Iterator it = agentMap.values().iterator();
    while (it.hasNext())
    {
      Agent agent = (Agent) it.next();

      if (agent.getPort() == port)
      {
        // May resolve both names through DNS for each agent whose port matches, so this can block
        // on name lookups.
        if (isMatchingHost(agent.getHostName(), hostName))
          return agent;

        ArrayList host = agent.getAliasList();
        if (host != null)
        {
          int cnt = host.size();
          for (int i = 0; i < cnt; i++)
          {
            String alias = (String)host.get(i);
            if (alias.equalsIgnoreCase(hostName))
              return agent;
          }
        }
      }
    }

    return null;
  }

  public HashMap getAgentMap()
  {
    return agentMap;
  }

  /**
   * Advances one exchange by one step. When the exchange needs an agent connection whose IO thread
   * is not open, nothing happens in this call. A thrown exception counts as completion with
   * RESULT_FAILED and the exception message as the single RESULT_INFO entry.
   */
  private boolean pumpInfo( InfoExchange info )
  {
    if( !info.isRequiresAgentConnection() ||
        info.isIOThreadOpen() )
    {
      Request request = info.getRequest();
      final PropertyMap requestProperties = request.getProperties();
      boolean complete = true;
      try
      {
        complete = info.performNextStep();
      }
      catch( Exception e )
      {
        // Only NullPointerException stack traces are written, and only when a trace file is open.
        complete = true;
        // If tracing, we may want to have the exception stack on the trace stream
        if (e instanceof NullPointerException) {        	
        	if (isTracing() && traceStream != null)
        		e.printStackTrace(traceStream);
        }
        
        requestProperties.put( "RESULT_STATUS",
                                 ModelConstants.RESULT_FAILED );
        requestProperties.put( "RESULT_INFO",
                               new String[]{e.getMessage()} );
      }

      // An incomplete exchange is left as it is; only completed steps are hooked and reported.
      if( complete )
      {
        // requestHook runs before chaining, so the registry is updated for every completed
        // exchange in a chain, not just the last one.
        requestHook( info );

        // A chained exchange is queued instead of notifying the handler, so the handler hears only
        // once, when the last exchange of the chain completes.
        InfoExchange attachedExchange = info.getAttachedExchange();
        if( attachedExchange != null )
        {
          enqueue( attachedExchange );
        }
        else // request is complete
        {
          info.clearMessageTrace();

          // When the status is not success, the result is traced as a warning together with its
          // RESULT_INFO strings.
          if ( requestProperties.isSuccess() )
          {
            if( Trace.isTraceEnabled() ) Trace.traceInfo( "<< ".intern() + request.toString() );
          }
          else
          {
            if( Trace.isTraceEnabled() ){
              String[] statusInfo = (String[])requestProperties.get( "RESULT_INFO" );
              Trace.trace( Trace.WARNING, "<< ".intern() + request.toString(), statusInfo );
            }
          }

          // Standalone mode calls the handler on this thread; otherwise the call is posted to the
          // SWT display thread, because the handler is expected to update UI state.
          if( Trace.isStandalone() )
          {
             request.getRequestHandler().requestCompleted( request,requestProperties );
          } 
          else
          {
            Display.getDefault().asyncExec(new Runnable()
            {
              public void run()
              {
                // Notify SWT Thread
                request.getRequestHandler().requestCompleted( request,requestProperties );
              }
            });
          }
        }
      }
    }

    return true;
  }

  /**
   * Applies the side effects of a completed exchange to the registry. On success it handles
   * subscription loading, deletion and lookup by request type; a failed load is turned into a
   * failure notice.
   */
  private void requestHook( InfoExchange info )
  {
    Request request = info.getRequest();
    String requestType = request.getRequestType();
    PropertyMap requestProperties = request.getProperties();
    if( requestProperties.isSuccess() )
    {
      // Copies the returned system id list onto the DataStore object. It then sends one
      // HANDLE_SUBSCRIPTION_LOADED for each subscription touching that store, followed by one
      // HANDLE_DATASTORE_SUBSCRIPTIONS_LOADED.
      if( requestType == "HANDLE_GET_AGENT_SUBSCRIPTIONS" )
      {
        DataStore dataStore = ( DataStore ) request.getRequestObject();
        String dataStoreHandle = requestProperties.getString( "dataStoreHandle" );

        PropertyMap[] list = ( PropertyMap[] ) requestProperties.get("dataStoreSystemIdList");
        dataStore.getProperties().put("dataStoreSystemIdList",list);

        notifyDataStoreSubscriptions( dataStoreHandle );
        notifySubscriptionsLoaded( dataStoreHandle );
      }
      else if( requestType == "REQUEST_DELETE_SUBSCRIPTION" )
      {
        Subscription subscription = ( Subscription ) request.getRequestObject();
        DataStore sourceDataStore = subscription.getSourceDataStore();
        DataStore targetDataStore = subscription.getTargetDataStore();

        // Removes at most one entry. With a source store, that is the first entry whose source
        // agent has the store's handle and whose source id matches. Without a source store, it is
        // the first entry on the target store with the same source id.
        Iterator it = subscriptionList.iterator();
        while ( it.hasNext() )
        {
          AgentSubscription agentSubscription = (AgentSubscription)it.next();

          if( sourceDataStore != null )
          {
            Agent sourceAgent = agentSubscription.getSourceAgent();
            if( sourceAgent != null &&
                sourceAgent.getAgentHandle().equals( sourceDataStore.getDataStoreHandle() ) )
            {
              String sourceId = subscription.getSourceId();
              // Null or empty ids fall back to the pending source id on both sides, so a
              // subscription not yet given a source id can still be matched. Example: id "" with
              // pending "P1" matches an entry whose id is "" and whose pending id is "P1".
              if( sourceId == null || sourceId.length() == 0 )
              {
                sourceId = subscription.getPendingSourceId();
              }

              String agentSubSourceId = agentSubscription.getSourceId();
              if( agentSubSourceId.length() == 0 )
              {
                agentSubSourceId = agentSubscription.getPendingSourceId();
              }

              if( sourceId.equals( agentSubSourceId ) )
              {
                it.remove();
                break;
              }
            }
          }
          else if( targetDataStore != null )
          {
            Agent targetAgent = agentSubscription.getTargetAgent();
            if( targetAgent != null &&
                targetAgent.getAgentHandle().equals( targetDataStore.getDataStoreHandle() ) )
            {
              String sourceId = subscription.getSourceId();
              if( sourceId.equals( agentSubscription.getSourceId() ) )
              {
                it.remove();
                break;
              }
            }
          }
        }
      }

      // A separate if rather than else-if, but these types never equal the ones above. Only the
      // first entry with an exactly equal name and a source agent handle equal ignoring case is
      // notified, and then the method returns.
      if( requestType == "REQUEST_SUBSCRIPTION_INFO" ||
          requestType == "REQUEST_DESCRIBE" )
      {
        String subscriptionName = requestProperties.getString( "name" );
        String dataStoreHandle = requestProperties.getString( "sourceHandle" );

        int cnt = subscriptionList.size();
        for( int i = 0; i < cnt; i++ )
        {
          AgentSubscription subscription = (AgentSubscription)subscriptionList.get( i );
          Agent sourceAgent = subscription.getSourceAgent();
          if( subscription.getName().equals( subscriptionName ) &&
              sourceAgent != null &&
              sourceAgent.getAgentHandle().equalsIgnoreCase( dataStoreHandle ) )
          {
            notifySubscription( subscription );
            return;
          }
        }
      }
    }
    else if( requestType == "HANDLE_GET_AGENT_SUBSCRIPTIONS" )
    {
      // Only a failed HANDLE_GET_AGENT_SUBSCRIPTIONS is reported; other failures leave the
      // registry unchanged.
      notifySubscriptionsLoadingFailed( requestProperties );
    }
   }

  /**
   * Creates an Agent from the properties and stores it under its handle. The handle is also
   * written back into the same properties as "dataStoreHandle", so callers can see which key the
   * agent was stored under.
   */
  private void addAgent( PropertyMap agentProperties )
  {
    String agentName = agentProperties.getString( "dataStoreName" );
    String hostname = agentProperties.getString( "dataStoreHostname" );
    int port = agentProperties.getInt( "dataStorePort" );
    int agentId = agentProperties.getInt( "agentId" );
    // Removed after reading, so a later read of the same properties map will not find "agentId".
    agentProperties.remove( "agentId" );
    String description = agentProperties.getString( "dataStoreDescription" );

     Agent agent = new Agent( agentName, hostname, port, description );
     agent.setAgentId( agentId );

     String agentHandle = agent.getAgentHandle();
     agentProperties.put( "dataStoreHandle", agentHandle );
     agentMap.put( agentHandle, agent );
   }

  /**
   * Overwrites host, port, description and id but not the name, then stores the agent again under
   * getAgentHandle() and writes that handle back into the properties.
   */
  private void updateAgent( Agent agent, PropertyMap agentProperties )
  {
    String hostName = agentProperties.getString( "dataStoreHostname" );
    int port = agentProperties.getInt( "dataStorePort" );
    String description = agentProperties.getString( "dataStoreDescription" );
    int agentId = agentProperties.getInt( "agentId" );
    agentProperties.remove( "agentId" );

     agent.setHostName( hostName );
     agent.setPort( port );
    agent.setDescription( description );
    agent.setAgentId( agentId );

     String agentHandle = agent.getAgentHandle();
     agentProperties.put( "dataStoreHandle", agentHandle );
     agentMap.put( agentHandle, agent );
   }

  /**
   * Compares the host name ignoring case and the port exactly; unlike isMatchingHost, it does no
   * DNS lookup.
   */
  private Agent findAgentByHostPort( String hostName, int port )
  {
    Collection c = agentMap.values();
    Iterator iterator = c.iterator();

    while(iterator.hasNext())
    {
     Agent agent = (Agent)iterator.next();
     if( agent.getHostName().equalsIgnoreCase( hostName ) && agent.getPort() == port )
     {
       return agent;
     }
    }

    return null;
   }

   /**
    * Updates Agents
    * For new agents, we add new agent
    * If agent with same name was found, we only update properties
    * If agent with same host:port was found, we remove existing agent and replace it with new one
    * If agent is not found, we add new agent
    * @param newAgents HashMap of PropertyMap which holds agent properties
    */
   public void updateAgents(HashMap newAgents)
   {
     if( agentMap == null) return;
     // Shallow clone used as a to-do list: each key crossed off has been seen in newAgents, and
     // the keys left at the end are removed from agentMap.
     HashMap copyAgentMap = (HashMap)agentMap.clone();

     Collection c = newAgents.values();
     Iterator newAgentsIterator = c.iterator();
     while(newAgentsIterator.hasNext())
     {
       PropertyMap agentProperties = (PropertyMap)newAgentsIterator.next();
       String agentName = agentProperties.getString( "dataStoreName" );  
       // Looked up by dataStoreName, so only an agent stored under a key equal to that name is
       // updated in place.
       Agent   agent    = (Agent)agentMap.get(agentName);
     
       if ( agent != null ) 
       {
         updateAgent( agent, agentProperties );
         copyAgentMap.remove( agentName );
       }
       else
       {
         String hostname = agentProperties.getString( "dataStoreHostname" );
         int port = agentProperties.getInt( "dataStorePort" );
         // Otherwise, an agent on the same host and port is replaced: its entry is removed by
         // handle and a new Agent is built from the properties.
         agent = findAgentByHostPort( hostname, port );

         if ( agent != null ) 
         {
           agentMap.remove( agent.getAgentHandle() );
           addAgent( agentProperties );
           // Crossed off by agentName, not by the replaced agent's handle.
           copyAgentMap.remove( agentName );
         }
         else 
         {
           addAgent( agentProperties );
         }
       }
     }

     //now remove unprocessed(deleted) agents
     Set keys = copyAgentMap.keySet();
     // Agents absent from newAgents are only removed from the map; shutdownAgent is not called for
     // them.
     Iterator iterator = keys.iterator();
     while ( iterator.hasNext() )
     {
       agentMap.remove(iterator.next());
     }
    }

  /**
   * Replaces agentMap with a fresh map instead of merging. Earlier agents leave the registry
   * without shutdownAgent being called for them.
   */
  public void addAgents( HashMap newAgents )
  {
    agentMap = new HashMap();
    Collection c = newAgents.values();
    Iterator it = c.iterator();
    while( it.hasNext() )
    {
      PropertyMap agentProperties = ( PropertyMap ) it.next();
      addAgent( agentProperties );
    }
  }

   /**
    * Looks for an entry that already has a target agent and carries the given id, either as its
    * source id or, when its source id is empty, as its pending source id. The target agent's host
    * must also match through isMatchingHost and its port must equal targetPort. Returns the first
    * such entry or null.
    */
   private AgentSubscription findMatchingTargetSubscription( Agent agent,
                                                           String subscriptionSourceId,
                                                           String targetHostName,
                                                           int targetPort )
   {
    boolean checkHostPort = false;
    int cnt = subscriptionList.size();
    for( int i = 0; i < cnt; i++ )
    {
      AgentSubscription subscription = (AgentSubscription)subscriptionList.get( i );     
      String sourceId = subscription.getSourceId();        
      String pendingSourceId = subscription.getPendingSourceId();
      
      checkHostPort = false;
      Agent targetAgent = subscription.getTargetAgent();          
      if ( targetAgent != null )
      {
        if ( (sourceId != null) &&
             (sourceId.length() > 0) &&
             sourceId.equals( subscriptionSourceId ) )
          checkHostPort = true;          
        else        
          if ( ( sourceId == null || sourceId.length() == 0 ) &&
               (pendingSourceId != null) &&
               (pendingSourceId.length() > 0) &&
               pendingSourceId.equals( subscriptionSourceId ) )          
            checkHostPort = true;          
      }
          
      if ( checkHostPort )
        if( isMatchingHost( targetHostName, targetAgent.getHostName() )&& 
            targetPort == targetAgent.getPort() )
        {
          return subscription;
        }
    }
    return null;
   }

   /**
    * Candidates need a source agent, a non-empty source id equal to targetSourceId and an equal
    * target port. The stored target host must then match through isMatchingHost or equal one of
    * the given agent's aliases exactly (case-sensitive).
    */
   public AgentSubscription findMatchingSourceSubscription( Agent agent,
                                                          String targetSourceId,
                                                          String targetHostName,
                                                          int targetPort )
   {
    int cnt = subscriptionList.size();
    for( int i = 0; i < cnt; i++ )
    {
      AgentSubscription subscription = (AgentSubscription)subscriptionList.get( i );
      String sourceId = subscription.getSourceId();
      
      Agent sourceAgent = subscription.getSourceAgent();      
      if( sourceAgent != null )
      {
        if( ( sourceId != null  && sourceId.length() > 0 && sourceId.equals( targetSourceId ) ) &&
            ( targetPort == subscription.getTargetPort() ) )
        {
          String host = subscription.getTargetHostName();
          if( isMatchingHost( host, targetHostName ) )
          {
            return subscription;
          }

          ArrayList aliasList = agent.getAliasList();
          if( aliasList != null )
          {
            int jcnt = aliasList.size();
            for( int j = 0; j < jcnt; j++ )
            {
              if( host.equals( aliasList.get( j ) ) )
              {
                return subscription;
              }
            }
          }
        }
      }
    }

    return null;
   }

   /**
    * Compares the source agent's name and the subscription name case-sensitively; entries without
    * a source agent are skipped.
    */
   public AgentSubscription findSubscription( String dataStoreName, String subscriptionName )
  {
    int cnt = subscriptionList.size();
    for( int i = 0; i < cnt; i++ )
    {
       AgentSubscription subscription = (AgentSubscription)subscriptionList.get( i );
      if ( ( subscription.getSourceAgent() != null) &&  
           ( subscription.getSourceAgent().getName().equals( dataStoreName ) &&
           subscription.getName().equals( subscriptionName ) ) )
      {
        return subscription;
      }
    }

    return null;
   }

  /**
   * With a null name, an entry whose only known ends are this agent is removed, while an entry
   * shared with another agent just loses this agent's end. Example: when clearing A, source A with
   * target null is removed, and source A with target B has its source set to null. With a name,
   * only the source end of entries with that name (ignoring case) owned by the agent is cleared.
   */
  public void clearSubscriptions ( Agent agent, String subscriptionToClear )
  {
    if ( subscriptionList.size() > 0 )
    {
      Iterator it = subscriptionList.iterator();
      while ( it.hasNext () )
      {
        AgentSubscription subscription = (AgentSubscription)it.next();

        Agent sourceAgent = subscription.getSourceAgent();
        Agent targetAgent = subscription.getTargetAgent();

        //if specific subscription name was not provided, remove all subscription for source agent
        if ( subscriptionToClear == null )
        {
          //remove fully matched subscription
          if ( sourceAgent == agent && ( targetAgent == agent || targetAgent == null ) )
            it.remove();
          else if ( targetAgent == agent && ( sourceAgent == agent || sourceAgent == null ) )
            it.remove();
          else if ( sourceAgent == agent )
            subscription.setSourceAgent( null );
          else if ( targetAgent == agent )
            subscription.setTargetAgent( null );
        }
        else if ( subscription.getName().equalsIgnoreCase( subscriptionToClear ) &&
                  sourceAgent == agent )
          subscription.setSourceAgent( null );
      }
    }
  }

  /**
   * source true means the list was reported by this agent as the source side; false means as the
   * target side. In both cases an existing entry built from the other side is reused, so that the
   * subscription ends up as one entry holding both agents.
   */
  public void addSubscriptions( Agent agent, PropertyMap[] subscriptions, boolean source )
  {
    if ( source )
    {
      for( int i = 0; i < subscriptions.length; i++ )
      {
        String subscriptionName = subscriptions[i].getString( "name" );
        String subscriptionSourceId = subscriptions[i].getString( "sourceId" );                  
        String subscriptionPendingSourceId = subscriptions[i].getString( "pendingSourceId" );

        String targetHostName = subscriptions[i].getString( "location" );
        int targetPort = subscriptions[i].getInt( "port" );

        // Matches an entry created from the target side, using the source id and the location and
        // port that the source agent reported.
        AgentSubscription subscription = findMatchingTargetSubscription( agent, subscriptionSourceId,
                                                                   targetHostName, targetPort );
        if ( subscription == null )
        {
          subscription = new AgentSubscription( subscriptionName,
                                                subscriptionSourceId,
                                                subscriptionPendingSourceId,                                                
                                                targetHostName,
                                                targetPort );
          subscription.setSourceAgent( agent );
          subscription.setProperties( subscriptions[i] );
          addSubscription( subscription );
        }
        else
        {
          // A reused entry takes the source-side name and properties, which overwrite the source
          // id used as its name by the target branch.
          subscription.setName( subscriptionName );
          subscription.setSourceAgent( agent );
          subscription.setProperties( subscriptions[i] );
        }
      }
    }
    else
    {
      for( int i = 0; i < subscriptions.length; i++ )
      {
        String subscriptionSourceId = subscriptions[i].getString( "sourceId" );        
        String subscriptionPendingSourceId = "";

      // The target side identifies itself by its own host and port, which must match the target
      // host and port stored on a source-side entry.
      String targetHostName = agent.getHostName();
      int targetPort = agent.getPort();

      AgentSubscription subscription = findMatchingSourceSubscription( agent,
                                                                       subscriptionSourceId,
                                                                       targetHostName,
                                                                       targetPort );
      if( subscription == null )
      {
          // Target-side entries are named with their source id and get no properties map here.
          subscription = new AgentSubscription( subscriptionSourceId,
                                                subscriptionSourceId,
                                                null,                                                
                                                targetHostName,
                                                targetPort );
        subscription.setTargetAgent( agent );
          //add temporal tables flags
          Object type = subscriptions[i].get("temporalTablesHandleType");
          // When present, the value must be a Byte, because it is cast directly.
          if(type != null)        
              subscription.setTemporalTablesHandlingType( ((Byte)type).byteValue() );
          //add availability flag
          if(subscriptions[i].containsKey("availabilityFlag"))
          {
              byte flag = subscriptions[i].getByte("availabilityFlag");              
              subscription.setAvailabilitySupport( flag );
              subscription.setAvailabilitySourceIdentifier(subscriptions[i].getString("availabilitySourceIdentifier"));
          }  
        addSubscription( subscription );
      }
      else
      {
          //update availability flag
          if(subscriptions[i].containsKey("availabilityFlag"))
          {
              byte flag = subscriptions[i].getByte("availabilityFlag");              
              subscription.setAvailabilitySupport( flag );
              subscription.setAvailabilitySourceIdentifier(subscriptions[i].getString("availabilitySourceIdentifier"));
          }            
        subscription.setTargetAgent( agent );
      }
    }
    }

    // Attach target agents to subscriptions
    int cnt = subscriptionList.size();
    // A final pass over the whole list, not only the new entries: each entry still lacking a
    // target agent is linked through the location and port in its properties, using
    // locateAgent(host, port).
    for( int i = 0; i < cnt; i++ )
    {
      AgentSubscription subscription = (AgentSubscription)subscriptionList.get( i );
      if( subscription.getTargetAgent() == null )
      {
        PropertyMap properties = subscription.getProperties();
        String targetHostName = properties.getString( "location" );
        int targetPort = properties.getInt( "port" );
        Agent targetAgent = locateAgent( targetHostName, targetPort );
        if( targetAgent != null )
        {
          subscription.setTargetAgent( targetAgent );
        }
      }
    }
  }

  /**
   * Synchronized. Returns without notifying if any agent is NOT_CONNECTED, or is
   * CONNECTION_ESTABLISHED but has not loaded all its subscriptions. Otherwise it notifies every
   * subscription missing a source or target agent. An empty agent map counts as all connected.
   */
  public synchronized void notifyIncompleteSubscriptions()
  {
    boolean connected = true;
    Iterator it = agentMap.values().iterator();
    while (it.hasNext())
    {
      Agent agent = (Agent)it.next();
      int connectedState = agent.getConnectedState();
      if (connectedState == Agent.NOT_CONNECTED ||
          (connectedState == Agent.CONNECTION_ESTABLISHED &&
           !agent.isAllSubscriptionsLoaded())
          )
      {
        connected = false;
        break;
      }
    }

    //now when all agents were contacted,
    //send notifications for subscriptions that lack one of agents
    if (connected)
    {
      int cnt = subscriptionList.size();
      for( int i = 0; i < cnt; i++ )
      {
        AgentSubscription subscription = (AgentSubscription)subscriptionList.get( i );
        if ( subscription.getSourceAgent() == null || subscription.getTargetAgent() == null )
        {
          notifySubscription( subscription );
        }
      }
    }
  }

  /**
   * Synchronized. Notifies each subscription whose source or target handle equals the given
   * handle, and only once when both ends match.
   */
  public synchronized void notifyDataStoreSubscriptions( String dataStoreHandle )
  {
    boolean matchDataStore = false;
    int cnt = subscriptionList.size();
    for( int i = 0; i < cnt; i++ )
    {
      matchDataStore = false;
      AgentSubscription subscription = (AgentSubscription)subscriptionList.get( i );
      String sourceHandle = null;
      if( subscription.getSourceAgent() != null  )
      {
        sourceHandle = subscription.getSourceAgent().getAgentHandle();
        if (sourceHandle.equals( dataStoreHandle ) )
          matchDataStore = true;
      }
      
      String targetHandle = null;
      if( subscription.getTargetAgent() != null )
      {
        targetHandle = subscription.getTargetAgent().getAgentHandle();
        if( targetHandle.equals( dataStoreHandle ) )
          matchDataStore = true;
      }
      
      if ( matchDataStore )
      {
        notifySubscription( subscription );              
      }            
    }
   }

  private void addSubscription( AgentSubscription subscription )
   {
     subscriptionList.add( subscription );
   }

  
  /**
   * Builds a fresh result map from the subscription's properties, adds agent handles, location and
   * port, and delivers it as a successful HANDLE_SUBSCRIPTION_LOADED. The result goes to the model
   * builder, not to the handler stored in the request.
   */
  private void notifySubscription( AgentSubscription subscription )
  {
    final PropertyMap results = new PropertyMap();      

    PropertyMap properties = subscription.getProperties();
    if( properties != null )
    {
      Iterator it = properties.keySet().iterator();
      while( it.hasNext() )
      {
        String key = (String)it.next();
        results.put( key, properties.get( key ) );
      }            
      results.put("availabilityFlag", new Byte(subscription.getAvailabilitySupport()));      
      results.put("availabilitySourceIdentifier", subscription.getAvailabilitySourceIdentifier());      
    }
    else
    {
      // Without properties, only the name, the temporal-tables type and the availability fields
      // are sent.
      properties = new PropertyMap();
      results.put( "name", subscription.getName() );      
      results.put( "temporalTablesHandleType", new Byte( subscription.getTemporalTablesHandlingType() ) );           
      results.put("availabilityFlag", new Byte(subscription.getAvailabilitySupport()));      
      results.put("availabilitySourceIdentifier", subscription.getAvailabilitySourceIdentifier());      
    }
    
    Agent sourceAgent = subscription.getSourceAgent();
    Agent targetAgent = subscription.getTargetAgent();

    if(sourceAgent != null)
    {
      results.put( "sourceHandle", sourceAgent.getAgentHandle() );
    }
    if(targetAgent != null)
    {
      results.put( "targetHandle", targetAgent.getAgentHandle() );
      if ( sourceAgent == null )
      {
        // A subscription that has only a target agent carries its source id, because there is no
        // source handle to identify it.
        results.put( "sourceId", subscription.getSourceId() );
      }      
      String location = results.getString( "location" );
      // The target agent's host fills in location only when none was given, but port is always
      // overwritten with the target agent's port.
      if( location == null || location.length() == 0 )
      {
        results.put( "location", targetAgent.getHostName() );
      }
      results.put( "port", new Integer( targetAgent.getPort() ) );
    }

    results.put( "RESULT_STATUS",ModelConstants.RESULT_SUCCESS );

    // The handler comes from the type-specific entry or the "REQUEST_ALL" fallback and may be
    // null.
    RequestHandler handler = getUnsolicitedRequestHandler( "HANDLE_SUBSCRIPTION_LOADED" );
    final Request request = new Request( "HANDLE_SUBSCRIPTION_LOADED",
                                   null,
                                   null,
                                   handler );

    if( Trace.isStandalone() )
    {
      ModelRoot.getInstance().getModelBuilder().requestCompleted( request,results );
    }
    else
    {
      Display.getDefault().asyncExec( new Runnable()
      {
        public void run()
        {
          ModelRoot.getInstance().getModelBuilder().requestCompleted( request,results );
        }
      } );
    }
  }

  /**
   * Success notice for one data store, delivered the same way as in notifySubscription.
   */
  private void notifySubscriptionsLoaded( String dataStoreHandle )
  {    
    final PropertyMap results = new PropertyMap();
    results.put( "dataStoreHandle", dataStoreHandle );
    results.put( "RESULT_STATUS", ModelConstants.RESULT_SUCCESS );

    RequestHandler handler =
      getUnsolicitedRequestHandler( "HANDLE_DATASTORE_SUBSCRIPTIONS_LOADED" );

    final Request request = new Request( "HANDLE_DATASTORE_SUBSCRIPTIONS_LOADED",
                                   null,
                                   null,
                                   handler );



    if( Trace.isStandalone() )
    {
      ModelRoot.getInstance().getModelBuilder().requestCompleted( request,results );
    }
    else
    {
      Display.getDefault().asyncExec( new Runnable()
      {
        public void run()
        {
          ModelRoot.getInstance().getModelBuilder().requestCompleted( request,results );
        }
      } );
    }
   }

  /**
   * Failure notice carrying the data store handle and the RESULT_INFO from the failed request.
   */
  private void notifySubscriptionsLoadingFailed( PropertyMap requestProperties)
  {    
    final PropertyMap results = new PropertyMap();

    String dataStoreHandle = requestProperties.getString( "dataStoreHandle" );

    results.put( "dataStoreHandle", dataStoreHandle );
    results.put( "RESULT_STATUS", ModelConstants.RESULT_FAILED );
    results.put( "RESULT_INFO", requestProperties.get( "RESULT_INFO" ) );

    RequestHandler handler =
      getUnsolicitedRequestHandler( "HANDLE_DATASTORE_SUBSCRIPTIONS_LOADED" );

    final Request request = new Request( "HANDLE_DATASTORE_SUBSCRIPTIONS_LOADED",
                                   null,
                                   null,
                                   handler );


    if( Trace.isStandalone() )
    {
      ModelRoot.getInstance().getModelBuilder().requestCompleted( request,results );
    }
    else
    {
      Display.getDefault().asyncExec( new Runnable()
      {
        public void run()
        {
          ModelRoot.getInstance().getModelBuilder().requestCompleted( request,results );
        }
      } );
    }
  }


  /**
   * Returns the handler for the type, else the "REQUEST_ALL" handler, else null.
   */
  private RequestHandler getUnsolicitedRequestHandler( String requestType )
  {
    RequestHandler handler = (RequestHandler)requestHandlers.get( requestType );
    if( handler == null )
    {
      handler = (RequestHandler)requestHandlers.get( "REQUEST_ALL" );
    }

    return handler;
  }

   /**
    * The array has one slot per subscription, and a slot is null when that subscription has no
    * properties. Source and target handles are written into each properties map that getProperties
    * returns.
    */
   public PropertyMap[] getSubscriptions()
   {
     PropertyMap[] map = new PropertyMap[ subscriptionList.size() ];

    int cnt = subscriptionList.size();
     for( int i = 0; i < cnt; i++ )
     {
       AgentSubscription subscription = (AgentSubscription)subscriptionList.get( i );
       map[i] = subscription.getProperties();

       if( map[i] != null )
       {
        Agent sourceAgent = subscription.getSourceAgent();

        if( sourceAgent != null )
        {
          map[i].put( "sourceHandle", sourceAgent.getAgentHandle() );
        }

        Agent targetAgent = subscription.getTargetAgent();

        if( targetAgent != null )
        {
          map[i].put( "targetHandle", targetAgent.getAgentHandle() );
        }
       }
     }

     return map;
   }

   public ArrayList getSubscriptionList()
   {
     return subscriptionList;
  }

  /**
   * Compares the names ignoring case first; otherwise both names are resolved and the InetAddress
   * values compared. If either host cannot be resolved, the result is false.
   */
  public boolean isMatchingHost( String host1, String host2  )
  { 
    boolean result = false;
    
    if( host1.equalsIgnoreCase( host2 ) )
    {
      result = true;
    }
    else
    {
      String hostToCheck = null;
      IUIReporter uiReporter = DmUtilities.getUIReporter();
      // Slow-lookup and error logging happen only while the Access Server thread is tracing and a
      // UI reporter exists; accessServer must be non-null here.
      boolean logEnabled = accessServer.isTracing() && uiReporter != null;
      int inetAddrTimeToLog = DmUtilities.getInetAddressTimeToLog();
      long time = System.currentTimeMillis();
      try
      {
        // hostToCheck records which name is being resolved, so the error log names the host that
        // failed.
        hostToCheck = host1;
        InetAddress address1 = InetAddress.getByName( host1 );
        long dif = System.currentTimeMillis() - time;
        // The threshold is in seconds. Example: with a threshold of 2, a lookup taking 3500 ms is
        // logged as 3.5 sec and one taking 1800 ms is not; a threshold of 0 or less turns this
        // logging off.
        if (   logEnabled 
            && (inetAddrTimeToLog > 0) 
            && (dif > inetAddrTimeToLog * 1000))          
          uiReporter.log("Resolving InetAddress for host '" + hostToCheck + "' took " + (dif / 1000.0) + " sec.", null);

        time = System.currentTimeMillis();  

        hostToCheck = host2;

        InetAddress address2 = InetAddress.getByName( host2 );
        dif = System.currentTimeMillis() - time;
        if (   logEnabled 
            && (inetAddrTimeToLog > 0) 
            && (dif > inetAddrTimeToLog * 1000))          
          uiReporter.log("Resolving InetAddress for host '" + hostToCheck + "' took " + (dif / 1000.0) + " sec.", null);

         hostToCheck = null;
        if( address1 != null && address2 != null && address1.equals( address2 ) )
        {
          result = true;
        }
      }
      catch (UnknownHostException e)
      {
        if (logEnabled) 
        {
          // time was reset before the second lookup, so this measures only the lookup that failed.
          long dif = System.currentTimeMillis() - time;
          uiReporter.log("Error resolving InetAddress for host '" + hostToCheck + "'. Resolve time: " + (dif / 1000.0) + " sec.", e);
        }
      }
    }

    return result;
  }

  public boolean isDisconnectingFromAccessServer()
  {
    return disconnectingFromAccessServer;
  }

  public MessageIO getAccessServer()
  {
    return accessServer;
  }

  public DelayThread getDelayThread()
  {
      return delayThread;
  }
  
  //------------Technical Support support
  
  /**
   * Starts tracing of communication between client and server 
   * (Access Server and agents)
   * @return boolean Returns true if trace started without errors
   */
  public boolean startTracing(String filename)
  {
	  // Opens the file in append mode and keeps the stream for threads created later. Tracing
	  // starts on the Access Server and every agent thread only when at least one agent is
	  // registered, while the monitor agent listener starts regardless. Returns false only when
	  // the file cannot be opened.
	  boolean started = false;
	  try
	  {
		  //create new file stream and start tracing
		  traceStream = new PrintStream(new FileOutputStream(filename, true));
		  if (traceStreamObj != null)
			  traceStreamObj.setTraceStream(traceStream);
		  if (agentMap != null && agentMap.size() > 0)
		  {
              // accessServer and each agent's thread are dereferenced without null checks.
              accessServer.startTracing(traceStream);
              Iterator it = agentMap.values().iterator();
              while (it.hasNext())
		      {
		        Agent agent = (Agent) it.next();
		        agent.getAgentThread().startTracing(traceStream);
		      }
	      }
		  //Monitor agent manager
		  ModelRoot.getInstance().getMonitorAgentListener().startTracing(traceStream);
		  started = true;
	  } catch (FileNotFoundException e)
	  {
		  e.printStackTrace();
	  }	
	  return started;
  }
  
  /**
   * @return Returns true, if tracing performed by any thread
   */
  public boolean isTracing()
  {
	  // Reflects only whether a trace file is open, not the state of the individual threads.
	  boolean tracing = false;
	  if (traceStream != null)
          tracing = true;
      return tracing;
  }
  
  /**
   * Adds markup line when different client tasks are performed 
   * @param id - Agent id
   * @param content - Markup line     
   */
  public void trace(int id, String content)
  {
	  // getBytes uses the platform default charset, and the length passed is the byte count, not
	  // the character count; for example "é" is 2 bytes in UTF-8.
	  byte[] data = content.getBytes();
      int length = data.length;
      MessageUtilities.traceMessage(traceStream, null, id, length, data);	  
  }
  
  /**
   * Stops tracing
   */
  public void stopTracing()
  {
	  // Threads are stopped only when agents are registered, and the listener only if it exists.
	  // The file is closed last and the field set to null, so isTracing returns false and new
	  // threads no longer pick it up.
	  if (agentMap != null && agentMap.size() > 0)
	  {
          accessServer.stopTracing();
          // The registered receiver is handed the stream while it is still open, before it is
          // closed below.
          if (traceStreamObj != null)
              traceStreamObj.setTraceStream(traceStream);
          Iterator it = agentMap.values().iterator();
          while (it.hasNext())
	      {
	        Agent agent = (Agent) it.next();
	        agent.getAgentThread().stopTracing();
	      }
      }
	  //notify monitoring agent manager about tracing stop      
      MonitorAgentListener listener = ModelRoot.getInstance().getMonitorAgentListener();
	  if (listener != null)    
		  listener.stopTracing();
			
	  //close trace file
	  if (traceStream != null)
	  {
		  traceStream.close();
		  traceStream = null;
	  }
  }
  
  /**
   * Register obj, that will start and stop tracing from outside world
   * @param streamObj Object that implements IReceiveTraceStream interface with 
   * get and set trace stream methods
   */
  public void setTraceStream(IReceiveTraceStream streamObj)
  {
      // Stored statically; the receiver is handed a stream at the next startTracing call.
      traceStreamObj = streamObj;
  }  
}
