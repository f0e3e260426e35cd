package com.galtetix.ts.source.replication;

import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;

import java.util.List;

/**
 * Moderator events for a refresh: the START REFRESH marker, per-table configuration, the refresh
 * list, and tracking of refreshed tables.
 */
public interface RefreshNode extends ModeratorNode {
	
	/**
	 * Event called when the modulator should send a START REFRESH message to the target.
	 */
    void sendStartRefresh();

	/**
	 * Event called when a table is configured for refresh.
	 */
    boolean configureSubscribedTableContextEvent(SubscribedTableContext context)
       throws ForcefulTerminationException;

	/**
	 * Implements event called with refresh list has been compiled for publication.
	 */
    void refreshListComputedEvent(List<SubscribedTableContextStatic> refreshList);

	/**
	 * Track whether at the end of refresh processing, any tables were actually refreshed.
	 */
	boolean isTableRefreshed();
	/**
	 * Paired with isTableRefreshed; the implementation records whether any table was refreshed.
	 */
	void setTableRefreshed(boolean tableRefreshed);
	
	/**
	 * Count of tables as kept by the implementation.
	 */
	int getTablesRefreshedCount();
}
