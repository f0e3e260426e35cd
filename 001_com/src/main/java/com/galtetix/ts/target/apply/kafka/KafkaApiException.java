/*
 * Carries a localizable Kafka API error through the CdcException hierarchy, and every constructor
 * passes its arguments straight to the matching CdcException constructor. The message can come
 * from a resource key with optional parameters, from a LocalizableString, or from a wrapped cause
 * such as an SQLException or another CdcException. The commit stream writer job catches it and
 * logs getLocalizableMessage.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.SQLException;

public class KafkaApiException extends CdcException{
    private static final long serialVersionUID = -2214743994804921557L;
    public KafkaApiException(ResourceKey rkey) {
        super(rkey);
    }

    public KafkaApiException(ResourceKey rkey, Object[] parms) {
        super(rkey, parms);
    }

    public KafkaApiException(ResourceKey rkey, Throwable cause) {
        super(rkey, cause);
    }

    public KafkaApiException(ResourceKey rkey, Object[] parms, Throwable cause) {
        super(rkey, parms, cause);
    }

    public KafkaApiException(LocalizableString message) {
        super(message);
    }

    public KafkaApiException(CdcException cause) {
        super(cause);
    }

    public KafkaApiException(Throwable cause) {
        super(cause);
    }

    public KafkaApiException(SQLException cause) {
        super(cause);
    }

    public KafkaApiException(LocalizableString message, Throwable cause) {
        super(message, cause);
    }
}
