/*
 * Base for KCOPs that do not need Avro serializers: after the common event subscriptions, it loads
 * properties only when a file parameter is given.
 */
package com.galtetix.ts.target.publication.userexit.kafka;

import com.galtetix.ts.target.publication.userexit.UserExitException;

public abstract class AbstractNonAvroKcop extends AbstractKcop {

    @Override
    public void init(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException {
        
        super.init(kafkaKcopCoordinator);
        
        String parameter = kafkaKcopCoordinator.getParameter();
        
        // A null or non-file parameter is accepted silently and leaves kCOPConfigurationProperties
        // as it was, which is empty on a new instance.
        if (parameter != null && parameter.startsWith(FILE_HEADER)) { // The parameter points to a properties file, we load the properties
            loadKCOPConfigurationProperties(parameter, kafkaKcopCoordinator);
        } 
        
    }    
}
