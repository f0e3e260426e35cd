/*
 * Checked CdcException subclass for errors in pipeline configuration. Each constructor passes its
 * arguments unchanged to the matching CdcException constructor, so message lookup, parameters and
 * cause handling all come from CdcException.
 */
package com.galtetix.ts.engine.component;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;

import java.sql.SQLException;

/**
 * <p>
 * Used to indicate errors in pipeline configuration.
 * </p>
 *
 */
public class PipelineConfigurationException extends CdcException {

    /**
     * Fixed serial version, so the class keeps its serialized form compatible even if the class
     * itself changes.
     */
    private static final long serialVersionUID = -3755794397858665780L;

    public PipelineConfigurationException(final ModuleResourceKey rkey) {
        super(rkey);
    }

    public PipelineConfigurationException(final ModuleResourceKey rkey, final Object[] parms) {
        super(rkey, parms);
    }

    public PipelineConfigurationException(final ModuleResourceKey rkey, final Throwable cause) {
        super(rkey, cause);
    }

    public PipelineConfigurationException(final ModuleResourceKey rkey, final Object[] parms, final Throwable cause) {
        super(rkey, parms, cause);
    }

    public PipelineConfigurationException(final LocalizableString message) {
        super(message);
    }

    public PipelineConfigurationException(final CdcException cause) {
        super(cause);
    }

    public PipelineConfigurationException(final Throwable cause) {
        super(cause);
    }

    /**
     * Because this SQLException overload exists, Java picks it at compile time for a SQLException
     * argument rather than the more general Throwable constructor.
     */
    public PipelineConfigurationException(final SQLException cause) {
        super(cause);
    }

    public PipelineConfigurationException(final LocalizableString localizedMessage, Throwable cause) {
        super(localizedMessage, cause);
    }
}
