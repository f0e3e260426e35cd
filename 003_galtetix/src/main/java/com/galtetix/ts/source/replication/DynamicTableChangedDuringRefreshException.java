/*
 * A checked exception that carries nothing beyond what Exception provides.
 */
package com.galtetix.ts.source.replication;

public class DynamicTableChangedDuringRefreshException extends Exception
{
	private static final long serialVersionUID = 1L;
}
