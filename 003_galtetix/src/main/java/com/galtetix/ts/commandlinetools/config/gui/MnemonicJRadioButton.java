/*
 * A JRadioButton that parses an '&' mnemonic marker out of its label text, the same way
 * MnemonicJButton does. The two nested checks are written as one combined condition here, but the
 * behaviour is unchanged.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

public class MnemonicJRadioButton extends JRadioButton {

    public MnemonicJRadioButton() {
        super();
    }

    public MnemonicJRadioButton(Icon icon) {
        super(icon);
    }

    public MnemonicJRadioButton(Action a) {
        super(a);
    }

    public MnemonicJRadioButton(Icon icon, boolean selected) {
        super(icon, selected);
    }

    public MnemonicJRadioButton(String text) {
        super(text);
    }

    public MnemonicJRadioButton(String text, boolean selected) {
        super(text, selected);
    }

    public MnemonicJRadioButton(String text, Icon icon) {
        super(text, icon);
    }

    public MnemonicJRadioButton(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
    }

    /**
     * Example: "Use &default port" shows "Use default port" with mnemonic 'd'. "&&" gives a
     * literal '&', and a final '&' with nothing after it is kept.
     */
    public void setText(String text) {
        boolean hasMnemonic = false;
        int mnemonicPosition = -1;
        StringBuffer buffer = new StringBuffer();
        int textLength = text.length();
        for (int i = 0; i < textLength; i++) {
            char ch = text.charAt(i);
            if (ch == '&' && i < textLength - 1) {
                if (mnemonicPosition == -1 && text.charAt(i + 1) != '&') {
                    hasMnemonic = true;
                    mnemonicPosition = i + 1;
                }
                // The index advances even when no mnemonic is set, so the character after every
                // non-final '&' is copied as-is. This is what turns "&&" into a single '&'.
                i++;
                ch = text.charAt(i);
            }
            buffer.append(ch);
        }
        if (hasMnemonic) {
            setMnemonic(text.charAt(mnemonicPosition));
        }
        super.setText(buffer.toString());
    }
}
