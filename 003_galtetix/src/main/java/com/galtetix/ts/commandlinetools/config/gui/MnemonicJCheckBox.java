/*
 * A JCheckBox that strips an ampersand marker from its text and uses the character after it as the
 * mnemonic. It works the same way as MnemonicJButton. JCheckBox's text constructors route their
 * text through setText, so text given at construction is parsed too.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class MnemonicJCheckBox extends JCheckBox {

    public MnemonicJCheckBox() {
        super();
    }

    public MnemonicJCheckBox(Icon icon) {
        super(icon);
    }

    public MnemonicJCheckBox(Icon icon, boolean selected) {
        super(icon, selected);
    }

    public MnemonicJCheckBox(String text) {
        super(text);
    }

    public MnemonicJCheckBox(Action a) {
        super(a);
    }

    public MnemonicJCheckBox(String text, boolean selected) {
        super(text, selected);
    }

    public MnemonicJCheckBox(String text, Icon icon) {
        super(text, icon);
    }

    public MnemonicJCheckBox(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
    }

    /**
     * Trace of "&Use &&proxy": the '&' at index 0 is followed by 'U', so mnemonicPosition becomes
     * 1 and 'U' is appended. The "&&" at index 5 only appends '&', so the label reads "Use &proxy"
     * with mnemonic 'U'.
     */
    public void setText(String text) {
        boolean hasMnemonic = false;
        int mnemonicPosition = -1;
        StringBuffer buffer = new StringBuffer();
        int textLength = text.length();
        for (int i = 0; i < textLength; i++) {
            char ch = text.charAt(i);
            // The index bound keeps a trailing '&' as a literal character, so the lookahead below
            // can never read past the end.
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
