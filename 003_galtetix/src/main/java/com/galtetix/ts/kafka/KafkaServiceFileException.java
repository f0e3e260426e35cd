/*
 * Defines the checked failure type for reading or parsing the Kafka services file; it adds no
 * state, and each constructor passes its arguments unchanged to the matching CdcException
 * constructor, so resource keys, parameters and causes work as they do in that base class.
 */
package com.galtetix.ts.kafka;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.SQLException;

/**
 * Exception that can be thrown when the Kafka services file cannot be read or parsed
 */
public class KafkaServiceFileException extends CdcException
{
    /**
     * Fixed serialization version; keep it unchanged so that instances serialized earlier remain
     * readable.
     */
    private static final long serialVersionUID = 539340683056L;

    public KafkaServiceFileException(ResourceKey rkey) {
        super(rkey);
    }

    public KafkaServiceFileException(ResourceKey rkey, Object[] parms) {
        super(rkey, parms);
    }

    public KafkaServiceFileException(ResourceKey rkey, Throwable cause) {
        super(rkey, cause);
    }

    public KafkaServiceFileException(ResourceKey rkey, Object[] parms, Throwable cause) {
        super(rkey, parms, cause);
    }

    public KafkaServiceFileException(LocalizableString message) {
        super(message);
    }

    public KafkaServiceFileException(CdcException cause) {
        super(cause);
    }

    public KafkaServiceFileException(Throwable cause) {
        super(cause);
    }

    /**
     * This overload sits beside the Throwable one so that a statically typed SQLException binds to
     * the base class's SQL-specific constructor.
     */
    public KafkaServiceFileException(SQLException cause) {
        super(cause);
    }

    public KafkaServiceFileException(LocalizableString message, Throwable cause) {
        super(message, cause);
    }
}
