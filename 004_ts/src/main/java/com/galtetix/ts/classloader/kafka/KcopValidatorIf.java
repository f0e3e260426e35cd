package com.galtetix.ts.classloader.kafka;

/**
 * Validate that the Kafka Apply custom code class is compliant with Kafka Apply.
 */
public interface KcopValidatorIf 
{
	/**
	 * The declared exceptions are those of loading and instantiating a class by its name.
	 */
	void validateKafkaUserExitClass(String kafkaRecordProducerClassName) throws ClassNotFoundException, IllegalAccessException, InstantiationException;

}
