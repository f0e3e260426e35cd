/*
 * Serves as the base for target design panels. It copies values between definition objects and a
 * property list keyed by short string IDs. updatePropertyList fills the list from a BaseDef or
 * ElementDef, and updateDef writes edits back. Subclasses supply the document-level versions, the
 * stream location and the value check validateValue. The same IDs are used to attach XPath
 * verifiers and callbacks, so the ID scheme must match across these methods and the resource
 * definition loaded by getProperties. The form also reports whether the clipboard holds tree-node
 * data and whether a dragged object comes from another document.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.ResMan;
import com.galtetix.dbxml.framework.TProperty;
import com.galtetix.dbxml.framework.TPropertyCallBack;
import com.galtetix.dbxml.framework.TPropertyList;
import com.galtetix.dbxml.xtrans.eng.doc.BaseDef;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.net.URL;

/**
 * <p>Title: Target Design Panel</p>
 * <p>Description: Abstract Class for Target Design Panel</p>
 */

abstract class TargetForm extends XTransForm
{
	//Parent Document
	XTransDoc doc;

    //Stream Location
    abstract StreamLocation getStreamLocation();
    /**
     * Gates the property "1" value in updateDef; a false result makes the update throw
     * ValidationException.
     */
    abstract boolean validateValue(String value);

	//Optional modes
	final String OPTIONALMODES[] = {
		"Always",
		"Optional when empty or null",
        "Optional when null"};

	TargetForm(XTransDoc doc)
	{
		this.doc = doc;
	}
    //Load DocProp from resource file
	TProperty[] getProperties(URL url, String id) throws Exception
	{
		// Builds a new ResMan on each call from the URL and this subclass's class, then returns
		// the property definitions listed under id.
		ResMan res = new ResMan(url, getClass());
		return res.getPropListDefinition(id);
	}

	////////////////////////////////////property list update methods
	void updatePropertyList(BaseDef baseDef, TPropertyList propList)
	{
		// optionalMode is used as an index, so it must be 0, 1 or 2, matching the three display
		// strings that getOptionalMode maps back.
		propList.setValue("0", OPTIONALMODES[baseDef.optionalMode]);
		propList.setValue("1", baseDef.getValue());
	}

	void updatePropertyList(ElementDef elementDef, TPropertyList propList)
	{
		// The shared base properties are filled first, then IDs 3 to 7 for grouping and ordering.
		// Booleans are shown as text, so ascending false becomes "Descending".
		BaseDef baseDef = (BaseDef) elementDef;
		updatePropertyList(baseDef, propList);
        propList.setValue("3",
            elementDef.isGroup? "true":"false");
        propList.setValue("4", elementDef.groupElement);
        propList.setValue("5", elementDef.groupBy);
        propList.setValue("6", elementDef.orderBy);
        propList.setValue("7", elementDef.ascending? "Ascending":"Descending");
	}

	abstract void updatePropertyList(DocumentDef documentDef, TPropertyList propList)
                                                                throws Exception;
	///////////////////////////////property list use methods

	void updateDef(BaseDef baseDef, TPropertyList propList) throws Exception
	{
		// An unrecognised mode string yields -1, which leaves the current mode unchanged instead
		// of failing.
		int optionalMode =
			getOptionalMode(propList.getValue("0").toString());
		if (optionalMode != -1)
		{
			baseDef.optionalMode = optionalMode;
		}
        // The mode is assigned before the value is validated, so a ValidationException here still
        // leaves the new mode in place.
        if(validateValue(propList.getValue("1").toString()))
        {
            baseDef.setValue(propList.getValue("1").toString());
		}
        else
        {
            throw new ValidationException();
        }
	}

    void updateDef(ElementDef elementDef, TPropertyList propList) throws Exception
	{
		BaseDef baseDef = (BaseDef) elementDef;
		// If base validation throws, none of the element fields below are changed.
		updateDef(baseDef, propList);
        // Only "true", in any letter case, parses as true; any other text, such as "yes", gives
        // false.
        boolean isGroup = (new Boolean(propList.getValue("3").toString())).
            booleanValue();
        elementDef.isGroup = isGroup;
        elementDef.groupElement = propList.getValue("4").toString();
        elementDef.groupBy = propList.getValue("5").toString();
        elementDef.orderBy = propList.getValue("6").toString();
        String ascending = propList.getValue("7").toString();
        // Any text other than exactly "Ascending" stores descending order.
        elementDef.ascending = ascending.equals("Ascending");
	}

    abstract void updateDef(DocumentDef documentDef, TPropertyList propList)
                            throws Exception;
	///////////////////////////////////////////////////////////////////

	private int getOptionalMode(String optional)
	{
		// A linear search that returns the first matching index, e.g. "Optional when null" gives
		// 2.
		for (int i = 0; i < OPTIONALMODES.length; i++)
		{
			if (optional.equals(OPTIONALMODES[i]))
			{
				return i;
			}
		}
		return -1;
	}

	protected void setXPathVerifier(TProperty props[])
	{
		for (int i = 0; i < props.length; i++)
		{
			TProperty prop = props[i];
			// IDs 1, 5 and 6 are the value, group-by and order-by fields written in updateDef, and
			// they get XPath input checking.
			if ((prop.getID().equals("1")) ||
                (prop.getID().equals("5")) ||
                (prop.getID().equals("6")))
			{
				prop.setInputVerfier(new XPathVertifier());
			}
		}
	}

    protected void setPropertyCallback_DOMSelecter( TProperty props[],
                                                    TPropertyCallBack callback)
    {
		for (int i = 0; i < props.length; i++)
		{
			TProperty prop = props[i];
			// Only ID 4, the group element, gets the DOM selector callback.
			if (prop.getID().equals("4"))
			{
				prop.setCallBack(callback);
			}
		}
    }

    protected void setPropertyCallback_Expression(
        TProperty props[], TPropertyCallBack callback)
	{
		for (int i = 0; i < props.length; i++)
		{
			TProperty prop = props[i];
			// The expression callback goes on the same three IDs that setXPathVerifier covers.
			if ((prop.getID().equals("1"))||
                (prop.getID().equals("5")) ||
                (prop.getID().equals("6")))
			{
				prop.setCallBack(callback);
			}
		}
	}



	protected boolean isClipboardReady() throws Exception
	{
		Transferable boarddata = null;
		try
		{
			// Any failure reading the system clipboard is treated as empty, so the method returns
			// false rather than throwing.
			boarddata = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		}
		catch (Exception e)
		{
			//Empty System Clipboard
		}

		if (boarddata != null)
		{
			return boarddata.isDataFlavorSupported(TransferableData.NODE_FLAVOR);
		}
		else
		{
			return false;
		}
	}


	/////////Drag and Drop

    public boolean isCrossProject(Object obj)
    {
        // A source counts as same-project when its LocalTransData source is a TargetForm or
        // XTransView whose doc is this very object, compared by identity. Everything else is
        // cross-project, including null and objects that are not LocalTransData.
        if(obj instanceof LocalTransData)
        {
            LocalTransData locObj = (LocalTransData)obj;
            if(locObj.getSourceData() instanceof TargetForm)
            {
                if(((TargetForm)locObj.getSourceData()).doc == doc)
                {
                    return false;
                }
            }else if(locObj.getSourceData() instanceof XTransView)
            {
                if(((XTransView)locObj.getSourceData()).doc == doc)
                {
                    return false;
                }
            }
        }
      return true;
    }

}
