/*
 * Defines the bounded message with ID 56912, which has five fields addressed by the index
 * constants above.
 */
package com.galtetix.ts.monitoragent.messaging;

/**
 * Monitor Agent Subscription Lock Changed Message
 */
public class  MASubscriptionLockChanged extends MADynamicMessage  {
	public final static int MSG_ID = 56912;
	public final static int
		STATUS_INFO=0,
		AGENT_TYPE=1,
		SUBSCRIPTION_NAME=2,
		LOCK_USER_NAME=3,
		LOCK_STATE=4;
	@Override
	public int getID() {
    	return MSG_ID;
	}
	public MASubscriptionLockChanged(){
		super();
		// Five matches the field indexes 0 to 4.
		m_NumOfFields = 5;
		super.putHdrField(0, MSG_ID);
		m_Bounded = true;	
	}

	@Override
	public MADynamicMessageIF newInstance(){
		return new MASubscriptionLockChanged();
	}
}
