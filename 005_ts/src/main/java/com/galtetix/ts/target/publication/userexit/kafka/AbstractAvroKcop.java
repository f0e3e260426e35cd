package com.galtetix.ts.target.publication.userexit.kafka;

import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.kafka.common.serialization.Serializer;

/*
 * This abstract class is to be used to create custom 
 * KCOPs needing to produce Avro records 
 * 
 */
public abstract class AbstractAvroKcop extends AbstractKcop {
    
    /*
     * Only the serializer parameters should start with this
     */
    static final String SERIALIZER_PROPERTY_PREFIX = "serializer.property.";
    
    /*
     * serializer.class
     * 
     * This property defines the serializer class used to perform Avro serialization.
     * If unspecified, a KafkaAvroSerializer
     * from the io.confluent.kafka.serializers package is used.
     */
    
    private static final String SERIALIZER_CLASS = "serializer.class";
    
    /*
     * This property should point to the Schema Registry URL.
     */
    static final String SCHEMA_REGISTRY_URL = "schema.registry.url";
    
    /*
     * This constant globally stores the default serializer class name 
     */
    private static final String DEFAULT_SERIALIZER_CLASS = "io.confluent.kafka.serializers.KafkaAvroSerializer";
    
    /*
     * For the Confluent KafkaAvroSerializer, this sets the number of schemas cached per subject.
     * Unused if the systems used different Avro serializer classes.
     */
    private static final String MAX_SCHEMAS_PER_SUBJECT_CONFIG = "max.schemas.per.subject";
    
    /**
     * Passed as max.schemas.per.subject. It is put last, so it overrides any value given through
     * the serializer.property. prefix.
     */
    private static final int CONFLUENT_SCHEMA_REGISTRY_CACHE_SIZE = 5000;

    
    /*
     * Final structure used to specify Serializer properties 
     * Initialized in the init() method without read access by getter
     */
    private final Map<String, Object> serializerProperties = new HashMap<>();
    
    @Override
    public void init(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException {
        
        // Runs first, so the insert, delete and update subscriptions are made even if the
        // parameter checks below throw.
        super.init(kafkaKcopCoordinator);

        String parameter = kafkaKcopCoordinator.getParameter();
        
        // Unlike the non-Avro base class, this class requires a non-empty parameter.
        if (parameter == null || parameter.length() == 0) {
            throw new UserExitException("You need to specify a KCOP parameter.");
        }
        
        // loadKCOPConfigurationProperties clears the properties before loading, so nothing from an
        // earlier init survives.
        if (parameter.startsWith(FILE_HEADER)) { // The parameter points to a properties file, we load the properties
            loadKCOPConfigurationProperties(parameter, kafkaKcopCoordinator);
        } else { // Otherwise we assume here it is the Schema Registry URL
            // The whole parameter is taken as the registry URL, and no other property is set.
            kCOPConfigurationProperties.put(SCHEMA_REGISTRY_URL, parameter);
        }
        
        // All properties are now included in kCOPConfigurationProperties
        processAvroSerializerProperties(kCOPConfigurationProperties);
    }
    
    /**
     * Processes the Serializer related properties from the specified
     * Properties Object.
     * Throws UserExitException if the mandatory schema.registry.url
     * property is not specified.
     */  
    private void processAvroSerializerProperties(Properties kCOPConfigurationProperties) throws UserExitException  {
        /*
         * Make sure we are starting from a clean set
         */
        serializerProperties.clear();
        
        // Comes either from the properties file or from the bare parameter. A properties file that
        // lacks it fails here.
        String schemaRegistryURL = kCOPConfigurationProperties.getProperty(SCHEMA_REGISTRY_URL); 
        
        if (schemaRegistryURL == null) {
            throw new UserExitException("The mandatory " + SCHEMA_REGISTRY_URL + " property is not present in the properties file.");
        }
        
        /*
         * Remove "/" at the end of URL
         */
        if (schemaRegistryURL.endsWith("/")) {
            // Only one trailing slash is removed, so a value ending in "//" keeps one.
            serializerProperties.put(SCHEMA_REGISTRY_URL, schemaRegistryURL.substring(0, schemaRegistryURL.length() - 1));
        } else {
            serializerProperties.put(SCHEMA_REGISTRY_URL, schemaRegistryURL);
        }

        Set<String> keys  = kCOPConfigurationProperties.stringPropertyNames();
        
        for (String key : keys) {
        	
            if (key.startsWith(SERIALIZER_PROPERTY_PREFIX)) {
            	
                // The prefix is stripped, so serializer.property.auto.register.schemas is passed
                // on as auto.register.schemas. This loop runs after the URL is stored, so a
                // prefixed schema.registry.url replaces the URL set above.
                serializerProperties.put(key.substring(SERIALIZER_PROPERTY_PREFIX.length()), kCOPConfigurationProperties.getProperty(key));
            	
            }
            
        }
        
        /*
         * We add max.schemas.per.subject here, which should have no impact if another 
         * serializer is used.
         */
        serializerProperties.put(MAX_SCHEMAS_PER_SUBJECT_CONFIG, CONFLUENT_SCHEMA_REGISTRY_CACHE_SIZE);    
    }
    
    /**
     * Instantiate a default PersistentSerializerObject
     * @return a PersistentSerializerObject holding the configured key and value serializers
     * @throws UserExitException if the serializers cannot be created
     */
    protected PersistentSerializerObject createPersistentSerializerObject() throws UserExitException {

        // Read on each call, so a serializer.class entry in the properties file replaces the
        // Confluent default.
        String serializerClass = kCOPConfigurationProperties.getProperty(SERIALIZER_CLASS);
        
        SerializerFactory serializerFactory;
        
        if (serializerClass != null) {
            serializerFactory = new SerializerFactory(serializerClass);
        } else {
            serializerFactory = new SerializerFactory(DEFAULT_SERIALIZER_CLASS);
        }
    	
    	// Two separate instances are needed because Kafka configures each serializer for either
    	// keys or values.
    	Serializer<Object> keySerializer = serializerFactory.createSerializer();
    	Serializer<Object> valueSerializer = serializerFactory.createSerializer();
        
    	// The second argument is Kafka's isKey flag. Both serializers receive the same property
    	// map.
    	keySerializer.configure(this.serializerProperties, true);
    	valueSerializer.configure(this.serializerProperties, false);
        
        return new PersistentSerializerObject(keySerializer, valueSerializer);
        
    }
}
