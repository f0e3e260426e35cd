/*
 * Marks a target-side replication failure as critical by its type, so callers can tell it apart
 * from a plain TargetReplicationException. Each constructor hands its arguments unchanged to the
 * matching superclass constructor. The overloads differ in whether the bind parameters come as one
 * Object array or as a list of arrays, and in whether a related throwable and a localizable detail
 * are given.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.LocalizableString;

import java.util.ArrayList;

public class CriticalTargetReplicationException extends TargetReplicationException {

	public CriticalTargetReplicationException(EventType eventType,
			Object[] bindParams, String subsName, Throwable relatedExcp,
			LocalizableString detail) {
		super(eventType, bindParams, subsName, relatedExcp, detail);
	}

	public CriticalTargetReplicationException(EventType eventType,
			Object[] bindParams, String subsName, Throwable relatedExcp) {
		super(eventType, bindParams, subsName, relatedExcp);
	}

	public CriticalTargetReplicationException(EventType eventType,
			Object[] bindParams, String subsName) {
		super(eventType, bindParams, subsName);
	}

	public CriticalTargetReplicationException(EventType eventType,
			Object[] bindParams, String subsName, LocalizableString detail) {
		super(eventType, bindParams, subsName, detail);
	}

	/**
	 * List forms carry one bind parameter array per entry instead of a single array.
	 */
	public CriticalTargetReplicationException(EventType eventType,
			ArrayList<Object[]> bindParams, String subsName,
			Throwable relatedExcp, LocalizableString detail) {
		super(eventType, bindParams, subsName, relatedExcp, detail);
	}

	public CriticalTargetReplicationException(EventType eventType,
			ArrayList<Object[]> bindParams, String subsName, Throwable relatedExcp) {
		super(eventType, bindParams, subsName, relatedExcp);
	}

	/**
	 * Shortest list form, with no related throwable and no detail text.
	 */
	public CriticalTargetReplicationException(EventType eventType,
			ArrayList<Object[]> bindParams, String subsName) {
		super(eventType, bindParams, subsName);
	}

	public CriticalTargetReplicationException(EventType eventType,
			ArrayList<Object[]> bindParams, String subsName, LocalizableString detail) {
		super(eventType, bindParams, subsName, detail);
	}

}
