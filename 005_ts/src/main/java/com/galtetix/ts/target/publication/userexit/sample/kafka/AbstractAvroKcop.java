package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.kafka.common.serialization.Serializer;

/**
 * Base class for other KCOPs, which provides schema registry specific configuration and serializer propeties
 */
public abstract class AbstractAvroKcop extends AbstractKcop {
    /**
     * Properties whose keys start with this prefix go to both serializers with the prefix removed,
     * e.g. "serializer.property.a.b=1" becomes "a.b=1".
     */
    static final String SERIALIZER_PROPERTY_PREFIX = "serializer.property.";
    
    static final String SCHEMA_REGISTRY_URL = "schema.registry.url";
    
    private static final String SERIALIZER_CLASS = "serializer.class";
    
    private static final String DEFAULT_SERIALIZER_CLASS =
            "io.confluent.kafka.serializers.KafkaAvroSerializer";
    
    private static final String MAX_SCHEMAS_PER_SUBJECT_CONFIG = "max.schemas.per.subject";
    
    /**
     * Number of schemas cached in the schema registry client
     */
    private static final int CONFLUENT_SCHEMA_REGISTRY_CACHE_SIZE = 5000;


    /**
     * Serializer properties which are provided to the key and value
     * serializers
     */
    private final Map<String, Object> serializerProperties = new HashMap<>();

    @Override
    public void init(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator)
            throws UserExitException {

        // The parent init must run first: it installs a rebuilder built from empty properties, and
        // a file load below replaces it, not the other way round.
        super.init(kafkaKcopCoordinator);

        // Get the parameter; it can either be the schema registry URL or a reference
        // to the file containing the property definitions.

        String parameter = kafkaKcopCoordinator.getParameter();

        if (parameter != null && parameter.length() != 0) {
            // A "-file:" parameter replaces the whole configuration with the file contents; any
            // other non-empty value is taken as the registry URL and nothing else is configured.
            if (parameter.startsWith(FILE_HEADER)) {
                // Read the properties from the file
                loadKCOPConfigurationProperties(parameter, kafkaKcopCoordinator);
            } else {
                // Use the parameter as the schema registry URL
                kCOPConfigurationProperties.put(SCHEMA_REGISTRY_URL, parameter);
            }
            // Runs for both branches, so a properties file without schema.registry.url fails init
            // here.
            processAvroSerializerProperties(kCOPConfigurationProperties);
            return;
        }

        // A null or empty parameter always fails, because the registry URL is mandatory for Avro
        // KCOPs.
        throw new UserExitException("You need to specify a KCOP parameter.");
    }

    /**
     * Process the user's properties subset related to the serializers
     *
     * @param props complete set of user's properties.
     * @throws UserExitException if the schema registry URL is missing
     */
    private void processAvroSerializerProperties(Properties props) throws UserExitException {
        // Cleared so a repeated init does not keep serializer properties from an earlier
        // configuration.
        serializerProperties.clear();

        // Process the mandatory schema.registry.url property
        String schemaRegistryURL = props.getProperty(SCHEMA_REGISTRY_URL);
        if (schemaRegistryURL == null) {
            throw new UserExitException("The mandatory " + SCHEMA_REGISTRY_URL
                    + " property is not present in the properties file.");
        } else {
            // Eliminate the trailing slash (/) if it exists
            if (schemaRegistryURL.endsWith("/")) {
                serializerProperties.put(SCHEMA_REGISTRY_URL,
                        schemaRegistryURL.substring(0, schemaRegistryURL.length() - 1));
            } else {
                serializerProperties.put(SCHEMA_REGISTRY_URL, schemaRegistryURL);
            }
        }

        // Process additional serializer properties
        Set<String> keys = props.stringPropertyNames();
        // Prefixed keys are copied after the URL, so "serializer.property.schema.registry.url"
        // overrides the trimmed URL; a prefixed max.schemas.per.subject is overwritten by the
        // fixed cache size set after this loop.
        for (String key : keys) {
            if (key.startsWith(SERIALIZER_PROPERTY_PREFIX)) {
                serializerProperties.put(key.substring(SERIALIZER_PROPERTY_PREFIX.length()),
                        props.getProperty(key));
            }
        }

        // Set the maximum number of schemas cached per subject
        serializerProperties.put(MAX_SCHEMAS_PER_SUBJECT_CONFIG,
                CONFLUENT_SCHEMA_REGISTRY_CACHE_SIZE);
    }

    /**
     * Create the PersistentSerializerObject to be saved as coordinator or op-in specific object
     *
     * @return the newly created persistent object
     * @throws UserExitException wraps and re-throws any caught exception
     */
    protected PersistentSerializerObject createPersistentSerializerObject()
            throws UserExitException {

        // Create the key and value serializers

        SerializerFactory serializerFactory;
        // serializer.class is read from the raw configuration, not from the prefixed serializer
        // properties.
        String serializerClass = kCOPConfigurationProperties.getProperty(SERIALIZER_CLASS);
        if (serializerClass != null) {
            serializerFactory = new SerializerFactory(serializerClass);
        } else {
            serializerFactory = new SerializerFactory(DEFAULT_SERIALIZER_CLASS);
        }

        // Two separate instances are needed because each serializer is configured once, either for
        // keys or for values.
        Serializer<Object> keySerializer = serializerFactory.createSerializer();
        Serializer<Object> valueSerializer = serializerFactory.createSerializer();

        // Configure serializers
        keySerializer.configure(serializerProperties, true);
        // The false flag configures this instance for record values; keys and values share the
        // same property map.
        valueSerializer.configure(serializerProperties, false);

        return new PersistentSerializerObject(keySerializer, valueSerializer);
    }
}
