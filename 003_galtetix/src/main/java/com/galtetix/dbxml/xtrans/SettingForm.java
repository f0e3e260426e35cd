/*
 * Edits a project's settings: a comment text and a ProjectProperty map, split into fixed runtime
 * options and free-form name/value switches. setValue, reached through onUpdateUI, loads the
 * document's comment and properties into checkboxes, the encoding and transaction combos, the
 * error-handling radio buttons and the switch table, using m_defaultValue for any missing key.
 * onUpdateData commits any open cell edit, runs validtable and the comment checks, then writes
 * getCommValue and getPropValue back into the document. GeneralSet indices tie the parts together:
 * 0 to 4 are the checkboxes, 5 the encoding, 6 the transaction type and 7 the log-and-continue
 * flag.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TComboBox;
import com.galtetix.dbxml.framework.TTextArea;
import com.galtetix.dbxml.gui.BZTable;
import com.galtetix.dbxml.gui.BZTableModel;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.eng.DBWriterDef;
import com.galtetix.dbxml.xtrans.eng.doc.ProjectProperty;

import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellEditor;

public class SettingForm
    extends XTransForm
{
    /**
     * Document whose def.comment and def.docDef.docProp are read by onUpdateUI and written by
     * onUpdateData.
     */
    protected XTransDoc doc;
    protected TTextArea comment = new TTextArea();
    protected BZTable switTable;
    protected BZTableModel switTableModel;
    /**
     * Column headers Name and Value, filled once in init and reused whenever setValue replaces the
     * table data.
     */
    protected Vector colmName = new Vector();
    /**
     * Working property set: setValue fills it from the document and strips out the fixed keys, and
     * getPropValue clears and rebuilds it for saving.
     */
    protected ProjectProperty locDocProp = new ProjectProperty();
    /**
     * Rows of the switch table, each a Vector holding name then value; this is the data vector
     * handed to switTableModel.
     */
    protected Vector locSwitData = new Vector();
    /**
     * Rows kept by the last validtable run, those with a non-empty name; getPropValue saves only
     * these, so validtable must run before it.
     */
    protected Vector traVector = new Vector();
    /**
     * Flag strings
     */
    public static String[] GeneralSet = new String[]
    {
        "com.miritix.xtrans.eng.strongTyping",
        "com.miritix.xtrans.debug",
        "com.miritix.xtrans.stream",
        "com.miritix.xtrans.eng.edi.validateInput",
        "com.miritix.xtrans.eng.ediTransControl",
        "com.miritix.xtrans.defEncoding",
        "com.miritix.xtrans.eng.transaction",
        "com.miritix.xtrans.eng.logAndContinue"
    };

    /**
     * Default values, in the order of GeneralSet
     */
    protected static String[] m_defaultValue = new String[]
    {
        "true", "true", "true", "false", "false", "UTF-8", "none", "false"
    };
    /**
     * Checkboxes by GeneralSet index 0 to 4; init puts the first three under General Runtime
     * Options and the last two under EDI Source.
     */
    protected JCheckBox[] setChk = new JCheckBox[]
    {
        new JCheckBox("Nullable XPath expression"),
        new JCheckBox("Enable diagnostic information"),
        new JCheckBox("Enable streamed transformation mode"),
        /* validate input */
        new JCheckBox("Validate EDI input"),
        new JCheckBox("Enable EDI transaction control")
    };
    /**
     * Index 0 is saved as GeneralSet[7] being true, index 1 as false.
     */
    protected JRadioButton[] setRadioButton = new JRadioButton[]
    {
        new JRadioButton("Log error and continue for master record"),
        new JRadioButton("Log error and stop")
    };
    /**
     * Combo labels; each index matches the stored value at the same index of transVal, so Master
     * record is saved as master.
     */
    protected static String[] listVal = new String[]
    {
        "Message", "Master record", "None"
    };
    protected static String[] transVal = new String[]
    {
        "message", "master", "none"
    };
    protected TComboBox setList = new TComboBox(listVal);
    
    /**
    *Multi-language encodings
    */
    protected String[] m_encodingVal;
    /**
     * Made editable in init, so an encoding missing from the resource list can be typed and is
     * saved as typed.
     */
    protected TComboBox m_encodingList;
    private JButton delSwitBtn;

    SettingForm(XTransDoc doc) throws Exception
    {
        this.doc = doc;
        init();
    }

    private void init() throws Exception
    {
        setLayout(new GridBagLayout());
        JPanel genePane = new JPanel();
        genePane.setLayout(new GridBagLayout());
        JPanel chkPane1 = new JPanel();
        chkPane1.setLayout(new GridBagLayout());
        chkPane1.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), " General Runtime Options "));
        JPanel chkPane2 = new JPanel();
        chkPane2.setLayout(new GridBagLayout());
        chkPane2.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), " EDI Source "));
        int i;
        // Stops two short of the end so indices 0 to 2 go in the general panel; the next loop
        // carries on from 3.
        for (i = 0; i < setChk.length - 2; i++)
        {
            chkPane1.add(setChk[i], GBCHelp.createSimple(0, -1));
        }
        for (; i < setChk.length; i++)
        {
            chkPane2.add(setChk[i], GBCHelp.createSimple(0, -1));
        }

        /* EDI options are disabled */
        setChk[3].setEnabled(false);
        setChk[4].setEnabled(false);

        /*multi-language encodings*/
        JPanel encdPane = new JPanel();
        encdPane.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), " Project File Encoding "));
        encdPane.setLayout(new GridBagLayout());
        // The encoding choices come from the comma-separated resource string
        // DocumentDetail.Encodings.
        m_encodingVal = StringUtils.stringToStringArray(XTransApp.res.getString("DocumentDetail.Encodings"), ',');
        m_encodingList = new TComboBox(m_encodingVal);
        m_encodingList.setEditable(true);
        encdPane.add(m_encodingList, GBCHelp.createHGrow(0, 1));

        JPanel listPane = new JPanel();
        listPane.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), " Database Transaction Control "));
        listPane.setLayout(new GridBagLayout());
        JLabel listLabel = new JLabel("Transaction Control Type: ");
        listPane.add(listLabel, GBCHelp.createSimple(0, 0));
        listPane.add(setList, GBCHelp.createSimple(0, 1));

        /* disable the combox if target is not DB */
        if( !isTargetDB() )
        {
            // Transaction control applies only when the writer definition is a DBWriterDef;
            // otherwise the combo and its label stay disabled for the life of the form.
            setList.setEnabled(false);
            listLabel.setEnabled( false );
        }

        // Grouping makes the two radio buttons exclusive; they start disabled and become usable
        // only while Master record (index 1) is chosen.
        ButtonGroup buttonSet = new ButtonGroup();
        for (i = 0; i < setRadioButton.length; i++)
        {
            buttonSet.add(setRadioButton[i]);
            listPane.add(setRadioButton[i], GBCHelp.createSimple(0, -1));
            setRadioButton[i].setEnabled(false);
        }
        // Log error and stop is the initial choice; setValue overrides it from the stored flag.
        setRadioButton[1].setSelected(true);
        setList.setEditable(false);
        // Keeps the radio buttons in step with the combo as the user changes it; setValue applies
        // the same index 1 rule when loading.
        setList.addActionListener(new ActionListener()
        {
        	@Override
			public void actionPerformed(ActionEvent e)
            {
                TComboBox cb = (TComboBox)e.getSource();
                boolean activate = (cb.getSelectedIndex() == 1) ? true: false;
                for (int j = 0; j < setRadioButton.length; j++)
                {
                    setRadioButton[j].setEnabled(activate);
                }
            }

        });
        genePane.add(chkPane1, GBCHelp.createHVGrow(0, 0, 0, 1));
        genePane.add(encdPane, GBCHelp.createHVGrow(0, 1, 0, 1));
        genePane.add(listPane, GBCHelp.createHVGrow(0, -1));

        //switches
        JPanel switchPane = new JPanel();
        switchPane.setLayout(new GridBagLayout());
        switchPane.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), " Switches "));
        colmName.addElement("Name");
        colmName.addElement("Value");
        switTableModel = new BZTableModel(locSwitData, colmName);
        switTable = new BZTable(switTableModel);
        switTable.setCellSelectionEnabled(true);
        switTable.getColumnModel().getColumn(0).setPreferredWidth(250);
        // Committing the open edit when the table loses focus lets a value typed just before
        // clicking a button reach locSwitData; any failure in doing so is ignored.
        switTable.addFocusListener(new FocusListener()
        {
        	@Override
			public void focusGained(FocusEvent e)
            {
            }

        	@Override
			public void focusLost(FocusEvent e)
            {
                try
                {
                    if (e.getSource() != null)
                    {
                        BZTable table = (BZTable)e.getSource();
                        TableCellEditor curCell = table.getCellEditor(table.getEditingRow(), table.getEditingColumn());
                        if(curCell !=null)
                            curCell.stopCellEditing();
                    }
                }
                catch (Exception e1)
                {
                }
            }
        });
        switTableModel.setReadOnly(true);
        JScrollPane switPane = new JScrollPane(switTable);

        JButton addSwitBtn = XTransApp.res.getButton(this, "ProjectSetting.Add");
       	delSwitBtn = XTransApp.res.getButton(this, "ProjectSetting.Del");
        JPanel btnPane = new JPanel();
        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setHgap(20);
        btnPane.setLayout(flowLayout);
        btnPane.add(addSwitBtn);
        btnPane.add(delSwitBtn);
        switchPane.add(switPane, GBCHelp.createHVGrow(0, 0));
        switchPane.add(btnPane, GBCHelp.createSimple(0, 1));

        JPanel commentPane = new JPanel();
        commentPane.setLayout(new GridBagLayout());
        commentPane.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), " Comments "));
        JScrollPane commPane = new JScrollPane(comment);
        commentPane.add(commPane, GBCHelp.createHVGrow(0, 0));

        add(genePane, GBCHelp.createVGrow(0, 0));
        JPanel pane = new JPanel();
        pane.setLayout(new GridLayout(2, 0));
        pane.add(commentPane);
        pane.add(switchPane);
        add(pane, GBCHelp.createHVGrow(1, 0, 0, 1));

        // Loads the document values only now, because setValue needs the encoding combo, the radio
        // buttons and the table model created above.
        onUpdateUI(null);

        // The delete button starts enabled only if the loaded properties produced at least one
        // switch row.
        delSwitBtn.setEnabled( shouldDelBeEnabled() );
    }

    private boolean shouldDelBeEnabled()
    {
        if (switTable.getRowCount() == 0)
        {
        	return false;
        }
        else
        {
        	return true;
        }
    }

	/**
	 * Any exception while following doc.def.docDef.m_writerDef, such as a NullPointerException
	 * from a null link, counts as not a database target.
	 */
	private boolean isTargetDB() {
		try
		{
			if( !(doc.def.docDef.m_writerDef instanceof DBWriterDef ) )
				return false;
		}catch( Exception e)
		{
			return false;
		}
		return true;
	}

	@Override
	public void onUpdateUI(Object parameter) throws Exception
	{
        setValue(doc.def.comment, doc.def.docDef.docProp);
    }

	@Override
	public boolean onUpdateData(Object obj) throws Exception
    {
        // Stops any cell edit still in progress so its text is in locSwitData before validation;
        // failures here are ignored.
        try
        {
            TableCellEditor curCell = switTable.getCellEditor(switTable.getEditingRow(), switTable.getEditingColumn());
            if (curCell !=null)
            {
                curCell.stopCellEditing();
            }
        }
        catch (Exception e)
        {
        }
        
        // Comment rules: text containing -- anywhere, or ending in -, is rejected with an error
        // dialog and nothing is saved; for example a-b passes while a--b and note- fail.
        if (validtable())
        {
            if (comment.getText().indexOf("--") == -1)//验证注释
            {
                if (!comment.getText().endsWith("-"))
                {
                    // Reached only when both the switches and the comment pass, so the document's
                    // comment and properties change together or not at all.
                    doc.def.comment = getCommValue();
                    doc.def.docDef.docProp = getPropValue();
                    return true;
                }
                else
                {
                    DialogError.show(this, XTransApp.res.getString("DialogSetProj.ErrEndHyphen"));
                    return false;
                }
            }
            else
            {
                DialogError.show(this, XTransApp.res.getString("DialogSetProj.ErrDoubleHyphen"));
                return false;
            }
        }
        return false;
    }

	@Override
	public boolean onCommand(String cmd) throws Exception
    {
        // Add and Delete are handled here and return true; any other command goes to the
        // superclass and its result is returned.
        if (cmd.compareTo("Add") == 0)
        {
            onAdd();
        }
        else if (cmd.compareTo("Delete") == 0)
        {
            onDel();
        }
        else
        {
            return super.onCommand(cmd);
        }
        return true;
    }

    protected void onAdd() throws Exception
    {
        try
        {
            String[] data = new String[]
            {
                "", ""
            };
            // Appends an empty row and opens its Name cell for editing so the user can type
            // straight away; errors in these steps are swallowed.
            switTableModel.addRow(data);
            switTable.requestFocus();
            switTable.editCellAt(switTable.getRowCount() - 1, 0);
            // Re-evaluated because the table now has at least one row.
            delSwitBtn.setEnabled( shouldDelBeEnabled() );
        }
        catch (Exception e)
        {
        }
    }

    protected void onDel() throws Exception
    {
        try
        {
            // If removal throws, the catch either disables the button when the table is empty or
            // asks the user to select a row.
            switTableModel.removeRow(switTable.getSelectedRow());
        }
        catch (Exception e)
        {
            if ( !shouldDelBeEnabled() )
            {
                delSwitBtn.setEnabled( shouldDelBeEnabled() );
            }
            else
            {
                DialogError.show(this, "Please select the row to be deleted.");
            }
        }
    }

    /**
     * Checks the switch rows, showing a dialog and returning false at the first problem. Names are
     * compared trimmed, so a and a with trailing spaces count as duplicates; each must also start
     * with a letter and must not equal a GeneralSet key. For example, rows named x and 2y fail on
     * 2y.
     */
    protected boolean validtable() throws Exception
    {
        int len = locSwitData.size();
        String [] testStrArray;
        // Rebuilt on every call so getPropValue never sees rows from an earlier validation.
        traVector.clear();
        
        for(int i=0;i<len;i++)
        {
            Vector row = (Vector)locSwitData.get(i);
            // Only an exactly empty name is skipped; a name made of spaces is kept and then fails
            // the format check once trimmed.
            if (!row.elementAt(0).toString().equals(""))
            {
                traVector.addElement(row);
            }
        }
        testStrArray = StringUtils.extractMapData(traVector,0);
        for (int i = 0; i < testStrArray.length - 1; i++)//验证交换名称是否重复
        {
            for (int j = i + 1; j < testStrArray.length; j++)
            {
                if (testStrArray[i].trim().equals(testStrArray[j].trim()))
                {
                    DialogError.show(this, "Switch \"" + testStrArray[i].trim() + "\" is repeated.");
                    return false;
                }
            }
        }
        
        //判断交换名称的格式
        for (int i = 0; i < testStrArray.length; i++)
        {
            if ( compareToFigure(testStrArray[i]) || compareToGen(testStrArray[i]))
            {
                DialogError.show(this, "Switch name \"" + testStrArray[i].trim() + "\" is not valid.");
                return false;
            }
        }
        
        return true;
    }

    /**
     * True, meaning invalid, when the trimmed name is empty or does not begin with a letter, for
     * example 9abc or _x.
     */
    private boolean compareToFigure(String compStr)
    {
        boolean compResult = false;
        
        String trimmed = compStr.trim();
        compResult = trimmed.length() == 0 || !Character.isLetter(trimmed.charAt(0)) ;
       return compResult;
    }
    
    /**
     * True when the trimmed name equals a GeneralSet key; such a switch would overwrite the
     * control's value when getPropValue adds the switch rows after the fixed keys.
     */
    private boolean compareToGen(String compStr)
    {
        boolean compResult = false;
        
        for (int i=0; i<GeneralSet.length; i++)
        {
            if (compStr.trim().equals(GeneralSet[i]))
            {
                compResult = true;
            }
        }
        return compResult;
    }
    
    
    /**
     * Each fixed key is read with getPropertyValue, shown in its control, then removed from
     * locDocProp, so the keys left afterwards become the switch rows. The index i walks GeneralSet
     * in order: after the checkbox loop it is 5 for the encoding, then 6 for the transaction type
     * and 7 for the log-and-continue flag.
     */
    public void setValue(String commentStr, ProjectProperty docProp) throws Exception
    {
        int i = 0;
        String propVal = "";
        comment.setText(commentStr);
        comment.setCaretPosition(0);
        // The removals below act on the clone() result rather than on docProp.
        locDocProp = (ProjectProperty)docProp.clone();
        for (i = 0; i < setChk.length; i++)
        {
            propVal = getPropertyValue(i);
            setChk[i].setSelected(StrToBo(propVal));
            locDocProp.remove(GeneralSet[i]);
        }

        /*multi-language encodings*/
        propVal = getPropertyValue(i);
        m_encodingList.setSelectedItem(propVal);
        locDocProp.remove(GeneralSet[i]);
        i++;

        propVal = getPropertyValue(i);
        // An unknown stored value maps to index 0 through StrToIndex; master gives index 1, which
        // also enables the radio buttons.
        setList.setSelectedIndex(StrToIndex(propVal));
        locDocProp.remove(GeneralSet[i]);
        boolean activate = (StrToIndex(propVal) == 1) ? true: false;
        for (int j = 0; j < setRadioButton.length; j++)
        {
            setRadioButton[j].setEnabled(activate);
        }

        i++;
        propVal = getPropertyValue(i);
        // Anything other than true, ignoring case and surrounding spaces, selects Log error and
        // stop.
        if (StrToBo(propVal) == true)
        {
            setRadioButton[0].setSelected(true);
        }
        else
        {
            setRadioButton[1].setSelected(true);
        }
        locDocProp.remove(GeneralSet[i]);

        locSwitData.clear();
        // Every key still present is not a GeneralSet key and becomes one Name/Value row.
        Enumeration propKey= locDocProp.propertyNames();
        while(propKey.hasMoreElements())
        {
            String key = propKey.nextElement().toString();
            Vector row = new Vector();
            row.addElement(key);
            row.addElement(locDocProp.getProperty(key));
            locSwitData.addElement(row);
            locDocProp.remove(key);
        }
        // Handing locSwitData back to the model keeps the table and validtable reading the same
        // vector.
        switTableModel.setDataVector(locSwitData, colmName);
        switTable.setModel(switTableModel);
    }

    /**
     * Case-insensitive after trimming: True and " true " give true, any other text gives false.
     */
    private boolean StrToBo(String boStr) throws Exception
    {
        if (boStr.trim().compareToIgnoreCase("true") == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private String BoToStr(boolean bo) throws Exception
    {
        if (bo == true)
        {
			return "true";
        }
		else    
        {
			return "false";
        }
    }

    /**
     * Falls back to m_defaultValue at the same index when the key is missing, for example UTF-8
     * for index 5.
     */
    private String getPropertyValue(int i)
    {
        String val = locDocProp.getProperty(GeneralSet[i]);
        if (val == null)
        {
            val = m_defaultValue[i]; //default
        }
       return val;
    }

    /**
     * Exact, case-sensitive match against transVal; no match returns 0, so Master (capitalised)
     * gives index 0 just like message.
     */
    private int StrToIndex(String indexStr) throws Exception
    {
        for (int i = 0; i < transVal.length; i++)
        {
            if (indexStr.equals(transVal[i]))
            {
				return i;
            }
        }
		return 0;
    }

    public String getCommValue() throws Exception
    {
        return comment.getText();
    }

    /**
     * Rebuilds locDocProp from the controls in GeneralSet order, then adds the switch rows from
     * traVector as filled by the latest validtable run. Checkbox 4 is skipped, so GeneralSet[4] is
     * never written; after the loop i is 5 for the encoding, ++i gives 6 for the transVal entry,
     * and the next increment gives 7, set true when the first radio button is selected.
     */
    public ProjectProperty getPropValue() throws Exception
    {
        int i = 0;
        locDocProp.clear();
        for (i = 0; i < setChk.length; i++)
        {
            //EDI transaction control is not stored
            if (i != 4)
            {
                locDocProp.setProperty(GeneralSet[i], BoToStr(setChk[i].isSelected()));
            }
        }

        /*multi-language encodings*/
        locDocProp.setProperty(GeneralSet[i], m_encodingList.getSelectedItem().toString());

        int index = setList.getSelectedIndex();
        locDocProp.setProperty(GeneralSet[++i], transVal[index]);

        i++;
        locDocProp.setProperty(GeneralSet[i], BoToStr(setRadioButton[0].isSelected()));

        for (int j = 0; j < this.traVector.size(); j++)
        {
            Vector row = (Vector)traVector.elementAt(j);
            // Keys and values are stored as entered, without trimming.
            locDocProp.setProperty(row.elementAt(0).toString(), row.elementAt(1).toString());
        }
        return locDocProp;
    }

	/**
	 * Routes button action commands into onCommand; any exception is shown in an error dialog
	 * instead of being passed on.
	 */
	@Override
	public void actionPerformed(java.awt.event.ActionEvent e)
    {
        try
        {
            onCommand(e.getActionCommand());
        }
        catch (Exception ex)
        {
            DialogError.show(this, ex);
        }
    }
}
