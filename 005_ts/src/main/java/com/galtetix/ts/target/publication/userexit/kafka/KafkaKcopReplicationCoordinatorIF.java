package com.galtetix.ts.target.publication.userexit.kafka;

import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;

/**
 * The thread-specific context is kept per calling thread, so a KCOP running on several threads
 * builds its state separately in each one.
 */
public interface KafkaKcopReplicationCoordinatorIF extends ReplicationEventPublisherIF {
	
	/**
	 * This method is used to store
	 * an object at the KCOP thread level. An example of such usage is creating
	 * the ultimate KcopOperationProcessor object that needs its specific parameters
	 * to be set at startup time.
	 * @param context the thread specific object to store
	 */
	public void setKcopThreadSpecificContext(Object context);
	
	/**
	 * This method is used to fetch
	 * a thread specific object setup with the setKcopThreadSpecificContext(object) 
	 * method.
	 * @return the thread specific object, or null if none was set
	 */
	public Object getKcopThreadSpecificContext();


}
