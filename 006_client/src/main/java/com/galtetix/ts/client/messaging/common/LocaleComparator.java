/*
 * Raw Comparator subtype accepted by the LocaleUtilities sort overloads for custom ordering.
 */
package com.galtetix.ts.client.messaging.common;

import java.util.Comparator;

public interface LocaleComparator extends Comparator {}
