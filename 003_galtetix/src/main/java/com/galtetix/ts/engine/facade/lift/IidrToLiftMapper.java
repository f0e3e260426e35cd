/*
 * Converts engine-side failures and warnings into their lift API forms so they can cross the lift
 * facade boundary. Each exception overload wraps the original as the cause of a new LiftException.
 * Having one overload per type lets callers pass any of the four exception types directly.
 */
package com.galtetix.ts.engine.facade.lift;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.ibm.cds.dataworks.lift.LiftException;
import com.ibm.cds.dataworks.lift.api.LiftConsoleMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Mapping between CDC service and lift results, exceptions.
 */
public class IidrToLiftMapper
{

    public static LiftException liftExceptionFrom(final CustomerDatabaseException exception)
    {
        return new LiftException(exception);
    }

    public static LiftException liftExceptionFrom(final CdcException exception)
    {
        return new LiftException(exception);
    }

    public static LiftException liftExceptionFrom(final SQLException exception)
    {
        return new LiftException(exception);
    }

    public static LiftException liftExceptionFrom(final EnvironmentUserException exception)
    {
        return new LiftException(exception);
    }

    public static List<LiftConsoleMessage> liftWarningsFrom(final List<LocalizableString> warnings)
    {
        final List<LiftConsoleMessage> convertedWarnings = new ArrayList<LiftConsoleMessage>();
        for (final LocalizableString warning : warnings)
        {
            // Each warning is rendered through TSUtils.getRecursiveLocalizedString into a console
            // message, keeping list order; an empty list gives an empty result.
            convertedWarnings.add(new LiftConsoleMessage(TSUtils.getRecursiveLocalizedString(warning)));
        }
        return convertedWarnings;
    }

}
