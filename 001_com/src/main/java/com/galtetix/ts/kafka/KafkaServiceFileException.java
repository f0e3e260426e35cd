/*
 * Exception with the same nine constructors as the REST API exception, each forwarding its
 * arguments unchanged to CdcException; it defines no fields or methods beyond its serialization
 * id.
 */
package com.galtetix.ts.kafka;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

import java.sql.SQLException;

public class KafkaServiceFileException extends com.galtetix.ts.i18n.CdcException
{
    /**
     * Changing this id makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID =  539340683056l;

    public KafkaServiceFileException (ModuleResourceKey key)
    {
        super (key);
    }

    public KafkaServiceFileException (ModuleResourceKey key, Object[] parms)
    {
        super (key, parms);
    }

    public KafkaServiceFileException (ModuleResourceKey key, Throwable cause)
    {
        super (key, cause);
    }

    public KafkaServiceFileException (ModuleResourceKey key, Object[] parms, Throwable cause)
    {
        super (key, parms, cause);
    }

    public KafkaServiceFileException (LocalizableString message)
    {
        super (message);
    }

    /**
     * Being more specific than Throwable, this overload is chosen at compile time for any
     * CdcException argument.
     */
    public KafkaServiceFileException (CdcException exc)
    {
        super (exc);
    }

    public KafkaServiceFileException (Throwable thr)
    {
        super (thr);
    }

    public KafkaServiceFileException (SQLException thr)
    {
        super (thr);
    }

    public KafkaServiceFileException (LocalizableString message, Throwable cause)
    {
        super (message, cause);
    }
 
}
