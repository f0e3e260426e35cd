package com.galtetix.ts.scrapers;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Used to maintain a vector sorted according to a comparison which is passed
 * in by the constructor.  Its interface is somewhat limited.
 */
public class SortedVector 
{
	private Vector m_SortedVect = new Vector();
	private CompareIF m_Comp;

	/**
	 * Constructor for the SortedVector 
	 * @param p_Comp The type of object to use for object comparison
	 */
	public SortedVector(CompareIF p_Comp) 
	{
		m_Comp = p_Comp;
	}

	/**
	 * Add an Object to the Vector
	 * This uses a binary search and insertion to keep it sorted
	 */
	public void addElement(Object obj)
	{
		// Insertion goes after any elements that compare equal, so equal elements keep the order
		// they were added in.
		int pos = findPos(0, m_SortedVect.size(), obj);
		if (pos == m_SortedVect.size())
		{
				m_SortedVect.addElement(obj);
		}
		else
		{
			m_SortedVect.insertElementAt(obj, pos);
		}
	}

	/**
	 * Get a reference to an object at a certain position
	 */
	public Object elementAt(int pos)
		throws ArrayIndexOutOfBoundsException
	{
		return m_SortedVect.elementAt(pos);
	}

	/**
	 * Method to find position for an object using a binary search.  If this
	 * method returns a value which is equal to the size of the vector, then
	 * the element could be added by adding to the Vector.  Otherwise it
	 * needs to be inserted at the returned position.
	 */
	private int findPos(int left, int right, Object obj)
	{
		// This searches the half-open range [left, right) and returns the first index whose
		// element is greater than obj, or right if there is none.
		if (right > left)
		{
			// The midpoint is taken as an offset from left, so it always stays inside the range.
			int j = ((right - left) / 2) + left;
			if (m_Comp.LessThan(obj, elementAt(j)))
				return findPos(left, j, obj);
			else
				return findPos(j+1, right, obj);
		}
		return right;
	}


	public int size()
	{
		return m_SortedVect.size();
	}

	/**
	 * The enumeration yields the elements in sorted order.
	 */
	public Enumeration elements()
	{
		return m_SortedVect.elements();
	}

	/**
	 * Convert the SortedVector to a string by iterating through the vector
	 */
	public String toString()
	{
		String str = "{ ";
		Enumeration enumeration = m_SortedVect.elements();
		if (enumeration.hasMoreElements()) 
			str += enumeration.nextElement().toString();
		while(enumeration.hasMoreElements()) 
			str += ", " + enumeration.nextElement().toString();
		str += " }";
		return str;
	}
		
	/**
	 * A simple main to insert some longs into the sorted vector
	 */
	public static void main(String[] args) 
	{
		SortedVector sv = new SortedVector(new CompareLongs());
		sv.addElement(new Long(1));
		sv.addElement(new Long(3));
		sv.addElement(new Long(2));
		sv.addElement(new Long(10));
		sv.addElement(new Long(0));
		sv.addElement(new Long(100));
		sv.addElement(new Long(-100));

		System.out.println(sv);
	}
}
