package com.galtetix.ts.scrapers.mysqlscraper.events.deserializer;

/**
 * Placeholder for the anonymous GTID log event; no fields are parsed.
 */
public class AnonymousGtidLogEventDataRegion
{
}
