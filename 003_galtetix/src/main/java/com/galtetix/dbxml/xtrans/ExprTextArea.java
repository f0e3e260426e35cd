package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.CommandListener;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TTextArea;

import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.FocusEvent;

import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;

/**
 * This class implements selecting functionality for the
 * ExTextArea.Because most of the users are not programmers,it may
 * seem hard for them to understand what will be selected in a area,
 * so the text area shown in Group/administrator console will select
 * the token closest to where the user click the cursor.
 *
 *
 */
class ExprTextArea extends TTextArea {

    /**
     * Command string passed to m_cmdListener on every accepted drop.
     */
    protected String m_defaultCmd = "";
    protected CommandListener m_cmdListener;
    public Object m_sourceObj;

    ExprTextArea() {
        prepareCaret();
        setDroppable(true);
    }

    public ExprTextArea (String content) {
        super(content);
        prepareCaret();
        setDroppable(true);
    }

    /**
     * Dragging out of this text area is not supported.
     */
    public Transferable onGetTransferable (Object mouseOverObject) {
        return null;
    }

    /**
     * Handles a drop of the left mouse button.
     * @param transObj The dropped Transferable.
     * @return true if the drag is dropped else return false.
     */
    public boolean onLeftDrop (Transferable transObj) {
        // m_cmdListener must be set before a drop; otherwise the exception is shown through
        // DialogError and the drop returns false.
        try {
            if (transObj == null) {
                return false;
            }
            // A drop is accepted only when the data also offers stringFlavor; node or token data
            // alone is rejected.
            if (transObj.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                // Node data takes precedence over token data. When neither is offered, m_sourceObj
                // keeps the value from the previous drop.
                if (transObj.isDataFlavorSupported(TransferableData.NODE_FLAVOR)) {
                    m_sourceObj = transObj.getTransferData(TransferableData.NODE_FLAVOR);
                } else if (transObj.isDataFlavorSupported(TransferableData.TOKEN_FLAVOR)) {
                    m_sourceObj = transObj.getTransferData(TransferableData.TOKEN_FLAVOR);
                }
                m_cmdListener.onCommand(m_defaultCmd);
                return true;
            } else {
                return false;
            }
        } catch (Exception exp) {
            DialogError.show(this, exp);
            return false;
        }
    }

    /**
     * Overiding the method TextArea.dragOver().
     * @param dtde The DropTargetDragEvent object.
     */
    public void dragOver (DropTargetDragEvent dtde) {

        // show intelligent highlight for left mouse drag
        if (dtde.getSourceActions() == DnDConstants.ACTION_COPY_OR_MOVE) {
            // The source actions must equal ACTION_COPY_OR_MOVE exactly, so a copy-only drag is
            // neither accepted nor highlighted.
            dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);

            //First check if dataflavor is TOKEN_FLAVOR
            if (hasDataFlavor(dtde, TransferableData.TOKEN_FLAVOR)) {
                highLight(dtde.getLocation(), TOKEN_MODE);
            } else {
                highLight(dtde.getLocation(), AUTO_MODE);
            }
        } else if (dtde.getSourceActions() == DnDConstants.ACTION_MOVE) {
            // for right mouse drag ie link mapping
            System.out.println(INSERT_MODE);
            // Move-only drags place an insertion point instead of selecting a token.
            dtde.acceptDrag(DnDConstants.ACTION_MOVE);
            highLight(dtde.getLocation(), INSERT_MODE);
        }
    }

    /**
     * Determines if a DropTargetDragEvent contains a particular
     * DataFlavor.
     *
     * @param dtde The DropTargetDragEvent object to have it's
     * flavor examined
     * @param chkDataFlavor The DataFlavor being looked for
     * @return True if dtde contains the DataFlavor, otherwise
     * False.
     */
    private boolean hasDataFlavor(DropTargetDragEvent dtde,
                                  DataFlavor chkDataFlavor) {
        DataFlavor[] currentDataFlavors = dtde.getCurrentDataFlavors();
        if (currentDataFlavors != null) {
            if (currentDataFlavors.length > 0) {
                for (int i=0; i < currentDataFlavors.length; i++)                   {
                    // Flavors are compared by identity, so only the very same DataFlavor instance
                    // matches; an equal but distinct flavor does not.
                    if (currentDataFlavors[i] == chkDataFlavor)                       {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * This method is used by TextArea.dragOver and is responsible
     * for performing the 'highlighting' like functionality.
     * @param point The current mouse position
     * @param highLightMode the mode in which the highlighting is to
     * be carried out.
     */
    private void highLight(Point point,
                           int highLightMode)
    {
        try
        {
            Caret caret = this.getCaret();
            // m_pos is shared with is2CharOperator, which checks quoting at this position rather
            // than at its argument.
            m_pos = this.viewToModel(point);
            caret.setDot(m_pos);

            String startString,endString;
            // Insert mode only moves the caret and leaves an empty selection.
            if(highLightMode == INSERT_MODE)
            {
                setSelectionStart(m_pos);
                setSelectionEnd(m_pos);
                return;
            }
            // Quote positions must be rebuilt from the current text before any isInQuote call, or
            // the quote spans would be stale.
            this.prepareQuotePos();
            startString = getText(0,m_pos);
            endString = getText(m_pos,getText().length()-m_pos);

            // When the caret is at the end of the text, start and end stay at m_pos and nothing is
            // selected.
            int startPos = m_pos,endPos = m_pos;

            //get the start position
            if(m_pos >= 0 && m_pos < getText().length())
            {
                if(isInQuote(m_pos))
                {
                    // The whole quoted literal is selected, both quotes included; for a="xy",
                    // quotes at 2 and 5 give the selection 2..6.
                    int quoteIdx = idxInQuote(m_pos);
                    startPos = m_quotePos[2*quoteIdx];
                    endPos = m_quotePos[2*quoteIdx+1] + 1;
                }
                else if (m_pos > 0 && is2CharOperator(this.getText(m_pos-1,2)))
                {
                    // The caret sits between the two characters of an operator such as >=, so both
                    // are selected.
                    startPos = m_pos-1;
                    endPos = m_pos + 1;
                }
                else if ((m_pos < getText().length() - 1) && is2CharOperator(this.getText(m_pos, 2)))
                {
                    startPos = m_pos;
                    endPos = m_pos + 2;
                }
                else if(isSeperator(this.getText().charAt(m_pos), (m_pos > 0 ? this.getText().charAt(m_pos-1) :' '), m_pos))
                {
                    startPos = m_pos;
                    endPos = m_pos + 1;
                }
                else
                {
                    // A token extends from just after the last top-level separator before the
                    // caret up to the first one after it.
                    startPos = lastSeperatorIndex(startString);
                    //get the end position
                    int lbcount = 0;//left brace count
                    int lsbcount = 0;//left squre brace count
                    // Parenthesis and bracket depths are tracked so that separators inside a call
                    // or a predicate do not end the token.
                    for(int i = 0; i<endString.length(); i ++)
                    {
                        if(isSeperator(endString.charAt(i), (i > 0? endString.charAt(i-1) : (m_pos > 0 ? startString.charAt(m_pos-1) : ' ')), m_pos)
                                && lbcount <= 0 && lsbcount <= 0 && !isInQuote(m_pos + i))
                        {
                            endPos += i;
                            if(i == 0)
                                endPos += 1;
                            break;
                        }
                        if(endString.charAt(i) == '(' && !isInQuote(m_pos + i))
                            lbcount++;
                        else if(endString.charAt(i) == ')' && !isInQuote(m_pos + i))
                        {
                            lbcount--;
                            if(lbcount <= 0 && lsbcount <= 0)
                            {
                                // If this ')' closes a '(' seen in the scan, it is included; for
                                // f(a) with the caret on f, lbcount returns to 0 at i=3 and the
                                // end is m_pos+4. If it closes an enclosing group, lbcount is -1
                                // and the end stops before it.
                                endPos += i+lbcount + 1;
                                break;
                            }
                        }
                        else if(endString.charAt(i) == '[' && !isInQuote(m_pos + i))
                            lsbcount++;
                        else if(endString.charAt(i) == ']' && !isInQuote(m_pos + i))
                        {
                            // A ']' with no matching '[' after the caret closes an enclosing
                            // predicate, so the token ends before it.
                            if(lsbcount <= 0 && lbcount <= 0)
                            {
                                endPos += i;
                                break;
                            }
                            else
                                lsbcount--;
                        }
                        else if(i == endString.length() - 1)
                            endPos = endPos + i + 1;
                    }
                }
            }

            setSelectionStart(startPos);
            setSelectionEnd(endPos);
            // A selection made only of whitespace is collapsed to its start.
            if(this.getSelectedText() != null && this.getSelectedText().trim().equals(""))
                this.setSelectionEnd(startPos);
            else
            {
                if(highLightMode == TOKEN_MODE && this.getSelectedText() != null)
                {
                    //if in token mode we have to check whether it lies in a path expression
                    //if it is a path expression we should select a single token in the area
                    String selStr = this.getSelectedText();
                    int bracePos = -1;
                    int pathCharPos = selStr.length();
                    // In token mode, a selection that holds a path character before any '(' is
                    // reduced to the caret. A path is therefore not picked up as a single token,
                    // while a function call whose arguments contain paths still is.
                    for(int i = 0; i < selStr.length(); i++)
                    {
                        if(isPathChar(selStr.charAt(i), (i>0? selStr.charAt(i-1) : ' '), startPos + i))
                        {
                            pathCharPos = i;
                            break;
                        }
                        if(selStr.charAt(i) == '(' && !isInQuote(startPos + i))
                        {
                            bracePos = i;
                            break;
                        }
                    }
                    if(pathCharPos < selStr.length() && (bracePos == -1 || bracePos > pathCharPos))
                    {
                        setSelectionStart(m_pos);
                        setSelectionEnd(m_pos);
                    }
                }
            }
            caret.setSelectionVisible(true);
        }catch(Exception e)
        {
            DialogError.show(this, e);
        }
    }

    private boolean isSeperator(char c, char preChar, int pos)
    {
        for(int i = 0; i < m_seperators.length; i++)
        {
            if(c == m_seperators[i] && !isInQuote(pos))
            {
                // '*' after '/' or '@' is a wildcard step rather than multiplication, and '-'
                // after a letter belongs to a hyphenated name.
                if(c == '*' && (preChar == '/' || preChar == '@'))
                    return false;
                else if (c == '-' && Character.isLetter(preChar))
                    return false;
                return true;
            }
        }

        return false;
    }

    private boolean isPathChar(char c, char preChar, int pos)
    {
        for(int i = 0; i < m_pathChars.length; i++)
        {
            if(c == m_pathChars[i] && !isInQuote(pos))
            {
                // A '.' after a digit is a decimal point, not a path step.
                if(c == '.' && Character.isDigit(preChar))
                    return false;
                return true;
            }
        }
        return false;
    }

    private boolean is2CharOperator(String str)
    {
        for(int i = 0; i < m_2CharOperators.length; i++)
        {
            if(str.equals(m_2CharOperators[i]) && !isInQuote(m_pos))
                return true;
        }
        return false;
    }

    private int lastSeperatorIndex(String str)
    {
        int lbcount=0;//left ) brace count
        int lsbcount=0;//left ] sqare brace count
        // Scans backward and returns the index just after the boundary: a parenthesis, an
        // unmatched '[', or a separator outside brackets. It returns -1 when no boundary is found.
        for(int i = str.length() - 1; i>=0; i--)
        {

            if(isInQuote(i))
                continue;
            if(str.charAt(i) == ')' || str.charAt(i) == '(')
            {
                if(lsbcount <= 0 )
                    return (i+1);
                continue;
            }

            if(str.charAt(i) == '[')
            {
                if(lsbcount <= 0 )
                    return (i+1);
                lsbcount--;
            }
            else if(str.charAt(i) == ']')
                lsbcount++;
            else if(isSeperator(str.charAt(i), (i > 0 ? str.charAt(i-1) : ' '), i) && lsbcount <= 0 )
            {
                return (i+1);
            }
        }

        return -1;
    }

    private void prepareQuotePos()
    {
        // The scratch array holds 512 quote positions; one more quote throws
        // ArrayIndexOutOfBoundsException, which highLight reports through DialogError.
        int[] quoteTempPos = new int[512];
        int quoteNumber=0;//quoute " count

        for(int i = 0; i < this.getText().length(); i++)
        {
            if(this.getText().charAt(i) == '"')
            {
                quoteTempPos[quoteNumber] = i;
                quoteNumber++;
            }
        }
        m_quotePos = new int[quoteNumber];
        System.arraycopy(quoteTempPos, 0, m_quotePos, 0, quoteNumber);
    }

    private boolean isInQuote(int pos)
    {
        return idxInQuote(pos) != -1;
    }
    //returns the index of the data in " " ,
    //-1 if the pos is not in quotes
    private int idxInQuote(int pos)
    {
        if(m_quotePos == null || m_quotePos.length == 0)
            return -1;
        // Quotes pair up in order (0,1), (2,3) and so on. A trailing unpaired quote is ignored.
        // The opening quote itself counts as outside the span and the closing quote as inside.
        for(int i = 0; i < m_quotePos.length/2; i++)
        {
            if(pos > m_quotePos[2*i] && pos <= m_quotePos[2*i+1])
                return i;
        }
        return -1;
    }

    /**
     * Highlight modes passed to highLight.
     */
    private int TOKEN_MODE = 0;
    private int AUTO_MODE = 1;
    private int INSERT_MODE = 2;
    private char[] m_seperators =
    {
        ',', '+', '-', '*', '=', '>', '<', '!', ' '
    };

    //this array should contain char u cannot compress like '/' '[' '.' '*'
    private char[] m_pathChars =
    {
        '/', '[', '.', '@', '#'
    };
    private String[] m_2CharOperators =
    {
        "!=", ">=", "<="
    };
    private int[] m_quotePos;// we keep the pos of quotes "
    private int m_pos; //mouse position in the model

    private void prepareCaret() {
        setCaret(new DefaultCaret() {

            // The text area's caret color at the time the caret is created, restored whenever
            // focus returns.
            Color oldCaretColor = getCaretColor();

            public void focusGained(FocusEvent e) {
                setBlinkRate(500);
                setCaretColor(oldCaretColor);
                super.focusGained(e);
            }

            // super.focusLost is not called, so the caret stays drawn, in light gray, while the
            // area is unfocused.
            public void focusLost(FocusEvent e) {
                setCaretColor(Color.lightGray);
            }
        });
    }

}
