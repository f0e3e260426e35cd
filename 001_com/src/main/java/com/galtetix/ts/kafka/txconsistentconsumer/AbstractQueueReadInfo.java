/*
 * Describes one read from a queue: the hash key that names the queue and how many entries to take,
 * with subclasses supplying the filter those entries must pass. Equality and hash code use only
 * these two fields plus the exact runtime class, so subclasses that add state must extend both, as
 * QueueReadInfo does.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.primitive.filter.Filter;

public abstract class AbstractQueueReadInfo<T> {

	final private T queueHashKey;
	final private int numberOfEntriesToRead;
	
	public AbstractQueueReadInfo(T queueHashKey, int numberOfEntriesToRead) {
		
		this.queueHashKey = queueHashKey;
		this.numberOfEntriesToRead = numberOfEntriesToRead;
	}

	public T getQueueHashKey() {
		return queueHashKey;
	}
	
	public int getNumberOfEntriesToRead() {
		return numberOfEntriesToRead;
	}	

	public abstract Filter<?> getEntryFilter();
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + numberOfEntriesToRead;
		// A null key contributes 0, so two infos with null keys and equal counts hash alike.
		result = prime * result + ((queueHashKey == null) ? 0 : queueHashKey.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match instead of instanceof keeps equals symmetric between a base
		// instance and a subclass instance.
		if (getClass() != obj.getClass())
			return false;
		AbstractQueueReadInfo<?> other = (AbstractQueueReadInfo<?>) obj;
		if (numberOfEntriesToRead != other.numberOfEntriesToRead)
			return false;
		if (queueHashKey == null) {
			if (other.queueHashKey != null)
				return false;
		} else if (!queueHashKey.equals(other.queueHashKey))
			return false;
		return true;
	}
}
