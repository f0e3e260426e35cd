package com.galtetix.ts.jdbcagent.message;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.SQLException;

/**
 * General CDC exception thrown by the Agent.
 */
public class AgentException extends CdcException {
	
	/**
	 * A fixed serialVersionUID keeps the serialized form readable across rebuilds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor that creates a CDC exception with the specified message parameters.
	 * @param rkey The resource key that specifies the exception's msg.
	 * @param parms The parameters to insert into the msg.
	 */
    public AgentException(final ResourceKey rkey, final String ... parms) {
        // A call with a key and no parameters resolves to the single-key constructor, because
        // varargs overloads are only chosen when no fixed-arity one applies.
        super(rkey, parms);
    }

    /**
     * Constructor that creates a CDC exception with the specified msg parameters.
     * @param rkey The resource key that specifies the exception's msg.
     * @param parms The parameters to insert into the msg.
     */
    public AgentException(final ResourceKey rKey, final Object[] parms) {
        // When the argument is declared as String[], the varargs String overload is chosen
        // instead, as it is more specific.
        super(rKey, parms);
    }
    
    /**
     * Constructor that creates a CDC exception with the specified message parameters and an underlying cause.
     * @param rkey The resource key that specifies the exception's msg.
     * @param parms The parameters to insert into the msg.
     * @param t The underlying cause of the exception.
     */
    public AgentException(final ResourceKey rKey, final Object[] parms, final Throwable t) {
        super(rKey, parms, t);
    }
    
    /**
     * Constructor that creates a CDC exception with the specified cause.
     * @param rkey The resource key that specifies the exception's msg.
     * @param t The underlying cause of the exception.
     */
    public AgentException(final ResourceKey rKey, final Throwable t) {
        super(rKey, t);
    }
    
    /**
     * Constructor that creates a CDC exception with the specified message.
     * @param rkey The resource key that specifies the exception's msg.
     */
    public AgentException(final ResourceKey rKey) {
        super(rKey);
    }

    /**
     * Constructor that creates a CDC exception with the specified message and underlying cause exception.
     * @param message The localizable description of the problem.
     * @param cause The underlying cause of the problem.
     */
    public AgentException(final LocalizableString message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor that creates a CDC exception with the specified message.
     * @param message The localizable description of the problem.
     */
    public AgentException(final LocalizableString message) {
        super(message);
    }

    /**
     * Constructor that creates a CDC exception with the specified cause.
     * @param cause The underlying cause of the problem.
     */
    public AgentException(final CdcException cause) {
        // The overload is chosen by the argument's declared type, so a CdcException held in a
        // Throwable variable goes to the Throwable constructor instead.
        super(cause);
    }

    /**
     * Constructor that creates a CDC exception with the specified cause.
     * @param cause The underlying cause of the problem.
     */
    public AgentException(final SQLException cause) {
        // Chosen only when the argument's declared type is SQLException or a subtype.
        super(cause);
    }

    /**
     * Constructor that creates a CDC exception with the specified cause.
     * @param cause The underlying cause of the problem.
     */
    public AgentException(final Throwable cause) {
    	// Catch-all for causes whose declared type matches neither CdcException nor SQLException.
    	super(cause);
    }    
}
