package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.TsConfigurationTool;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Dialog whose components are created lazily by getX methods on first call. Later calls return the
 * same instance, except getClearFilterButton, which builds a new toolbar each time.
 */
@SuppressWarnings("nls")
public class TsInstanceConfigurationDialog extends JDialog {

  /**
   * Resource path resolved against TsConfigurationTool's package, not this class's package.
   */
  private static final String IMAGES_FILTER_CLEAR_GIF = "images/filter_clear.gif"; //$NON-NLS-1$
  private TsTextField winServiceUserTextField = null;

  private TsPasswordField winServicePasswordTextField = null;

  private TsPasswordField winServiceConfirmPasswordTextField = null;

  /**
   * transient keeps the eraser out of the dialog's serialized form, since JDialog is Serializable.
   */
  private transient PasswordEraser winServicePasswordEraser = new WinServicePasswordEraser();

  private JPanel dsAuthenticationPanel = null;

  private TsPasswordField dsPasswordField = null;

  private TsPasswordField dsConfirmPasswordField = null;

  private MnemonicJLabel dsPasswordLabel = null;

  private MnemonicJLabel dsConfirmPasswordLabel = null;

  private JLabel dsUserLabel = null;

  private TsTextField dsUserTextField = null;

  private JLabel dsHelpLabel = null;

  private JPanel messageTabPanel = null;

  private JLabel createConnectionsLabel = null;

  private MnemonicJLabel queuesTopicsLabel = null;

  private JButton clearFilterButton = null;

  private JToolBar clearFilterToolBar = null;

  private JComboBox searchComboBox = null;

  private JScrollPane connectionScrollPane = null;

  private MnemonicJButton addConnectionButton = null;

  private MnemonicJButton addDestinationButton = null;

  private MnemonicJButton editButton = null;

  private MnemonicJButton deleteButton = null;

  /**
   * The password field listeners call protectPassword only while this is true.
   */
  private boolean userAction = false;

  private IntTextField maxMemoryTextField = null;

  private TsPasswordField getWinServicePasswordTextField() {
    if (winServicePasswordTextField == null) {
      winServicePasswordTextField = new TsPasswordField();
      // Must run after winServiceUserTextField is created, because its preferred size is copied
      // here; calling this first throws a NullPointerException.
      winServicePasswordTextField.setPreferredSize(winServiceUserTextField.getPreferredSize());
      // protectPassword runs only while userAction is true, so setText calls made with the flag
      // off do not trigger it.
      winServicePasswordTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
        protected void changed() {
          if (userAction) {
            winServicePasswordEraser.protectPassword();
          }
        }
      });
    }
    return winServicePasswordTextField;
  }

  private TsPasswordField getWinServiceConfirmPasswordTextField() {
    if (winServiceConfirmPasswordTextField == null) {
      winServiceConfirmPasswordTextField = new TsPasswordField();
      winServiceConfirmPasswordTextField.setPreferredSize(winServiceUserTextField
          .getPreferredSize());
      // Same guard as the password field: only edits made while userAction is true call
      // protectPassword.
      winServiceConfirmPasswordTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
        protected void changed() {
          if (userAction) {
            winServicePasswordEraser.protectPassword();
          }
        }
      });
    }
    return winServiceConfirmPasswordTextField;
  }

  /**
   * Rewrites the maxMemoryTextField with the default memory size when it already holds that value.
   */
  private void checkAndSetMaxMemoryTextField() {
    int currentMaxMemory = 0;
    try {
      currentMaxMemory = Integer.parseInt(maxMemoryTextField.getText());
    } catch (NumberFormatException NFexp) {
      // just leave it.
    }
    // Text that is not a number leaves currentMaxMemory at 0, so the field is rewritten only when
    // it parses to the default. For example, "+0512" parses to 512; if 512 were the default, the
    // field would become "512".
    if (currentMaxMemory == TSUtils.getDefaultMemorySize()) {
      maxMemoryTextField.setText(String.valueOf(TSUtils.getDefaultMemorySize()));
    }
  }

  /**
   * Builds the panel once and reuses it. Row 0 holds the help text across both columns. Rows 1 to
   * 3 hold user, password and confirm. Labels sit in column 0, and fields fill column 1 with
   * weightx 1.
   */
  private JPanel getDsAuthenticationPanel() {
    if (dsAuthenticationPanel == null) {
      GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
      gridBagConstraints21.gridy = 0;
      gridBagConstraints21.fill = GridBagConstraints.BOTH;
      gridBagConstraints21.gridwidth = 2;
      gridBagConstraints21.insets = new Insets(0, 10, 5, 5);
      gridBagConstraints21.gridx = 0;
      dsHelpLabel = new JLabel();
      dsHelpLabel
          .setText("<html>"
              + TSUtils.getLocalizedString(
                  ResourceKey.TsInstanceConfigurationDialog_UserNameAndPasswordForDS,
                  new Object[] { TransformationServerProduct.getProductNameWithDatabase() })
              + "</html>");
      // A fixed preferred size gives the HTML text room to wrap over several lines inside the
      // two-column span.
      dsHelpLabel.setPreferredSize(new Dimension(400, 80));
      GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
      gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints20.gridx = 1;
      gridBagConstraints20.weightx = 1.0D;
      gridBagConstraints20.insets = new Insets(5, 0, 5, 10);
      gridBagConstraints20.gridy = 1;
      GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
      gridBagConstraints19.gridy = 1;
      gridBagConstraints19.insets = new Insets(5, 10, 5, 5);
      gridBagConstraints19.anchor = GridBagConstraints.WEST;
      gridBagConstraints19.gridx = 0;
      dsUserLabel = new JLabel();
      dsUserLabel
          .setText(TSUtils
              .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_dsUserNameLabel));
      GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
      gridBagConstraints18.gridy = 3;
      gridBagConstraints18.insets = new Insets(0, 10, 5, 5);
      gridBagConstraints18.anchor = GridBagConstraints.WEST;
      gridBagConstraints18.gridx = 0;
      dsConfirmPasswordLabel = new MnemonicJLabel();
      dsConfirmPasswordLabel.setText(TSUtils
          .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_dsConfirmPasswordLabel));
      GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
      gridBagConstraints17.gridy = 2;
      gridBagConstraints17.insets = new Insets(0, 10, 5, 5);
      gridBagConstraints17.anchor = GridBagConstraints.WEST;
      gridBagConstraints17.gridx = 0;
      dsPasswordLabel = new MnemonicJLabel();
      dsPasswordLabel.setText(TSUtils
          .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_dsPasswordLabel));
      GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
      gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints16.gridx = 1;
      gridBagConstraints16.gridy = 3;
      gridBagConstraints16.insets = new Insets(0, 0, 5, 10);
      gridBagConstraints16.weightx = 1.0D;
      GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
      gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints15.gridx = 1;
      gridBagConstraints15.insets = new Insets(0, 0, 5, 10);
      gridBagConstraints15.gridy = 2;
      gridBagConstraints15.weightx = 1.0D;
      dsAuthenticationPanel = new JPanel();
      dsAuthenticationPanel.setLayout(new GridBagLayout());
      dsAuthenticationPanel.setBorder(BorderFactory.createTitledBorder(TSUtils
          .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TSAuthenticationTitle,
              new Object[] { TransformationServerProduct.getProductName() })));
      dsAuthenticationPanel.add(getDsPasswordField(), gridBagConstraints15);
      dsAuthenticationPanel.add(getDsConfirmPasswordField(), gridBagConstraints16);
      dsAuthenticationPanel.add(dsPasswordLabel, gridBagConstraints17);
      // dsPasswordField is read directly and is not null here, because getDsPasswordField ran at
      // the add above. The same holds for the confirm field on the next line.
      dsPasswordLabel.setLabelFor(dsPasswordField);
      dsAuthenticationPanel.add(dsConfirmPasswordLabel, gridBagConstraints18);
      dsConfirmPasswordLabel.setLabelFor(dsConfirmPasswordField);
      dsAuthenticationPanel.add(dsUserLabel, gridBagConstraints19);
      dsAuthenticationPanel.add(getDsUserTextField(), gridBagConstraints20);
      dsAuthenticationPanel.add(dsHelpLabel, gridBagConstraints21);
      // Password fields take the user field's preferred size so all three inputs in column 1 line
      // up.
      final Dimension preferredSize = getDsUserTextField().getPreferredSize();
      getDsPasswordField().setPreferredSize(preferredSize);
      getDsConfirmPasswordField().setPreferredSize(preferredSize);

    }
    return dsAuthenticationPanel;
  }

  /**
   * Created on first call. getDsAuthenticationPanel relies on this before calling setLabelFor.
   */
  private TsPasswordField getDsPasswordField() {
    if (dsPasswordField == null) {
      dsPasswordField = new TsPasswordField();
    }
    return dsPasswordField;
  }

  private TsPasswordField getDsConfirmPasswordField() {
    if (dsConfirmPasswordField == null) {
      dsConfirmPasswordField = new TsPasswordField();
    }
    return dsConfirmPasswordField;
  }

  private TsTextField getDsUserTextField() {
    if (dsUserTextField == null) {
      dsUserTextField = new TsTextField();
      // The data store user name is fixed and shown read-only; only the passwords can be entered.
      dsUserTextField.setText("tsuser");
      dsUserTextField.setEditable(false);
    }
    return dsUserTextField;
  }

  /**
   * Builds the panel once. Row 0 holds the intro label. Row 2 holds the queues label, the search
   * box in column 2 and the clear button in column 4. The scroll pane spans columns 0-4 over rows
   * 3-7 and takes all extra space. Columns 5-6 stack the four buttons in rows 3 to 6.
   */
  private JPanel getMessageTabPanel() {
    if (messageTabPanel == null) {
      GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
      gridBagConstraints12.gridy = 6;
      gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints12.gridwidth = 2;
      gridBagConstraints12.insets = new Insets(5, 5, 0, 5);
      gridBagConstraints12.gridx = 5;
      GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
      gridBagConstraints11.gridy = 5;
      gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints11.gridwidth = 2;
      gridBagConstraints11.insets = new Insets(5, 5, 0, 5);
      gridBagConstraints11.weightx = 0.0D;
      gridBagConstraints11.gridx = 5;
      GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
      gridBagConstraints10.gridy = 4;
      gridBagConstraints10.gridwidth = 2;
      gridBagConstraints10.insets = new Insets(5, 5, 0, 5);
      gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints10.gridx = 5;
      GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridy = 3;
      gridBagConstraints9.gridwidth = 2;
      gridBagConstraints9.insets = new Insets(0, 5, 0, 5);
      gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints9.gridx = 5;
      GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
      gridBagConstraints8.fill = GridBagConstraints.BOTH;
      gridBagConstraints8.gridx = 0;
      gridBagConstraints8.weighty = 1.0D;
      gridBagConstraints8.weightx = 1.0D;
      gridBagConstraints8.gridy = 3;
      // Spanning five rows lets the four button rows beside it share the height without stretching
      // the buttons.
      gridBagConstraints8.gridheight = 5;
      gridBagConstraints8.insets = new Insets(0, 10, 10, 0);
      gridBagConstraints8.gridwidth = 5;
      GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
      gridBagConstraints7.fill = GridBagConstraints.NONE;
      gridBagConstraints7.gridx = 2;
      gridBagConstraints7.weightx = 1.0D;
      gridBagConstraints7.gridwidth = 1;
      gridBagConstraints7.insets = new Insets(10, 0, 5, 0);
      gridBagConstraints7.ipadx = 50;
      gridBagConstraints7.anchor = GridBagConstraints.EAST;
      gridBagConstraints7.gridy = 2;
      GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.gridy = 2;

      gridBagConstraints6.fill = GridBagConstraints.VERTICAL;
      gridBagConstraints6.ipady = 0;
      gridBagConstraints6.anchor = GridBagConstraints.SOUTH;
      gridBagConstraints6.ipadx = 0;
      gridBagConstraints6.insets = new Insets(10, 0, 5, 0);
      gridBagConstraints6.gridx = 4;
      GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridy = 2;
      gridBagConstraints4.insets = new Insets(10, 10, 5, 0);
      gridBagConstraints4.gridx = 0;
      queuesTopicsLabel = new MnemonicJLabel();
      queuesTopicsLabel
          .setText(TSUtils
              .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_QueuesAndTopicsLabel));
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridy = 0;
      gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints3.gridwidth = 3;
      gridBagConstraints3.ipadx = 0;
      gridBagConstraints3.insets = new Insets(10, 10, 0, 0);
      gridBagConstraints3.gridx = 0;
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 0;
      gridBagConstraints2.gridy = 8;
      gridBagConstraints2.gridwidth = 7;
      gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.insets = new Insets(0, 10, 5, 10);
      gridBagConstraints2.weightx = 1.0D;
      createConnectionsLabel = new JLabel();
      createConnectionsLabel
          .setText(TSUtils
              .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_CreateConnectionsAndDestinationsLabel));
      messageTabPanel = new JPanel();
      messageTabPanel.setLayout(new GridBagLayout());
      messageTabPanel.add(createConnectionsLabel, gridBagConstraints3);
      messageTabPanel.add(queuesTopicsLabel, gridBagConstraints4);
      messageTabPanel.add(getClearFilterButton(), gridBagConstraints6);
      messageTabPanel.add(getSearchComboBox(), gridBagConstraints7);
      messageTabPanel.add(getConnectionScrollPane(), gridBagConstraints8);
      messageTabPanel.add(getAddConnectionButton(), gridBagConstraints9);
      messageTabPanel.add(getAddDestinationButton(), gridBagConstraints10);
      messageTabPanel.add(getEditButton(), gridBagConstraints11);
      messageTabPanel.add(getDeleteButton(), gridBagConstraints12);
      // connectionScrollPane is not null here, because getConnectionScrollPane ran when the pane
      // was added above.
      queuesTopicsLabel.setLabelFor(connectionScrollPane);
    }
    return messageTabPanel;
  }

  private JToolBar getClearFilterButton() {
    // A new toolbar is built on every call, including calls where clearFilterButton already
    // exists.
    clearFilterToolBar = new JToolBar();
    clearFilterToolBar.setFloatable(false);
    if (clearFilterButton == null) {

      ImageIcon icon = null;
      // The path is resolved relative to TsConfigurationTool's package. If the image is missing,
      // the button is created without an icon but still gets its tooltip and action.
      URL imageURL = TsConfigurationTool.class.getResource(IMAGES_FILTER_CLEAR_GIF);
      if (imageURL != null) {
        icon = new ImageIcon(imageURL);
      }
      if (icon != null) {
        clearFilterButton = new JButton(icon);
      }
      else {
        clearFilterButton = new JButton();
      }
      clearFilterButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Index 0 is the localized search hint, so clearing puts the hint back as the selection.
          // If the selection changes, the item listener filters on that hint text.
          searchComboBox.setSelectedIndex(0);
        }
      });

      clearFilterButton.setToolTipText(TSUtils
          .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ClearFilterToolTip));
      clearFilterToolBar.add(clearFilterButton);
      return clearFilterToolBar;

    }
    else {
      return clearFilterToolBar;
    }

  }

  private JComboBox getSearchComboBox() {
    if (searchComboBox == null) {
      // The only initial entry is the localized hint text. Editing is allowed so the user can type
      // a filter.
      searchComboBox =
          new JComboBox(new Object[] { TSUtils
              .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EnterSearchText) });
      searchComboBox.setEditable(true);
      searchComboBox.addKeyListener(new KeyListener() {

        public void keyTyped(KeyEvent e) {
          // Each typed key filters on the combo box's current selected item.
          filterTree((String) searchComboBox.getSelectedItem());
        }

        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

      });

      searchComboBox.addItemListener(new ItemListener() {

        public void itemStateChanged(ItemEvent e) {
          // Only SELECTED events filter, so one change does not also filter on the DESELECTED
          // event for the old item.
          if (e.getStateChange() == ItemEvent.SELECTED) {
            filterTree((String) searchComboBox.getSelectedItem());
          }
        }

      });
    }
    return searchComboBox;
  }

  /**
   * The viewport content comes from getJScrollPane.
   */
  private JScrollPane getConnectionScrollPane() {
    if (connectionScrollPane == null) {
      connectionScrollPane = new JScrollPane();
      connectionScrollPane.setViewportView(getJScrollPane());
    }
    return connectionScrollPane;
  }

  private JButton getAddConnectionButton() {
    if (addConnectionButton == null) {
      addConnectionButton = new MnemonicJButton();
      addConnectionButton
          .setText(TSUtils
              .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddConnectionButtonText));
      addConnectionButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          launchAddConnection();
        }
      });

    }
    return addConnectionButton;
  }

  private JButton getAddDestinationButton() {
    if (addDestinationButton == null) {
      addDestinationButton = new MnemonicJButton();
      addDestinationButton
          .setText(TSUtils
              .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddDestinationButtonText));
      // Starts disabled.
      addDestinationButton.setEnabled(false);
      addDestinationButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          launchAddDestination();
        }
      });
    }
    return addDestinationButton;
  }

  private JButton getEditButton() {
    if (editButton == null) {
      editButton = new MnemonicJButton();
      editButton
          .setText(TSUtils
              .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EditButtonText));
      // Starts disabled.
      editButton.setEnabled(false);
      editButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          launchEditNodes();
        }
      });
    }
    return editButton;
  }

  private JButton getDeleteButton() {
    if (deleteButton == null) {
      deleteButton = new MnemonicJButton();
      deleteButton.setText(TSUtils
          .getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteButtonText));
      // Starts disabled.
      deleteButton.setEnabled(false);
      deleteButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          deleteConnection();
        }

      });
    }
    return deleteButton;
  }

}
