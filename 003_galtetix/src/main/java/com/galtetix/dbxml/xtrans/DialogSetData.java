/*
 * Modal dialog for choosing a source type and a target type from two combo boxes; after OK the
 * chosen positions are left in the public sourceType and targetType fields. The option lists are
 * read once from resource CSV strings into static vectors that every instance shares, and the
 * layout is built inside showModal each time it is called.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.TComboBox;
import com.galtetix.dbxml.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class DialogSetData extends BDIDialog
{
    /**
     * Set only in onOK from the combo box positions; if the dialog is never confirmed they keep
     * the int default 0.
     */
    public int sourceType, targetType;

    /**
     * Loaded by the first constructor call; the null check on sourceTypes also guards targetTypes,
     * because both are filled together.
     */
    static Vector sourceTypes;
    static Vector targetTypes;
    TComboBox cbSource;
    TComboBox cbTarget;

    final static int TYPE_XML = 0;
    final static int TYPE_TEXT = 1;
    final static int TYPE_DB = 2;
    final static int TYPE_X12 = 3;
    final static int TYPE_EDIFACT = 4;
    final static int TYPE_MULTIPLE = 5;

    /**
     * Constructor DialogSetData.
     * @param owner
     */
    DialogSetData(Frame owner) throws Exception
    {
        super(owner);
        if (sourceTypes == null)
        {
            String csv = XTransApp.res.getString("DialogSelectSource.SourceTypes");
            sourceTypes = StringUtils.csvStringToVector(csv);
            csv = XTransApp.res.getString("DialogSelectSource.TargetTypes");
            targetTypes = StringUtils.csvStringToVector(csv);
        }
    }

    /**
     * Builds the confirm panel, labels and combo boxes on each call, then hands off to the base
     * showModal.
     */
    public String showModal() throws Exception
    {
        Container content = getContentPane();
        content.setLayout(new BorderLayout());
        content.add(getConfirmPanel(), BorderLayout.SOUTH);

        JPanel main = new JPanel();
        main.setBorder(new EmptyBorder(8, 8, 8, 8));
        main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));

        cbSource = new TComboBox(sourceTypes);
        cbTarget = new TComboBox(targetTypes);
        cbSource.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        cbTarget.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        main.add(new JLabel(XTransApp.res.getString("DialogSelectSource.SelectSource")));
        main.add(cbSource);
        // A label holding one space serves as vertical spacing in the box layout.
        main.add(new JLabel(" "));
        main.add(new JLabel(XTransApp.res.getString("DialogSelectSource.SelectTarget")));
        main.add(cbTarget);
        main.add(new JLabel(" "));
        
        content.add(main, BorderLayout.CENTER);

        setTitle(XTransApp.res.getString("DialogSelectSource.title"));
        return super.showModal();
    }

    protected void onOK()
    {
        try
        {
            // Positions are read before the base onOK; any exception here or in the base call is
            // dropped and the dialog stays open.
            sourceType = cbSource.getSelectedIndex();
            targetType = cbTarget.getSelectedIndex();
            super.onOK();
        }
        catch (Exception e)
        {
        }
    }
}
