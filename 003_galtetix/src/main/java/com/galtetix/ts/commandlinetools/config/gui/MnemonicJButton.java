/*
 * A JButton whose text may carry an ampersand marker. In setText, the first '&' that is followed
 * by a character other than '&' makes that character the mnemonic, and the '&' is removed from the
 * label. For example, "Save &As" shows "Save As" with mnemonic 'A'.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class MnemonicJButton extends JButton {

    public MnemonicJButton() {
        super();
    }

    public MnemonicJButton(Icon icon) {
        super(icon);
    }

    public MnemonicJButton(String text) {
        super(text);
    }

    public MnemonicJButton(Action a) {
        super(a);
    }

    public MnemonicJButton(String text, Icon icon) {
        super(text, icon);
    }

    /**
     * A "&&" pair becomes one literal '&' and never sets a mnemonic, so "R&&D" shows "R&D". A '&'
     * in the last position is kept as-is. Each later '&' is still dropped, and the character after
     * it is kept.
     */
    public void setText(String text) {
        boolean hasMnemonic = false;
        int mnemonicPosition = -1;
        StringBuffer buffer = new StringBuffer();
        int textLength = text.length();
        for (int i = 0; i < textLength; i++) {
            char ch = text.charAt(i);
            if (ch == '&' && i < textLength - 1) {
                if (mnemonicPosition == -1) {
                    if (text.charAt(i + 1) != '&') {
                        hasMnemonic = true;
                        mnemonicPosition = i + 1;
                    }
                }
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
