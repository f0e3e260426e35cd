/*
 * Checks that a named class can be loaded, instantiated and cast to
 * KafkaCustomOperationProcessorIF, and lets any reflection error reach the caller.
 */
package com.galtetix.ts.classloader.kafka;

import com.galtetix.ts.target.publication.userexit.kafka.KafkaCustomOperationProcessorIF;

public class KcopValidator implements KcopValidatorIf{

	@Override
	public void validateKafkaUserExitClass(String kafkaUserExitName)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException {
		
		// Class.forName also runs the class's static initializers.
		Class<?> kafkaUserExitClass = Class.forName(kafkaUserExitName);

		// instantiating and casting checks that the class is a usable processor
		KafkaCustomOperationProcessorIF kafkaOperationProcessorUserExit = (KafkaCustomOperationProcessorIF)kafkaUserExitClass.newInstance();							
	}

}
