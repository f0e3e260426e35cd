/*
 * Shows a modal dialog, owned by the instance configuration dialog, that reports a character
 * encoding the server cannot handle and lets the user pick a substitute from the options that the
 * unsupported charset carries. The constructor stores the charset and the title. initialize then
 * sets the product-dependent column labels before it builds the component tree lazily through the
 * get methods, because the table's column count and the introduction label's width depend on those
 * labels. Three radio buttons choose which part of the substitute list the table shows, and
 * actionPerformed keeps one of them selected and makes the table model fetch its rows again. OK
 * maps the selected row back into the same list and stores it for getSelectedEncoding, while
 * Cancel, Esc and the window close button only dispose, which leaves the result null.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.CharsetOption;
import com.galtetix.ts.primitive.mbcs.UnsupportedCharset;
import com.galtetix.ts.util.TSUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Display a Transformation server character encoding dialog.
 *
 */
public class TsEncodingDialog extends JDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    private JScrollPane encodingScrollPane = null;
    private JTable encodingTable = null;
    /**
     * Kept as a field so that actionPerformed can fire a data change on it when the radio buttons
     * change.
     */
    private EncodingTableModel encodingTableModel = null;
    /**
     * Stays null until OK is pressed. Cancel, Esc and window close never set it, so a caller can
     * treat null as no substitute chosen.
     */
    private CharsetOption selectedEncoding = null;

    // Label for each table column, which is product dependent
    private int numColumns;
    /**
     * column3Label is set only for the three-column products and stays null otherwise. That is
     * harmless, because getColumnName asks for index 2 only when numColumns is 3.
     */
    private String column1Label = null;
    private String column2Label = null;
    private String column3Label = null;

    // Main layout panel
    private JPanel layoutPanel = null;

    // Labels with context-sensitive strings
    private JLabel introductionLabel = null;
    private JLabel encodingNameLabel = null;
    private JLabel encodingIdLabel = null;
    private JLabel ianaNameLabel = null;

    // Buttons and panels with context-sensitive strings
    private JPanel buttonPanel = null;
    private JPanel warningPanel = null;
    private JPanel selectionPanel = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JPanel fillerPanel = null;

    // Radio buttons
    private MnemonicJRadioButton bestMatchRadioButton = null;
    private MnemonicJRadioButton similarLengthRadioButton = null;
    private MnemonicJRadioButton allRadioButton = null;

    // Parameter passed in to constructor
    private String title;
    /**
     * Supplies the error message, the native name, native id and IANA name shown in the warning
     * panel, and the substitute options that feed both the table model and setSelectedEncoding.
     */
    private UnsupportedCharset unsupportedCharset;

    /**
     * Create the Transformation Server character encoding selection dialog.
     *
     * @param dialog the owning instance configuration dialog
     * @param unsupportedCharset the unsupported encoding that we want to substitute
     * @param title the Frame title literal
     */
    public TsEncodingDialog(TsInstanceConfigurationDialog dialog, UnsupportedCharset unsupportedCharset, String title) {
        // The configuration dialog becomes the owner, so this dialog stays above it.
        super(dialog);
        this.unsupportedCharset = unsupportedCharset;
        this.title = title;
        // The whole component tree is built here, so the dialog is ready to show as soon as the
        // constructor returns.
        initialize();
    }

    /**
     * <P>This method initializes the encoding dialog</P>
     *
     */
    public void initialize() {
        // This size is only a starting point, since the pack at the end resizes the dialog to the
        // preferred sizes of its components.
        setSize(360, 180);
        // Must run before getLayoutPanel, because numColumns sets the introduction label's grid
        // width and the table model's column count, and the labels feed the table header.
        initializeLabels();
        setContentPane(getLayoutPanel());
        setTitle(title);
        setResizable(false);
        // Being modal, showing the dialog blocks the caller until the dialog is disposed, and
        // after that getSelectedEncoding can be read.
        setModal(true);
        // A null reference component centres the dialog on the screen.
        setLocationRelativeTo(null);
        // The close button does nothing by itself. The listener below disposes instead, so closing
        // the window behaves like Cancel and stores no selection.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        // Add shortcut key (Esc) to cancel the dialog
        String escKey = "ESC_ACTION_KEY";
        // Esc is bound through the root pane's maps so it works whichever child has focus. Like
        // Cancel, it disposes without storing a selection.
        getRootPane().getActionMap().put(escKey, new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escKey);

        // Must come after the content pane is built, because it reads both encodingTable and
        // okButton. With no row selected yet, this starts OK disabled.
        updateEncodingSpecificButtons();
        pack();
    }

    /**
     * Initialize the label text that can change based on the database product being used
     */
    public void initializeLabels() {
        // The IANA name is always the first column
        column1Label = TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName);
        // Only column 2 and, for the Oracle products, column 3 vary by product. A product not
        // listed here leaves numColumns at its default of 0 and the table shows no columns.
        switch (TransformationServerProduct.getProduct()) {
        case TransformationServerProduct.TSUDB:
        case TransformationServerProduct.TSDB2Z:
            numColumns = 2;
            column2Label = TSUtils.getLocalizedString(ResourceKey.TsEncoding_CCSID);
            break;
        case TransformationServerProduct.TSMSSQL:
            numColumns = 2;
            column2Label = TSUtils.getLocalizedString(ResourceKey.TsEncoding_WindowsCharset);
            break;
        case TransformationServerProduct.TSORACLE_TRIGGER:
        case TransformationServerProduct.TSORACLE_REDO:
            numColumns = 3;
            column2Label = TSUtils.getLocalizedString(ResourceKey.TsEncoding_OracleCharsetName);
            column3Label = TSUtils.getLocalizedString(ResourceKey.TsEncoding_OracleCharsetId);
            break;
        case TransformationServerProduct.TSSYBASE:
            numColumns = 2;
            column2Label = TSUtils.getLocalizedString(ResourceKey.TsEncoding_SybaseCharsetName);
            break;
        case TransformationServerProduct.NetezzaCDC:
            numColumns = 2;
            column2Label = TSUtils.getLocalizedString(ResourceKey.TsEncoding_CCSID);
            break;
        }
    }

    /**
     * This method initializes main layoutPanel
     * @return javax.swing.JPanel
     */
    private JPanel getLayoutPanel() {
        // Built once and cached, so later calls return the same panel.
        if (layoutPanel == null) {
            // The panels use rows 1, 2, 4 and 7. GridBagLayout gives empty rows no height, so the
            // skipped row numbers add no space.
            GridBagConstraints buttonPanelgridBagConstraints = new GridBagConstraints();
            buttonPanelgridBagConstraints.gridy = 7;
            buttonPanelgridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            buttonPanelgridBagConstraints.weightx = 1.0D;
            // Only the button row takes vertical weight and it is anchored south, so extra height
            // goes above the buttons rather than between the panels.
            buttonPanelgridBagConstraints.weighty = 1.0D;
            buttonPanelgridBagConstraints.anchor = GridBagConstraints.SOUTH;
            buttonPanelgridBagConstraints.insets = new Insets(10, 10, 10, 10);
            buttonPanelgridBagConstraints.gridx = 0;

            GridBagConstraints introductionLabelgridBagConstraints = new GridBagConstraints();
            introductionLabelgridBagConstraints.gridx = 0;
            introductionLabelgridBagConstraints.gridy = 1;
            introductionLabelgridBagConstraints.anchor = GridBagConstraints.WEST;
            introductionLabelgridBagConstraints.insets = new Insets(5, 10, 0, 0);
            // Spans all table columns. numColumns is already set here because initialize calls
            // initializeLabels before this method.
            introductionLabelgridBagConstraints.gridwidth = numColumns;

            GridBagConstraints warningPanelGridBagConstraints = new GridBagConstraints();
            warningPanelGridBagConstraints.gridx = 0;
            warningPanelGridBagConstraints.gridy = 2;
            warningPanelGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            warningPanelGridBagConstraints.insets = new Insets(0, 10, 5, 10);

            GridBagConstraints selectionPanelGridBagConstraints = new GridBagConstraints();
            selectionPanelGridBagConstraints.gridx = 0;
            selectionPanelGridBagConstraints.gridy = 4;
            selectionPanelGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            selectionPanelGridBagConstraints.insets = new Insets(0, 10, 5, 10);

            introductionLabel = new JLabel();
            String errorText = TSUtils.getRecursiveLocalizedString(unsupportedCharset.getErrorMessage());
            // Swing's HTML rendering ignores plain newlines, so each one becomes a br tag to keep
            // the message's line breaks.
            errorText = errorText.replaceAll("\n", "<br>");
            introductionLabel.setPreferredSize(new Dimension(456, 50));
            introductionLabel.setText("<HTML>" + errorText + "</HTML>");

            ButtonGroup radioButtonGroup = new ButtonGroup();
            radioButtonGroup.add(bestMatchRadioButton);
            radioButtonGroup.add(similarLengthRadioButton);
            radioButtonGroup.add(allRadioButton);

            layoutPanel = new JPanel();
            layoutPanel.setLayout(new GridBagLayout());
            layoutPanel.add(introductionLabel, introductionLabelgridBagConstraints);
            layoutPanel.add(getWarningPanel(), warningPanelGridBagConstraints);
            layoutPanel.add(getSelectionPanel(), selectionPanelGridBagConstraints);
            // getButtonPanel runs after getSelectionPanel, so okButton does not exist while the
            // table and its listeners are being built. updateEncodingSpecificButtons must not run
            // before this point.
            layoutPanel.add(getButtonPanel(), buttonPanelgridBagConstraints);

            // Packs as soon as the panel exists, and initialize packs again after the content pane
            // is set.
            pack();
        }
        return layoutPanel;
    }

    /**
     * This method initializes the warning panel describing the unsupported encoding
     */
    private JPanel getWarningPanel() {
        if (warningPanel == null) {

            // The generic title is used unless the charset belongs to the default or the national
            // database encoding region, each of which has its own title.
            String borderText = TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncoding);

            // Change title for default Database Encodings
            if (unsupportedCharset.getCharsetRegion() == UnsupportedCharset.CharsetRegion.DEFAULT_DATABASE_ENCODING) {
                borderText = TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitleDefault);
            } else if (unsupportedCharset.getCharsetRegion() == UnsupportedCharset.CharsetRegion.NATIONAL_DATABASE_ENCODING) {
                borderText = TSUtils.getLocalizedString(ResourceKey.TsEncoding_UnsupportedEncodingTitleDefaultNational);
            }

            warningPanel = new JPanel();
            warningPanel.setLayout(new GridBagLayout());
            warningPanel.setBorder(BorderFactory.createTitledBorder(borderText));

            // Populate the encoding-name label
            encodingNameLabel = new JLabel();
            GridBagConstraints encodingNameLabelgridBagConstraints = new GridBagConstraints();
            encodingNameLabelgridBagConstraints.anchor = GridBagConstraints.WEST;
            encodingNameLabelgridBagConstraints.gridx = 0;
            encodingNameLabelgridBagConstraints.weightx = 1.0D;
            encodingNameLabelgridBagConstraints.gridy = 1;
            encodingNameLabelgridBagConstraints.insets = new Insets(0, 10, 5, 5);
            // The three labels stack in rows 1 to 3, left-aligned and sharing the full width.
            warningPanel.add(encodingNameLabel, encodingNameLabelgridBagConstraints);

            // Populate the encoding-id label
            encodingIdLabel = new JLabel();
            // This caption is a placeholder that is replaced below when the charset has a native
            // id, or hidden when it does not.
            encodingIdLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsEncoding_EncodingId));
            GridBagConstraints encodingIdLabelgridBagConstraints = new GridBagConstraints();
            encodingIdLabelgridBagConstraints.anchor = GridBagConstraints.WEST;
            encodingIdLabelgridBagConstraints.gridx = 0;
            encodingIdLabelgridBagConstraints.weightx = 1.0D;
            encodingIdLabelgridBagConstraints.gridy = 2;
            encodingIdLabelgridBagConstraints.insets = new Insets(0, 10, 5, 5);
            warningPanel.add(encodingIdLabel, encodingIdLabelgridBagConstraints);

            ianaNameLabel = new JLabel();
            // Also a placeholder, replaced below or hidden depending on the IANA name.
            ianaNameLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName));
            GridBagConstraints ianaNameLabelgridBagConstraints = new GridBagConstraints();
            ianaNameLabelgridBagConstraints.anchor = GridBagConstraints.WEST;
            ianaNameLabelgridBagConstraints.gridx = 0;
            ianaNameLabelgridBagConstraints.weightx = 1.0D;
            ianaNameLabelgridBagConstraints.gridy = 3;
            ianaNameLabelgridBagConstraints.insets = new Insets(0, 10, 5, 5);
            warningPanel.add(ianaNameLabel, ianaNameLabelgridBagConstraints);

            // An empty native name means there is none to show, so the label is hidden instead of
            // showing a bare caption.
            if ( !unsupportedCharset.getNativeCharsetName().equals("") ) {
                encodingNameLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsEncoding_EncodingName) + " "
                        + unsupportedCharset.getNativeCharsetName());
            } else {
                encodingNameLabel.setVisible(false);
            }

            // A native id of -1 marks a missing id, the same value the table shows as the
            // localized Unknown text.
            if ( unsupportedCharset.getNativeCharsetId() != -1 ) {
                encodingIdLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsEncoding_EncodingId) + " "
                        + unsupportedCharset.getNativeCharsetId());
            } else {
                encodingIdLabel.setVisible(false);
            }

            // An empty IANA name hides its label in the same way.
            if ( !unsupportedCharset.getIANAName().equals("") ) {
                ianaNameLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsEncoding_IANAName) + " "
                        + unsupportedCharset.getIANAName());
            } else {
                ianaNameLabel.setVisible(false);
            }
        }
        return warningPanel;
    }

    /**
     * This method initializes the substitute encoding selection panel
     */
    private JPanel getSelectionPanel() {
        if (selectionPanel == null) {
            String borderText = TSUtils.getLocalizedString(ResourceKey.TsEncoding_AlternateEncoding);
            // Change title for default Database Encodings
            if (unsupportedCharset.getCharsetRegion() == UnsupportedCharset.CharsetRegion.DEFAULT_DATABASE_ENCODING) {
                borderText = TSUtils.getLocalizedString(ResourceKey.TsEncoding_AlternateEncodingDefault);
            } else if (unsupportedCharset.getCharsetRegion() == UnsupportedCharset.CharsetRegion.NATIONAL_DATABASE_ENCODING) {
                borderText = TSUtils.getLocalizedString(ResourceKey.TsEncoding_AlternateEncodingNational);
            }

            // Prepare constraints for all radio buttons
            GridBagConstraints bestMatchGridBagConstraints = new GridBagConstraints();
            // The four components sit in column 0 in rows 3 to 6, one per row. The radio buttons
            // span two columns and hug the left edge.
            bestMatchGridBagConstraints.gridx = 0;
            bestMatchGridBagConstraints.anchor = GridBagConstraints.WEST;
            bestMatchGridBagConstraints.gridwidth = 2;
            bestMatchGridBagConstraints.insets = new Insets(5, 10, 0, 0);
            bestMatchGridBagConstraints.gridy = 3;

            GridBagConstraints similarLengthGridBagConstraints = new GridBagConstraints();
            similarLengthGridBagConstraints.gridx = 0;
            similarLengthGridBagConstraints.anchor = GridBagConstraints.WEST;
            similarLengthGridBagConstraints.gridwidth = 2;
            similarLengthGridBagConstraints.insets = new Insets(0, 10, 0, 0);
            similarLengthGridBagConstraints.gridy = 4;

            GridBagConstraints allGridBagConstraints = new GridBagConstraints();
            allGridBagConstraints.gridx = 0;
            allGridBagConstraints.anchor = GridBagConstraints.WEST;
            allGridBagConstraints.gridwidth = 2;
            allGridBagConstraints.insets = new Insets(0, 10, 0, 0);
            allGridBagConstraints.gridy = 5;

            // Get scroll pane constraints
            GridBagConstraints scrollPanegridBagConstraints = new GridBagConstraints();
            scrollPanegridBagConstraints.gridx = 0;
            scrollPanegridBagConstraints.weightx = 1.0D;
            // Only the scroll pane takes weight and fills both ways, so any spare space in the
            // panel goes to the table.
            scrollPanegridBagConstraints.weighty = 1.0D;
            scrollPanegridBagConstraints.fill = GridBagConstraints.BOTH;
            scrollPanegridBagConstraints.insets = new Insets(0, 10, 0, 10);
            scrollPanegridBagConstraints.gridy = 6;

            selectionPanel = new JPanel();
            selectionPanel.setLayout(new GridBagLayout());
            selectionPanel.setBorder(BorderFactory.createTitledBorder(borderText));

            // The radio buttons must be created before getEncodingScrollPane builds the table
            // model, because the model's getRowCount reads their selected state.
            selectionPanel.add(getBestMatchRadioButton(), bestMatchGridBagConstraints);
            selectionPanel.add(getSimilarLengthRadioButton(), similarLengthGridBagConstraints);
            selectionPanel.add(getAllRadioButton(), allGridBagConstraints);
            selectionPanel.add(getEncodingScrollPane(), scrollPanegridBagConstraints);
        }
        return selectionPanel;
    }

    /**
     * This method initializes the best match radio button
     */
    private JRadioButton getBestMatchRadioButton() {
        if (bestMatchRadioButton == null) {
            bestMatchRadioButton = new MnemonicJRadioButton();
            bestMatchRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsEncoding_BestMatchRadioButton));
            // Best match is the first filter, so the table first lists only BEST_SUBSTITUTE
            // options.
            bestMatchRadioButton.setSelected(true);
            // Each radio button reports to this dialog's actionPerformed, which fixes the
            // selection and refreshes the table.
            bestMatchRadioButton.addActionListener(this);
        }
        return bestMatchRadioButton;
    }

    /**
     * This method initializes similar length radio button
     */
    private JRadioButton getSimilarLengthRadioButton() {
        if (similarLengthRadioButton == null) {
            similarLengthRadioButton = new MnemonicJRadioButton();
            similarLengthRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsEncoding_SimilarLengthRadioButton));
            similarLengthRadioButton.addActionListener(this);
        }
        return similarLengthRadioButton;
    }

    /**
     * This method initializes all radio button
     */
    private JRadioButton getAllRadioButton() {
        if (allRadioButton == null) {
            allRadioButton = new MnemonicJRadioButton();
            allRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsEncoding_AllRadioButton));
            allRadioButton.addActionListener(this);
        }
        return allRadioButton;
    }

    /**
     * This method initializes the Scroll pane that stores the encodingTable
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getEncodingScrollPane() {
        if (encodingScrollPane == null) {
            encodingScrollPane = new JScrollPane();
            // Paints the viewport area that no rows cover white.
            encodingScrollPane.getViewport().setBackground(Color.white);
            encodingScrollPane.setViewportView(getEncodingTable());
        }
        return encodingScrollPane;
    }

    /**
     * This method initializes the encoding table
     */
    private JTable getEncodingTable() {
        if (encodingTable == null) {
            encodingTable = new JTable();
            // Single Selection
            encodingTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            encodingTable.setPreferredScrollableViewportSize(new Dimension(450, 280));
            // Re-checks OK whenever the selected row changes, so OK is usable only while a row is
            // picked.
            encodingTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    updateEncodingSpecificButtons();
                }
            });

            // Build table model
            encodingTableModel = new EncodingTableModel();
            // A model data change can alter the selection, so the OK state is also re-checked
            // after every model event.
            encodingTableModel.addTableModelListener(new TableModelListener() {
                @Override
                public void tableChanged(TableModelEvent e) {
                    updateEncodingSpecificButtons();
                }
            });
            encodingTable.setModel(encodingTableModel);
        }
        return encodingTable;
    }

    /**
     * Update enable/disable state of the buttons that are specific to a highlighted encoding.
     */
    private void updateEncodingSpecificButtons() {
        // Precondition: both encodingTable and okButton exist, which holds once getLayoutPanel has
        // finished. OK is enabled exactly when a row is selected, and setSelectedEncoding relies
        // on this because getSelectedRow returns -1 otherwise.
        boolean encodingSelected = !encodingTable.getSelectionModel().isSelectionEmpty();
        okButton.setEnabled(encodingSelected);
    }

    /**
     * This method initializes the button panel
     */
    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            GridBagConstraints fillerGridBagConstraints = new GridBagConstraints();
            // Only the filler takes horizontal weight, so it absorbs the spare width of the row.
            fillerGridBagConstraints.weightx = 1.0D;
            fillerGridBagConstraints.gridx = 0;
            fillerGridBagConstraints.anchor = GridBagConstraints.EAST;

            GridBagConstraints okButtonGridBagConstraints = new GridBagConstraints();
            okButtonGridBagConstraints.weightx = 0.0D;
            okButtonGridBagConstraints.insets = new Insets(0, 10, 0, 0);
            okButtonGridBagConstraints.ipadx = 0;
            okButtonGridBagConstraints.anchor = GridBagConstraints.EAST;

            GridBagConstraints cancelButtonGridBagConstraints = new GridBagConstraints();
            cancelButtonGridBagConstraints.anchor = GridBagConstraints.EAST;
            cancelButtonGridBagConstraints.weightx = 0.0D;
            cancelButtonGridBagConstraints.insets = new Insets(0, 10, 0, 10);
            cancelButtonGridBagConstraints.fill = GridBagConstraints.NONE;

            buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridBagLayout());
            // OK is added before Cancel, but getOkButton builds Cancel first so that it can copy
            // Cancel's size.
            buttonPanel.add(getOkButton(), okButtonGridBagConstraints);
            buttonPanel.add(getCancelButton(), cancelButtonGridBagConstraints);
            buttonPanel.add(getFillerPanel(), fillerGridBagConstraints);
        }
        return buttonPanel;
    }

    /**
     * This method initializes accept button
     */
    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setText(TSUtils.getLocalizedString(ResourceKey.TsEncoding_OkayButtonText));
            // Cancel's preferred size serves as both the minimum and the preferred size of OK, so
            // the two buttons match.
            okButton.setMinimumSize(getCancelButton().getPreferredSize());
            okButton.setPreferredSize(getCancelButton().getPreferredSize());
            okButton.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    okButtonPressed();
                }
            });
        }
        // Runs on every call, not only the first. It makes OK the root pane's default button, so
        // Enter triggers it while it is enabled.
        getRootPane().setDefaultButton(okButton);
        return okButton;
    }

    /**
     * This method initializes cancel button
     */
    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText(TSUtils.getLocalizedString(ResourceKey.TsEncoding_CancelButtonText));
            cancelButton.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Closes without calling setSelectedEncoding, so getSelectedEncoding stays
                    // null.
                    dispose();
                }
            });
        }
        return cancelButton;
    }

    /**
     * This method initializes a filler panel that forces the cancel button right
     */
    private JPanel getFillerPanel() {
        if (fillerPanel == null) {
            fillerPanel = new JPanel();
            fillerPanel.setLayout(new GridBagLayout());
        }
        return fillerPanel;
    }

    /**
     * The "OK" button was pressed, store the selected substitute encoding and dismiss the dialog.
     */
    private void okButtonPressed() {
        // The choice is stored before disposing, so it is in place when control returns to the
        // caller of a modal show.
        setSelectedEncoding();
        dispose();
    }

    /**
     * Returns the substitute character encoding selected by the user
     * @return CharsetOption selected by the user
     */
    public CharsetOption getSelectedEncoding() {
        return selectedEncoding;
    }

    /** Store the substitute encoding that the user selected in the table */
    private void setSelectedEncoding() {
        // Repeats the same split by option level that the table model uses, so a row index means
        // the same option here as on screen. Example: with options [A best, B similar, C best] and
        // Best match chosen, the table shows A and C, and selecting row 1 stores C. Under All, row
        // 1 stores B.
        List<CharsetOption> bestMatches = new Vector<CharsetOption>();
        List<CharsetOption> similarLength = new Vector<CharsetOption>();
        List<CharsetOption> charsetOptions = unsupportedCharset.getSubstituteOptions();

        // Copy charset options into separate lists based on their option level
        for (CharsetOption co : charsetOptions) {
            // Options of any other level appear only under All.
            if (co.getOptionLevel() == CharsetOption.OptionLevel.BEST_SUBSTITUTE) {
                bestMatches.add(co);
            } else if (co.getOptionLevel() == CharsetOption.OptionLevel.SIMILAR_ENCODING_LENGTH) {
                similarLength.add(co);
            }
        }

        if (bestMatchRadioButton.isSelected()) {
            // The table has no sorter installed, so the selected view row is also the index into
            // the chosen list.
            selectedEncoding = bestMatches.get(encodingTable.getSelectedRow());
        } else if (similarLengthRadioButton.isSelected()) {
            selectedEncoding = similarLength.get(encodingTable.getSelectedRow());
        } else {
            selectedEncoding = charsetOptions.get(encodingTable.getSelectedRow());
        }
    }

    /**
     * Table model that displays character encoding information with the appropriate database encoding naming schemes and
     * the IANA encoding name
     */
    private class EncodingTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        // Make the substitution lists available between the two methods
        List<CharsetOption> bestMatches;
        /**
         * Both lists are rebuilt on every getRowCount call and read by getValueAt, which therefore
         * depends on getRowCount having run first.
         */
        List<CharsetOption> similarLength;

        /**
         * Get table column count
         */
        @Override
        public int getColumnCount() {
            // Read from the dialog field that initializeLabels sets: 2 or 3 for the listed
            // products.
            return numColumns;
        }

        /**
         * Get the appropriate column header name based on the column index position
         */
        @Override
        public String getColumnName(int columnIndex) {
            // Index 2 is only requested for three-column products, and any index outside 0 to 2 is
            // a programming error.
            switch (columnIndex) {
            case 0:
                return column1Label;
            case 1:
                return column2Label;
            case 2:
                return column3Label;
            default:
                throw new AssertionError();
            }
        }

        /**
         * Get table row count
         */
        @Override
        public int getRowCount() {
            // The options are split again on every call, so the row count follows whichever radio
            // button is selected now.
            bestMatches = new Vector<CharsetOption>();
            similarLength = new Vector<CharsetOption>();
            List<CharsetOption> charsetOptions = unsupportedCharset.getSubstituteOptions();

            // Copy charset options into separate lists based on their option level
            for (CharsetOption co : charsetOptions) {
                if (co.getOptionLevel() == CharsetOption.OptionLevel.BEST_SUBSTITUTE) {
                    bestMatches.add(co);
                } else if (co.getOptionLevel() == CharsetOption.OptionLevel.SIMILAR_ENCODING_LENGTH) {
                    similarLength.add(co);
                }
            }

            if (bestMatchRadioButton.isSelected()) {
                return bestMatches.size();
            } else if (similarLengthRadioButton.isSelected()) {
                return similarLength.size();
            } else {
                // All counts every substitute option, including levels outside the two filtered
                // groups.
                return unsupportedCharset.getSubstituteOptions().size();
            }
        }

        /**
         * Return the string representation of a column's row value
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            String columnOne = null;
            CharsetOption encoding;

            // Reads from the same list that getRowCount counted, so rowIndex stays within that
            // list's size.
            if (bestMatchRadioButton.isSelected()) {
                encoding = bestMatches.get(rowIndex);
            } else if (similarLengthRadioButton.isSelected()) {
                encoding = similarLength.get(rowIndex);
            } else {
                encoding = unsupportedCharset.getSubstituteOptions().get(rowIndex);
            }

            // columnOne holds the product-specific value for column 1. Codes 1, 4, 13 and 15 show the
            // numeric native id, while 6, 7 and 8 show the native name. Other codes leave it null.
            switch (TransformationServerProduct.getProduct()) {
            case TransformationServerProduct.TSUDB:
            case TransformationServerProduct.TSMSSQL:
            case TransformationServerProduct.TSDB2Z:
            case TransformationServerProduct.NetezzaCDC: {
                // Convert native id to String
                int nativeId = encoding.getNativeId();
                // -1 marks an option with no native id, which is shown as the localized Unknown
                // text.
                if (nativeId == -1) {
                    columnOne = TSUtils.getLocalizedString(ResourceKey.EAConstantHelper_Unknown);
                } else {
                    columnOne = String.valueOf(encoding.getNativeId());
                }
                break;
            }
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSSYBASE:
            case TransformationServerProduct.TSORACLE_REDO:
                // Use the native charset name
                columnOne = encoding.getNativeName();
                break;
            }

            switch (columnIndex) {
            case 0:
                // First column is always the Iana name
                return encoding.getIanaName();
            case 1:
                // Second column is the product-specific native value
                return columnOne;
            case 2: {
                // Third column is the native id as a String
                int nativeId = encoding.getNativeId();
                if (nativeId == -1) {
                    return TSUtils.getLocalizedString(ResourceKey.EAConstantHelper_Unknown);
                } else {
                    return String.valueOf(encoding.getNativeId());
                }
            }
            default:
                throw new AssertionError();
            }
        }

        /**
         * Disallow the modification of any table cells
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // AbstractTableModel reports cells as not editable by default, so the table never
            // calls this, and reaching it signals a programming error.
            throw new AssertionError("cells are not editable");
        }
    }

    /**
     * Listens for events from the encoding radio buttons. Keeps only the chosen radio button selected and refreshes
     * the encoding table.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // In this code only the three radio buttons register this listener. Any other source falls
        // straight through to the refresh.
        Object o = e.getSource();
        // The selected state is set by hand for all three buttons, so exactly one stays selected
        // and it decides which list the model and setSelectedEncoding use.
        if (o == bestMatchRadioButton) {
            // Best Match radio button was selected
            bestMatchRadioButton.setSelected(true);
            similarLengthRadioButton.setSelected(false);
            allRadioButton.setSelected(false);
        } else if (o == similarLengthRadioButton) {
            // Similar Length radio button was selected
            bestMatchRadioButton.setSelected(false);
            similarLengthRadioButton.setSelected(true);
            allRadioButton.setSelected(false);
        } else if (o == allRadioButton) {
            // All radio button was selected
            bestMatchRadioButton.setSelected(false);
            similarLengthRadioButton.setSelected(false);
            allRadioButton.setSelected(true);
        }
        // Force re-render of the encoding table when the radio buttons change
        encodingTableModel.fireTableDataChanged();
    }
}
