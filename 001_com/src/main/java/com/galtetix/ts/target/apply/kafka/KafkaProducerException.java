package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.SQLException;

/**
 * Exception thrown for Kafka producer failures.
 */

public class KafkaProducerException extends CdcException {


	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -2214743994804921557L;



	/**
	 * Instance constructor.
	 * @param rkey The ResourceKey
	 */
	public KafkaProducerException(ResourceKey rkey)
	{
		// Every constructor passes its arguments straight to CdcException.
		super(rkey);
	}

	/**
	 * Instance constructor.
	 * @param rkey The ResourceKey
	 * @param parms The parameters
	 */
	public KafkaProducerException(ResourceKey rkey, Object[] parms)
	{
		super(rkey, parms);
	}

	/**
	 * Instance constructor.
	 * @param rkey The ResourceKey
	 * @param t The Throwable
	 */
	public KafkaProducerException(ResourceKey rkey, Throwable t)
	{
		super(rkey, t);
	}

	/**
	 * Instance constructor.
	 * @param rkey The ResourceKey
	 * @param parms The parameters
	 * @param t The Throwable
	 */
	public KafkaProducerException(ResourceKey rkey, Object[] parms, Throwable t)
	{
			super(rkey, parms, t);
	}

	/**
	 * Instance constructor.
	 * @param lm The LocalizableString.
	 */
	public KafkaProducerException(LocalizableString lm)
	{
		super(lm);
	}

	/**
	 * Instance constructor.
	 * @param rootCause The {@link CdcException}
	 */
	public KafkaProducerException(CdcException rootCause)
	{
		// A CdcException argument binds to this constructor rather than the Throwable one, because
		// overloads are chosen by compile-time type.
		super(rootCause);
	}

	/**
	 * Instance constructor.
	 * @param cause The {@link Throwable}
	 */
	public KafkaProducerException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * Instance constructor.
	 * @param cause The {@link SQLException}
	 */
	public KafkaProducerException(SQLException cause)
	{
		// A SQLException argument binds here rather than to the Throwable overload.
		super(cause);
	}

	/**
	 * Instance constructor.
	 * @param localizableString The {@link LocalizableString}
	 * @param cause The {@link Throwable}
	 */
	public KafkaProducerException(LocalizableString localizableString,
			Throwable cause)
	{
		super(localizableString, cause);
			}

	
}
