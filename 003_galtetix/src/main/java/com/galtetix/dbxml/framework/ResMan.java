/*
 * Parses one XML file when constructed and then builds Swing components from it on demand. Each
 * public getter finds its element by id through get or find, which scan the whole document on
 * every call, and walks that element's child elements with firstChild and nextSibling.
 * createMenuItem recurses through nested menus, and menu items, buttons and tool bar buttons all
 * take their shared attributes from setupButton, which loads images through loadIcon relative to
 * the class given at construction. Faults are logged through ELog before the ResException is
 * thrown.
 */
package com.galtetix.dbxml.framework;

import com.galtetix.dbxml.core.ELog;

import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The resource manager of an application or a component: texts, icons, buttons, menus, tool
 * bars and property lists read from one XML resource file. Each resource is an element with an
 * id attribute anywhere in the file:
 *
 * <pre>
 * &lt;string id="SourceTab.title" text="Source"/&gt;
 * &lt;icon id="QueryTreeRenderer.Table" image="res/table.gif"/&gt;
 * &lt;button id="ProjectSetting.Add" text="Add" image="res/add.gif" tooltip="Add a switch" mnemonic="A"/&gt;
 * &lt;menubar id="XTransFrame.MainMenu"&gt;
 *     &lt;menu text="File" command="File" mnemonic="F"&gt;
 *         &lt;menuitem text="Open..." command="File/Open" image="res/open.gif" accelerator="ctrl O"/&gt;
 *         &lt;separator/&gt;
 *         &lt;checkboxmenuitem text="Tool Bar" command="View/ToolBar"/&gt;
 *     &lt;/menu&gt;
 * &lt;/menubar&gt;
 * &lt;toolbar id="XTransFrame.MainToolBar"&gt;
 *     &lt;button command="File/Open" image="res/open.gif" tooltip="Open"/&gt;
 *     &lt;separator/&gt;
 * &lt;/toolbar&gt;
 * &lt;popupmenu id="TTree.Target"&gt; menu, menuitem and separator elements &lt;/popupmenu&gt;
 * &lt;proplist id="DBAttrProperties"&gt;
 *     &lt;property id="0" name="Output" category="General" editor="0" data="Always$Optional" editable="true"/&gt;
 * &lt;/proplist&gt;
 * </pre>
 *
 * Image paths are resolved against the class given to the constructor. A menu item's or button's
 * action command is its command attribute, or its id when there is none. The editor of a
 * property is one of the TProperty editor codes; for the combo box editors, data lists the items
 * separated by '$'.
 */
public class ResMan {
	/**
	 * Parsed once in the constructor and only read afterwards.
	 */
	private Document m_doc;
	/**
	 * Class.getResource resolves a relative image path against this class's package and a path
	 * starting with '/' against the class path root.
	 */
	private Class m_class;

	/**
	 * Reads the resource file at once. A missing or unreadable file raises XML_ERROR.
	 */
	public ResMan(URL url, Class cls) throws ResException {
		m_class = cls;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Keeps the parser from loading external entities named in the file. A parser that
			// does not support one of these features throws here, and that too ends as XML_ERROR.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// A null URL fails here with a NullPointerException, which the catch below also turns
			// into XML_ERROR.
			m_doc = builder.parse(url.openStream());
		} catch (Exception ee) {
			// The original exception is only logged, not attached as the cause.
			ResException e = new ResException(ResException.XML_ERROR);
			ELog.log(e, "URL", String.valueOf(url));
			ELog.log(e, "Original Error", ee.getMessage());
			throw e;
		}
	}

	/**
	 * The text of a string resource. An id that is not defined gives the id itself, so a missing
	 * entry shows up in the window instead of stopping it.
	 */
	public String getString(String id) {
		Element e = find(id);
		return (e != null) ? e.getAttribute("text") : id;
	}

	public ImageIcon getIcon(String id) throws ResException {
		return loadIcon(get(id).getAttribute("image"));
	}

	/**
	 * A TButton whose actions go to the listener.
	 */
	public JButton getButton(ActionListener listener, String id) throws ResException {
		Element e = get(id);
		TButton btn = new TButton();
		// If setupButton throws, for example on a missing image, no button is returned and the
		// listener is never added.
		setupButton(btn, e);
		btn.addActionListener(listener);
		return btn;
	}

	public JMenuBar getMenuBar(String id) throws ResException {
		Element e = get(id);
		TMenuBar bar = new TMenuBar();
		for (Element child = firstChild(e); child != null; child = nextSibling(child)) {
			// Every child must be a menu element: a separator or unknown tag raises
			// INVALID_COMPONENT in createMenuItem, and a menuitem is built and then fails this
			// cast with ClassCastException.
			bar.add((JMenu) createMenuItem(child));
		}
		return bar;
	}

	/**
	 * Tool bar buttons do not take the focus and show their text only when they have no image.
	 */
	public JToolBar getToolBar(String id) throws ResException {
		Element e = get(id);
		JToolBar bar = new JToolBar();
		for (Element child = firstChild(e); child != null; child = nextSibling(child)) {
			if (child.getTagName().equals("separator")) {
				bar.addSeparator();
			} else if (child.getTagName().equals("button")) {
				TToolBarButton btn = new TToolBarButton();
				setupButton(btn, child);
				// The text stays when no image is given, so the button is never left blank.
				if (btn.getIcon() != null) {
					btn.setText(null);
				}
				bar.add(btn);
			} else {
				// An unknown tag stops the whole tool bar; no partial bar is returned.
				throw invalid(child);
			}
		}
		return bar;
	}

	/**
	 * A new menu on every call; its items pass their actions to the handler that the caller sets
	 * with setActionHandler.
	 */
	public TPopupMenu getPopupMenu(String id) throws ResException {
		Element e = get(id);
		TPopupMenu popup = new TPopupMenu();
		for (Element child = firstChild(e); child != null; child = nextSibling(child)) {
			if (child.getTagName().equals("separator")) {
				popup.addSeparator();
			} else {
				JMenuItem item = createMenuItem(child);
				// The cast selects the add overload meant for menus.
				if (item instanceof JMenu) {
					popup.add((JMenu) item);
				} else {
					popup.add(item);
				}
			}
		}
		return popup;
	}

	public TProperty[] getPropListDefinition(String id) throws ResException {
		Element e = get(id);
		Vector v = new Vector();
		for (Element child = firstChild(e); child != null; child = nextSibling(child)) {
			if (!child.getTagName().equals("property")) {
				throw invalid(child);
			}
			TProperty prop = new TProperty();
			prop.setID(child.getAttribute("id"));
			prop.setName(child.getAttribute("name"));
			prop.setCategory(child.getAttribute("category"));
			// Without an editor attribute the editor type stays at TProperty's default; a
			// non-numeric value throws NumberFormatException rather than ResException.
			if (child.getAttribute("editor").length() > 0) {
				prop.setEditorType(Integer.parseInt(child.getAttribute("editor")));
			}
			// getAttributeNode tells an absent attribute from a present but empty one, so data=""
			// is still passed on.
			if (child.getAttributeNode("data") != null) {
				prop.setEditorData(child.getAttribute("data"));
			}
			// Editable unless the attribute is exactly "false"; an absent attribute gives true.
			prop.setEditable(!child.getAttribute("editable").equals("false"));
			if (child.getAttributeNode("value") != null) {
				prop.m_value = child.getAttribute("value");
			}
			v.add(prop);
		}
		// The properties keep the order of the elements in the file.
		return (TProperty[]) v.toArray(new TProperty[v.size()]);
	}

	/**
	 * menu elements become TMenu with their children, checkboxmenuitem a TCheckBoxMenuItem and
	 * menuitem a TMenuItem.
	 */
	private JMenuItem createMenuItem(Element e) throws ResException {
		String tag = e.getTagName();
		JMenuItem item;
		if (tag.equals("menu")) {
			TMenu menu = new TMenu();
			for (Element child = firstChild(e); child != null; child = nextSibling(child)) {
				if (child.getTagName().equals("separator")) {
					// Separators are accepted only inside menus here; on their own they reach the
					// else branch and raise INVALID_COMPONENT.
					menu.addSeparator();
				} else {
					menu.add(createMenuItem(child));
				}
			}
			item = menu;
		} else if (tag.equals("menuitem")) {
			item = new TMenuItem();
		} else if (tag.equals("checkboxmenuitem")) {
			item = new TCheckBoxMenuItem();
		} else {
			throw invalid(e);
		}
		setupButton(item, e);
		// Menus take no accelerator. KeyStroke.getKeyStroke gives null for text it cannot parse,
		// which leaves the item with no accelerator.
		if (!(item instanceof JMenu) && e.getAttribute("accelerator").length() > 0) {
			item.setAccelerator(KeyStroke.getKeyStroke(e.getAttribute("accelerator")));
		}
		return item;
	}

	private void setupButton(AbstractButton btn, Element e) throws ResException {
		btn.setText(e.getAttribute("text"));
		String cmd = e.getAttribute("command");
		// With tooltip but no command, id "ProjectSetting.Add" becomes the action command; items
		// inside a menubar usually have neither, and then get an empty command.
		btn.setActionCommand(cmd.length() > 0 ? cmd : e.getAttribute("id"));
		if (e.getAttribute("image").length() > 0) {
			btn.setIcon(loadIcon(e.getAttribute("image")));
		}
		if (e.getAttribute("tooltip").length() > 0) {
			btn.setToolTipText(e.getAttribute("tooltip"));
		}
		if (e.getAttribute("mnemonic").length() > 0) {
			// Only the first character of the mnemonic attribute is used.
			btn.setMnemonic(e.getAttribute("mnemonic").charAt(0));
		}
		// The attribute is named "enable"; any value other than exactly "false", or none, leaves
		// the component enabled.
		btn.setEnabled(!e.getAttribute("enable").equals("false"));
	}

	private ImageIcon loadIcon(String path) throws ResException {
		URL url = m_class.getResource(path);
		// A path the class loader cannot find is logged with the path and raises
		// RESOURCE_NOT_FOUND.
		if (url == null) {
			ResException e = new ResException(ResException.RESOURCE_NOT_FOUND);
			ELog.log(e, "Image", path);
			throw e;
		}
		return new ImageIcon(url);
	}

	private Element get(String id) throws ResException {
		Element e = find(id);
		if (e == null) {
			ResException ee = new ResException(ResException.RESOURCE_NOT_FOUND);
			ELog.log(ee, "ID", id);
			throw ee;
		}
		return e;
	}

	/**
	 * The first element in document order whose id is the given one, or null.
	 */
	private Element find(String id) {
		// All elements in document order; the scan is linear on every lookup, and with duplicate
		// ids the first one wins.
		NodeList nl = m_doc.getElementsByTagName("*");
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			if (e.getAttribute("id").equals(id)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Returns rather than throws, so each caller writes "throw invalid(...)" and the log entry is
	 * made before the throw.
	 */
	private ResException invalid(Element e) {
		ResException ee = new ResException(ResException.INVALID_COMPONENT);
		ELog.log(ee, "Component", e.getTagName());
		return ee;
	}

	private static Element firstChild(Element parent) {
		return nextElement(parent.getFirstChild());
	}

	private static Element nextSibling(Element e) {
		return nextElement(e.getNextSibling());
	}

	private static Element nextElement(Node n) {
		// Skips text, comment and other non-element nodes, such as the white space between tags.
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}
}
