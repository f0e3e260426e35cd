/*
 * Chooses how rows reach this target. Mirror apply is always a SybaseJdbcApply named by the source
 * name. Refresh first asks isFastLoadAllowed: on success it builds a SybaseBcpApply, and otherwise
 * it builds a refresh-mode SybaseJdbcApply named by the subscription. usingJdbcApply returns the
 * inverse of the same check, so the two answers match whenever the check returns the same result.
 */
package com.galtetix.ts.target.apply.sybase;

import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.apply.DirectApplyException;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

public class SybaseApplyFactory extends ApplyFactory
{
    public Apply getMirrorApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo, TargetApplyNode node)
    {
        return new SybaseJdbcApply(targetInfo.getSrcName(), targetInfo, false, node);
    }

    public Apply getRefreshApply(MetaDataSession databaseSession, TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy, TargetApplyNode node) throws SQLException, TargetReplicationException,
                                                                                                                                                                       EnvironmentUserException
    {
        return getSybaseRefreshApply(mappingContext, targetPubProxy, node);
    }

    /**
     * The null test is the fallback. A SybaseJdbcApply is built whenever fastload was refused; for
     * example, a target table with a LOB column never gets the bulk loader.
     */
    private Apply getSybaseRefreshApply(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy, TargetApplyNode node) throws SQLException, TargetReplicationException, EnvironmentUserException
    {
        Apply apply = null;
        if (isFastLoadAllowed(mappingContext, targetPubProxy))
            apply = new SybaseBcpApply(mappingContext, targetPubProxy, node);

        if (apply == null)
            apply = new SybaseJdbcApply(mappingContext.getSubName(), targetPubProxy, true, node);

        return apply;
    }

    /**
     * Fastload needs three checks to pass in order: the base ApplyFactory check, then a column set
     * with no read-only and no LOB column, then SybaseBcpApply.isAllowed. For example, a table
     * with a read-only column returns false without isAllowed being called.
     */
    public final boolean isFastLoadAllowed(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy) throws TargetReplicationException
    {
        boolean isFastloadAllowed = false;

        AbstractColumnSet<Column> columnSet = mappingContext.getTargetTable().getColumnSet();

        if (!super.isFastLoadAllowed(mappingContext, targetPubProxy))
            isFastloadAllowed = false;
        else if (!columnSet.containsReadOnlyColumn() && !columnSet.containsLobColumn())
        {
            boolean sybaseBcpApplyAllowed = true;
            try
            {
                // A refusal is not an error. An informational event naming the full target table
                // and the source is logged, and refresh falls back to JDBC.
                if (!SybaseBcpApply.isAllowed(null)) {
                    EventLogger.logTargetEvent(EventType.I_SLOWER_APPLY_SYBASE_FLAG, new String[] {mappingContext.getTargetTableFullName().getFullTableName()}, null, targetPubProxy.getSrcName(), getClass());
                    sybaseBcpApplyAllowed = false;
                }
            }
            catch (SQLException e)
            {
                // A SQLException during the check becomes a TargetReplicationException for the
                // refresher-start event, honouring the proxy's stop-on-error setting and expected
                // error list.
                throw TargetReplicationException.createTargetReplicationException(targetPubProxy.shouldStopRefreshingOnError(), targetPubProxy.getExpectedErrorList(), EventType.E_REFRESHER_START, new Object[] { mappingContext.getTargetTableFullName().getFullTableName() }, targetPubProxy.getSubscriptionName(),
                                                                                 e, DirectApplyException.createLocalizableErrorMessage(e));
            }               
            catch (EnvironmentUserException e)
            {
                // EnvironmentUserException is not declared here, so it is rethrown unchecked, with
                // its message rendered from the English resource bundle.
                throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
            }
            isFastloadAllowed = sybaseBcpApplyAllowed;
        }
        else
        {
            isFastloadAllowed = false;
        }
        return isFastloadAllowed;
    }

    public boolean usingJdbcApply(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy) throws TargetReplicationException
    {
        // Runs the whole check again, so the isAllowed call and any event logging repeat on every
        // call.
        if (isFastLoadAllowed(mappingContext, targetPubProxy))
            return false;
        else
            return true;
    }
}
