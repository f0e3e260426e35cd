/*
 * Defines the checked failure type for Kafka REST calls; it adds no state, and each constructor
 * passes its arguments unchanged to the matching CdcException constructor, so resource keys,
 * message parameters and causes behave as they do in that base class.
 */
package com.galtetix.ts.kafka;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.SQLException;

/**
 * Exception that can be thrown when a call to the Kafka REST API fails
 */
public class KafkaRestApiException extends CdcException
{
    /**
     * Fixed serialization version; keep it unchanged so that instances serialized earlier still
     * deserialize.
     */
    private static final long serialVersionUID = 3851117704167636915L;

    public KafkaRestApiException(ResourceKey rkey) {
        super(rkey);
    }

    public KafkaRestApiException(ResourceKey rkey, Object[] parms) {
        super(rkey, parms);
    }

    public KafkaRestApiException(ResourceKey rkey, Throwable cause) {
        super(rkey, cause);
    }

    public KafkaRestApiException(ResourceKey rkey, Object[] parms, Throwable cause) {
        super(rkey, parms, cause);
    }

    public KafkaRestApiException(LocalizableString message) {
        super(message);
    }

    public KafkaRestApiException(CdcException cause) {
        super(cause);
    }

    public KafkaRestApiException(Throwable cause) {
        super(cause);
    }

    /**
     * This overload sits next to the Throwable one so that a statically typed SQLException binds
     * to the base class's SQL-specific constructor and not to the generic one.
     */
    public KafkaRestApiException(SQLException cause) {
        super(cause);
    }

    public KafkaRestApiException(LocalizableString message, Throwable cause) {
        super(message, cause);
    }
}
