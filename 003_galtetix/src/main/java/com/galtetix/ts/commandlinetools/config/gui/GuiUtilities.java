/*
 * Provides static helpers for Swing code. The message and confirmation helpers show JOptionPane
 * dialogs on the event dispatch thread, whatever thread calls them, and wrap the message text near
 * 60 characters. The sizing helpers merge preferred sizes so buttons can share the largest width
 * and height. The remaining helpers switch text fields on or off and turn a combo box into a
 * disabled single-text display. Each show method wraps its JOptionPane call in a DialogMethod and
 * hands it to showDialog, which carries the dialog's return value back to the caller.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.commandlinetools.config.gui.remotelogreader.panel.TsResizableButtons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * An assortment of GUI-related utility methods.
 */
public class GuiUtilities {

    public static final Color ENABLED_STATUS_COLOR = new Color(30, 141, 87);
    public static final Color INVALID_STATUS_COLOR = new Color(233, 48, 91);
    public static final Color EXPIRES_STATUS_COLOR = new Color(248, 211, 6);

    /**
     * The result field carries the dialog's return value out of the Runnable passed to
     * invokeAndWait, because Runnable.run returns nothing.
     */
    abstract static class DialogMethod {
        int result;

        abstract int showDialog();
    }

    /**
     * Show JOptionPane dialog on the AWT event thread.
     * 
     * @param method : defines the dialog's show method to call
     * 
     * @return the return value of the dialog
     */
    public static int showDialog(final DialogMethod method) {
        // On the event dispatch thread the dialog is shown directly, because
        // SwingUtilities.invokeAndWait throws an Error when called from that thread.
        if (EventQueue.isDispatchThread()) {
            return method.showDialog();
        }
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    method.result = method.showDialog();
                }
            });
            return method.result;
        } catch (InterruptedException e) {
            throw new AssertionError();
        } catch (InvocationTargetException e) {
            // An exception thrown by the dialog code on the event thread reaches the caller as the
            // cause of a RuntimeException.
            throw new RuntimeException(e.getTargetException());
        }
    }

    public static void showMessageDialog(final Component parentComponent, final String message, final String title, final int messageType) {
        showDialog(new DialogMethod() {
            int showDialog() {
                String wrappedText = createWrappedText(message);
                JOptionPane.showMessageDialog(parentComponent, wrappedText, title, messageType);
                // A message dialog has no choice to report, so 0 is returned only to satisfy the
                // DialogMethod contract.
                return 0;
            }
        });
    }

    public static int showConfirmDialog(final Component parentComponent, final String message,
            final String title, final int optionType) {
        return showDialog(new DialogMethod() {
            int showDialog() {
                String wrappedText = createWrappedText(message);
                return
                        JOptionPane.showConfirmDialog(parentComponent, wrappedText, title,
                                optionType);
            }
        });
    }

    public static int showConfirmDialog(final Component parentComponent, final String message,
            final String title, final int optionType, final int messageType) {
        return showDialog(new DialogMethod() {
            int showDialog() {
                String wrappedText = createWrappedText(message);
                return
                        JOptionPane.showConfirmDialog(parentComponent, wrappedText, title,
                                optionType, messageType);
            }
        });
    }

    /**
     * Builds lines of roughly 60 characters. A newline in the text within the next 60 characters
     * ends the line there. Otherwise the nearer of the last space at or before the 60-character
     * point and the next space or newline is used. For example, at i=0 with a space at 55 and the
     * next at 63, the distances are 5 and 3, so the line breaks at 63. The break character itself
     * is dropped because i jumps past it. If no break follows, the rest of the text becomes one
     * longer line.
     */
    private static String createWrappedText(String message) {
        final int desiredLineLength = 60;

        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < message.length();) {
            if (i != 0) {
                lines.append('\n');
            }

            int lineBreakPoint = i + desiredLineLength;
            if (lineBreakPoint >= message.length()) {
                lines.append(message.substring(i));
                break;
            }

            int newLineIndex = message.indexOf('\n', i);
            if (newLineIndex != -1 && newLineIndex <= lineBreakPoint) {
                lines.append(message.substring(i, newLineIndex));
                i = newLineIndex + 1;
                continue;
            }
            int prevBreakPoint = message.lastIndexOf(' ', lineBreakPoint);
            int nextSpaceIndex = message.indexOf(' ', lineBreakPoint);
            if (nextSpaceIndex == -1) {
                nextSpaceIndex = message.length();
            }
            int nextNewLineIndex = message.indexOf('\n', lineBreakPoint);
            if (nextNewLineIndex == -1) {
                nextNewLineIndex = message.length();
            }
            int nextBreakPoint = Math.min(nextSpaceIndex, nextNewLineIndex);

            // prevBreakPoint > i stops a break at the line start, which would give an empty line.
            // A tie in distance goes to the later break.
            if (prevBreakPoint > i
                    && (lineBreakPoint - prevBreakPoint) < (nextBreakPoint - lineBreakPoint)) {
                lineBreakPoint = prevBreakPoint;
            } else {
                lineBreakPoint = nextBreakPoint;
            }

            lines.append(message.substring(i, lineBreakPoint));
            i = lineBreakPoint + 1;
        }

        return lines.toString();
    }

    /**
     * Returns a Dimension whose width and height are each the larger of the given dimension and
     * the component's preferred size. For example, (80,25) and a preferred size of (95,23) give
     * (95,25). A null component returns the passed dimension object itself, so callers can fold a
     * list that contains nulls.
     */
    public static Dimension getMaxPreferredSize(JComponent component, Dimension dimension) {
        Dimension result;
        int maxWidth = dimension.width;
        int maxHeight = dimension.height;
        if (component != null) {
            result = component.getPreferredSize();
            maxWidth = Math.max(maxWidth, result.width);
            maxHeight = Math.max(maxHeight, result.height);
            result.width = maxWidth;
            result.height = maxHeight;
        } else {
            result = dimension;
        }
        return result;
    }

    /**
     * Same folding as getMaxPreferredSize, but measured with the TsResizableButtons component's
     * own getMaxPreferredSize.
     */
    public static Dimension getMaxPreferredControlSize(TsResizableButtons component, Dimension dimension) {
        Dimension result;
        int maxWidth = dimension.width;
        int maxHeight = dimension.height;
        if (component != null) {
            result = component.getMaxPreferredSize();
            maxWidth = Math.max(maxWidth, result.width);
            maxHeight = Math.max(maxHeight, result.height);
            result.width = maxWidth;
            result.height = maxHeight;
        } else {
            result = dimension;
        }
        return result;
    }

    public static final void disableInput(JTextField textField) {
        setInputState(textField, false);
    }

    public static final void enableInput(JTextField textField) {
        setInputState(textField, true);
    }

    /**
     * Turns both editability and enabled state on or off together, so a disabled field neither
     * takes typing nor looks active.
     */
    private static void setInputState(JTextField textField, boolean state) {

        // Set editing
        textField.setEditable(state);

        // Set input
        textField.setEnabled(state);
    }

    /**
     * Disable a combo box.
     * 
     * @param comboBox combo box
     * @param comboBoxModel combo box model
     * @param text text to display in box
     */
    public static void disableComboBox(JComboBox comboBox, DefaultComboBoxModel comboBoxModel, String text) {

        // Disable selection
        comboBox.setEnabled(false);

        // Remove all current elements
        comboBoxModel.removeAllElements();

        // Add specified text
        comboBoxModel.addElement(text);

        // Make text selected
        comboBox.setSelectedIndex(0);
    }

    /**
     * A null button is skipped, so callers may pass buttons that were never created.
     */
    public static void setPreferredButtonSize(JButton button,Dimension preferredSize) {
        if(button!=null)
        {
          button.setPreferredSize(preferredSize);
        }
    }
}
