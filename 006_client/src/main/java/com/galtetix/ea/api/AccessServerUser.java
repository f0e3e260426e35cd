package com.galtetix.ea.api;

/**
 * An access server object that a DataSource hands out; the console names it only in its
 * placeholder data source.
 */
public interface AccessServerUser {
}
