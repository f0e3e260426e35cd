package com.galtetix.ea.api;

/**
 * The connection a query belongs to. The console sends every query through its own MessageIO, so
 * its queries carry a placeholder data source.
 */
public interface DataSource {
}
