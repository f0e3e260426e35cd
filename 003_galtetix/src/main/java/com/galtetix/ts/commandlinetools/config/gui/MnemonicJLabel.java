/*
 * A JLabel that removes an '&' marker from its text and uses the character after it as the
 * displayed mnemonic. Pressing that key moves focus to the component given to setLabelFor, as
 * ListSelectionDialog does with its scroll pane. The escaping rules match MnemonicJButton: "&&"
 * gives a literal '&' and only the first single '&' counts.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import javax.swing.Icon;
import javax.swing.JLabel;

public class MnemonicJLabel extends JLabel {

    public MnemonicJLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }

    public MnemonicJLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    public MnemonicJLabel(String text) {
        super(text);
    }

    public MnemonicJLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
    }

    public MnemonicJLabel(Icon image) {
        super(image);
    }

    public MnemonicJLabel() {
        super();
    }

    public void setText(String text) {
        // JLabel's icon-only constructors pass a null text
        if (text == null) {
            super.setText(text);
            return;
        }
        // For example, "&Name:" displays "Name:" with 'N' as its mnemonic, while "A&&B" displays
        // "A&B" and sets no mnemonic.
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
            // A label has no action of its own, so it uses setDisplayedMnemonic rather than
            // setMnemonic. The key only does something when the label is tied to a component
            // through setLabelFor.
            setDisplayedMnemonic(text.charAt(mnemonicPosition));
        }
        super.setText(buffer.toString());
    }
}
