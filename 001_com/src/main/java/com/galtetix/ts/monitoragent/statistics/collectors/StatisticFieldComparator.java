/*
 * Orders reflected fields by the integer id of their `Statistic` annotation, so "2" sorts before
 * "10". Both fields must carry the annotation with a numeric id.
 */
package com.galtetix.ts.monitoragent.statistics.collectors;

import com.galtetix.ts.monitoragent.statistics.Statistic;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Comparator;

/**
 *
 * Comparator to compare Field by id of the Statistic annotation.
 *
 */
public final class StatisticFieldComparator implements Comparator<Field>, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@Override
	public int compare(Field o1, Field o2) {
		Statistic historical1 = o1.getAnnotation(Statistic.class);
		Statistic historical2 = o2.getAnnotation(Statistic.class);
		int id1 = Integer.parseInt(historical1.id());
		int id2 = Integer.parseInt(historical2.id());
		// A negative result means o1's id is smaller.
		return id1 - id2;
	}
}
