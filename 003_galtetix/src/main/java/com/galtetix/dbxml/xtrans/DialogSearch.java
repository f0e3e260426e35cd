/*
 * Finds tree nodes whose text matches a typed name, searching up or down from the current
 * selection, then selects the hit and scrolls to it. onFind reads the options and the start path
 * (lead selection, or root if none), fills m_targetStack with the nodes still to visit through
 * buildForwardTree or buildBackwardTree, and then findNext runs searchForward or searchBackward.
 * Those pop the stack depth-first and rebuild a TreePath for each popped node. The stack, start
 * path and options are fields shared by these methods, so the build step must run before the
 * search step. The text field's document rejects whitespace and enables the Find button once text
 * is typed.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogMsg;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TDialog;
import com.galtetix.dbxml.framework.TTextField;
import com.galtetix.dbxml.framework.TTree;

import java.awt.GridBagLayout;
import java.util.Stack;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class DialogSearch extends TDialog
{
    private JRadioButton m_jrb_up;
    private JRadioButton m_jrb_down;
    private ButtonGroup m_btn_group = new ButtonGroup();
    private JCheckBox m_cb_matchCase;
    private JCheckBox m_cb_fullName;
    private JButton m_find;
    private TTextField m_tf_nodeName;
    private JPanel m_panel;
    private TTree m_searchedTree;
    private boolean m_findNext = false;
    /**
     * Holds plain tree nodes for a forward search and Context entries for a backward one; each
     * build method clears it first.
     */
    private Stack m_targetStack = new Stack();
    private TreeModel m_treeModel;
    private TreePath m_selectedPath;
    /**
     * Depth of the start node: 0 for the root, 2 for root, A, B.
     */
    private int m_pathIndicator;
    private String m_txtWanted = "";
    private boolean m_isMatchCase = false;
    private boolean m_isFullName = false;
    private Position.Bias m_dir = Position.Bias.Forward;

    /**
     * The tree is kept here and can be replaced later by find.
     */
    public DialogSearch(TTree searchTree) throws Exception
    {
        super(searchTree);
        m_searchedTree = searchTree;
        m_treeModel = m_searchedTree.getModel();
    }

    protected void onInit() throws Exception
    {
        // The controls come by name from SearchDialog.xml; Find starts disabled, and the name
        // field is a SearchTextField placed into the "NodeName" panel so it can switch Find on and
        // off.
        loadResource(getClass().getResource("res/SearchDialog.xml"), null);

        m_find = (JButton)getComponent("Find");
        m_find.setEnabled(false);
        m_panel = (JPanel)getComponent("NodeName");
        m_tf_nodeName = new SearchTextField(m_find);
        m_tf_nodeName.setFont(m_panel.getFont());
        m_panel.setLayout(new GridBagLayout());
        m_panel.add(m_tf_nodeName, GBCHelp.createHVGrow(0, 0));

        m_jrb_up = (JRadioButton)getComponent("Up");
        m_jrb_down = (JRadioButton)getComponent("Down");
        m_btn_group.add(m_jrb_up);
        m_btn_group.add(m_jrb_down);

        m_cb_matchCase = (JCheckBox)getComponent("MatchCase");
        m_cb_fullName = (JCheckBox)getComponent("MatchName");
    }

    protected boolean onCommand(String cmd) throws Exception
    {
        if (cmd.compareTo("Find") == 0)
        {
            onFind();
            return true;
        }
        return super.onCommand(cmd);
    }

    /**
     * With no hit, a "cannot find" message is shown and the selection stays as it was.
     */
    private void findNext() throws Exception
    {
        TreePath path;

        if (m_dir == Position.Bias.Backward)
        {
            path = searchBackward();
        }
        else
        {
            path = searchForward();
        }
        if (path == null)
        {
            DialogMsg.show(m_searchedTree, XTransApp.res.getString("DialogSearch.CannotFind") + "\"" + m_txtWanted + "\".");
            m_findNext = false;
            return;
        }
        m_searchedTree.forceSelectionPath(path);
        m_searchedTree.scrollPathToVisible(path);
        m_findNext = true;
    }

    /**
     * @param searchTree
     */
    void find(TTree searchTree) throws Exception
    {
        // Switching tree and model lets one dialog search a different tree with the same options.
        m_searchedTree = searchTree;
        m_treeModel = m_searchedTree.getModel();
        onFind();
    }
    
    private void onFind() throws Exception
    {
        if (m_tf_nodeName.getText().trim().equals(""))
        {
            DialogMsg.show(m_searchedTree, XTransApp.res.getString("DialogSearch.InputCharacter"));
            return;
        }
        m_txtWanted = m_tf_nodeName.getText().trim();
        if (m_treeModel == null)
        {
            DialogMsg.show(m_searchedTree, XTransApp.res.getString("DialogSearch.CannotFind") + "\"" + m_txtWanted + "\".");
            return;
        }
        m_isMatchCase = m_cb_matchCase.isSelected();
        m_isFullName = m_cb_fullName.isSelected();

        // The wanted text is lower-cased once here, and isMatched lower-cases each node name, so
        // the comparison ignores case in both directions.
        if (!m_isMatchCase)
        {
            m_txtWanted = m_txtWanted.toLowerCase();
        }

        m_selectedPath = m_searchedTree.getLeadSelectionPath();
        if (m_selectedPath == null)
        {
            m_selectedPath = new TreePath(m_treeModel.getRoot());
        }
        // For a start path root, A, B the count is 3, so the build methods walk levels 1 and 2.
        m_pathIndicator = m_selectedPath.getPathCount() - 1;
        if (m_jrb_up.isSelected())
        {
            m_dir = Position.Bias.Backward;
            buildBackwardTree();
        }
        else
        {
            m_dir = Position.Bias.Forward;
            buildForwardTree();
        }
        findNext();
    }

    /**
     * Uses the node's toString text. With full name set the whole text must be equal; otherwise a
     * substring is enough, so "cust" matches "Customer" when case is ignored.
     */
    private boolean isMatched(Object node)
    {
        String name = node.toString();

        if (!m_isMatchCase)
        {
            name = name.toLowerCase();
        }

        if (m_isFullName)
        {
            if (name.equals(m_txtWanted))
            {
                return true;
            }
        }
        else
        {
            if (name.indexOf(m_txtWanted) >= 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null after the last child.
     */
    private Object getNextSibling(Object parent, Object child)
    {
        int index = m_treeModel.getIndexOfChild(parent, child);

        index++;
        if (index < m_treeModel.getChildCount(parent))
            return m_treeModel.getChild(parent, index);
        else
            return null;
    }

    /**
     * Returns null for the first child, and also when the child is not found, since its index is
     * then -1.
     */
    private Object getPreviousSibling(Object parent, Object child)
    {
        int index = m_treeModel.getIndexOfChild(parent, child);

        if (index > 0)
            return m_treeModel.getChild(parent, index - 1);
        else
            return null;
    }

    /**
     * isVisited marks a node whose children have already been pushed, or a node on the start path.
     * When such a node is popped again it is tested itself instead of being expanded, so children
     * come before their parent.
     */
    private static class Context
    {
        Object node = null;
        boolean isVisited = false;
    }

    /**
     * At each level of the start path, pushes the siblings from the first child up to and
     * including the path node, marking the path node visited. Deeper levels are pushed last, so
     * the start node's entry is on top, and below it the earlier siblings, nearest first. A root
     * start leaves the stack empty.
     */
    private void buildBackwardTree() throws Exception
    {
        m_targetStack.clear();
        if (m_pathIndicator == 0)
        {
            return;
        }
        for (int level = 1; level <= m_pathIndicator; level++)
        {
            Object parent = m_selectedPath.getPathComponent(level - 1);
            Object child = m_selectedPath.getPathComponent(level);
            Object sibling = m_treeModel.getChild(parent, 0);
            int index = m_treeModel.getIndexOfChild(parent, child);

            while (sibling != null)
            {
                Context ctx = new Context();
                
                // The index is looked up again for each sibling; siblings after the path node end
                // the loop.
                int pos = m_treeModel.getIndexOfChild(parent, sibling);
                
                if (pos > index)
                {
                    break;
                }
                if (pos == index)
                {
                    ctx.isVisited = true;
                }
                else
                {
                    ctx.isVisited = false;
                }
                ctx.node = sibling;

                m_targetStack.push(ctx);
                sibling = getNextSibling(parent, sibling);
            }
        }
    }

    /**
     * At each level, pushes the siblings after the path node from the last back to the nearest.
     * For children a, b, c, d with b on the path, d and then c are pushed, so c pops first. Deeper
     * levels end up on top, so later siblings of the start node come before those of its
     * ancestors.
     */
    private void buildForwardTree() throws Exception
    {
        m_targetStack.clear();

        for (int level = 1; level <= m_pathIndicator; level++)
        {
            Object parent = m_selectedPath.getPathComponent(level - 1);
            Object child = m_selectedPath.getPathComponent(level);
            Object sibling = null;

            sibling = m_treeModel.getChild(parent, m_treeModel.getChildCount(parent) - 1);
            int index = m_treeModel.getIndexOfChild(parent, child);

            while (sibling != null && !sibling.equals(child))
            {
                m_targetStack.push(sibling);
                sibling = getPreviousSibling(parent, sibling);
            }
        }
    }

    /**
     * Drops the start node's own entry first, so the current selection is never reported again.
     */
    private TreePath searchBackward() throws Exception
    {
        if (!m_targetStack.isEmpty())
            m_targetStack.pop();

        Object node;
        TreePath path = m_selectedPath;
        int pathIndex = path.getPathCount() - 1;

        while (!m_targetStack.isEmpty())
        {
            Context ctx = (Context)m_targetStack.pop();

            node = ctx.node;
            // Rebuilds the path for the popped node: climbs until the node is a child of the
            // path's end and then appends it, or stops when the path already ends at the node, as
            // it does when a visited parent comes back after its children.
            Object parent = path.getLastPathComponent();
            if (!node.equals(parent))
            {
                int index = m_treeModel.getIndexOfChild(parent, node);

                while (index < 0 && !node.equals(parent))
                {
                    path = path.getParentPath();
                    parent = path.getLastPathComponent();
                    index = m_treeModel.getIndexOfChild(parent, node);
                }

                if (index >= 0)
                {
                    path = path.pathByAddingChild(node);
                }
            }

            if (m_treeModel.isLeaf(node))
            {
                if (isMatched(node))
                    return path;
                else
                    continue;
            }
            else
            {
                // A visited parent is reached only after its whole subtree; if it does not match,
                // the path steps back one level.
                if (ctx.isVisited)
                {
                    if (isMatched(node))
                    {
                        return path;
                    }
                    else
                    {
                        path = path.getParentPath();
                        continue;
                    }
                }
                else
                {
                    // Pushed back as visited, then its children in index order, so the last child
                    // pops first and the subtree is walked bottom-up.
                    ctx.isVisited = true;
                    m_targetStack.push(ctx);
                    for (int i = 0; i < m_treeModel.getChildCount(node); i++)
                    {
                        Object son = m_treeModel.getChild(node, i);
                        Context newCtx = new Context();

                        newCtx.isVisited = false;
                        newCtx.node = son;
                        m_targetStack.push(newCtx);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Pushes the start node's children last-first so the first child is on top; the start node
     * itself is never tested.
     */
    private TreePath searchForward() throws Exception
    {
        Object selectedNode = m_selectedPath.getLastPathComponent();
        int count = m_treeModel.getChildCount(selectedNode) - 1;

        if (count >= 0)
        {
            for (int i = count; i >= 0; i--)
            {
                Object son = m_treeModel.getChild(selectedNode, i);
                m_targetStack.push(son);
            }
        }

        TreePath path = m_selectedPath;

        while (!m_targetStack.isEmpty())
        {
            Object node = m_targetStack.pop();
            Object parent = path.getLastPathComponent();

            if (!node.equals(parent))
            {
                int index = m_treeModel.getIndexOfChild(parent, node);

                // Climbs until the popped node is a child of the path's end, then appends it
                // below.
                while (index < 0)
                {
                    path = path.getParentPath();
                    parent = path.getLastPathComponent();
                    index = m_treeModel.getIndexOfChild(parent, node);
                }

                if (index >= 0)
                {
                    path = path.pathByAddingChild(node);
                }
            }

            // Each node is tested before its children are pushed, so the walk is pre-order, top to
            // bottom as the tree is displayed.
            if (isMatched(node))
            {
                return path;
            }

            if (!m_treeModel.isLeaf(node))
            {
                for (int i = m_treeModel.getChildCount(node) - 1; i >= 0; i--)
                {
                    m_targetStack.push(m_treeModel.getChild(node, i));
                }
            }
        }
        return null;
    }

    /**
     * Installs SearchDocument, which turns the given Find button on and off as text is inserted
     * and removed.
     */
    private class SearchTextField extends TTextField
    {

        JButton m_button;

        public SearchTextField(JButton button)
        {
            super();
            m_button = button;
        }

        protected Document createDefaultModel()
        {
            return new SearchDocument();
        }

        /**
         * Empty text is refused without a message; a string with any whitespace or space character
         * shows the invalid-node message and is refused as a whole, so pasting "a b" inserts
         * nothing.
         */
        private boolean isValidString(String text)
        {
            if (text.equals(""))
            {
                return false;
            }
            char[] charArray = text.toCharArray();

            for (int i = 0; i < charArray.length; i++)
            {
                char ch = charArray[i];
                if (Character.isWhitespace(ch) || Character.isSpaceChar(ch))
                {
                    try
                    {
                        DialogMsg.show(
                                m_searchedTree,
                                XTransApp.res.getString("DialogSearch.InvalidNode"));
                    }
                    catch (Exception e)
                    {
                    }
                    return false;
                }
            }
            return true;
        }

        class SearchDocument extends PlainDocument
        {
            /**
             * Null text disables Find. Valid text enables it and is inserted. Refused text is
             * dropped and the button keeps its state.
             */
            public void insertString(int offs, String text, AttributeSet attr) throws BadLocationException
            {
                if (text == null)
                {
                    m_button.setEnabled(false);
                    return;
                }
                else if (isValidString(text))
                {
                    m_button.setEnabled(true);
                    super.insertString(offs, text, attr);
                }
            }

            public void remove(int offs, int len) throws BadLocationException
            {
                // Only a removal that starts at offset 0 disables Find, even if text is left after
                // it: deleting the first character of "abc" disables it with "bc" still shown.
                // Removals elsewhere leave the button as it is.
                if (offs == 0)
                    m_button.setEnabled(false);
                super.remove(offs, len);
            }
        }
    }
}
