/*
 * Models one element of an XML-to-database transformation definition, together with its attributes
 * and child elements, and reads and writes itself as an "sxt:element" DOM node. readFromDOM builds
 * the tree and parses group, ordering, key and split settings. prepare() must then run to compile
 * the operation expression, check the group settings, choose stream (SAX) or DOM mode and cache
 * the absolute group paths, after which it recurses into attributes and children.
 * getUpperReferences walks the compiled value expressions to find absolute paths that lie outside
 * a group's own source subtree, and canDoStream uses the child group records' paths to choose the
 * mode.
 */
package com.galtetix.dbxml.xtrans.eng.doc;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.eng.RejectedLogSetting;
import com.galtetix.dbxml.xtrans.eng.xpath.CastEmptyNodeSet;
import com.galtetix.dbxml.xtrans.eng.xpath.ExprFunction;
import com.galtetix.dbxml.xtrans.eng.xpath.ExprNode;
import com.galtetix.dbxml.xtrans.eng.xpath.ExprPath;
import com.galtetix.dbxml.xtrans.eng.xpath.ParamList;
import com.galtetix.dbxml.xtrans.eng.xpath.SXTObject;
import com.galtetix.dbxml.xtrans.eng.xpath.XPath;
import com.galtetix.dbxml.xtrans.eng.xpath.XPathContext;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Structure element
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ElementDef extends BaseDef {

  /**
   * is Group or not
   */
  public boolean isGroup = false;
  /**
   * If this is a group, this specifies the element name that includes this group
   */
  public String groupElement = "";
  /**
   * If this is a group, this specifies group-by element
   */
  public String groupBy = "";
  /**
   * PK column for this element
   */
  private String[] m_pks;
  /**
   * UK column for this element
   */
  private String[] m_uks;
  /**
   * action: Insert only, Update only, Automatic or User defined
   */
  private String m_action = "Automatic";
  /**
   * operation XPath string while m_action==User define mode
   */
  private String userOp = "";
  /**
   * attributes
   */
  public Vector attributes = new Vector();
  /**
   * child elements
   */
  public Vector childElements = new Vector();
  /**
   * mode
   */
  public int mode = MODE_SAX;
  /**
   * MODE constants
   */
  public static final int MODE_SAX = 0;
  // prepare() sets a group's mode to MODE_DOM when canDoStream() fails, and to MODE_SAX otherwise.
  public static final int MODE_DOM = 1;
  /**
   * Rejected insert log setting
   */
  public RejectedLogSetting m_rejectLogSetting = new RejectedLogSetting();
  /**
   * Action constants
   */
  public static final String INSERT_MODE = "Insert only";
  public static final String UPDATE_MODE = "Update only";
  public static final String AUTOMATIC_MODE = "Automatic";
  // USER_MODE is compared case-insensitively on load and save, and only in that mode is the
  // "operation" attribute read or written.
  public static final String USER_MODE = "User defined";

  /**
   * compiled action xpath
   */
  transient XPath xpathOp = null;
  /**
   * Order by Ascending
   */
  public boolean ascending = true;
  /**
   * OrderBy XPath Stirng
   */
  public String orderBy = "";

  /**
   * Prepared Group-element path
   */
  private transient String m_preparedAbsGroup;

  /**
   * Prepared Group-element source path
   */
  private transient String m_preparedAbsGroupSource;

  /**
   * upper references
   */
  private transient ArrayList m_upperDeps;

  /**
   * If complete mode is current mode, this will be true
   */
  public transient boolean completeMode;

  /**
   * Split sub fields transient values
   */
  public transient boolean splitSubFields = false;

  /**
   * Split to attribute transient values
   */
  public transient boolean splitToAttr = false;

  /**
   * Split attribute's name
   */
  public transient String splitAttrName = null;

  /**
   * Split Delim transient values
   */
  public transient String splitDelim = null;

  /**
   * Split Delim transient values
   */
  public transient String splitDelim2 = null;

  /**
   * Ctor
   */
  public ElementDef(ElementDef parent) {
    super(parent);
  }

  /**
   * find attribute object with specified name
   */
  public AttrDef findAttrDef(String attrname) {
    // Linear search by exact name: with duplicate names the first match wins, and null is returned
    // when no attribute matches.
    for (int i = 0; i < attributes.size(); i++) {
      AttrDef attrdef = (AttrDef) attributes.get(i);
      if (attrdef.name.equals(attrname)) {
        return attrdef;
      }
    }
    return null;
  }

  /**
   * Do prepare()
   */
  @Override
  public void prepare() throws Exception {
    // Clears the upper-reference cache so that getUpperReferences recomputes it against the
    // freshly prepared expressions.
    m_upperDeps = null;

    // prepare Op
    xpathOp = new XPath();
    // The user operation is compiled even when it is empty, so calcOperationString always has a
    // compiled XPath to run after prepare().
    xpathOp.compile(this.userOp);

    // initialize
    for (int i = 0; i < attributes.size(); i++) {
      AttrDef attr = (AttrDef) attributes.get(i);
      // Every delayed flag is reset first so a flag left by an earlier prepare cannot survive a
      // change of keys or group status.
      attr.m_isDelayed = false;
    }

    // this is group && this has user-pk
    if (this.isGroup && isUKDefined() && isPKDefined()) {
      // Only a group record that defines both a primary key and a user key marks its PK attributes
      // as delayed; getPKAttrs can hold null entries for key names with no matching attribute.
      AttrDef[] pks = getPKAttrs();
      for (int i = 0; i < pks.length; i++) {
        pks[i].m_isDelayed = true;
      }
    }
    super.prepare();

    // check group
    if (this.isGroup && this.groupElement.length() == 0) {
      // A group record must name the source element it matches, because getAbsGroupSource builds
      // every path from it.
      DBXMLException e =
          new DBXMLException(
              new LocalizableString(ResourceKey.ElementDef_ElementNotMatched));
      ELog.log(e, "At:", getPath());
      throw e;
    }
    // check mode
    if (this.isGroup) {
      // A group streams (SAX) only when its descendant records pass canDoStream; otherwise it
      // falls back to DOM mode.
      this.mode = canDoStream() ? MODE_SAX : MODE_DOM;
    }
    if (getValue().startsWith("bdi:subFieldsToElements(")) {
      splitSubFields = true;
      // Takes the text between the first ",'" and the next quote as the delimiter:
      // "bdi:subFieldsToElements(@a,';')" gives ";".
      String temp = getValue().substring(getValue().indexOf(",'") + 2);
      splitDelim = temp.substring(0, temp.indexOf("'"));
    }
    // prepare data
    m_preparedAbsGroup = getAbsGroup();
    // Both paths are cached after the checks above, so the getPrepared* accessors reflect the
    // state of the last prepare() call.
    m_preparedAbsGroupSource = getAbsGroupSource();

    // call prepares
    for (int i = 0; i < attributes.size(); i++) {
      ((AttrDef) attributes.get(i)).prepare();
    }
    // Children are prepared after this element, so a child's getAbsGroupSource can rely on the
    // ancestors' settings already validated.
    for (int i = 0; i < childElements.size(); i++) {
      ((ElementDef) childElements.get(i)).prepare();
    }
  }

  /**
   * calculate
   */
  public ArrayList getUpperReferences() {
    // Non-group elements have no upper references of their own; their paths are gathered by the
    // enclosing group through collectUpperReference.
    if (isGroup == false) {
      return null;
    }
    if (m_upperDeps != null) {
      return m_upperDeps;
    }

    m_upperDeps = new ArrayList();
    // The walk covers the element's own value, its attributes and non-group descendants; nested
    // groups contribute only their already filtered results.
    collectUpperReference(m_upperDeps, this);

    // collect groupby/orderbys
    if (this.groupBy.length() != 0) {
      // Group-by and order-by paths are resolved against this group's source and kept only when
      // they point outside it.
      String path = absolutizePath(this.groupBy, this);
      if (isUpperReference(path, this)) {
        m_upperDeps.add(path);
      }
    }
    if (this.orderBy.length() != 0) {
      String path = absolutizePath(this.orderBy, this);
      if (isUpperReference(path, this)) {
        m_upperDeps.add(path);
      }
    }
    return m_upperDeps;
  }

  /**
   * collect upper references for this element
   */
  private void collectUpperReference(ArrayList refs, ElementDef record) {
    // collect for self expression
    collectUpperReference(refs, m_xpValue.getExprRoot(), record);

    // collect for attributes
    for (int i = 0; i < attributes.size(); i++) {
      // Attributes without a compiled value are skipped, but the element's own m_xpValue above is
      // used without a null check and must be set.
      BaseDef attr = (BaseDef) attributes.get(i);
      if (attr.m_xpValue != null) {
        collectUpperReference(refs, attr.m_xpValue.getExprRoot(), record);
      }
    }

    // collect for children
    for (int i = 0; i < childElements.size(); i++) {
      ElementDef child = (ElementDef) childElements.get(i);
      // if child is group element, this NEVER have upper reference.
      if (child.isGroup) {
        // A child group's references are filtered again against the outer record, so only those
        // outside this record's source too are kept.
        ArrayList childUpperRefs = child.getUpperReferences();
        for (int j = 0; j < childUpperRefs.size(); j++) {
          String path = (String) childUpperRefs.get(j);
          if (isUpperReference(path, record)) {
            refs.add(path);
          }
        }
      } else {
        // if child is normal element, collect upper reference of that.
        child.collectUpperReference(refs, record);
      }
    }

  }

  /**
   * collect upper references for this element.
   */
  private void collectUpperReference(ArrayList refs, ExprNode exprNode, ElementDef record) {

    // Only path and function nodes are examined; function parameters are visited recursively, and
    // other node types add nothing.
    if (exprNode.type == ExprNode.OP_PATH) {
      ArrayList paths = ((ExprPath) exprNode).getDependency();
      for (int i = 0; i < paths.size(); i++) {
        String path = (String) paths.get(i);

        // Each dependency is made absolute against the record before the containment test, so
        // relative and absolute paths compare alike.
        path = absolutizePath(path, record);

        if (isUpperReference(path, record)) {
          refs.add(path);
        }
      }
    } else if (exprNode.type == ExprNode.OP_FUNCTION) {
      ExprFunction exprFunc = (ExprFunction) exprNode;
      ParamList params = exprFunc.getParams();
      for (int i = 0; i < params.getLength(); i++) {
        collectUpperReference(refs, params.item(i), record);
      }
    }
  }

  /**
   * absolutize path
   */
  private String absolutizePath(String path, ElementDef record) {
    // convert relative path to absolute
    boolean isSelfRef = path.startsWith("#");
    boolean isAbsolutizeNeeded = false;
    // A "#" path is resolved against the record's element path, and a plain path against its group
    // source; "#/..." and "/..." are already absolute and are returned unchanged.
    if (isSelfRef) {
      if (path.startsWith("#/") == false) {
        path = path.substring(1);
        isAbsolutizeNeeded = true;
      }
    } else {
      if (path.startsWith("/") == false) {
        isAbsolutizeNeeded = true;
      }
    }
    if (isAbsolutizeNeeded) {
      String prefix = isSelfRef ? record.getPath() : record.getAbsGroupSource();
      // A single leading "../" drops the prefix's last segment: with source "/root/a", "../b"
      // becomes "/root/b". "./b" becomes "/root/a/b".
      if (path.startsWith("../")) {
        int lastSlashIdx = prefix.lastIndexOf('/');
        prefix = prefix.substring(0, lastSlashIdx);
        path = path.substring(3);
      } else if (path.startsWith("./")) {
        path = path.substring(2);
      }
      path = prefix + "/" + path;
    }

    return path;
  }

  /**
   * check path is upper reference or not
   */
  private boolean isUpperReference(String path, ElementDef record) {
    // A plain string-prefix test: with source "/root/a", "/root/b/x" counts as an upper reference
    // and "/root/a/x" does not.
    boolean isSelfRef = path.startsWith("#");
    if (isSelfRef) {
      String recordPath = record.getPath();
      return !path.startsWith(recordPath);
    }
    String recordPath = record.getAbsGroupSource();
    return !path.startsWith(recordPath);
  }

  /**
   * Check is this possible to do stream process
   */
  boolean canDoStream() {
    // Examines every group record below this element, including those reached through non-group
    // children.
    Vector childRecords = getChildRecord();
    for (int i = 0; i < childRecords.size(); i++) {
      ElementDef childRecord = (ElementDef) childRecords.get(i);
      // child record has group-by or order-by, can not do this.
      if (childRecord.groupBy.length() != 0) {
        return false;
      }
      if (childRecord.orderBy.length() != 0) {
        return false;
      }
      if (childRecord.hasPositionFunc()) {
        return false;
      }
      // A trailing "/" is added so that only whole path segments compare: "/a/b/" is not a prefix
      // of "/a/bc/".
      String i_path = childRecord.getAbsGroupSource() + "/";

      // first, check child-lf-record cannot do stream to each other
      for (int j = i + 1; j < childRecords.size(); j++) {
        ElementDef jDef = (ElementDef) childRecords.get(j);

        String j_path = jDef.getAbsGroupSource() + "/";
        // Two records whose sources are nested, such as "/a/b/" and "/a/b/c/", cannot be streamed
        // together, so the DOM mode is needed.
        if (i_path.startsWith(j_path)) {
          return false;
        }
        if (j_path.startsWith(i_path)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * get child record element defs
   */
  private Vector getChildRecord() {
    Vector v = new Vector();
    getChildRecord(this, v);
    return v;
  }

  /**
   * get child record element defs
   */
  private static void getChildRecord(ElementDef def, Vector v) {
    for (int i = 0; i < def.childElements.size(); i++) {
      ElementDef childDef = (ElementDef) def.childElements.get(i);
      // Recursion stops at each group record, so records nested inside another record are not
      // collected here.
      if (childDef.isGroup) {
        v.add(childDef);
      } else {
        // if childDef is not group-leaf record, look inside childDef
        getChildRecord(childDef, v);
      }
    }
  }

  /**
   * get leaf element that have completely same structure as BDI
   */
  public String getAbsGroupSource() {
    // Non-group elements, and groups with no match, have an empty source path, which callers treat
    // as the document root.
    if (!this.isGroup || this.groupElement.length() == 0) {
      return "";
    }
    if (this.groupElement.startsWith("/")) {
      return this.groupElement;
    }
    if (this.parent == null) {
      return "/" + this.groupElement;
    }
    // A relative match is appended to the source of the parent's group owner: owner "/orders" with
    // match "order" gives "/orders/order".
    ElementDef upperRec = parent.getGroupOwner();
    String dadGroupSource = upperRec.getAbsGroupSource();
    // If the owner's source is empty this gives "/" plus the match, the same as for a top-level
    // element.
    if (dadGroupSource.endsWith("/") == false) {
      dadGroupSource += "/";
    }
    return dadGroupSource + this.groupElement;
  }

  /**
   * getAbsGroup
   */
  public String getAbsGroup() {
    if (this.isGroup) {
      StringBuilder buf = new StringBuilder();

      // Walks up to the root, prepending "/name" for elements and "@name" for other definitions;
      // the DocumentDef contributes nothing.
      BaseDef cur = this;
      while (cur != null) {
        if (cur instanceof DocumentDef) {
          // no needed
        } else if (cur instanceof ElementDef) {
          buf.insert(0, cur.name);
          buf.insert(0, "/");
        } else {
          buf.insert(0, cur.name);
          buf.insert(0, "@");
        }
        String temp = buf.toString();
        int pos = temp.length();

        cur = cur.parent;
      }

      // The "#" marks a self path: document > root > item gives "#/root/item", the form
      // absolutizePath and isUpperReference test for.
      buf.insert(0, "#");
      return buf.toString();
    }
    return "";
  }

  /**
   * getPreparedAbsGroup
   */
  public String getPreparedAbsGroup() {
    return m_preparedAbsGroup;
  }

  /**
   * getPreparedAbsGroupSource
   */
  public String getPreparedAbsGroupSource() {
    return m_preparedAbsGroupSource;
  }

  public boolean isPKDefined() {
    AttrDef[] pks = getPKAttrs();
    // Both checks rely on setPK/setUK turning an empty array into null, so "defined" means at
    // least one key name is stored.
    return pks != null;
  }

  public boolean isUKDefined() {
    AttrDef[] uks = getUKAttrs();
    return uks != null;
  }

  /**
   * getPKAttrs
   */
  public AttrDef[] getPKAttrs() {
    if (this.m_pks != null) {
      AttrDef[] attrs = new AttrDef[this.m_pks.length];
      if (this.m_pks.length > 0) {
        for (int i = 0; i < attrs.length; i++) {
          // Drops the first two characters of each stored key name before the lookup; a name
          // shorter than two characters throws, and an unmatched name leaves a null entry.
          attrs[i] = this.findAttrDef(this.m_pks[i].substring(2));
        }
        return attrs;
      }
    }
    return null;
  }

  /**
   * Calcuate operation string
   */
  public String calcOperationString(XPathContext ctx) throws Exception {
    try {
      // Runs the operation compiled by prepare() or setOperation; a null result maps to null.
      SXTObject obj = this.xpathOp.run(ctx);
      return obj != null ? obj.toString() : null;
    } catch (CastEmptyNodeSet e) {
      // for PK node, with empty data, ignore this exception
      return null;
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * getUKAttrs
   */
  public AttrDef[] getUKAttrs() {
    if (this.m_uks != null) {
      AttrDef[] attrs = new AttrDef[this.m_uks.length];
      if (this.m_uks.length > 0) {
        for (int i = 0; i < attrs.length; i++) {
          attrs[i] = this.findAttrDef(this.m_uks[i].substring(2));
        }
        return attrs;
      }
    }
    return null;
  }

  public String[] getPK() {
    return m_pks;
  }

  public String getAction() {
    return this.m_action;
  }

  public void setAction(String action) {
    this.m_action = action;
  }

  public String getOperation() {
    return userOp;
  }

  public void setOperation(String op) throws Exception {
    // The text is stored before compiling, so a compile error reaches the caller with userOp
    // already replaced.
    this.userOp = op;
    this.xpathOp = new XPath();
    this.xpathOp.compile(this.userOp);
  }

  public String[] getUK() {
    return m_uks;
  }

  public void setPK(String[] pks) {
    if (pks == null) {
      m_pks = pks;
    } else if (pks.length == 0) {
      // An empty array is stored as null, so isPKDefined and getPKAttrs report no keys.
      m_pks = null;
    } else {
      m_pks = pks;
    }
  }

  public void setUK(String[] uks) {
    if (uks == null) {
      m_uks = uks;
    } else if (uks.length == 0) {
      // Same normalisation as setPK: an empty user-key array becomes null.
      m_uks = null;
    } else {
      m_uks = uks;
    }
  }

  /**
   * Load from xml file
   */
  @Override
  public void readFromDOM(Node xmlnode) throws Exception {
    Element e = (Element) xmlnode;

    // read has-group
    super.readFromDOM(xmlnode);
    // is-group is set only by the exact text "true", while ascending is cleared only by the exact
    // text "false", so missing attributes give false and true.
    isGroup = e.getAttribute("is-group").compareTo("true") == 0;
    groupElement = e.getAttribute("match");
    groupBy = e.getAttribute("group-by");

    orderBy = e.getAttribute("order-by");
    ascending = !e.getAttribute("ascending").equals("false");

    String idstr = e.getAttribute("id");
    if (idstr.length() != 0) {
      // With an "id", update-mode defaults to Automatic when absent, and the operation is read
      // only in user-defined mode; compiling it waits for prepare().
      m_pks = StringUtils.csvStringToArray(idstr);
      if (e.getAttribute("update-mode").length() > 0) {
        this.m_action = e.getAttribute("update-mode");
        if (m_action.equalsIgnoreCase(USER_MODE)) {
          this.userOp = e.getAttribute("operation");
        }
      } else {
        this.m_action = AUTOMATIC_MODE;
      }

      String userKeystr = e.getAttribute("user-key");
      if (userKeystr.length() != 0) {
        m_uks = StringUtils.csvStringToArray(userKeystr);
        for (int i = 0; i < m_pks.length; i++) {
          String colName = m_pks[i];
          // Whole column names are compared, so PK "ID" does not clash with user key "ORDERID".
          if (Arrays.asList(m_uks).contains(colName)) {
            Exception ec =
                new DBXMLException(
                    new LocalizableString(ResourceKey.ElementDef_SameKeyColumnAsPrimaryKey));
            ELog.log(ec, "Element", name);
            throw ec;
          }
        }
      }
    } else {
      // Without primary keys, rows can only be inserted, whatever update-mode says.
      m_action = INSERT_MODE;
    }

    Node node = xmlnode.getFirstChild();
    while (node != null) {
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        Element element = (Element) node;
        // Children keep document order, with comments and copied text in the same list as
        // elements; other element names and non-element nodes are ignored.
        if (element.getNodeName().equals("sxt:element")) {
          ElementDef elementDef = new ElementDef(this);
          elementDef.readFromDOM(node);
          childElements.add(elementDef);
        } else if (element.getNodeName().equals("sxt:comment")) {
          CopyTextDef copytext = new CommentDef(this);
          copytext.readFromDOM(node);
          childElements.add(copytext);
        } else if (element.getNodeName().equals("sxt:copytext")) {
          CopyTextDef copytext = new CopyTextDef(this);
          copytext.readFromDOM(node);
          childElements.add(copytext);
        } else if (element.getNodeName().equals("sxt:attribute")) {
          AttrDef attrDef = new AttrDef(this);
          attrDef.readFromDOM(node);
          attributes.add(attrDef);
          // Any attribute using one of the split functions switches this element to split mode;
          // the last such attribute read sets the name and delimiters.
          if (attrDef
              .getValue()
              .startsWith("bdi:subFieldsToElemAttr")) { // bdi:subFieldsToElemAttr(@attr, delim)
            // split delim to attribute
            splitSubFields = true;
            splitToAttr = true;
            splitAttrName = attrDef.name;
            String temp = attrDef.getValue();
            // ", '" is normalised to ",'" first, so a space after the comma still finds the quoted
            // delimiter.
            temp = StringUtils.replaceSubstr(temp, ", '", ",'");
            temp = temp.substring(temp.indexOf(",'") + 2);
            splitDelim = temp.substring(0, temp.indexOf("'"));
            // The "2" variant also passes the check above, so the first delimiter is already
            // parsed: "(@e, @a, ';', '|')" gives ";" then "|".
            if (attrDef
                .getValue()
                .startsWith(
                    "bdi:subFieldsToElemAttr2(")) { // bdi:subFieldsToElemAttr(@element, @attr, delim)
              // for 2nd delim....
              temp = temp.substring(temp.indexOf(",'") + 2);
              splitDelim2 = temp.substring(0, temp.indexOf("'"));
            }
          }
        }
      }
      node = node.getNextSibling();
    }
  }

  /**
   * Save self to DOM node
   */
  @Override
  public void writeToDOM(Node xmlnode) throws Exception {
    super.writeToDOM(xmlnode);
    Element e = (Element) xmlnode;
    if (isGroup) {
      // is-group is written only when true, and "ascending" only with an order-by, matching the
      // defaults readFromDOM applies.
      e.setAttribute("is-group", getBoolWord(isGroup));
    }
    if (groupElement.length() != 0) {
      e.setAttribute("match", groupElement);
    }
    if (groupBy.length() != 0) {
      e.setAttribute("group-by", groupBy);
    }

    if (orderBy.length() != 0) {
      e.setAttribute("order-by", orderBy);
      e.setAttribute("ascending", ascending ? "true" : "false");
    }
    if (m_pks != null && m_pks.length > 0) {
      // "id" and "user-key" are set before the clash check, so a failing check leaves the element
      // partly written when the exception is thrown.
      e.setAttribute("id", StringUtils.arrayToString(m_pks, ","));
      if (this.m_action.length() != 0) {
        e.setAttribute("update-mode", m_action);
        if (m_action.equalsIgnoreCase(USER_MODE)) {
          e.setAttribute("operation", userOp);
        }
      }

      if (m_uks != null && m_uks.length > 0) {
        e.setAttribute("user-key", StringUtils.arrayToString(m_uks, ","));
        for (int i = 0; i < m_pks.length; i++) {
          String colName = m_pks[i];
          // Same clash check as on load, so a clashing key set can be neither loaded nor
          // saved.
          if (Arrays.asList(m_uks).contains(colName)) {
            Exception ec =
                new DBXMLException(
                    new LocalizableString(ResourceKey.ElementDef_SameKeyColumnAsPrimaryKey));
            ELog.log(ec, "Element", name);
            throw ec;
          }
        }
      }
    } else if (this.m_action.length() != 0) {
      // Without keys, the element is saved in insert mode whenever some action is set, which
      // readFromDOM would assume anyway.
      e.setAttribute("update-mode", INSERT_MODE);
    }

    // save sub-elements and attributes
    Document xmldoc = xmlnode.getOwnerDocument();
    // Attributes are written before the child elements, and both lists keep their order.
    for (int i = 0; i < attributes.size(); i++) {
      AttrDef attrDef = (AttrDef) attributes.get(i);
      Element newElement = xmldoc.createElement("sxt:attribute");
      attrDef.writeToDOM(newElement);
      xmlnode.appendChild(newElement);
    }

    for (int i = 0; i < childElements.size(); i++) {
      ElementDef elementDef = (ElementDef) childElements.get(i);
      Element newElement = null;
      // CommentDef is tested before CopyTextDef because a CommentDef is also a CopyTextDef and
      // would otherwise be saved as "sxt:copytext".
      if (elementDef instanceof CommentDef) {
        newElement = xmldoc.createElement("sxt:comment");
      } else if (elementDef instanceof CopyTextDef) {
        newElement = xmldoc.createElement("sxt:copytext");
      } else if (elementDef instanceof ElementDef) {
        newElement = xmldoc.createElement("sxt:element");
      }
      elementDef.writeToDOM(newElement);
      xmlnode.appendChild(newElement);
    }
  }

} // ElementDef
