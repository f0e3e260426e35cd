package com.galtetix.ts.util;

import java.io.File;

/**
 * Singleton class for Kafka config check
 */
public class TsKafkaConfig {

// Kafka job path
    private String kafkaJobPath;

    /**
     *
     * @return the Kafka job path or null if the config check has failed
     */
    public static String getKafkaJobPath() {
        // Returns null until a PATH directory containing the Kafka executable has been found.
        return getInstance().valid ? getInstance().kafkaJobPath : null;
    }

    private boolean valid=false; // checks failed by default

    // singleton this class so the checks are done once
    private static TsKafkaConfig kafkaConfig = null;

    /**
     * Runs once per JVM through getInstance. PATH is scanned in order and the first directory
     * holding the executable wins. Later PATH changes are not seen.
     */
    private TsKafkaConfig()
    {
        // Check if Kafka is on the PATH
        String path = getEnvironmentVariable("PATH");
        // If PATH is unset, valid stays false and getKafkaJobPath returns null.
        if (path != null)
        {
            String pathElements[] = path.split(TsKafkaEnvironment.pathSeparator);
            for (int i=0; i<pathElements.length; i++)
            {
                String pathElement=pathElements[i];
                if (checkKafkaJob(pathElement)) {
                    kafkaJobPath=pathElement + TsKafkaEnvironment.fileSeparator + TsKafkaEnvironment.kafkaJobExecutable;
                    valid=true;
                    return;
                }
            }
        }

    }

    /**
     * Check for the existence of the Kafka executable in a directory given by filePath. Used to locate kafka on the system path.
     * @param filePath directory to look in
     * @return true if Kafka job is in filePath
     */
    private boolean checkKafkaJob(String filePath) {
        File kafkaJob = new File(filePath,TsKafkaEnvironment.kafkaJobExecutable);
        if (null!=kafkaJob && kafkaJob.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Gets the value of an environment variable.
     *
     * @param name The name of the environment variable to get the value of.
     *
     * @return A string with the environment variable's value, or null if the
     * variable is not set.
     */
    private static String getEnvironmentVariable(String name) {
        // Any Throwable from System.getenv, such as a SecurityException, is treated as an unset
        // variable.
        try {
            String value = System.getenv(name);
            if (value == null) {
                return null;
            } else {
                return value;
            }
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance and scan PATH only once.
     */
    public static synchronized TsKafkaConfig getInstance()
    {
        if (null==kafkaConfig)
            kafkaConfig = new TsKafkaConfig();
        return kafkaConfig;
    }
}
