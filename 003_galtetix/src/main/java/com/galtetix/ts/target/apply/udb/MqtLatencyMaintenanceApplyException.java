package com.galtetix.ts.target.apply.udb;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.target.apply.DirectApplyException;

import java.sql.SQLException;

/**
 * Instances of this class can occur due to exceptions during DB2 specific MQT
 * latency maintenance ({@link MqtLatencyTableMaintenance}).
 * 
 * 
 */
public class MqtLatencyMaintenanceApplyException extends DirectApplyException {

    /**
     * Constructs a new <code>MqtLatencyMaintenanceApplyException</code> with the specified
     * <code>LocalizableString</code>.
     * 
     * @param localizableMessage
     *            The given localizable message.
     */
    public MqtLatencyMaintenanceApplyException(LocalizableString localizableMessage) {
        super(localizableMessage);
    }

    /**
     * Constructs a new <code>MqtLatencyMaintenanceApplyException</code> with the specified
     * <code>LocalizableString</code> and the <code>Throwable</code>
     * that caused this exception.
     * 
     * @param localizableMessage
     *            The given localizable message.
     * @param cause
     *            The given cause.
     */
    public MqtLatencyMaintenanceApplyException(LocalizableString localizableMessage, Throwable cause) {
        super(localizableMessage, cause);
    }

    /**
     * Constructs a new <code>MqtLatencyMaintenanceApplyException</code> with an already generated
     * <code>CdcException</code>.
     * 
     * @param cause
     *            The given cause.
     */
    public MqtLatencyMaintenanceApplyException(CdcException cause) {
        super(cause);
    }

    /**
     * Constructs a new <code>MqtLatencyMaintenanceApplyException</code> with the
     * <code>Throwable</code> that caused this exception.
     * 
     * @param cause
     *            The given cause.
     */
    public MqtLatencyMaintenanceApplyException(Throwable cause) {
        super(cause);
    }

    /**
     * An SQLException argument binds here instead of the Throwable constructor, because Java picks
     * the most specific overload. The superclass then receives it typed as SQLException.
     */
    public MqtLatencyMaintenanceApplyException(SQLException cause) {
        super(cause);
    }

    /**
     * Same as above, with a localized message. A LocalizableString with any other Throwable goes
     * to the earlier two-argument constructor.
     */
    public MqtLatencyMaintenanceApplyException(LocalizableString msg, SQLException cause) {
        super(msg, cause);
    }

    /**
     * Fixed serial version, so serialized instances stay compatible while the class fields are
     * unchanged.
     */
    private static final long serialVersionUID = 8941000970667359732L;

}
