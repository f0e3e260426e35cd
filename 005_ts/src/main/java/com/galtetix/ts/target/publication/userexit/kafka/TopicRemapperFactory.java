/*
 * Turns properties into a TopicRemapper by reading MAP_ALL, MAP_SUFFIX, MAP_DEFAULT and every
 * MAP_TABLE_<name> entry, validating them, and then returning one fixed-rule remapper. MAP_ALL
 * takes precedence over everything, followed by a per-name MAP_TABLE_ mapping, then MAP_DEFAULT,
 * then MAP_SUFFIX, then the unchanged name. The remappers only capture the values read here and
 * keep no other state.
 */
package com.galtetix.ts.target.publication.userexit.kafka;

import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

public class TopicRemapperFactory
{
  static public TopicRemapper createTopicRemapper(Properties props) throws UserExitException
  {
    // All values are read and checked up front, so an empty value for any of them throws even when
    // MAP_ALL would make it irrelevant.
    String mapAll = getNonEmptyString(props, TopicRemapper.MAP_ALL);
    String mapSuffix = getNonEmptyString(props, TopicRemapper.MAP_SUFFIX);
    String mapDefault = getNonEmptyString(props, TopicRemapper.MAP_DEFAULT);
    HashMap<String, String> mappings = processProperties(props);

    // MAP_ALL sends every topic to one name, ignoring table mappings, the default and the suffix.
    if (mapAll != null)
    {
      return new TopicRemapper()
        {
          @Override
          public String remap(String kafkaTopicName)
          {
            return mapAll;
          }
        };
    }
    else if (mappings.isEmpty())
    {
      // With no table mappings, MAP_DEFAULT wins over MAP_SUFFIX when both are set.
      if (mapDefault != null)
      {
        return new TopicRemapper()
          {
            @Override
            public String remap(String kafkaTopicName)
            {
              return mapDefault;
            }
          };
      }
      else if (mapSuffix != null)
      {
        return new TopicRemapper()
          {
            @Override
            public String remap(String kafkaTopicName)
            {
              // For example, a suffix of _copy turns "orders" into "orders_copy".
              return kafkaTopicName + mapSuffix;
            }
          };
      }
      else
      {
        return new TopicRemapper()
          {
            @Override
            public String remap(String kafkaTopicName)
            {
              return kafkaTopicName;
            }
          };
      }
    }
    else
    {
      // Table mappings are checked first, and unmatched names fall back in the same default,
      // suffix, identity order as above.
      if (mapDefault != null)
      {
        return new TopicRemapper()
          {
            @Override
            public String remap(String kafkaTopicName)
            {
              String specificTableMapping = mappings.get(kafkaTopicName);
              if (specificTableMapping != null)
              {
                return specificTableMapping;
              }
              else
              {
                return mapDefault;
              }
            }
          };
      }
      else if (mapSuffix != null)
      {
        return  new TopicRemapper()
          {
            @Override
            public String remap(String kafkaTopicName)
            {
              // For example, with MAP_TABLE_orders=ord_out and MAP_SUFFIX=_x, "orders" becomes
              // "ord_out" and "items" becomes "items_x".
              String specificTableMapping = mappings.get(kafkaTopicName);
              if (specificTableMapping != null)
              {
                return specificTableMapping;
              }
              else
              {
                return kafkaTopicName + mapSuffix;
              }
            }
          };
      }
      else
      {
        return new TopicRemapper()
          {
            @Override
            public String remap(String kafkaTopicName)
            {
              String specificTableMapping = mappings.get(kafkaTopicName);
              if (specificTableMapping != null)
              {
                return specificTableMapping;
              }
              else
              {
                return kafkaTopicName;
              }
            }
          };
      }
    }
  }

  private static HashMap<String, String> processProperties(Properties kCOPConfigurationProperties)
    throws UserExitException
  {
    HashMap<String, String> ret = new HashMap<>();

    Set<String> stringPropertyNames = kCOPConfigurationProperties.stringPropertyNames();

    for (String key : stringPropertyNames)
    {
      if (key.startsWith(TopicRemapper.MAP_TABLE))
      {
        // The text after the prefix is matched exactly against the incoming topic name; a bare
        // MAP_TABLE_ key is rejected.
        String kafkaTopicName = key.substring(TopicRemapper.MAP_TABLE.length());
        if (kafkaTopicName.isEmpty())
        {
          throw new UserExitException("The " + TopicRemapper.MAP_TABLE + " prefix must be " +
            "followed by a table name.");
        }

        String value = getNonEmptyString(kCOPConfigurationProperties, key);
        if (value != null)
        {
          ret.put(kafkaTopicName, value);
        }
      }
    }

    return ret;
  }

  private static String getNonEmptyString(Properties props, String key) throws UserExitException
  {
    String ret = props.getProperty(key);
    // An absent key returns null, meaning unset, whereas a present but empty value is a
    // configuration error.
    if ((ret != null) && ret.isEmpty())
    {
      throw new UserExitException("The value of the " + key + " property cannot be empty.");
    }
    return ret;
  }
}
