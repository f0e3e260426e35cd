/*
 * Writes API settings into the process-wide product properties when the object is constructed; the
 * object keeps no state of its own. Each given name is mapped to a property definition and its
 * string value is set on it. The Kafka consumer limit maps onto the reader job limit, and any
 * other name is looked up as a product property.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyException;

import java.util.Properties;

/**
 * Settings of a transactionally consistent consumer. They are given to the product properties the
 * consumer pipeline reads, so they hold for every consumer of the process.
 */
public class TxConsistentConsumerConfiguration {

	/**
	 * Highest number of Kafka consumers, one per data reader job, the consumer may use. The
	 * configuration file path is given under its product property name,
	 * tx_consistent_consumer_config_file_path.
	 */
	private static final String MAX_NUMBER_OF_KAFKA_CONSUMERS = "tx_consistent_consumer_max_number_of_kafka_consumers";

	/**
	 * @param apiConfiguration settings by name; the names of the product properties are also
	 *            accepted, names neither of these are ignored
	 * @throws TsPropertyException if a value is not valid for its property
	 */
	public TxConsistentConsumerConfiguration(Properties apiConfiguration) throws TsPropertyException {
		// stringPropertyNames also returns names from the Properties defaults and has no fixed
		// order, so with several settings the order they are applied in is not defined.
		for (String name : apiConfiguration.stringPropertyNames()) {
			TsPropertyDef propertyDef;
			if (MAX_NUMBER_OF_KAFKA_CONSUMERS.equals(name)) {
				propertyDef = TsProperties.MAX_NUMBER_OF_READER_JOBS;
			} else {
				propertyDef = TsProperties.getPropertyForName(name);
			}
			if (propertyDef != null) {
				// Values are set one at a time with no rollback; if one is rejected with
				// TsPropertyException, the settings applied before it stay in effect.
				TsProperties.setValue(propertyDef, null, null, apiConfiguration.getProperty(name));
			}
		}
	}
}
