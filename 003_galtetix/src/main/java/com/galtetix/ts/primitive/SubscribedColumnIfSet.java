/*
 * Specialises ColumnIfSet for subscribed columns, so that creating a set and filtering one both
 * return SubscribedColumnIfSet and the subtype survives chained filters.
 */
package com.galtetix.ts.primitive;

import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.source.subscription.SubscribedColumnIF;

import java.util.List;

public class SubscribedColumnIfSet<T extends SubscribedColumnIF> extends ColumnIfSet<T> {
  public SubscribedColumnIfSet(List<T> columns ) {
    super(columns);
  }

  @Override
  protected SubscribedColumnIfSet<T> createColumnset(List<T> columns) {
    return new SubscribedColumnIfSet<>( columns );
  }

  @Override
  public SubscribedColumnIfSet<T> filter(Filter<T> filter) {
    return createColumnset( filter( columns, filter ));
  }
}
