/*
 * Lets the user mark fixed-width field boundaries on the first line of a text sample and reads
 * them back as a comma-separated list of lengths. init measures that first line and builds two
 * rulers over it. It also turns the incoming width list into a boolean array of boundary columns,
 * which the mouse handler, the painter and getFieldWidth all share. Each press on the content or
 * the small ruler toggles a boundary. Every paint or repaint of the dialog or its scroll pane
 * redraws red lines at the marked columns directly on those components.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

public class DialogSetLength extends BDIDialog {
    private String m_msg;
    private String m_title = "Fields Designer";
    private MyScrollPane m_scrPane;
    private JTextArea m_ruler, m_rulerBig;
    private JTextArea m_content;
    /**
     * One slot per column of the first line plus one; true marks a field boundary at that column,
     * and the last slot is always true so the final field is closed.
     */
    private boolean[] m_position;
    /**
     * Length of the first content line plus one, fixed by init; it sizes m_position and bounds the
     * loops and the click handling.
     */
    private int m_idx;
    private static final Font CONTENT_FONT = new Font("Courier New", Font.PLAIN, 12);

    public DialogSetLength(Frame frame, String width, StringBuilder content) {
        super(frame);
        init(width,content);
    }

    /**
     * Turns marked columns back into lengths by subtracting each boundary from the one before,
     * starting from column 0. Example: on a 10-character line m_idx is 11, and marks at 3, 7 and
     * 10 give "3,4,3". The loop starts at 1, so a mark at column 0 would add no zero-length field.
     */
    public String getFieldWidth() {
        String result = "";
        int lastEnd = 0;
        for (int i = 1; i < m_idx; i++) {
            if (m_position[i]) {
                // The comma is left off only while lastEnd is still 0, that is, before the first
                // length.
                if (lastEnd != 0)
                    result = result + "," + (i - lastEnd);
                else
                    result = result + (i - lastEnd);
                lastEnd = i;
            }
        }
        return result;
    }

    private void init(String width, StringBuilder content) {
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        Container main = getContentPane();
        main.setLayout(new BorderLayout());
            JPanel panel = new JPanel();
            panel.setLayout(new GridBagLayout());
                JPanel DesignPanel = new JPanel();
                DesignPanel.setLayout(new GridBagLayout());

                String rulerStr = "";
                String whiteSpace = "         ";
                String rulerStrBig = whiteSpace;
                m_idx = 0;
                // Walks only the first line, stopping at the first CR or LF, so m_idx ends as that
                // line's length. The small ruler gets the last digit of each column
                // ("1234567890..."). The big ruler gets a "+N" label every ten columns, padded to
                // ten characters, so with the nine leading spaces the "+" of "+10" sits over
                // column 10.
                while (m_idx < content.length() && content.charAt(m_idx) != '\n' && content.charAt(m_idx) != '\r') {
                    m_idx++;
                    String idxStr = String.valueOf(m_idx);
                    rulerStr += m_idx % 10;
                    if (m_idx % 10 == 0) {
                        rulerStrBig += "+" + m_idx + whiteSpace.substring(idxStr.length());
                    }
                }
                // The extra slot is the end boundary that always closes the last field.
                m_idx++;
                m_position = new boolean[m_idx];
                int lastEnd = 0;
                int length[] = StringUtils.stringToIntArray(width, ",");
                // A single width of 0 means no split: it becomes a length no column reaches, so
                // only the end boundary is marked.
                if (length != null && length.length == 1 && length[0] == 0)
                    length[0] = m_idx;
                int j = 0;
                // Replays the stored lengths as cumulative boundaries: width "3,4" marks columns 3
                // and 7. A length reaching past the line is never placed, and a null or empty list
                // leaves only the end boundary.
                for (int i = 0; i < m_idx - 1; i++) {
                    if (length != null && length.length != 0 && j < length.length && i - lastEnd == length[j]) {
                        m_position[i] = true;
                        lastEnd = i;
                        j++;
                    } else {
                        m_position[i] = false;
                    }
                }
                m_position[m_idx - 1] = true;

                m_rulerBig = new JTextArea(rulerStrBig);
                m_rulerBig.setEditable(false);
                m_rulerBig.setLineWrap(false);
                m_rulerBig.setEnabled(false);
                m_rulerBig.setBackground(Color.white);
                m_rulerBig.setFont(CONTENT_FONT);
            DesignPanel.add(m_rulerBig, GBCHelp.createHGrow(0, 1));

                m_ruler = new JTextArea(rulerStr);
                m_ruler.setEditable(false);
                m_ruler.setEnabled(false);
                m_ruler.setLineWrap(false);
                m_ruler.setBackground(Color.white);
                m_ruler.setFont(CONTENT_FONT);
            DesignPanel.add(m_ruler, GBCHelp.createHGrow(0, 2));

                boolean[] isSetArray = new boolean[content.length()];

                m_content = new JTextArea(content.toString());
                m_content.setEditable(false);
                m_content.setBackground(Color.white);
                m_content.setFont(CONTENT_FONT);
                m_content.setLineWrap(false);
                m_content.setSelectedTextColor(Color.black);
                m_content.setSelectionColor(Color.white);
            DesignPanel.add(m_content, GBCHelp.createHVGrow(0, 3));


            m_scrPane = new MyScrollPane(DesignPanel);
            m_scrPane.setPreferredSize(new Dimension(600, 150));
            m_scrPane.setBorder(new EtchedBorder());


            MouseAdapter mouseListener;
            mouseListener = new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    int clickNum = e.getClickCount();
                    // Columns are taken as 7 pixels wide to match the monospaced font, the same
                    // factor paintLine uses. Column 0 and the end boundary cannot be toggled.
                    int verticalIdx = e.getX() / 7;
                    if ((verticalIdx > 0) && verticalIdx < m_idx - 1) {
                        m_position[verticalIdx] = !m_position[verticalIdx];
                    }
                    // Repainting lets paintLine redraw the marks; a cleared column disappears with
                    // the normal paint.
                    repaint();
                }

                public void mouseReleased(MouseEvent e) {
                    repaint();
                }
            };

            MouseMotionAdapter mouseMotionListener;
            mouseMotionListener = new MouseMotionAdapter() {
                public void mouseDragged(MouseEvent e) {
                    repaint();
                }
            };

            // The big ruler gets no listener and no lines.
            m_content.addMouseListener(mouseListener);
            m_content.addMouseMotionListener(mouseMotionListener);
            m_ruler.addMouseListener(mouseListener);


            TipsPanel tipsPanel = new TipsPanel();
            try {
                // A failure to load the tip text is shown to the user, but the dialog is still
                // built.
                tipsPanel.setText(XTransApp.res.getString("TextSettingPanel.SetLengthTip"));
            } catch (Exception e) {
                DialogError.show(this, e);
            }

        panel.add(m_scrPane, GBCHelp.createHVGrow(0, 1));
        panel.add(tipsPanel, GBCHelp.createHGrow(0, 2));
        panel.setPreferredSize(new Dimension(600, 180));

        main.add(panel, BorderLayout.CENTER);
        main.add(super.getConfirmPanel(), BorderLayout.SOUTH);
        setTitle(m_title);
    }

    /**
     * Draws on each component's current Graphics outside its own paint, so the lines are lost
     * whenever that component repaints; this is why paint, repaint and the scroll pane all call
     * here. The end boundary is not drawn.
     */
    private void paintLine() {
        if ((m_idx > 0) && m_position != null)
            for (int i = 0; i < m_idx - 1; i++) {
                if (m_position[i]) {
                    Graphics2D painter;
                    painter = (Graphics2D) m_content.getGraphics();
                    if (painter != null) {
                        painter.setColor(Color.red);
                        painter.drawLine(i * 7, 0, i * 7, 50); // 50 should be os' height of row
                    }
                    painter = (Graphics2D) m_ruler.getGraphics();
                    if (painter != null) {
                        painter.setColor(Color.red);
                        painter.drawLine(i * 7, 0, i * 7, 50);
                    }
                }
            }
    }

    public void paint(Graphics g) {
        super.paint(g);
        paintLine();
    }

    /**
     * Component.repaint() routes through this overload, so every dialog repaint also redraws the
     * lines.
     */
    public void repaint(long tm, int x, int y, int width, int height) {
        super.repaint(tm, x, y, width, height);
        paintLine();
    }

    /**
     * Forwards its own repaints, such as those caused by scrolling, to the dialog so the lines are
     * redrawn over the scrolled content.
     */
    class MyScrollPane extends JScrollPane {
        boolean init = false;

        public MyScrollPane(Component comp) {
            super(comp);
            init = true;
        }

        public void repaint(long tm, int x, int y, int width, int height) {
            super.repaint(tm, x, y, width, height);
            // init is still false while the JScrollPane constructor runs, so repaints made during
            // construction are not forwarded to the half-built dialog.
            if (init)
                DialogSetLength.this.repaint();
        }
    }
}
