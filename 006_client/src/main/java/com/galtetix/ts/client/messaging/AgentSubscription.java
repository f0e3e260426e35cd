package com.galtetix.ts.client.messaging;

import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.model.PropertyMap;

import java.util.ArrayList;

public class AgentSubscription
{
	private String name;
	private String sourceId;
	private String pendingSourceId;
	private byte temporalTablesHandlingType;
	private byte availabilitySupport;
	private String sourceIdentifier;

	private String targetHostName;
	private int targetPort;
	private Agent sourceAgent;
	private Agent targetAgent;
	private int status = 0;
	private int state = 0;
	private PropertyMap properties;

	private ArrayList listenerList = null;
	
	/**
	 * Agents, properties, temporal handling and availability fields stay unset (null or 0) until
	 * their setters run.
	 */
	public AgentSubscription(String name, String sourceId, String pendingSourceId, String targetHostName, int targetPort)
	{
		this.name = name;
		this.sourceId = sourceId;
		this.targetHostName = targetHostName;
		this.targetPort = targetPort;
		this.pendingSourceId = pendingSourceId;
	}
	
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		 this.name = name;
	}
	
	public String getSourceId()
	{
		return sourceId;
	}

	public String getPendingSourceId()
	{
		return pendingSourceId;
	}

	public String getTargetHostName()
	{
		return targetHostName;
	}

	public int getTargetPort()
	{
		return targetPort;
	}
	
	public Agent getSourceAgent()
	{
		return sourceAgent;
	}
	
	public void setSourceAgent(Agent source)
	{
		this.sourceAgent = source;
	}
	
	public Agent getTargetAgent()
	{
		return targetAgent;
	}
	
	public void setTargetAgent(Agent target)
	{
		this.targetAgent = target;
	}
	
	public void setTemporalTablesHandlingType(byte type)
	{
		this.temporalTablesHandlingType = type;
	}

	public byte getTemporalTablesHandlingType()
	{
		return this.temporalTablesHandlingType;
	}
	
	/**
	 * Returns the state of the subscription.
	 * @return int. 0 if not set
	 */
	public int getState()
	{
		return state;
	}
	
	/**
	 * Returns the status of the subscription.
	 * @return int. 0 if not set
	 */
	public int getStatus()
	{
		return status;
	}
	
	/**
	 * Sets the subscription state and status and notifies the status change listeners.
	 * 
	 * @param state the subscription state
	 * @param status the subscription status
	 */
	public void setStateStatus(int state, int status)
	{
		// Both fields are stored before listeners run, so a listener reading getState or getStatus
		// sees the new pair.
		this.state = state;
		this.status = status;

		// Debug trace
		if (Trace.isTraceEnabled())
		{
			Trace.traceInfo("<< " + "subscription: ".intern() + getName() + " state: ".intern() + state + " status: ".intern()+ status);
		}
		
		//inform listeners about status changed.
	    if (listenerList != null)
		{
			synchronized (listenerList)
			{
				StatusChangeEvent event = new StatusChangeEvent(this);
				try
				{
					// Listeners are called newest first, all with the same event object. An
					// exception from one is swallowed, and the listeners not yet called are
					// skipped.
					for (int i = listenerList.size() - 1; i >= 0; i--)
					{
						IStatusChangeListener listener = ((IStatusChangeListener) listenerList.get(i));					
						listener.statusChanged(event);
					}
				}
				catch (Exception e) {} //ignore
			}
		}
	}
	
	/**
	 * Get Subscription properties
	 * 
	 * @return subscription property map
	 */
	public PropertyMap getProperties()
	{
		return properties;
	}
	
	public void setProperties(PropertyMap properties)
	{
		this.properties = properties;
	}


	/**
	 * Add a status change listener to the subscription
	 * @param listener The listener to add
	 */	
	public void addStatusChangeListener(IStatusChangeListener listener)
	{
		// Duplicates are kept, so a listener added twice is notified twice.
		if (listenerList == null)
		{
			listenerList = new ArrayList();
		}
		listenerList.add(listener);
	}

	/**
	 * Remove a status change listener from the subscription
	 * @param listener The listener to remove
	 */
	public void removeStatusChangeListener(IStatusChangeListener listener)
	{
		if (listenerList != null)
		{
			synchronized (listenerList)
			{
				// Removes only the first occurrence. The list is dropped when it empties, so the
				// next add creates a fresh one.
				listenerList.remove(listener);
				if (listenerList.size() == 0)
				{
					listenerList = null;
				}
			}
		}
	}
	
	/**
	 * Called to set the availablility support flag
	 */
	public void setAvailabilitySupport(byte flag)
	{
		this.availabilitySupport = flag;
	}

	/**
	 * Used to get the flag indicating that the source supports availability
	 */
	public byte getAvailabilitySupport()
	{
		return this.availabilitySupport;
	}
	
	/**
	 * Called to set the availability source identifier
	 */
	public void setAvailabilitySourceIdentifier(String identifier)
	{
		this.sourceIdentifier = identifier;
	}

	/**
	 * Used to get the availability source identifier
	 */
	public String getAvailabilitySourceIdentifier()
	{
		return this.sourceIdentifier;
	}
}
