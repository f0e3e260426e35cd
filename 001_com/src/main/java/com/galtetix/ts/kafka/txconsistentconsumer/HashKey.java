package com.galtetix.ts.kafka.txconsistentconsumer;

/**
 * This is a marker interface. It allows to provide any kind of hash key, by simply implementing HashKey.
 *
 */
public interface HashKey {

}
