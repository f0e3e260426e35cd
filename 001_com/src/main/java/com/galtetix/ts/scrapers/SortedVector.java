package com.galtetix.ts.scrapers;

import java.util.Enumeration;
import java.util.Vector;

/**
 * SortedVector maintains a vector of sorted objects<P>
 */
 
public class SortedVector {
        
    /**
     * The sorted vector
     */
    private Vector m_SortedVect = new Vector();

    /**
     * Defines the order. Elements that are not LessThan each other keep their insertion order.
     */
    private CompareIF m_Comp;
        
    /**
     * Constructor for the container
     *
     * @param p_Comp The object which should be used to compare objects in the vector.
     */
    public SortedVector(CompareIF p_Comp) {
        m_Comp = p_Comp;
    }

    /**
     * Inserts the specified Object at the correct position.
     *
     * @param obj Object to be added.
     */
    public void addElement(Object obj) {
        // Binary search over the whole vector. An empty vector gives position 0.
        int pos = findPos(0, m_SortedVect.size(), obj);

        // Position size() means the new element sorts after every element, so it is appended.
        if (pos == m_SortedVect.size())
            m_SortedVect.addElement(obj);
        else
            m_SortedVect.insertElementAt(obj,pos);
    }

    /**
     * Returns the object at the specified position in the vector
     *
     * @param pos The index in the vector
     */
    public Object elementAt(int pos) throws ArrayIndexOutOfBoundsException
    {
        return(m_SortedVect.elementAt(pos));
    }

    /**
     * Find right position for Object
     *
     * @param left The left border of the search space
     * right The right border of the search space
     * obj The object which should be placed inbetween left and right
     */
    private int findPos(int left, int right, Object obj) {
        if (right > left) {
            // Midpoint written as an offset from left.
            int j = (right - left) / 2 + left;

            // Equal elements go right, so a new element lands after existing equal ones.
            if (m_Comp.LessThan(obj,elementAt(j)))
                return(findPos(left, j, obj));
            else
                return(findPos(j+1, right,obj));
        }
        else
            return(right);
    }

    /**
     * Returns the size of the vector.
     */
    public int size() {
        return(m_SortedVect.size());
    }

    /**
     * Returns an enumeration of the vector.
     */
    public Enumeration elements() {
        return(m_SortedVect.elements());
    }

    /**
     * Returns a string representation of the object.
     */
    public String toString() {
        String str = "{ ";

        Enumeration enumeration = m_SortedVect.elements();
        if (enumeration.hasMoreElements()) {
            str = str + enumeration.nextElement().toString();
        }
        while (enumeration.hasMoreElements()) {
            str = str + ", " + enumeration.nextElement().toString();
        }
        str = str + " }";
        return str;
    }

    /**
     * The Main method for testing
     */

    public static void main (String [] arg) {
        // Expected output: { -100, 0, 1, 2, 3, 10, 100 }
        SortedVector sv = new SortedVector (new CompareLongs());
        sv.addElement(1L);
        sv.addElement(3L);
        sv.addElement(2L);
        sv.addElement(10L);
        sv.addElement(0L);
        sv.addElement(100L);
        sv.addElement(-100L);

        System.out.println (sv);
    }
}
