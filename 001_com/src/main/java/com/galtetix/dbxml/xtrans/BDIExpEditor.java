/*
 * Runs a modal dialog for building and checking an XPath-style expression. A left-hand Select tree
 * offers function and operator nodes and the source and target document structures, and a
 * double-click (or the text area's Paste command) inserts the chosen node's text into the
 * Expression area. Validation compiles the text with XPath and walks the parsed tree, checking
 * that each function name is known and that each plain path resolves to a node under the hidden
 * "top" node built by ExpTreeModel. On OK or Cancel the model's document branches are emptied. The
 * last pasted path is kept in a static field and reselected when a later editor opens with an
 * empty expression.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.CommandListener;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DialogMsg;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TTextArea;
import com.galtetix.dbxml.framework.TTreeRenderer;
import com.galtetix.dbxml.gui.Help;
import com.galtetix.dbxml.util.CSV;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.BaseDef;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;
import com.galtetix.dbxml.xtrans.eng.xpath.ExprFunction;
import com.galtetix.dbxml.xtrans.eng.xpath.ExprNode;
import com.galtetix.dbxml.xtrans.eng.xpath.ExprPath;
import com.galtetix.dbxml.xtrans.eng.xpath.XPath;
import com.galtetix.ts.util.TSUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Node;

 public class BDIExpEditor extends BDIDialog implements TreeSelectionListener,
       CommandListener
 {
   /**
    * Starts as the caller's trimmed value; every edit (through the document listener) and every
    * Validate call overwrite it with the text area's contents.
    */
   private String expression = "";
   /**
    * Caller-supplied roots; each is hung under its own "Source Document" or "Target Document"
    * wrapper only when not null.
    */
   private TreeNode sourceDoc;
   private TreeNode transdef;
   /**
    * Group whose position turns relative paths into absolute ones in checkpath; it may be null.
    */
   private ElementDef group;
   /**
    * Hidden root of the Select tree; testpath starts matching here, which is why checkpath puts
    * "top" first in every path vector.
    */
   private DefaultMutableTreeNode top = new DefaultMutableTreeNode("top");
   private final ExprSrcTree TopTree = new ExprSrcTree(this);
   private Document paneDoc;
   /**
    * Shown in the Information area until a tree selection replaces it with node-specific text.
    */
   private static final String deftxt = new String(
       " Expression Editor Instructions\n\n"
       + " --- Click a node in the Select panel to see the "
       + "relevant information;\n"
       + " --- Double click a node in the Select panel to update it "
       + "in the Expression panel;\n"
       + " --- Click anywhere in the Expression panel to edit it "
       + "directly;\n"
       + " --- Click Validate to validate the expression;\n"
       + " --- Click Help for more infomation.");
 
   /**
    * onCommand reads the node to paste from this area's m_sourceObj when its default Paste command
    * fires.
    */
   ExprTextArea taExpression = new ExprTextArea();
   TTextArea taUsageTip = new TTextArea();
 
   /**
    * Both roots are static, so every editor shares the same node objects, and each new
    * ExpTreeModel adds them under its own top node.
    */
   private static final BDIFuncNode funcNode = new BDIFuncNode();
   private static final OperatorBranchUI OPERATOR_ROOT = new OperatorBranchUI();
 
   /**
    * Set only when a pasted string starts with "#" or "/", so functions and operators never
    * overwrite it.
    */
   private String m_lastPath = "";
   /**
    * Outlives the dialog; onOK copies m_lastPath into it only when this session pasted a path, and
    * init uses it to preselect a node when there is no expression.
    */
   private static String m_lastSelPath = "";
 
   BDIExpEditor(Frame owner, TreeNode doc, TreeNode def, String revalue, ElementDef group)
       throws Exception
   {
     super(owner);
     taUsageTip.setTabSize(4);
     setResizable(true);
     // revalue must not be null, since it is trimmed before anything else; init then reads the
     // stored fields to build the tree model.
     expression = revalue.trim();
     sourceDoc = doc;
     transdef = def;
     this.group = group;
     init();
   }
 
   public String getValue()
   {
     return expression.trim();
   }
 
   public boolean onUpdateCommand(AbstractButton btn)
       throws Exception
   {
     return true;
   }
 
   public boolean onCommand(String cmd)
       throws Exception
   {
     if (cmd.equals("Validate")) {
       onValidate();
     }
     else if (cmd.equals("Help")) {
       onHelp();
       super.onCommand(cmd);
     }
     else if (cmd.equals("Paste"))
     {
       // The Paste command's source object must be a LocalTransData wrapping a tree node; the
       // casts throw ClassCastException otherwise.
       Object transData = ((LocalTransData) taExpression.m_sourceObj).
           getTransData();
       DefaultMutableTreeNode sourcenode = (DefaultMutableTreeNode) transData;
       paste(sourcenode);
     }
     else {
       super.onCommand(cmd);
     }
     return true;
   }
 
   protected void onOK()
       throws Exception
   {
     // A failed check shows the error and leaves the dialog open, so neither expression nor the
     // static path changes.
     String vfMsg = Validate();
     if (!vfMsg.equals("")) {
       DialogError.show(this, "Syntax Error.",
                        vfMsg);
     }
     else {
       expression = taExpression.getText();
       // Keeps the earlier remembered path when nothing path-like was pasted in this session.
       m_lastSelPath = m_lastPath.length() > 0 ? m_lastPath : m_lastSelPath;
       ( (ExpTreeModel) TopTree.getModel()).resetModel();
       super.onOK();
     }
   }
 
   protected void onCancel()
       throws Exception
   {
     ( (ExpTreeModel) TopTree.getModel()).resetModel();
     super.onCancel();
   }
 
   protected void onHelp()
   {
     Help.showHelp(this, null, "expr_editor.html");
   }
 
   protected void onValidate()
   {
     String vfMsg = Validate();
     if (!vfMsg.equals("")) {
       DialogError.show(this, "Syntax Error.",
                        vfMsg);
     }
     else {
       vfMsg = "The expression is valid.";
       try {
         DialogMsg.show(this, vfMsg);
       }
       catch (Exception e) {}
     }
   }
 
   /**
    * An empty result means valid; otherwise it holds the collected "not a function" or "not a
    * valid path" lines, or the compile exception's English message.
    */
   protected String Validate()
   {
     String vfResult = "";
     XPath tempxpath = new XPath();
     // Unlike validateExp, this also copies the text area into expression, so getValue reflects
     // the checked text.
     expression = taExpression.getText();
     try {
       tempxpath.compile(expression);
       ExprNode textTree = tempxpath.getExprRoot();
       vfResult = validfuncpath(textTree);
     }
     catch (Exception e) {
       vfResult += TSUtils.getLocalizableExceptionMessage(e).
           getEnglishString();
     }
     return vfResult;
   }
 
 
   /**
    * Same check as Validate, but on the given string only, leaving the text area and the
    * expression field alone.
    */
   public String validateExp(String exp) {
     String vfResult = "";
 
     XPath tempxpath = new XPath();
     try {
         tempxpath.compile(exp);
         ExprNode textTree = tempxpath.getExprRoot();
         vfResult = validfuncpath(textTree);
     }
     catch (Exception e) {
         vfResult += TSUtils.getLocalizableExceptionMessage(e).
             getEnglishString();
     }
     return vfResult;
   }
 
   /**
    * Recurses only through function parameters and through path steps whose operand is a function;
    * other node types return an empty string, so their children are not checked.
    */
   private String validfuncpath(ExprNode textTree)
       throws Exception
   {
     String tempstring = "";
     int i = 0;
     ExprNode temptree = textTree;
 
     if (temptree.type == ExprNode.OP_FUNCTION)
     {
       if ( !checkfunc(temptree.getToken())) {
         tempstring = temptree.getToken() + " is not a function.\n";
       }
       if (temptree.getParams().getLength() > 0)
         for (i = 0; i < temptree.getParams().getLength(); i++) {
           tempstring += validfuncpath(temptree.getParams().item(i));
         }
     }
     else if (temptree.type == ExprNode.OP_PATH) {
       // Functions nested in path steps are checked before the path token itself.
       ExprPath temppath = (ExprPath) temptree;
       for (int j = 0; j < temppath.getStepLength(); j++) {
         if (temppath.getSteps()[j].oprand instanceof ExprFunction) {
           tempstring += validfuncpath( (ExprNode) temppath.getSteps()[j].oprand);
         }
       }
       if ( !checkpath(temptree.getToken())) {
         tempstring = temptree.getToken() + " is not a valid path.\n";
       }
     }
     return tempstring;
   }
 
   /**
    * Accepts a name from the function list, the built-in array, or a reflective java:, javas: or
    * javax: call.
    */
   private boolean checkfunc(String func)
   {
     boolean isfunc = false;
 
     if ((func.startsWith("java:"))||(func.startsWith("javas:"))||(func.startsWith("javax:")))
     {
       // Only the part after the first colon is looked up, e.g. "java:java.lang.Math.abs" checks
       // "java.lang.Math.abs".
       return checkImportFunc(func.substring(func.indexOf(":") + 1));
     }
     else {
       com.galtetix.dbxml.xtrans.FuncNode[] funclist = BDIFuncNode.
           BDIfuncnode;
       for (int i = 0; i < funclist.length; i++) {
         // Each list entry also matches "bdi" followed by its name from the fourth character on,
         // so an entry "BDIfoo" matches both "BDIfoo" and "bdifoo".
         if (func.equals(funclist[i].FuncName)||
             func.equals("bdi" + funclist[i].FuncName.substring(3))) {
           isfunc = true;
         }
       }
 
       for (int i = 0; i < ExprFunction.m_funcArray.length; i++) {
         if (func.equals(ExprFunction.m_funcArray[i])) {
           isfunc = true;
         }
       }
     }
     return isfunc;
   }
 
   /**
    * Splits at the last dot: "java.lang.Math.abs" gives class "java.lang.Math" and method "abs".
    * The result is true if the class loads and has any public method (inherited ones included)
    * with that name, whatever its parameters. Any exception, such as no dot or an unknown class,
    * gives false.
    */
   private boolean checkImportFunc(String funcStr)
   {
     try {
       String classStr = funcStr.substring(0,funcStr.lastIndexOf("."));
       String methodStr = funcStr.substring(funcStr.lastIndexOf(".") + 1);
       Class function = Class.forName(classStr);
       Method[] methods = function.getMethods();
       for (int i = 0; i < methods.length; i++)
       {
         if (methods[i].getName().equals(methodStr))
         {
           return true;
         }
       }
       return false;
     } catch (Exception e) {
       return false;
     }
   }
 
   private boolean checkpath(String path)
       throws Exception
   {
     boolean ispath = false;
     String temppath = path.trim();
     Vector pathvector = new Vector();
     // Paths with "//", "*", predicates or "./" are accepted without any tree lookup.
     if ( (temppath.indexOf("//") == -1) && (temppath.indexOf("*") == -1) &&
         (temppath.indexOf("[") == -1)&&(temppath.indexOf("./")==-1)) {
       String tag;
 
       // A leading "#" marks a target-document path; any other path is read against the source
       // document.
       if (temppath.startsWith("#")) {
         temppath = temppath.substring(1).trim();
         // "." and ".." in the target document are always accepted.
         if (temppath.equals(".") || temppath.equals("..")) {
           return true;
         }
         if (!temppath.startsWith("/")) {
           if (group!=null && !group.name.equals("___sxt__document___"))
           {
             ElementDef tempnode=group;
             // Prefixes each ancestor name up to the document marker. For group "item" whose
             // parent is "order" under the document, "#price" becomes "order/item/price" and then
             // "/order/item/price".
             while (! (tempnode.name.equals("___sxt__document___"))) {
               temppath=tempnode.name+"/"+temppath;
               tempnode=tempnode.parent;
             }
           }
           temppath = "/" + temppath;
         }
 
         tag = "Target Document";
 
       }
       else {
         // In the source document "." and ".." are valid only when the group has a non-empty
         // absolute source.
         if (temppath.equals(".") || temppath.equals("..")) {
           if (!group.getAbsGroupSource().equals(""))
             return true;
           else
             return false;
         }
         if (!temppath.startsWith("/")) {
           if (group != null) {
             // E.g. source "/a/b" and path "c" give "/a/b/c"; source "/" gives "/c" with no
             // doubled slash.
             if (group.getAbsGroupSource().equals("/")) {
               temppath = group.getAbsGroupSource() + temppath;
             }
             else {
               temppath = group.getAbsGroupSource() + "/" + temppath;
             }
           }
           else {
             temppath = "/" + temppath;
           }
         }
         tag = "Source Document";
       }
 
       // Drops the leading slash; a bare "/" leaves an empty string, so the vector holds only the
       // three names added below.
       temppath = temppath.trim().substring(1);
       if (!temppath.equals("")) {
         pathvector = CSV.parseToVector(temppath, '/', ( char)0);
       }
 
       // The vector must mirror the tree levels: top, the wrapper, a document node labelled "/",
       // then each step. "#/order/item" becomes [top, Target Document, /, order, item].
       pathvector.insertElementAt("top", 0);
       pathvector.insertElementAt(tag, 1);
       pathvector.insertElementAt("/", 2);
       ispath = testpath(pathvector, top);
       return ispath;
     }
 
     else {
       return true;
     }
   }
 
   /**
    * Searches the given node and its later siblings for the first vector element. On a match it
    * either finishes (last element) or removes that element and repeats one level down from the
    * first child. The vector passed in is consumed.
    */
   private boolean testpath(Vector path, DefaultMutableTreeNode node)
   {
     Vector pathvector = path;
     DefaultMutableTreeNode pathnode = node;
     while ( (pathnode != null) && ( (!comp(pathvector.elementAt(0), pathnode)))) {
       pathnode = pathnode.getNextSibling();
     }
     if (pathnode != null) {
       if (pathvector.size() == 1) {
         return true;
       }
       else {
         pathvector.removeElementAt(0);
         pathnode = (DefaultMutableTreeNode) pathnode.getFirstChild();
         return testpath(pathvector, pathnode);
       }
     }
     else
       return false;
   }
 
   private boolean comp(Object path, DefaultMutableTreeNode node)
   {
     String pathElement = path.toString();
     DefaultMutableTreeNode pathnode = node;
     String compStr = pathnode.toString();
     DefNode nodeClass;
     BaseDef defclass;
     try {
       nodeClass = (DefNode) pathnode;
       defclass = nodeClass.getDef();
       if (defclass instanceof AttrDef) {
         compStr = "@" + compStr;
       }
     }
 
     catch (Exception e) {}
     DOMNode domClass;
     try {
       domClass = (DOMNode) pathnode;
       if (domClass.getNode().getNodeType() == Node.ATTRIBUTE_NODE) {
         compStr = "@" + compStr;
       }
 
     }
     catch (Exception e) {
     }
     if (pathElement.equals(compStr)) {
       return true;
     }
     else
       return false;
   }
 
 
   /**
    * Keeps expression in step with every insert, remove or attribute change in the text area; a
    * failed getText leaves the previous value.
    */
   protected class textDocumentListener implements DocumentListener
   {
     public void insertUpdate(DocumentEvent e) {
       displayEditInfo(e);
     }
 
     public void removeUpdate(DocumentEvent e) {
       displayEditInfo(e);
     }
 
     public void changedUpdate(DocumentEvent e) {
       displayEditInfo(e);
     }
 
     private void displayEditInfo(DocumentEvent e) {
       Document doctemp;
       doctemp = e.getDocument();
       try {
         expression = doctemp.getText(0, doctemp.getLength());
       }
       catch (Exception e1) {}
     }
 
 
   }
 
   void init()
       throws Exception
   {
     // The model constructor attaches the function, operator and document branches to top, so it
     // must run before anything searches top.
     TopTree.setModel(new ExpTreeModel(top, funcNode, OPERATOR_ROOT, sourceDoc,
                                       transdef));
     // With the root hidden, the branches under top appear as the top-level rows.
     TopTree.setRootVisible(false);
     TopTree.setShowsRootHandles(true);
     TopTree.setCellRenderer(new TopTreeRenderer());
     TreeSelectionModel tsm = TopTree.getSelectionModel();
     tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
     tsm.addTreeSelectionListener(this);
 
     taUsageTip = new TTextArea(deftxt);
     taUsageTip.setLineWrap(true);
     taUsageTip.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
     taUsageTip.setCaretPosition(0);
     JScrollPane usageScroll = new JScrollPane(taUsageTip);
     taUsageTip.setEditable(false);
     JPanel usagePane = new JPanel();
     usagePane.setLayout(new GridBagLayout());
     usagePane.add(usageScroll, GBCHelp.createHVGrow(0, 0));
     Color bgColor = usagePane.getBackground();
     taUsageTip.setBackground(bgColor);
     usagePane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
         createTitledBorder(BorderFactory.createEtchedBorder(),
                            " Information "),
                            BorderFactory.createEmptyBorder(0, 3, 3, 0)));
 
     taExpression.setText(expression);
     // Routes the text area's default command back to onCommand as "Paste".
     taExpression.m_defaultCmd = "Paste";
     taExpression.m_cmdListener = this;
     JScrollPane areaScrollPane = new JScrollPane(taExpression);
     areaScrollPane.setVerticalScrollBarPolicy(
         JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
     areaScrollPane.setPreferredSize(new Dimension(400, 318));
 
     areaScrollPane.setBorder(BorderFactory.createCompoundBorder(
         BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
         BorderFactory.createEtchedBorder(),
         " Expression "),
         BorderFactory.createEmptyBorder(2, 2, 2, 2)),
         areaScrollPane.getBorder()));
 
     JPanel operatorBar1 = new JPanel();
     JPanel operatorBar2 = new JPanel();
     // Integer halving puts the first half in the upper bar and the rest in the lower one; nine
     // buttons split into four and five.
     for (int i = 0; i < OperatorBranchUI.m_operatorBtns.length; i++)
     {
       if (i < OperatorBranchUI.m_operatorBtns.length / 2)
       {
         operatorBar1.add(OperatorBranchUI.m_operatorBtns[i]);
       }
       else
       {
         operatorBar2.add(OperatorBranchUI.m_operatorBtns[i]);
       }
     }
 
     JPanel rightPanel = new JPanel();
     rightPanel.setLayout(new GridBagLayout());
     rightPanel.add(operatorBar1, GBCHelp.createHGrow(0, 0));
     rightPanel.add(operatorBar2, GBCHelp.createHGrow(0, 1));
     rightPanel.add(areaScrollPane, GBCHelp.createHVGrow(0, 2));
 
     paneDoc = taExpression.getDocument();
     paneDoc.addDocumentListener(new textDocumentListener());
 
     JScrollPane funcScrollPane = new JScrollPane(TopTree);
     funcScrollPane.setVerticalScrollBarPolicy(JScrollPane.
                                               VERTICAL_SCROLLBAR_ALWAYS);
     funcScrollPane.setPreferredSize(new Dimension(360, 350));
 
     funcScrollPane.setBorder(BorderFactory.createCompoundBorder(
         BorderFactory.createCompoundBorder(
         BorderFactory.createTitledBorder(
         BorderFactory.createEtchedBorder(),
         " Select "),
         BorderFactory.createEmptyBorder(2, 2, 2, 2)),
         funcScrollPane.getBorder()));
     // A double-click pastes the current selection; a click with nothing selected throws inside
     // the try and is ignored.
     MouseListener mClick = new MouseAdapter() {
       public void mouseClicked(MouseEvent e) {
         try {
           TreePath selPath = TopTree.getSelectionPath();
           DefaultMutableTreeNode node = (DefaultMutableTreeNode)
               selPath.getLastPathComponent();
           node.getUserObject();
           if (node == null) {
             return;
           }
           if (e.getClickCount() == 2) {
             paste(node);
           }
         }
         catch (Exception e1) {}
       }
     };
 
     TopTree.addMouseListener(mClick);
 
     setDefaultButtonSize(new Dimension(100,30));
     JPanel confirmPanel = getConfirmPanel();
     confirmPanel.setLayout(new GridBagLayout());
     // Assumes the confirm panel's first two components are OK and Cancel; they are re-added in a
     // grid with Validate and Help after them.
     Component okComp = confirmPanel.getComponent(0);
     Component cancelComp = confirmPanel.getComponent(1);
     confirmPanel.remove(okComp);
     confirmPanel.remove(cancelComp);
     confirmPanel.add(okComp,GBCHelp.createSimple(0,0));
     confirmPanel.add(cancelComp,GBCHelp.createSimple(0,1));
     confirmPanel.add(createButton("Validate", "Validate"),GBCHelp.createSimple(0,2));
     confirmPanel.add(createButton("Help", "Help"),GBCHelp.createSimple(0,3));
     confirmPanel.setPreferredSize(new Dimension(100,160));
     confirmPanel.setMaximumSize(new Dimension(100,160));
     confirmPanel.setMinimumSize(new Dimension(100,160));
 
 
     JSplitPane topPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
     topPane.setDividerLocation(320);
     topPane.setAlignmentX( (float) 0.5);
     topPane.setLeftComponent(funcScrollPane);
     topPane.setRightComponent(rightPanel);
     topPane.setBorder(BorderFactory.createLoweredBevelBorder());
 
     final JPanel downPane=new JPanel();
     downPane.setLayout(new GridBagLayout());
     downPane.add(usagePane,GBCHelp.createHVGrow(0,0));
     downPane.add(confirmPanel,GBCHelp.createVGrow(1,0));
 
     JPanel contentPane = new JPanel();
     BoxLayout box = new BoxLayout(contentPane, BoxLayout.Y_AXIS);
     contentPane.setLayout(box);
     contentPane.add(topPane);
     contentPane.add(downPane);
     setContentPane(contentPane);
     setTitle("Expression Editor");
 
     // Preselects the tree node for the current expression, or else for the path remembered from
     // an earlier dialog.
     m_lastPath = "";
     if (expression.length() > 0)
       initPath(expression);
     else
       initPath(m_lastSelPath);
   }
 
   private void initPath(String expr)
   {
     if (expr == null) return;
 
     String exprStr = expr.trim();
     // Turning '/' into '~' keeps the root step: "#/order/item" becomes "top~Target
     // Document~/~order~item", whose parts after top are followed down from top one level each.
     exprStr = exprStr.replace('/', '~');
 
     boolean findpath = false;
 
     // Only "#..." target paths and "/..." source paths are located; functions or relative paths
     // select nothing.
     if (exprStr.startsWith("#")) {
       exprStr = "top~Target Document~/" + exprStr.substring(1);
       findpath = true;
     } else if (exprStr.startsWith("~")) {
       exprStr = "top~Source Document~/" + exprStr;
       findpath = true;
     }
     if (findpath) {
       String[] pathString = StringUtils.stringToStringArray(exprStr, "~");
       DefaultMutableTreeNode targetNode = top;
       for (int i = 1; i < pathString.length; i++) {
         boolean isAttr = pathString[i].startsWith("@");
         String pathStr = isAttr ? pathString[i].substring(1) : pathString[i];
 
         DefaultMutableTreeNode midNode = getChildByName(
             targetNode, pathStr, isAttr);
         // Stops without selecting anything as soon as a step has no matching child.
         if (midNode == null) {
           return;
         }
 
         targetNode = midNode;
       }
       TreePath treepath = new TreePath(targetNode.getPath());
 
       if (treepath != null) {
         TopTree.requestFocus();
         TopTree.forceSelectionPath(treepath);
       }
     }
   }
 
   /**
    * Returns the first child whose label equals name and whose attribute status matches
    * isAttrNode, or null, so an element and an attribute with the same name are never confused.
    */
   private DefaultMutableTreeNode getChildByName(DefaultMutableTreeNode baseNode, String name, boolean isAttrNode)
   {
     DefaultMutableTreeNode targetNode = null;
     for (int i = 0; i < baseNode.getChildCount(); i++) {
       DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) baseNode.
           getChildAt(i);
       boolean isCurAttr = isAttribute(childNode);
       if (isAttrNode) {
         if (isCurAttr) {
           if (childNode.toString().equals(name)) {
             targetNode = childNode;
           }
           if (targetNode != null) return targetNode;
         }
       } else {
         if (!isCurAttr) {
           if (childNode.toString().equals(name)) {
             targetNode = childNode;
           }
           if (targetNode != null) return targetNode;
         }
       }
     }
     return targetNode;
   }
 
   /**
    * Target nodes are recognised by an AttrDef user object, source nodes by a wrapped DOM
    * attribute node.
    */
   private boolean isAttribute(DefaultMutableTreeNode node)
   {
     if (node.getUserObject() instanceof AttrDef)
       return true;
     else if (node instanceof DOMNode && ((DOMNode) node).getNode().getNodeType() == Node.ATTRIBUTE_NODE)
         return true;
     return false;
   }
 
 
   /**
    * Any failure while building the tip is printed and otherwise ignored, so a selection never
    * breaks the dialog.
    */
   public void valueChanged(TreeSelectionEvent e)
   {
     try
     {
       TreePath tp = e.getPath();
       showTips(tp);
     }
     catch (Exception ex)
     {
       ex.printStackTrace();
     }
   }
 
   /**
    * element[1] is the branch directly under the hidden top node and decides what text, if any, is
    * inserted. Inner nodes and wrappers insert an empty string, which still deletes the selected
    * text. Padding spaces are then collapsed by cleanRepeatSpace.
    */
   void paste(DefaultMutableTreeNode sourcenode)
   {
     String expStr = "";
     Object nodeInfo = sourcenode.getUserObject();
     Object[] element = sourcenode.getPath();
     new XPath();
 
     if (element[1].toString().equals("Functions") && sourcenode.isLeaf()) {
       FuncNode nodeString = (FuncNode) nodeInfo;
       expStr = " " + nodeString.getFunc() + " ";
     }
     if (element[1].toString().equals("Operators") && sourcenode.isLeaf()) {
         OperatorNode operatornode = (OperatorNode) sourcenode;
         // Nodes of class XPathTokenNode are inserted without padding spaces, while other
         // operators get a space on each side.
         expStr = (sourcenode instanceof XPathTokenNode) ? operatornode.m_operatorName : " " + operatornode.m_operatorName + " ";
     }
     if (element[1].toString().equals("Target Document") &&
         ! (sourcenode.toString().equals("Target Document"))) {
       expStr = " " + TreeUtils.getPathStr(sourcenode) + " ";
     }
     if (element[1].toString().equals("Source Document") &&
         ! (sourcenode.toString().equals("Source Document"))) {
       expStr = " " + TreeUtils.getPathStr(sourcenode) + " ";
     }
     taExpression.replaceSelection(expStr);
     // Only target ("#") or source ("/") paths are remembered for preselection.
     if (expStr.trim().startsWith("#") || expStr.trim().startsWith("/"))
       m_lastPath = expStr;
     cleanRepeatSpace();
   }
 
   // Collapses runs of spaces outside of double-quoted text and trims the result.
   private void cleanRepeatSpace () {
     StringBuilder tempStr = new StringBuilder(taExpression.getText());
     StringBuilder resultStr = new StringBuilder();
     boolean inQuote = false;
     boolean inPrevSpace = false;
     // The quote toggles before the space test, so spaces inside quotes are kept: ' f(  "a  b" ) '
     // becomes 'f( "a  b" )'.
     for (int i=0;i<tempStr.length();) {
       char currentChar = tempStr.charAt(i);
       i++;
       if (currentChar=='"') {
         inQuote=!inQuote;
       }
       if (!inQuote) {
         if (currentChar==' ' && inPrevSpace) {
           continue;
         }
       }
       resultStr.append(currentChar);
       inPrevSpace = currentChar == ' ';
     }
     taExpression.setText(resultStr.toString().trim());
   }
   /**
    * Chooses the Information text from the branch under top. Leaves of the function and operator
    * branches show their intro text, and other nodes in those branches show an "Expand the node"
    * hint. Document nodes are described by their definition class or DOM node type.
    */
   void showTips(TreePath tp)
   {
     Object[] element = tp.getPath();
     DefaultMutableTreeNode node = (DefaultMutableTreeNode)
         tp.getLastPathComponent();
     Object nodeInfo = node.getUserObject();
     String defMsg = "Expand the node to see the ";
 
     if (element[1].toString().equals("Functions"))
     {
       if (node.isLeaf())
       {
         FuncNode nodeString = (FuncNode) nodeInfo;
         taUsageTip.setText(nodeString.FuncIntro);
         taUsageTip.setCaretPosition(0);
       }
       else
         taUsageTip.setText(defMsg + node.toString());
     }
 
     if (element[1].toString().equals("Operators")) {
       if (node.isLeaf()) {
         OperatorNode operatornode = (OperatorNode) node;
         taUsageTip.setText(operatornode.m_operatorIntro);
         taUsageTip.setCaretPosition(0);
       }
       else
         taUsageTip.setText(defMsg + node.toString());
     }
 
 
     if (element[1].toString().equals("Target Document") &&
         ! (node.toString().equals("Target Document")))
     {
       DefNode nodeClass = (DefNode) node;
       BaseDef defclass = nodeClass.getDef();
       String tempString = "an unknown type";
       // A definition matching none of the three checks is reported as "an unknown type".
       if (defclass instanceof DocumentDef)
       {
         tempString = "a document";
       }
       else if (defclass instanceof AttrDef) {
         tempString = "an attribute";
       }
       else if (defclass instanceof ElementDef) {
         tempString = "an element";
       }
       taUsageTip.setText(node.toString() + "\n\t" + "This is " +
                               tempString + ".");
     }
     else if (element[1].toString().equals("Target Document") &&
              node.toString().equals("Target Document"))
     {
       taUsageTip.setText(defMsg + node.toString());
     }
 
     if (element[1].toString().equals("Source Document") &&
         ! (node.toString().equals("Source Document")))
     {
       DOMNode nodeClass = (DOMNode) node;
       String tempString = "an unknown type";
       if (nodeClass.getNode().getNodeType() == Node.DOCUMENT_NODE)
       {
         tempString = "a document";
       }
       else if (nodeClass.getNode().getNodeType() == Node.ATTRIBUTE_NODE) {
         tempString = "an attribute";
       }
       else if (nodeClass.getNode().getNodeType() == Node.ELEMENT_NODE) {
         tempString = "an element";
       }
       taUsageTip.setText(node.toString() + "\n\t" + "This is " +
                               tempString + ".");
     }
     else if (element[1].toString().equals("Source Document") &&
              node.toString().equals("Source Document"))
     {
       // Only the source wrapper's hint is lowercased and ends with a period, e.g. "Expand the
       // node to see the source document.".
       taUsageTip.setText(defMsg + node.toString().toLowerCase() + ".");
     }
   }
 
   public String showModal()
       throws Exception
   {
     return super.showModal();
   }
 
   /**
    * Children of root are added in a fixed order: the function root, the operator root, then the
    * source and target wrappers when their roots are not null. resetModel relies on that order.
    */
   class ExpTreeModel
       extends DefaultTreeModel
   {
     public TreeNode m_root;
 
     public ExpTreeModel(TreeNode root, TreeNode funcRoot,
                         TreeNode operatorRoot, TreeNode sourceRoot,
                         TreeNode targetRoot) 
     {
       super(root);
       m_root = root;
       ((DefaultMutableTreeNode) root).add( (MutableTreeNode) funcRoot);
       ((DefaultMutableTreeNode) root).add( (MutableTreeNode) operatorRoot);
       if (sourceRoot != null)
       {
         DefaultMutableTreeNode domroot = new DefaultMutableTreeNode(
             "Source Document");
         domroot.add( (MutableTreeNode) sourceRoot);
         ( (DefaultMutableTreeNode) root).add(domroot);
       }
       if (targetRoot != null)
       {
         DefaultMutableTreeNode defroot = new DefaultMutableTreeNode(
             "Target Document");
         defroot.add( (MutableTreeNode) targetRoot);
         ( (DefaultMutableTreeNode) root).add(defroot);
       }
     }
 
     /**
      * Runs only when there are more than three children, that is, when both wrappers exist. It
      * then empties every child from index 2 on, removing the document trees while leaving the
      * function and operator roots attached.
      */
     public void resetModel() {
       if (m_root.getChildCount() > 3) {
         for (int i = 2; i < m_root.getChildCount(); i++) {
           ( (DefaultMutableTreeNode) m_root.getChildAt(i)).removeAllChildren();
         }
       }
     }
   }
 
   /**
    * Renders every node in the default way first, then lets a branch-specific renderer replace the
    * result for function nodes and for document nodes below their wrappers. Operators and the
    * wrappers keep the default look.
    */
   private static class TopTreeRenderer
       extends DefaultTreeCellRenderer
   {
     private TreeCellRenderer funcRenderer = new MyFuncTreeRenderer();
     private TreeCellRenderer domRenderer = new DOMTreeRenderer();
     private TreeCellRenderer defRenderer = new DefTreeRenderer();
     public TopTreeRenderer() {}
 
     public Component getTreeCellRendererComponent(JTree tree, Object value,
         boolean sel,
         boolean expanded, boolean leaf, int row, boolean hasFocus)
     {
       DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
       TreeNode[] path = node.getPath();
       Component temp = super.getTreeCellRendererComponent(tree, value, sel,
           expanded,
           leaf, row, hasFocus);
       if (path.length > 1) {
         if (path[1].toString().equals("Functions"))
           temp = funcRenderer.getTreeCellRendererComponent(tree, value, sel,
               expanded, leaf, row, hasFocus);
         else if (path[1].toString().equals("Target Document") &&
                  ! (node.toString().equals("Target Document"))) {
           temp = defRenderer.getTreeCellRendererComponent(tree, value, sel,
               expanded, leaf, row, hasFocus);
         }
         else if (path[1].toString().equals("Source Document") &&
                  ! (node.toString().equals("Source Document"))) {
           temp = domRenderer.getTreeCellRendererComponent(tree, value, sel,
               expanded, leaf, row, hasFocus);
         }
       }
       return temp;
     }
   }
 
   /**
    * The function icon is loaded once into a static field on first construction and shared by
    * later renderers.
    */
   private static class MyFuncTreeRenderer
       extends TTreeRenderer
   {
     private static ImageIcon iconFunc;
 
     MyFuncTreeRenderer()
     {
       if (iconFunc == null) {
         iconFunc = new ImageIcon(getClass().getResource("res/function.gif"));
       }
     }
 
     protected ImageIcon onSetItemIcon(JTree tree, Object value, boolean sel,
         boolean expanded, boolean leaf, int row, boolean hasFocus)
     {
       // Only leaves (the functions themselves) get the icon; category nodes get none.
       return leaf ? iconFunc : null;
     }
   }
 
   class MyMouseAdapter
       extends MouseAdapter
   {}
 
}
