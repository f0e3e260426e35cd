/*
 * Shows the running JVM's class path and native library path as two lists in a modal dialog that
 * changes nothing. The constructor calls initialize, which builds the component tree through lazy
 * getters. Each getter creates its component on first call and caches it in a field, so one
 * getLayoutPanel call creates every panel, scroll pane, table and the OK button. initialize then
 * reads the two system properties and splits each into one table row per entry. The OK button and
 * the window close box both dispose the dialog.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.util.TSUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class TsEnvironmentVariablesDialog extends JDialog 
{
    private JPanel layoutPanel = null;
    private JPanel systemPathPanel = null;
    private JPanel systemLibPanel = null;
    private JPanel buttonPanel = null;
    private JScrollPane pathScrollPane = null;
    private JTable pathTable = null;
    private JScrollPane libScrollPane = null;
    private JTable libTable = null;
    private JButton okButton = null;    
    /**
     * Raw property strings as read in initialize; within this class they are used only there, to
     * fill the tables.
     */
    private String systemPath = null;
    private String systemLib = null;    
    
    public TsEnvironmentVariablesDialog()
    {
        initialize();
    }
    
    /**
     * This dialog doesn't actually set anything. It displays information.
     *
     */
    public void initialize()
    {        	        
    
        // The size is set before setLocationRelativeTo below because centering uses the dialog's
        // current size; passing null centers it on the screen.
        setSize(650, 400);
        setContentPane(getLayoutPanel());
        setTitle(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsEnvironmentVariablesDialog_EnvironmentVariablesTitle));
        
        setResizable(false);
        setModal(true);
        setLocationRelativeTo(null);
                
        // Closing through the window decoration goes to the listener below, which disposes the
        // dialog just as OK does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() 
        {
             public void windowClosing(java.awt.event.WindowEvent e)             
             {
                 dispose();
             }
        });            
        
        //Classpath of the running JVM
        systemPath  = System.getProperty ("java.class.path");        
        //Library path of the running JVM
        systemLib = System.getProperty ("java.library.path");
        // The tables already exist because setContentPane(getLayoutPanel()) above created them, so
        // these getters return the cached instances.
        addRows(getPathTable(), systemPath);
        addRows(getLibTable(), systemLib);
    }

    /**
     * Appends one row per path entry to the table's model. The cast holds because the tables are
     * built with new JTable(rows, cols), which creates a DefaultTableModel. Rows are appended, so
     * a second call for the same table would list every entry twice.
     */
    private void addRows(JTable table, String value)
    {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        // File.pathSeparator is ":" on Unix and ";" on Windows, so "a.jar:b.jar" gives two rows.
        // String.split drops trailing empty pieces, so "a:b:" also gives two rows, while an empty
        // property gives one empty row.
        for (String entry : value.split(File.pathSeparator))
        {
            model.addRow(new Object[] { entry });
        }
    }
    
    /**
     * Stacks the class path panel, the library path panel and the button panel in one column. The
     * rows weigh 1.0, 1.0 and 0.05, so each table panel gets 1/2.05 (about 49%) of any extra
     * height and the button row about 2.4%.
     */
    private JPanel getLayoutPanel()
    {
        if(layoutPanel == null)
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints(); 

            // gridx and gridy are left at RELATIVE; because this panel is added first, it takes
            // the top row, above rows 1 and 2 used by the other two panels.
            gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints.weighty = 1.0D; 
            gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10); 
            gridBagConstraints.weightx = 1.0D;            
            
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints(); 
                        
            gridBagConstraints2.gridy = 2; 
            gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints2.weightx = 1.0D;           
            gridBagConstraints2.insets = new java.awt.Insets(10, 10, 10, 10); 
            gridBagConstraints2.weighty = 0.05D; 
            gridBagConstraints2.gridx = 0;                            
            
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints(); 
            
            gridBagConstraints1.gridy = 1; 
            gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints1.weightx = 1.0D; 
            gridBagConstraints1.weighty = 1.0D; 
            gridBagConstraints1.insets = new java.awt.Insets(10, 10, 10, 10); 
            gridBagConstraints1.gridx = 0;
            
            layoutPanel = new JPanel();
            layoutPanel.setLayout(new GridBagLayout());
            layoutPanel.add(getSystemPathPanel(), gridBagConstraints);
            layoutPanel.add(getSystemLibPanel(), gridBagConstraints1);
            layoutPanel.add(getButtonPanel(), gridBagConstraints2);  
            
            
        }
        
        return layoutPanel;
    }
    
    private JPanel getSystemPathPanel()
    {
        if(systemPathPanel == null)
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints(); 
           
            gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0D; 
            gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10); 
            gridBagConstraints.weighty = 1.0D; 

            systemPathPanel = new JPanel();
            systemPathPanel.setLayout(new GridBagLayout());            
            systemPathPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsEnvironmentVariablesDialog_SystemPathTitle)));
            systemPathPanel.add(getPathScrollPane(), gridBagConstraints);  
        }
        
        return systemPathPanel;
    }
    
    private JPanel getSystemLibPanel()
    {
        if(systemLibPanel == null)
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints(); 
           
            gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0D; 
            gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10); 
            gridBagConstraints.weighty = 1.0D; 

            systemLibPanel = new JPanel();
            systemLibPanel.setLayout(new GridBagLayout());            
            systemLibPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsEnvironmentVariablesDialog_SystemLibraryTitle)));
            systemLibPanel.add(getLibScrollPane(), gridBagConstraints);  
        }
        
        return systemLibPanel;
    }    
    
    private JPanel getButtonPanel()
    {
        if(buttonPanel == null)
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints(); 
            
            // Anchored EAST with fill VERTICAL, the OK button sits at the right edge and stretches
            // only in height; ipadx widens it beyond its minimum width.
            gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
            gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL; 
            gridBagConstraints.weighty = 1.0D; 
            gridBagConstraints.ipadx = 30;
            gridBagConstraints.weightx = 1.0D; 
            
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridBagLayout());
            buttonPanel.add(getOkButton(), gridBagConstraints);
        }
        
        return buttonPanel;
    }

   private JScrollPane getPathScrollPane()
   {
       if(pathScrollPane == null)
       {
           // The vertical scroll bar always shows even when the list fits; the horizontal one
           // appears only when needed.
           pathScrollPane = new JScrollPane(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
           pathScrollPane.setViewportView(getPathTable());
       }
       
       return pathScrollPane;
   }

   private JTable getPathTable()
   {
       if(pathTable == null)
       {
           // Zero rows and one column; addRows fills it later. Removing the header leaves a plain
           // list with no column title.
           pathTable = new JTable(0, 1);
           pathTable.setTableHeader(null);           
       }
       
       return pathTable;
   }
   
   private JScrollPane getLibScrollPane()
   {
       if(libScrollPane == null)
       {
           libScrollPane = new JScrollPane(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
           libScrollPane.setViewportView(getLibTable());
       }
       
       return libScrollPane;
   }

   private JTable getLibTable()
   {
       if(libTable == null)
       {
           libTable = new JTable(0, 1);
           libTable.setTableHeader(null);           
       }
       
       return libTable;
   }      
   
   private JButton getOkButton() 
   {
      if (okButton == null) {
         okButton = new JButton();
         okButton.setText(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsEnvironmentVariablesDialog_OkayButtonText));
         okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {                              
               dispose();
            }
         });
      }
      
      // This runs on every call, not only when the button is created. It makes OK the root pane's
      // default button, so Enter triggers it.
      this.getRootPane().setDefaultButton(okButton);
      return okButton;
   }
}
