/*
 * Table cell editor over a TComboBox that reports the item held in the combo box's own editor as
 * the cell value.
 */
package com.galtetix.dbxml.xtrans.querydesigner;

import com.galtetix.dbxml.framework.TComboBox;

import javax.swing.DefaultCellEditor;

public class ColumnCellEditor extends DefaultCellEditor
{

    public ColumnCellEditor( TComboBox combobox )
    {
        super(combobox);
    }

    public Object getCellEditorValue()
    {
        // An empty string is returned when no editor component is set.
        Object       l_value = new String("");
        TComboBox l_comp = (TComboBox) editorComponent;
        if(l_comp != null)
        {
            l_value = l_comp.getEditor().getItem();
        }
        return l_value;
    }
}
