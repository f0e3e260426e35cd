/*
 * Factory interface that supplies a fan-in algorithm of type T through createFanInAlgorithm.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

public interface FanInAlgorithmProvider<T extends AbstractFanInAlgorithm<?, ?>> {
    T createFanInAlgorithm();
}
