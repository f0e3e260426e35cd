package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.util.Properties;

/**
 * Commonly used methods.
 *
 */
public class KcopUtils
{
    /**
     * Reads a non-empty string value from the properties.
     *
     * @param props the properties from which the value is to be read
     * @param key the properties key
     * @return the String representing the property with the specified key in this property list or null
     * @throws UserExitException If the value of the property is an empty String
     */
    static String getNonEmptyString(Properties props, String key) throws UserExitException
    {
        // Returns null when the key is absent. Only a value that is present and empty is rejected.
        String ret = props.getProperty(key);

        if ((ret != null) && ret.isEmpty())
        {
            throw new UserExitException("The value of the " + key + " property cannot be empty.");
        }

        return ret;
    }

    /**
     * Reads a positive integer value.
     *
     * @param props the properties from which the value is to be read
     * @param key the properties key
     * @return the integer representing the property with the specified key in this property list or null
     * @throws UserExitException If the value of the property is not a positive integer.
     */
    static Integer getPositiveInteger(Properties props, String key) throws UserExitException
    {
        // An absent key gives null, not a default. Empty, non-numeric or out-of-range text such as
        // "2147483648" fails to parse, and "0" or "-3" parse but are rejected.
        Integer ret = null;
        String value = props.getProperty(key);

        if (value != null)
        {
            try
            {
                ret = Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                // When the value is empty it is left out of the message, so no stray blank
                // appears.
                throw new UserExitException("An incorrect value" + (value.isEmpty() ? "" : " " + value) + " of the " + key + " property specified. Must be a positive integer.", e);
            }

            if (ret <= 0)
            {
                throw new UserExitException("An icorrect value" + (value.isEmpty() ? "" : " " + value) + " of the " + key + " property specified. Must be a positive integer.");
            }
        }

        return ret;
    }
}
