/*
 * Fixed set of five event categories, each with a numeric id and a localizable name. Each one is
 * added to a shared list as it is constructed. Equality and hash code depend only on the id,
 * getCategoryById searches the list in order, and isError counts ERROR and FATAL as errors.
 */
package com.galtetix.ts.event;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventCategory {

	/**
	 * Must stay above the category constants: static initializers run in textual order. If it were
	 * declared below them, each constructor would call add on a null list and class loading would
	 * fail.
	 */
	private static final ArrayList<EventCategory> allCategories = new ArrayList<EventCategory>();
	
	/**
	 * The event category <code>FATAL</code>
	 */
	public static final EventCategory FATAL = new EventCategory(1, new LocalizableString(ResourceKey.EventCategory_Fatal)); 
	
	/**
	 * The event category <code>ERROR</code>
	 */
	public static final EventCategory ERROR 
			= new EventCategory(2, new LocalizableString(ResourceKey.EventCategory_Error));
	
	/**
	 * The event category <code>INFORMATION</code>
	 */
	public static final EventCategory INFORMATION 
			= new EventCategory(3, new LocalizableString(ResourceKey.EventCategory_Information));
	
	/**
	 * The event category <code>STATUS</code>
	 */
	public static final EventCategory STATUS 
			= new EventCategory(4, new LocalizableString(ResourceKey.EventCategory_Status)); 
	
	/**
	 * The event category <code>OPERATIONAL</code>
	 */
	public static final EventCategory OPERATIONAL 
			= new EventCategory(5, new LocalizableString(ResourceKey.EventCategory_Operational));
	
	private final int id;
	private final LocalizableString name;

	private EventCategory(int id, LocalizableString name)
	{
		this.id = id;
		this.name = name;
		
		allCategories.add(this);
	}
	
	/**
	 * Returns the ID of the event category.
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * Returns the event category name.
	 */
	public LocalizableString getName()
	{
		return name;
	}

	/**
	 * Returns the event category with the specified ID, or null if there is none.
	 */
	public static EventCategory getCategoryById(int categoryId) 
	{
		// Linear search over the five categories; an id outside 1 to 5, such as 0 or 6, gives
		// null.
		for(EventCategory category : allCategories)
	    {
			if (category.getId() == categoryId)
	        {
				return category;
	        }
	    }
		
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EventCategory other = (EventCategory) obj;
		if (id != other.id)
			return false;
		return true;
	}
	
	public boolean isError()
	{
		return (this.equals(ERROR) || this.equals(FATAL));
	}
	
	public static List<EventCategory> getAllCategories() 
	{
		// Read-only view of the live list, so callers cannot add or remove categories.
		return Collections.unmodifiableList(allCategories);
	}
}
