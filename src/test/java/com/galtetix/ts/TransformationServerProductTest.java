package com.galtetix.ts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.util.InFreshClasses;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The product is fixed when the class is first used, so each product is asked in fresh copies of the classes.
 */
class TransformationServerProductTest
{
    @TempDir
    static Path install;

    @Test
    void kafkaTransactionallyConsistentConsumerHasTheKafkaDefaultPort() throws Exception
    {
        assertEquals(11701, InFreshClasses.run(install, "KAFKATXCONSISTENTCONSUMER", Steps.class, "defaultTcpPort"));
    }

    public static class Steps
    {
        public static int defaultTcpPort()
        {
            return TransformationServerProduct.getDefaultTcpPort();
        }
    }
}
