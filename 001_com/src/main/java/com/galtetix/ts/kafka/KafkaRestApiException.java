/*
 * Exception for failed Kafka REST calls that adds no state or behavior: each of its nine
 * constructors hands its arguments unchanged to the matching CdcException constructor, so a
 * message comes from a resource key with optional parameters, a localizable string, or a wrapped
 * cause.
 */
package com.galtetix.ts.kafka;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

import java.sql.SQLException;

/**
 * Error of a Kafka REST API call; may also wrap an SQLException.
 */
public class KafkaRestApiException extends com.galtetix.ts.i18n.CdcException
{
    /**
     * Changing this id makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID =  3851117704167636915l;

    public KafkaRestApiException(ModuleResourceKey key)
    {
        super(key);
    }

    public KafkaRestApiException(ModuleResourceKey key, Object[] parms)
    {
        super(key, parms);
    }

    public KafkaRestApiException(ModuleResourceKey key, Throwable cause)
    {
        super(key, cause);
    }

    public KafkaRestApiException(ModuleResourceKey key, Object[] parms, Throwable cause)
    {
        super(key, parms, cause);
    }

    public KafkaRestApiException(LocalizableString message)
    {
        super(message);
    }

    public KafkaRestApiException(CdcException exc)
    {
        super(exc);
    }

    public KafkaRestApiException(Throwable thr)
    {
        super(thr);
    }

    /**
     * Overload resolution picks this over the Throwable constructor for any SQLException argument.
     */
    public KafkaRestApiException(SQLException thr)
    {
        super(thr);
    }

    public KafkaRestApiException(LocalizableString message, Throwable cause)
    {
        super(message, cause);
    }
}
