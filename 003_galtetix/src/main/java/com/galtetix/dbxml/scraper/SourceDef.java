/*
 * Reads one JMS source element from the configuration DOM into plain fields, requiring the
 * connection factory, destination name and destination type through
 * ConfigurationDocument.getRequiredAttr and defaulting the error allowance and transacted flag
 * when their attributes do not parse. Every descendant action element becomes an ActionDef and the
 * first beforeAction element becomes a PreActionDef, both built during construction. The element
 * itself is kept so that setUserID and setPassword can write credentials back into the DOM, while
 * the getters keep returning the values read at construction.
 */
package com.galtetix.dbxml.scraper;

import com.galtetix.ts.util.trace.Trace;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>Title: SourceDef</p>
 * <p>Description: defines the JMS message source read from the configuration element</p>
 */
public class SourceDef {
    public static final String SOURCE_TAG = "source";
    public static final String INIT_ATTR_TAG = "initContext";
    public static final String URL_ATTR_TAG = "url";
    public static final String CF_ATTR_TAG = "connectFactory";
    public static final String DESTNAME_ATTR_TAG = "destName";
    public static final String SELECTOR_ATTR_TAG = "selector";
    public static final String CLIENTID_ATTR_TAG = "clientID";
    public static final String DESTTYPE_ATTR_TAG = "destType";
    public static final String ERROR_ATTR_TAG = "errMsgAllowed";
    public static final String USERID_ATTR_TAG = "userID";
    public static final String PASSWORD_ATTR_TAG = "password";
    public static final String CREDENTIAL_ATTR_TAG = "securityCredentials";
    public static final String PRINCIPAL_ATTR_TAG = "securityPrincipal";
    public static final String TRANSACTED_ATTR_TAG = "transactedSession";

    /**
     * The two destType values that SourceManager compares against to pick the queue or topic
     * specific fallback.
     */
    public static final String QUEUE = "queue";
    public static final String TOPIC = "topic";

    private String initContext;
    private String url;
    private String connectFactory;
    private String destName;
    private String selector;
    private String clientID;
    private String destType;
    /**
     * Number of failed messages tolerated before the scraper stops; 0 when the attribute is
     * missing or not an integer.
     */
    private int errMsgAllowed;
    private boolean isTransactedSession;

    /**
     * Stays null when the attribute is absent, which differs from an attribute present but empty:
     * SourceManager treats an empty userID as a request to prompt for credentials.
     */
    private String userID = null;
    private String password = null;
    private String securityCredentials;
    private String securityPrincipal;
    /**
     * Null when the element has no action descendants; otherwise one entry per action element in
     * document order.
     */
    private ActionDef[] actions;
    private PreActionDef preAction;
    /**
     * The source element itself, kept so setUserID and setPassword can update the DOM.
     */
    private Element element;

    public SourceDef(Element elem) throws Exception{
        element = elem;
        // DOM getAttribute returns an empty string for an absent attribute, so optional values
        // such as initContext, url, selector and clientID arrive empty rather than null.
        initContext = elem.getAttribute(INIT_ATTR_TAG);
        url = elem.getAttribute(URL_ATTR_TAG);
        connectFactory = ConfigurationDocument.getRequiredAttr(elem, CF_ATTR_TAG);
        destName = ConfigurationDocument.getRequiredAttr(elem, DESTNAME_ATTR_TAG);
        selector = elem.getAttribute(SELECTOR_ATTR_TAG);
        clientID = elem.getAttribute(CLIENTID_ATTR_TAG);
        destType = ConfigurationDocument.getRequiredAttr(elem, DESTTYPE_ATTR_TAG);

        try {
            // A missing attribute gives an empty string, which Integer.valueOf rejects, so the
            // catch below supplies 0; for example errMsgAllowed="3" gives 3 and
            // errMsgAllowed="abc" gives 0.
            errMsgAllowed = Integer.valueOf(elem.getAttribute(ERROR_ATTR_TAG));
        }
        catch (Exception e) {
            errMsgAllowed = 0;
            Trace.traceAlways("Failed to load \"errMsgAllowed\", default value 0 is applied.");
        }

        try {
            // Boolean.valueOf yields true only for the text "true" in any letter case; an absent
            // or any other value gives false.
            isTransactedSession = Boolean.valueOf(elem.getAttribute(TRANSACTED_ATTR_TAG));
        }
        catch (Exception e) {
            isTransactedSession = false;
            Trace.traceAlways("Failed to load \"transactedSession\", default value false is applied.");
        }

        // getAttributeNode tells absence (null, so userID stays null) apart from an empty value
        // (userID becomes an empty string).
        Attr userIDAttr = elem.getAttributeNode(USERID_ATTR_TAG);
        if (userIDAttr != null) {
          userID = userIDAttr.getNodeValue();
        }
        Attr passwordAttr = elem.getAttributeNode(PASSWORD_ATTR_TAG);
        if (passwordAttr != null) {
          password = passwordAttr.getNodeValue();
        }
        securityCredentials = elem.getAttribute(CREDENTIAL_ATTR_TAG);
        securityPrincipal = elem.getAttribute(PRINCIPAL_ATTR_TAG);


        // getElementsByTagName searches all descendants, not only direct children, so nested
        // action elements are included too.
        NodeList actNodes = elem.getElementsByTagName("action");
        if (actNodes != null && actNodes.getLength() > 0) {
            actions = new ActionDef[actNodes.getLength()];
            for (int i = 0; i < actNodes.getLength(); i++) {
                Element dbElem = (Element) actNodes.item(i);
                actions[i] = new ActionDef(dbElem);
            }
        }

        NodeList preActNodes = elem.getElementsByTagName("beforeAction");
        if (preActNodes != null && preActNodes.getLength() > 0) {
          // Only the first beforeAction is used; any extra ones are reported and ignored.
          if (preActNodes.getLength() > 1) {
            Trace.traceAlways("Only one before action can be accepted.");
          }
          Element dbElem = (Element) preActNodes.item(0);
          preAction = new PreActionDef(dbElem);
        }
    }

    public String getDestType() {
        return destType;
    }

    public String getInitContext() {
        return initContext;
    }

    public String getUrl() {
        return url;
    }

    public String getDestName() {
        return destName;
    }

    public String getPassword() {
        return password;
    }

    public String getConnectFactory() {
        return connectFactory;
    }

    public String getUserID() {
        return userID;
    }

    public String getClientID() {
        return clientID;
    }

    public String getSelector() {
        return selector;
    }

    public String getSecurityCredentials() {
      return securityCredentials;
    }

    public String getSecurityPrincipal() {
      return securityPrincipal;
    }

    public int getErrMsgAllowed() {
        return errMsgAllowed;
    }

    public ActionDef[] getActionArray() {
        return actions;
    }

    public PreActionDef getPreAction() {
      return preAction;
    }

    public boolean isTransactedSession() {
        return isTransactedSession;
    }

    /**
     * Writes to the backing element only; the userID field and getUserID keep the constructor
     * value.
     */
    public void setUserID(String user){
      element.setAttribute(SourceDef.USERID_ATTR_TAG, user);
    }

    /**
     * Stores the given text as the element's password attribute; SourceManager passes the encoded
     * form here, and the password field is not changed.
     */
    public void setPassword(String pwd){
      element.setAttribute(SourceDef.PASSWORD_ATTR_TAG, pwd);
    }
}
