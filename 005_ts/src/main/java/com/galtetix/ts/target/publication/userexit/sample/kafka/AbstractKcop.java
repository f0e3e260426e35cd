package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaCustomOperationProcessorIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.kafka.clients.producer.ProducerRecord;

/**
 * Base class for KCOPs, which handles event subscription and loading of the KCOP configuration
 */
public abstract class AbstractKcop implements KafkaCustomOperationProcessorIF {

    /**
     * Properties as defined in the configuration file
     */
    protected Properties kCOPConfigurationProperties = new Properties();

    /**
     * Re-formats generic records for each operation according to the configured properties
     */
    protected GenericRecordRebuilder genericRecordRebuilder;

    /**
     * File header for identifying when the parameter is a file name
     */
    static final String FILE_HEADER = "-file:";

    /**
     * Subclasses call this first and may then replace genericRecordRebuilder with one built from
     * loaded properties.
     */
    @Override
    public void init(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator)
            throws UserExitException {

        // Subscribe to the events of interest
        kafkaKcopCoordinator.subscribeEvent(ReplicationEventTypes.BEFORE_INSERT_EVENT);
        kafkaKcopCoordinator.subscribeEvent(ReplicationEventTypes.BEFORE_DELETE_EVENT);
        kafkaKcopCoordinator.subscribeEvent(ReplicationEventTypes.BEFORE_UPDATE_EVENT);
        // Create the generic record rebuilder
        Properties empty = new Properties();
        // Built from empty properties so genericRecordRebuilder is never null after init, even
        // when no configuration file is loaded.
        genericRecordRebuilder = new GenericRecordRebuilder(empty);

        // Logs the concrete subclass name, not AbstractKcop.
        kafkaKcopCoordinator.logEvent( "The Kafka Custom Operation Processor "
                + getClass().getSimpleName() + " will be used for operation formatting.");
    }

    @Override
    public abstract ArrayList<ProducerRecord<byte[], byte[]>> createProducerRecords(
            KafkaKcopOperationInIF operationIn, KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException;



    @Override
    public abstract void finish(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator)
            throws UserExitException;

    /**
     * Loads the full KCOP configuration from the file named in the user exit parameter
     *
     * @param parameter user exit parameter string
     * @param kafkaKcopCoordinator KCOP coordinator instance
     * @throws UserExitException if the parameter syntax is wrong; wraps and re-throws any caught exception
     */
    protected void loadKCOPConfigurationProperties(String parameter,
            KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException {

        // Clear out the existing property mapping to avoid clashing with the
        // new one in case the configuration has been modified.
        kCOPConfigurationProperties.clear();

        // Determine whether the parameter is a file name
        if (parameter.startsWith(FILE_HEADER)) {
            // Everything after the header is used as the path as is, e.g.
            // "-file:/opt/kcop.properties" opens "/opt/kcop.properties".
            String filename = parameter.substring(FILE_HEADER.length());
            // Read the configuration from the file
            try (FileInputStream configFileStream = new FileInputStream(filename)) {
                // The properties were cleared above, so if reading fails they are left empty or
                // partly loaded and the previous rebuilder stays in place.
                kCOPConfigurationProperties.load(configFileStream);
                // Create the generic record rebuilder
                genericRecordRebuilder = new GenericRecordRebuilder(kCOPConfigurationProperties);
            } catch (IOException e) {
                // A missing or unreadable file surfaces as a UserExitException wrapping the
                // IOException.
                throw new UserExitException(e);
            }
        } else {
            // The shown callers check the header before calling, so this is reached only by
            // callers that do not.
            throw new UserExitException("Incorrect user exit parameter syntax. The format should "
                    + "be \"" + FILE_HEADER + "/path/to/KCOP.properties\".");
        }
    }

    /**
     * Create the instance of the ThreadSpecificContext to be saved as coordinator
     * or op-in specific object
     *
     * @param <T> type of the KCOP specific context
     * @param kcopSpecifixContext new instance of the KCOP specific context, which
     *                            also specifies the type of the ThreadSpecificContext
     * @return the newly created persistent object
     * @throws UserExitException wraps and re-throws any caught exception
     */
    protected <T> ThreadSpecificContext<T> createThreadSpecificContext(T kcopSpecifixContext) throws UserExitException {

        // create the ThreadSpecificContext instance, which also creates partitioner, topic remapper, and headers generator
        return new ThreadSpecificContext<>(kcopSpecifixContext,
                KcopPartitionerFactory.createKcopPartitioner(kCOPConfigurationProperties),
                TopicRemapperFactory.createTopicRemapper(kCOPConfigurationProperties),
                HeadersGeneratorFactory.createHeadersGenerator(kCOPConfigurationProperties));
    }

}
