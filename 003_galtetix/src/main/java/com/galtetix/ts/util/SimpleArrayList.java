/*
 * Stores elements in an Object array whose slots past size are always null, so removed elements
 * are not kept reachable. Adds grow the array through ensureCapacity, and inserts and removes
 * shift the tail with System.arraycopy. AbstractList supplies iteration, equals and hashCode on
 * top of get and size.
 */
package com.galtetix.ts.util;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.RandomAccess;

/**
 * A plain growable array list: not synchronized, no range checks beyond those of the backing
 * array. It also reports its capacity, which memory estimates count.
 *
 * @param <E> the element type.
 */
public class SimpleArrayList<E> extends AbstractList<E> implements RandomAccess, Cloneable
{
    private static final int DEFAULT_CAPACITY = 10;

    private Object[] elements;

    private int size;

    public SimpleArrayList()
    {
        this(DEFAULT_CAPACITY);
    }

    /**
     * @param initialCapacity the number of elements the list holds before it has to grow.
     */
    public SimpleArrayList(int initialCapacity)
    {
        // A capacity of 0 is allowed and the first add grows it to 1; a negative capacity throws
        // NegativeArraySizeException.
        elements = new Object[initialCapacity];
    }

    /**
     * @return the length of the backing array.
     */
    public int getCapacity()
    {
        return elements.length;
    }

    @Override
    public int size()
    {
        return size;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index)
    {
        // Only the upper bound is checked here; a negative index fails on the array access with
        // ArrayIndexOutOfBoundsException.
        if (index >= size)
        {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        return (E) elements[index];
    }

    @Override
    @SuppressWarnings("unchecked")
    public E set(int index, E element)
    {
        if (index >= size)
        {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        E old = (E) elements[index];
        elements[index] = element;
        return old;
    }

    @Override
    public boolean add(E element)
    {
        ensureCapacity(size + 1);
        elements[size++] = element;
        return true;
    }

    @Override
    public void add(int index, E element)
    {
        // An index equal to size is allowed and appends; the arraycopy then moves 0 elements.
        if (index > size)
        {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        ensureCapacity(size + 1);
        // Shifts elements index to size-1 one slot right, e.g. size 3 and index 1 move 2 elements.
        System.arraycopy(elements, index, elements, index + 1, size - index);
        elements[index] = element;
        size++;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E remove(int index)
    {
        if (index >= size)
        {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        E old = (E) elements[index];
        System.arraycopy(elements, index + 1, elements, index, size - index - 1);
        // Nulls the freed last slot so the list holds no reference to the removed element.
        elements[--size] = null;
        return old;
    }

    @Override
    public void clear()
    {
        // Only the used slots need clearing; the capacity stays as it was.
        Arrays.fill(elements, 0, size, null);
        size = 0;
    }

    private void ensureCapacity(int minCapacity)
    {
        // Growth example: length 10 needing 11 gives max(11, 10 + 5 + 1) = 16; the +1 lets arrays
        // of length 0 or 1 grow at all.
        if (minCapacity > elements.length)
        {
            // Grow by half, as java.util.ArrayList does.
            int newCapacity = Math.max(minCapacity, elements.length + (elements.length >> 1) + 1);
            elements = Arrays.copyOf(elements, newCapacity);
        }
    }

    /**
     * @return a shallow copy: the elements themselves are not copied.
     */
    @Override
    public Object clone()
    {
        try
        {
            @SuppressWarnings("unchecked")
            SimpleArrayList<E> copy = (SimpleArrayList<E>) super.clone();
            // A new backing array, so adds or removes on the copy do not change this list; size is
            // copied by super.clone.
            copy.elements = Arrays.copyOf(elements, elements.length);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            // Not reached, since the class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }
}
