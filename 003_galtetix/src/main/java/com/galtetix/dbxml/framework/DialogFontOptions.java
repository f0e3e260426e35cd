/*
 * Lets the user pick a font name and size for each named UI font category and holds the choices in
 * a per-category array until they are written to TUIManager. Selecting a category loads its font
 * into the combos. Changing a combo rebuilds the sample font and stores it for that category.
 * Apply saves the fonts, closes the dialog and reopens it after the owner's window tree is
 * refreshed.
 */
package com.galtetix.dbxml.framework;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * DialogFontOptions is for setting default fonts.
 *
 */

public class DialogFontOptions extends TDialog implements ListSelectionListener {
    private TComboBox m_fontname;
    private TComboBox m_fontsize;
    private TList m_category;
    private TTextField m_sample;
    private JButton m_apply;

    /**
     * Pending font per category, in the same order as m_catNames. It is filled from TUIManager by
     * loadFonts and written back only by saveFonts.
     */
    private Font[] m_fonts = new Font[5];

    private static String[] m_catNames = {"Default.Font", "Menu.Font", "StatusBar.Font", "ToolTip.Font"};

    /**
     * Constructor
     *
     * @param parent parent frame
     */
    public DialogFontOptions(Component parent) throws Exception {
        super(parent);
    }

    /**
     * Display dialog
     */
    public String showModal() throws Exception {
        String result;
        // Apply saves the fonts and closes with result "Apply", so the loop refreshes the window
        // tree and shows the dialog again. Any result other than Cancel, such as OK, also
        // refreshes once before returning.
        do {
            result = super.showModal();
            if (!result.equals("Cancel")) applyChange();
        } while (result.equals("Apply"));
        return result;
    }

    /**
     * Handle dialog initialize
     */
    protected void onInit() throws Exception {
        // Fonts must be loaded before the category selection below, because selecting index 0
        // fires valueChanged, which reads m_fonts to fill the combos.
        loadFonts();
        loadResource(getClass().getResource("res/dialogfontopt.xml"), null);
        m_fontname = (TComboBox) getComponent("fontname");
        m_category = (TList) getComponent("category");
        m_fontsize = (TComboBox) getComponent("fontsize");
        m_sample = (TTextField) getComponent("sample");
        m_apply = (JButton) getComponent("Apply");

        // font name
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Font fonts[] = env.getAllFonts();
        for (int i = 0; i < fonts.length; i++) {
            m_fontname.addItem(fonts[i].getName());
        }
        // The listener is added before the selection, so the initial selection already fills the
        // combos and the sample.
        m_category.addListSelectionListener(this);
        m_category.setSelectedIndex(0);
    }

    /**
     * OnCategorySelected handler
     */
    protected void onCategorySelected() {
        Font font = getCategoryFont(m_category.getSelectedIndex());
        setCombo(m_fontname, font.getName());
        setCombo(m_fontsize, Integer.toString(font.getSize()));
        onFontChanged();
    }

    /**
     * OnOK handler
     */
    protected void onOK() throws Exception {
        m_apply.getFont();
        saveFonts();
        super.onOK();
    }

    /**
     * OnFontChanged handler
     */
    protected void onFontChanged() {
        Font font = getSelectedFont();
        m_sample.setFont(font);
        // Only the pending array changes here; TUIManager keeps the old font until Apply or OK.
        m_fonts[m_category.getSelectedIndex()] = font;
    }

    /**
     * OnApply handler
     */
    protected void onApply(String cmd) throws Exception {
        saveFonts();
        closeDialog(cmd);
    }

    protected void onReset() {
        // Reset changes only the pending fonts; nothing is saved until Apply or OK, and
        // onCategorySelected then shows the reset font for the current category.
        for (int i = 0; i < m_catNames.length; i++) {
            Font font = TUIManager.getUltimateDefaultFont();
            m_fonts[i] = font;
        }
        onCategorySelected();
    }

    /**
     * Handle event
     */
    protected boolean onCommand(String cmd) throws Exception {
        if (cmd.equals("fontname")) {
            onFontChanged();
        } else if (cmd.equals("fontsize")) {
            onFontChanged();
        } else if (cmd.equals("Apply")) {
            onApply(cmd);
        } else if (cmd.equals("Reset")) {
            onReset();
        } else {
            updateUI();
            return super.onCommand(cmd);
        }
        // Recomputing after each handled command keeps Apply enabled only while some pending font
        // differs from the saved one.
        updateUI();
        return true;
    }

    private void setCombo(TComboBox cb, String val) {
        // Each matching item is selected in turn, so with duplicate names the last match wins;
        // with no match the selection stays as it was.
        for (int i = 0; i < cb.getItemCount(); i++) {
            Object item = cb.getItemAt(i);
            if (item.toString().equals(val)) {
                cb.setSelectedItem(item);
            }
        }
    }

    private Font getCategoryFont(int index) {
        return m_fonts[m_category.getSelectedIndex()];
    }

    private void saveFonts() {
        for (int i = 0; i < m_catNames.length; i++) {
            TUIManager.setFont(m_catNames[i], m_fonts[i]);
        }
    }

    private void loadFonts() {
        for (int i = 0; i < m_catNames.length; i++) {
            Font font = TUIManager.getFont(m_catNames[i]);
            m_fonts[i] = font;
        }
    }

    private Font getSelectedFont() {
        // The style is always plain, and the size text is parsed as an integer, so a non-numeric
        // size item throws NumberFormatException.
        return new Font(m_fontname.getSelectedItem().toString(), Font.PLAIN, Integer.parseInt(m_fontsize.getSelectedItem().toString()));
    }

    /**
     * Apply font changes
     */
    private void applyChange() {
        Component frame = m_owner;
        while (frame.getParent() != null) frame = frame.getParent();
        SwingUtilities.updateComponentTreeUI(frame);
    }

    /**
     * Update UI
     */
    private void updateUI() {
        boolean dirty = false;
        for (int i = 0; i < m_catNames.length; i++) {
            Font font = TUIManager.getFont(m_catNames[i]);
            // Compares each pending font with the one TUIManager holds; a single difference is
            // enough to mark the dialog dirty.
            if (!m_fonts[i].equals(font)) {
                dirty = true;
            }
        }
        m_apply.setEnabled(dirty);
    }

    /**
     * Category list value changed event handler
     */
    public void valueChanged(ListSelectionEvent e) {
        Object source = e.getSource();
        if (source == m_category) {
            onCategorySelected();
        }
    }
}
