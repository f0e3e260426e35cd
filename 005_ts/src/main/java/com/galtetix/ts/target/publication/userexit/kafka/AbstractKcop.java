package com.galtetix.ts.target.publication.userexit.kafka;

import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.kafka.clients.producer.ProducerRecord;

/*
 * This abstract class is to be used to create a custom KCOP
 * 
 */
public abstract class AbstractKcop implements KafkaCustomOperationProcessorIF
{
    /*
     * To provide the parameter as a file, the parameter should have this format:
     * -file:myFile.properties
     */
    static final String FILE_HEADER = "-file:";

    /*
     * Initialized as an empty Properties object
     * and set to clear before any write by the loadKCOPConfigurationProperties()
     * method. This property set is used by children object to execute the desired behavior
     */
    protected Properties kCOPConfigurationProperties = new Properties();

	/**
	 * These three values together make up the shown coordinator's allowed mask of 112. Subscribing
	 * anything outside that mask there throws an AssertionError.
	 */
	@Override
	public void init(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator)
			throws UserExitException {
		
		// insert, delete and update events
		kafkaKcopCoordinator.subscribeEvent(ReplicationEventTypes.BEFORE_INSERT_EVENT);	
		kafkaKcopCoordinator.subscribeEvent(ReplicationEventTypes.BEFORE_DELETE_EVENT);
	    kafkaKcopCoordinator.subscribeEvent(ReplicationEventTypes.BEFORE_UPDATE_EVENT);
	    kafkaKcopCoordinator.logEvent("The Kafka Custom Operation Processor " + this.getClass().getSimpleName() + 
	    		" will be used for operation formatting.");
		
	}

	@Override
	public abstract ArrayList<ProducerRecord<byte[], byte[]>> createProducerRecords(KafkaKcopOperationInIF kafkaKcopOperationIn,
			KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException;

	@Override
	public abstract void finish(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator)
			throws UserExitException;







    /**
     * This method loads the KCOP configuration properties based on the parameter provided by the user.
     * It accepts a user parameter in the form "-file:/path/to/KCOP.properties" from which 
     * it acquires the KCOP configuration properties.
     *
     * @param userParameter user provided parameter.
     * @param kafkaKcopCoordinator the replication coordinator.
     * @throws UserExitException if the parameter syntax is incorrect or an error is thrown while loading the file.
     */
    protected void loadKCOPConfigurationProperties(String userParameter, KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException {
        // Cleared before the prefix check, so even a rejected parameter leaves the properties
        // empty.
        kCOPConfigurationProperties.clear();

        if (userParameter.startsWith(FILE_HEADER)) {
            // Everything after the prefix is the path. For example, "-file:kcop.properties" opens
            // kcop.properties relative to the working directory.
            String filename = userParameter.substring(FILE_HEADER.length());
            
            try (FileInputStream configFileStream = new FileInputStream(filename)) {
                kCOPConfigurationProperties.load(configFileStream);
            } catch (IOException e) {
               // Any read failure, including a missing file, surfaces as a UserExitException.
               throw new UserExitException(e);
            }
        } else {
          throw new UserExitException("Incorrect user exit parameter syntax. The format should be \"" + FILE_HEADER + "/path/to/KCOP.properties\".");
      }
   }

    /**
     * Use this method to create a ThreadSpecificContext with its partitioner and topic remapper
     * @param kcopSpecifixContext: KCOP specific context. Set to null if there is no KCOP specific context to store.
     * @return The newly created ThreadSpecificContext
     * @throws UserExitException if issue when loading/parsing the partitioner/topic remapper configuration 
     */
    protected <T> ThreadSpecificContext<T> createThreadSpecificContext(T kcopSpecifixContext) throws UserExitException {
    		// The partitioner and topic remapper are built from the current properties, so this
    		// must run after init has loaded them.
    		return new ThreadSpecificContext<>(kcopSpecifixContext, 
    			KcopPartitionerFactory.createKcopPartitioner(kCOPConfigurationProperties),
        		TopicRemapperFactory.createTopicRemapper(kCOPConfigurationProperties));
    }
}
