/*
 * An immutable pair: both values are fixed by the constructor, read back unchanged through getT
 * and getE, and either may be null.
 */
package com.galtetix.ts.customertable.db2luw;

/**
 * Two values kept together, such as a column and the information needed to parse it.
 *
 * @param <T> type of the first value
 * @param <E> type of the second value
 */
public class Tuple<T, E> {

    private final T t;
    private final E e;

    public Tuple(T t, E e) {
        this.t = t;
        this.e = e;
    }

    public T getT() {
        return t;
    }

    public E getE() {
        return e;
    }
}
