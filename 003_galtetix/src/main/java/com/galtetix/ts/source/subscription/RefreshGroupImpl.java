package com.galtetix.ts.source.subscription;

import java.util.ArrayList;

/**
 * Implements the method-less RefreshGroupIF; the table list is untyped.
 */
public
	class RefreshGroupImpl implements RefreshGroupIF
{
	/**
	 * Subscribed tables of this refresh group.
	 */
	 private ArrayList m_SubscribedTables;
}
