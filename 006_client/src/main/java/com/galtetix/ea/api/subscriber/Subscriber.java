package com.galtetix.ea.api.subscriber;

/**
 * A subscriber a DataSource hands out; the console names it only in its placeholder data source.
 */
public interface Subscriber {
}
