/*
 * A modal dialog asks for one JDBC parameter as a name and a value. Its title says modify when
 * both a name and a value are passed, and add otherwise. The constructor runs initialize, which
 * builds the grid layout through lazy getters, gives both buttons the same size and binds the
 * close box and Escape to closeDialog; it then fills the fields and calls pack. OK trims both
 * fields, rejects a blank name with an error message, and stores the pair before disposing.
 * Cancel, Escape and the close box dispose without storing, so the getters return null unless OK
 * was accepted.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.util.TSUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TsJdbcParameterDialog extends JDialog {
   private JPanel mainPanel = null;

   private MnemonicJLabel nameLabel = null;

   private MnemonicJLabel valueLabel = null;

   private JTextField nameTextField = null;

   private JTextField valueTextField = null;

   private JButton okButton = null;

   private JButton cancelButton = null;

   /**
    * Both stay null until OK passes its check, so a null name after closing means no input was
    * accepted.
    */
   private String paramName = null;

   private String paramValue = null;

   /**
    *
    * Initializes a new instance of the TsJdbcParameterDialog class.
    * 
    * @param owner 
    *           The dialog's owner.
    * @param name 
    *           The name of the parameter this dialog will modify.
    * @param value 
    *           The value of the parameter this dialog will modify.
    */
   public TsJdbcParameterDialog(JDialog owner, String name, String value) {
      super(owner);
      initialize();

      // Both must be non-null to prefill the fields; if only one is given, the fields stay empty
      // and the title is the add one.
      if (name != null && value != null) {
         nameTextField.setText(name);
         valueTextField.setText(value);
         setTitle(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsJdbcParameterDialog_ModifyJDBCParameterTitle));
      } else {
         setTitle(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsJdbcParameterDialog_AddJDBCParameterTitle));
      }

      // pack resizes the dialog to its preferred layout size, which replaces the 613 by 189 set in
      // initialize.
      pack();
   }

   /**
    * Initialize any of the custom controls.
    */
   private void initialize() {
      this.setSize(new java.awt.Dimension(613, 189));
      // getParent() is the owner passed to super(owner), so the dialog is placed relative to that
      // dialog.
      this.setLocationRelativeTo(getParent());
      this.setResizable(false);
      this.setModal(true);
      this.setContentPane(getMainPanel());
      // This must follow setContentPane(getMainPanel()) because the buttons are created inside
      // getMainPanel; called earlier, okButton and cancelButton would still be null.
      this.setPreferredSizeForButtons();
      
      setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
      addWindowListener(new java.awt.event.WindowAdapter()
      {
         public void windowClosing(java.awt.event.WindowEvent e)
         {
            closeDialog();
         }           
      });  
      
      // The same key string links the Escape keystroke in the input map to the action in the
      // action map; renaming it in only one place would break Escape.
      String enterActionKey = "ESC_ACTION_KEY";
 
      getRootPane().getActionMap().put(enterActionKey, new javax.swing.AbstractAction()
      {          
         public void actionPerformed(java.awt.event.ActionEvent e)
         {
            closeDialog();
         }          
      }); 

      // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component in the dialog has focus.
      getRootPane().getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke(
            java.awt.event.KeyEvent.VK_ESCAPE, 0), enterActionKey);
   }

   /**
    * Sets an equal width and height to the buttons
    *
    */
   private void setPreferredSizeForButtons() {
      // Each button goes through GuiUtilities.getMaxPreferredSize together with the running
      // dimension, and the result becomes the preferred size of both, so OK and Cancel get the
      // same size.
      Dimension dimension = new Dimension();
      dimension = GuiUtilities.getMaxPreferredSize(okButton, dimension);
      dimension = GuiUtilities.getMaxPreferredSize(cancelButton, dimension);
      okButton.setPreferredSize(dimension);
      cancelButton.setPreferredSize(dimension);
   }

   private JPanel getMainPanel() {
      // The grid has three rows. Name label and field are in row 0, value label and field in row
      // 1, and OK (column 1) and Cancel (column 2) in row 2. The fields span columns 1 and 2 and
      // fill horizontally. OK has weightx 1.0 and anchor EAST, so its cell takes the spare width
      // and both buttons sit at the right.
      if (mainPanel == null) {

         GridBagConstraints gridBagConstraints6 = new GridBagConstraints();

         gridBagConstraints6.gridy = 2;

         gridBagConstraints6.insets = new java.awt.Insets(0, 0, 10, 10);

         gridBagConstraints6.gridx = 2;

         GridBagConstraints gridBagConstraints5 = new GridBagConstraints();

         gridBagConstraints5.gridy = 2;

         gridBagConstraints5.weightx = 1.0D;

         gridBagConstraints5.anchor = java.awt.GridBagConstraints.EAST;

         gridBagConstraints5.insets = new java.awt.Insets(0, 0, 10, 5);

         gridBagConstraints5.gridx = 1;

         GridBagConstraints gridBagConstraints4 = new GridBagConstraints();

         gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;

         gridBagConstraints4.gridx = 1;

         gridBagConstraints4.weightx = 1.0D;

         gridBagConstraints4.gridwidth = 2;

         gridBagConstraints4.insets = new java.awt.Insets(10, 10, 10, 10);

         gridBagConstraints4.gridy = 1;

         GridBagConstraints gridBagConstraints3 = new GridBagConstraints();

         gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;

         gridBagConstraints3.gridx = 1;

         gridBagConstraints3.weightx = 1.0D;

         gridBagConstraints3.gridwidth = 2;

         gridBagConstraints3.insets = new java.awt.Insets(10, 10, 0, 10);

         gridBagConstraints3.gridy = 0;

         GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

         gridBagConstraints1.gridy = 1;

         gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;

         gridBagConstraints1.insets = new java.awt.Insets(10, 10, 10, 0);

         gridBagConstraints1.gridx = 0;

         valueLabel = new MnemonicJLabel();

         valueLabel.setText(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsJdbcParameterDialog_ValueLabel));

         GridBagConstraints gridBagConstraints2 = new GridBagConstraints();

         gridBagConstraints2.gridy = 0;

         gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;

         gridBagConstraints2.insets = new java.awt.Insets(10, 10, 0, 0);

         gridBagConstraints2.fill = java.awt.GridBagConstraints.NONE;

         gridBagConstraints2.gridx = 0;

         nameLabel = new MnemonicJLabel();

         nameLabel.setText(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsJdbcParameterDialog_ParameterNameLabel));

         mainPanel = new JPanel();

         mainPanel.setLayout(new GridBagLayout());

         mainPanel.add(nameLabel, gridBagConstraints2);

         mainPanel.add(valueLabel, gridBagConstraints1);

         mainPanel.add(getNameTextField(), gridBagConstraints3);

         mainPanel.add(getValueTextField(), gridBagConstraints4);

         mainPanel.add(getOkButton(), gridBagConstraints5);

         mainPanel.add(getCancelButton(), gridBagConstraints6);

         // The fields exist at this point because getNameTextField and getValueTextField ran just
         // above; called earlier, setLabelFor would receive null.
         nameLabel.setLabelFor(nameTextField);

         valueLabel.setLabelFor(valueTextField);

      }

      return mainPanel;
   }

   private JTextField getNameTextField() {
      if (nameTextField == null) {
         // 30 columns sets the field's preferred width, which pack later uses to size the dialog.
         nameTextField = new JTextField(30);
      }

      return nameTextField;
   }

   private JTextField getValueTextField() {
      if (valueTextField == null) {
         valueTextField = new JTextField(30);
      }

      return valueTextField;
   }

   /**
    * This will collect the parameter information from the text fields and
    * validate it before allowing the user to continue
    */
   private JButton getOkButton() {
      if (okButton == null) {
         okButton = new JButton();

         okButton.setText(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsJdbcParameterDialog_OkayButtonText));

         okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
               // Trimming stores "  user " as "user". A name of only spaces becomes "" and is
               // rejected below, which leaves the dialog open with nothing stored.
               String pName = nameTextField.getText().trim();

               if (pName.equals("")) {
                  GuiUtilities.showMessageDialog(TsJdbcParameterDialog.this, TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsJdbcParameterDialog_ParameterCantBeBlank),
                        getTitle(), javax.swing.JOptionPane.ERROR_MESSAGE);
                  return;
               }

               // Only the name is checked; an empty or all-space value is accepted and stored as
               // "".
               paramName = pName;

               paramValue = valueTextField.getText().trim();

               closeDialog();
            }
         });
      }
      
      // Like the other lazy getters this runs on every call. It registers OK as the default
      // button, so Enter in either field runs the check above.
      this.getRootPane().setDefaultButton(okButton);

      return okButton;
   }

   /**
    * This will cancel the action and not set any values
    */
   private JButton getCancelButton() {
      if (cancelButton == null) {
         cancelButton = new JButton();

         cancelButton.setText(TSUtils.getLocalizedString(com.galtetix.ts.i18n.ResourceKey.TsJdbcParameterDialog_CancelButtonText));

         cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
               closeDialog();
            }
         });
      }

      return cancelButton;
   }

   /**
    * Returns the name of the parameter
    * 
    * @return the name of the parameter
    */
   public String getParamName() {
      // null until OK succeeds; after that, the trimmed, non-empty name.
      return paramName;
   }

   /**
    * Returns the value of the parameter
    * 
    * @return the value of the parameter
    */
   public String getParamValue() {
      return paramValue;
   }
   
   /**
    * OK, Cancel, Escape and the close box all end here. It only disposes the dialog, so values
    * already stored can still be read through the getters.
    */
   private void closeDialog()
   {
      this.dispose();
   }
}
