package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.xtrans.eng.xpath.XPath;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * <p>Description: Verify user input XPath expression. If it is not a valid XPath, then
 * reject it.
 */
class XPathVertifier extends InputVerifier {

    public XPathVertifier() {

    }

    /**
     * Accepts the text only if it compiles as an XPath. Otherwise it shows the error and returns
     * false, so Swing keeps focus in the field.
     */
    public boolean verify(JComponent input) {
        XPath xpValue = new XPath();
        JTextField tf = (JTextField) input;
        String value = tf.getText();
        try {
            xpValue.compile(value);
            return true;
        } catch (Exception ex) {
            DialogError.show(tf, ex);
            return false;
        }
    }

}
