package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

/**
 *  Creates a topic mapper.
 */
public class TopicRemapperFactory
{
    /**
     * Creates a topic mapper from the configuration properties.
     *
     * @param props the configuration properties
     * @return a topic mapper
     * @throws UserExitException thrown if the configuration settings are not legal
     */
    public static TopicRemapper createTopicRemapper(Properties props) throws UserExitException
    {
        //Parse the configured attributes
        final String mapAll = KcopUtils.getNonEmptyString(props, TopicRemapper.MAP_ALL);
        // MAP_SUFFIX and MAP_DEFAULT are read and checked even when MAP_ALL wins, so an empty
        // value for any of the three fails creation.
        final String mapSuffix = KcopUtils.getNonEmptyString(props, TopicRemapper.MAP_SUFFIX);
        final String mapDefault = KcopUtils.getNonEmptyString(props, TopicRemapper.MAP_DEFAULT);
        // Table mappings are parsed before the precedence checks, so a malformed MAP_TABLE_ key
        // fails even when MAP_ALL is set.
        final HashMap<String, String> mappings = processProperties(props);

        // Precedence is MAP_ALL, then explicit table mappings combined with MAP_DEFAULT or
        // MAP_SUFFIX, then identity.
        if (mapAll != null)
        {
            /*
             * mapAll takes precedence over all other attributes.
             */
            return new TopicRemapper()
            {
                @Override
                public String remap(String incomingTopicName)
                {
                    return mapAll;
                }
            };
        }
        else
        {
            if (mappings.isEmpty())
            {
                // MAP_DEFAULT is checked before MAP_SUFFIX, so when both are set the suffix is
                // never applied.
                if (mapDefault != null)
                {
                    //No explicit mappings, every topic goes to mapDefault.
                    return new TopicRemapper()
                    {
                        @Override
                        public String remap(String incomingTopicName)
                        {
                            return mapDefault;
                        }
                    };

                }
                else if (mapSuffix != null)
                {
                    //No explicit mappings, every topic gets mapSuffix appended.
                    return new TopicRemapper()
                    {
                        @Override
                        public String remap(String incomingTopicName)
                        {
                            // Example: topic "orders" with MAP_SUFFIX "_audit" becomes
                            // "orders_audit".
                            return incomingTopicName + mapSuffix;
                        }
                    };
                }
                else
                {
                    // With no remapping properties at all, every topic keeps its name.
                    return new TopicRemapper()
                    {
                        @Override
                        public String remap(String incomingTopicName)
                        {
                            return incomingTopicName;
                        }
                    };
                }
            }
            else
            {
                if (mapDefault != null)
                {
                    /*
                     * Explicit mappings for some tables, mapDefault for the rest.
                     */
                    return new TopicRemapper()
                    {
                        @Override
                        public String remap(String incomingTopicName)
                        {
                            // The lookup is an exact, case-sensitive match on the full incoming
                            // topic name.
                            String specificTableMapping = mappings.get(incomingTopicName);

                            if (specificTableMapping != null)
                            {
                                return specificTableMapping;
                            }

                            return mapDefault;
                        }
                    };
                }
                else if (mapSuffix != null)
                {
                    /*
                     * Explicit mappings for some tables, mapSuffix appended for the rest.
                     */
                    return new TopicRemapper()
                    {
                        @Override
                        public String remap(String incomingTopicName)
                        {
                            //The explicit mapping takes precedence over the suffix.
                            String specificTableMapping = mappings.get(incomingTopicName);

                            if (specificTableMapping != null)
                            {
                                return specificTableMapping;
                            }

                            return incomingTopicName + mapSuffix;
                        }
                    };
                }
                else
                {
                    /*
                     * Explicit mappings for some tables.
                     * When the table is not found leaves the topic untouched.
                     */
                    return new TopicRemapper()
                    {
                        @Override
                        public String remap(String incomingTopicName)
                        {
                            String specificTableMapping = mappings.get(incomingTopicName);

                            if (specificTableMapping != null)
                            {
                                return specificTableMapping;
                            }

                            return incomingTopicName;
                        }
                    };
                }
            }
        }
    }

    /**
     * Parses the MAP_TABLE_ prefixed properties, where the rest of the key is the original topic name
     * and the value is the new topic name.
     *
     * @param kCOPConfigurationProperties the configuration.
     *
     * @return the parsed mappings
     * @throws UserExitException thrown if the configuration is syntactically incorrect
     */
    private static HashMap<String, String> processProperties(Properties kCOPConfigurationProperties) throws UserExitException
    {
        HashMap<String, String> ret = new HashMap<>();
        Set<String> stringPropertyNames = kCOPConfigurationProperties.stringPropertyNames();

        // Property keys are unique, so each source topic maps to at most one target. Keys that do
        // not start with MAP_TABLE_ are ignored here.
        for (String key : stringPropertyNames)
        {
            if (key.startsWith(TopicRemapper.MAP_TABLE))
            {
                // Example: key "MAP_TABLE_orders" yields source topic "orders". The bare key
                // "MAP_TABLE_" yields an empty name and throws.
                final String kafkaTopicName = key.substring(TopicRemapper.MAP_TABLE.length());

                if (kafkaTopicName.isEmpty())
                {
                    throw new UserExitException("The " +  TopicRemapper.MAP_TABLE +" prefix must be followed by a table name.");
                }

                // An empty target topic throws rather than being skipped.
                final String value = KcopUtils.getNonEmptyString(kCOPConfigurationProperties, key);

                if (value != null)
                {
                    ret.put(kafkaTopicName, value);
                }
            }
        }

        return ret;
    }
}
