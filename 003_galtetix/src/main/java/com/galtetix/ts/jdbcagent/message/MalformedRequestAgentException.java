package com.galtetix.ts.jdbcagent.message;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.sql.SQLException;

/**
 * As a subclass of AgentException, it is also caught by any handler that catches AgentException.
 */
public class MalformedRequestAgentException extends AgentException 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor that creates a CDC exception with the specified message parameters.
	 * @param rkey The resource key that specifies the exception's msg.
	 * @param parms The parameters to insert into the msg.
	 */
    public MalformedRequestAgentException(final ResourceKey rkey, final String ... parms) {
        // With no parameters, the call resolves to the single-key constructor instead, because
        // varargs overloads are tried last.
        super(rkey, parms);
    }

    /**
     * Constructor that creates a CDC exception with the specified msg parameters.
     * @param rkey The resource key that specifies the exception's msg.
     * @param parms The parameters to insert into the msg.
     */
    public MalformedRequestAgentException(final ResourceKey rKey, final Object[] parms) {
        // When the argument is declared as String[], the varargs String overload is chosen over
        // this one.
        super(rKey, parms);
    }
    
    /**
     * Constructor that creates a CDC exception with the specified message parameters and an underlying cause.
     * @param rkey The resource key that specifies the exception's msg.
     * @param parms The parameters to insert into the msg.
     * @param t The underlying cause of the exception.
     */
    public MalformedRequestAgentException(final ResourceKey rKey, final Object[] parms, final Throwable t) {
        super(rKey, parms, t);
    }
    
    /**
     * Constructor that creates a CDC exception with the specified cause.
     * @param rkey The resource key that specifies the exception's msg.
     * @param t The underlying cause of the exception.
     */
    public MalformedRequestAgentException(final ResourceKey rKey, final Throwable t) {
        super(rKey, t);
    }
    
    /**
     * Constructor that creates a CDC exception with the specified message.
     * @param rkey The resource key that specifies the exception's msg.
     */
    public MalformedRequestAgentException(final ResourceKey rKey) {
        super(rKey);
    }
    

    /**
     * Constructor that creates a CDC exception with the specified message and underlying cause exception.
     * @param message The localizable description of the problem.
     * @param cause The underlying cause of the problem.
     */
    public MalformedRequestAgentException(final LocalizableString message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor that creates a CDC exception with the specified message.
     * @param message The localizable description of the problem.
     */
    public MalformedRequestAgentException(final LocalizableString message) {
        super(message);
    }

    /**
     * Constructor that creates a CDC exception with the specified cause.
     * @param cause The underlying cause of the problem.
     */
    public MalformedRequestAgentException(final Throwable cause) {
        // The cause constructor is chosen by the argument's declared type. A CdcException or
        // SQLException typed as Throwable lands here, not in the narrower overloads.
        super(cause);
    }

    /**
     * Constructor that creates a CDC exception with the specified cause.
     * @param cause The underlying cause of the problem.
     */
    public MalformedRequestAgentException(final CdcException cause) {
        super(cause);
    }
    
    /**
     * Chosen only when the argument's declared type is SQLException or a subtype.
     */
    public MalformedRequestAgentException(final SQLException cause) {
        super(cause);
    }
}
