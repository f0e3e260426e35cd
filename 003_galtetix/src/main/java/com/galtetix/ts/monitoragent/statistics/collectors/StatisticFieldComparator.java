package com.galtetix.ts.monitoragent.statistics.collectors;

import com.galtetix.ts.monitoragent.statistics.Statistic;

import java.lang.reflect.Field;
import java.util.Comparator;

/**
 * Orders Field objects by the numeric value of their Statistic id, so "10" sorts after "9" rather
 * than before it.
 */
public final class StatisticFieldComparator implements Comparator<Field>
{
  /** 
   * Returns an integer whose sign is negative, positive, or zero, depending on the statistic IDs
   * of the specified Field objects.  
   * 
   * @param field1 The first Field object 
   * @param field2 The second Field object 
   */
  public int compare(Field field1, Field field2)
  {
    // A field without the Statistic annotation gives null here and fails below; an id that is not
    // an integer throws NumberFormatException.
    Statistic historical1 = field1.getAnnotation(Statistic.class);
    Statistic historical2 = field2.getAnnotation(Statistic.class);

    int id1 = Integer.parseInt(historical1.id());
    int id2 = Integer.parseInt(historical2.id());

    return (id1 - id2);
  }
}
