/*
 * Chooses which Sybase apply implementation handles mirroring and refresh. Mirroring always gets a
 * JDBC apply. Refresh goes through isFastLoadAllowed, which runs the base factory checks, then a
 * column-set check for read-only or LOB columns, then the bcp availability check. The bcp-based
 * apply is picked only when all of them pass. usingJdbcApply reports the same decision inverted,
 * so a caller asking which path a refresh takes gets the answer getRefreshApply acts on.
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

import java.sql.SQLException;

/**
 * Factory Class for creating Apply Objects for Sybase
 */
public class SybaseApplyFactory extends ApplyFactory
{
	/**
	 * Creates a Sybase JdbcApply Object
	 */
	public Apply getMirrorApply(MetaDataSession databaseSession, TargetPublisherProxy targetInfo, TargetApplyNode node)
	{
		// The false flag marks this apply as not used for refresh. The source name is passed where
		// the constructor takes the name used for error reporting.
		return new SybaseJdbcApply(targetInfo.getSrcName(), targetInfo, false, node);
	}

	public Apply getRefreshApply(MetaDataSession databaseSession, TargetMappingContext mappingContext,
			TargetPublisherProxy targetPubProxy, TargetApplyNode node) throws SQLException, TargetReplicationException,
			EnvironmentUserException
	{
		return getSybaseRefreshApply(mappingContext, targetPubProxy, node);
	}

	private Apply getSybaseRefreshApply(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy,
			TargetApplyNode node) throws SQLException, TargetReplicationException, EnvironmentUserException
	{
		Apply apply = null;
		// When fast load is allowed the bcp apply is built; otherwise apply stays null and the
		// check below falls back to a JDBC apply with the refresh flag set to true.
		if (isFastLoadAllowed(mappingContext, targetPubProxy))
		{
			apply = new SybaseBcpApply(mappingContext, targetPubProxy, node);
		}
		if (apply == null)
		{
			/* Create Sybase Jdbc Apply. */
			apply = new SybaseJdbcApply(mappingContext.getSubName(), targetPubProxy, true, node);
		}
		return apply;
	}

	/**
	 * Fast load additionally requires a column set without read-only or LOB
	 * columns and an allowed Sybase bcp apply.
	 */
	public final boolean isFastLoadAllowed(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy)
			throws TargetReplicationException
	{
		boolean isFastloadAllowed = false;
		AbstractColumnSet<Column> columnSet = mappingContext.getTargetTable().getColumnSet();
		// The base factory rules are checked first, and the column set is examined only when they
		// allow fast load.
		if (!super.isFastLoadAllowed(mappingContext, targetPubProxy))
		{
			isFastloadAllowed = false;
		}
		else if (columnSet.containsReadOnlyColumn() || columnSet.containsLobColumn())
		{
			isFastloadAllowed = false;// RO columns or LobColumns is not supported in
								// fastload
		}
		else
		{
			// check sybase bcp requirements
			boolean sybaseBcpApplyAllowed = true;
			try
			{
				// When bcp is not allowed, an event naming the target table is logged so the
				// slower refresh path is explained, and fast load is refused.
				if (!SybaseBcpApply.isAllowed(null))
				{
					EventLogger.logTargetEvent(EventType.I_SLOWER_APPLY_SYBASE_FLAG, new String[] { mappingContext
							.getTargetTableFullName().getFullTableName() }, null, targetPubProxy.getSrcName(), this
							.getClass());
					sybaseBcpApplyAllowed = false;
				}
			}
			catch (SQLException e)
			{
				// A database error while checking bcp becomes a refresher-start failure for this
				// table, passing on the publisher's stop-on-error setting and expected-error list.
				throw TargetReplicationException.createTargetReplicationException(targetPubProxy
						.shouldStopRefreshingOnError(), targetPubProxy.getExpectedErrorList(),
						EventType.E_REFRESHER_START, new Object[] { mappingContext.getTargetTableFullName()
								.getFullTableName() }, targetPubProxy.getSubscriptionName(), e,
						DirectApplyException.createLocalizableErrorMessage(e));
			}
			catch (EnvironmentUserException e)
			{
				// EnvironmentUserException is not in this method's throws clause, so it is
				// rethrown unchecked, carrying its English message.
				throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
			}
			isFastloadAllowed = sybaseBcpApplyAllowed;
		}

		return isFastloadAllowed;
	}

	public boolean usingJdbcApply(TargetMappingContext mappingContext, TargetPublisherProxy targetPubProxy)
			throws TargetReplicationException
	{
		// Each call runs the full check again, including the bcp check and its possible event, and
		// true here means refresh will run through SybaseJdbcApply.
		if (isFastLoadAllowed(mappingContext, targetPubProxy))
		{
			return false;
		}
		return true;
	}
}
