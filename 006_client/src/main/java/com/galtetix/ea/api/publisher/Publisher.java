package com.galtetix.ea.api.publisher;

/**
 * A publisher a DataSource hands out; the console names it only in its placeholder data source.
 */
public interface Publisher {
}
