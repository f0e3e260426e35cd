/*
 * Gives every button built here the same preferred and minimum size of 30 by 21 pixels, after
 * passing the text and icon, either of which may be null, on to FormButton.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.FormButton;

import java.awt.Dimension;

import javax.swing.Icon;

/**
 * Narrow form button with a fixed preferred and minimum size.
 */
public class SlimButton extends FormButton {

    /**
     * One shared object for all instances; each constructor passes it to both size setters.
     */
    private static Dimension defSize = new Dimension(30, 21);

    public SlimButton() {
        super(null, null);
        setPreferredSize(defSize);
        setMinimumSize(defSize);
    }

    public SlimButton(Icon icon) {
        super(null, icon);
        setPreferredSize(defSize);
        setMinimumSize(defSize);
    }

    public SlimButton(String text) {
        super(text, null);
        setPreferredSize(defSize);
        setMinimumSize(defSize);
    }

    public SlimButton(String text, Dimension size) {
        super(text, null);
        setPreferredSize(defSize);
        setMinimumSize(defSize);
    }

    public SlimButton(String text, Icon icon) {
        super(text, icon);
        setPreferredSize(defSize);
        setMinimumSize(defSize);
    }
}
