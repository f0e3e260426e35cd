/*
 * Builds a Swing dialog from an XML resource document. loadDialog gets the parsed document for a
 * URL (from the cache or by parsing), sizes and titles the dialog from the root element, then
 * walks its child elements. For each child it creates a component chosen by tag name, positions it
 * through TDlgLayout, applies any font, and adds it to the pane. Each component is registered with
 * the dialog under its id attribute, and buttons, check boxes, radio buttons and combo boxes get
 * the dialog as action listener with the id as action command. Every factory reads the dialog from
 * a static field that setupDialog fills, so setupDialog must run before any component is created.
 */
package com.galtetix.dbxml.framework;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.util.Cache;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The resource manager.
 */
public class ResMan2 {

	/**
	 * Dialog being built by the current load; every factory uses it to register components, attach
	 * listeners and read the dialog font.
	 */
	private static TDialog m_dlg = null;
	/**
	 * Parsed documents keyed by the URL's string form; findElement looks here before opening the
	 * URL.
	 */
	private static Cache m_resCache = new Cache(10);

	/**
	 * Synchronized on the class so that only one load at a time writes the shared m_dlg field.
	 */
	public synchronized static void loadDialog(URL url, String resid, TDialog dlg) throws ResException {
		getDialog_(url, resid, dlg);
	}

	private static void getDialog_(URL url, String resid, TDialog dlg) throws ResException {
		// Each parse, parser setup or read failure is logged with the URL, id, original message
		// and class, then rethrown as a ResException with XML_ERROR. NumberFormatException from
		// missing numeric attributes is not caught here.
		try {
			Element e = findElement(url, resid);
			setupDialog(dlg, e);
			return;
		} catch (SAXException ee) {
			ResException e = new ResException(ResException.XML_ERROR);
			ELog.log(e, "URL", url.toString());
			ELog.log(e, "ID", resid);
			ELog.log(e, "Original Error", ee.getMessage());
			ELog.log(e, "Original Class", ee.getClass());
			throw e;
		} catch (ParserConfigurationException ee) {
			ResException e = new ResException(ResException.XML_ERROR);
			ELog.log(e, "URL", url.toString());
			ELog.log(e, "ID", resid);
			ELog.log(e, "Orginal Error", ee.getMessage());
			ELog.log(e, "Orginal Class", ee.getClass());
			throw e;
		} catch (IOException ee) {
			ResException e = new ResException(ResException.XML_ERROR);
			ELog.log(e, "URL", url.toString());
			ELog.log(e, "ID", resid);
			ELog.log(e, "Original Error", ee.getMessage());
			ELog.log(e, "Original Class", ee.getClass());
			throw e;
		}
	}

	private static void setupDialog(TDialog dlg, Element e) throws ResException {
		m_dlg = dlg;

		// The layout is installed before setupPane runs, so setupPane reuses it instead of
		// creating a second one.
		TDlgLayout layout = new TDlgLayout(dlg.getDialog());

		Container pane = dlg.getContentPane();
		pane.setLayout(layout);

		// Dialog width and height are required integers: a missing attribute reads as an empty
		// string, and Integer.parseInt throws NumberFormatException on it.
		int dlgwidth = Integer.parseInt(e.getAttribute("width"));
		int dlgheight = Integer.parseInt(e.getAttribute("height"));
		String title = e.getAttribute("title");
		// A title already set on the dialog takes precedence over the XML title.
		if (dlg.getTitle() == null) {
			dlg.setTitle(title);
		}
		layout.setDialogSize(dlgwidth, dlgheight);

		setupPane(pane, e);

	}

	/**
	 * Only direct child element nodes become components, added in document order; text and comment
	 * nodes between them are skipped. A pane without a TDlgLayout gets one here, because
	 * setupComponentPos casts the pane's layout to TDlgLayout.
	 */
	private static void setupPane(Container pane, Element e) throws ResException {
		TDlgLayout layout = null;
		if (pane.getLayout() instanceof TDlgLayout) {
			layout = (TDlgLayout) pane.getLayout();
		} else {
			layout = new TDlgLayout(pane);
			pane.setLayout(layout);
		}

		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Element child = (Element) n;
				// Shape and font are set before the component is added to the pane.
				Component c = createComponent(child);
				setupComponentPos(pane, c, child);
				setupComponentFont(pane, c, child);
				pane.add(c);
			}
		}
	}

	/**
	 * A font is applied only when font-name is present; font-size and font-style must then both be
	 * integers. The style is passed as Font style bits, so font-style "3" with font-size "12"
	 * gives a 12-point Font.BOLD | Font.ITALIC font.
	 */
	private static void setupComponentFont(Container pane, Component c, Element e) {
		if (e.getAttributeNode("font-name") != null) {
			String fontname = e.getAttribute("font-name");
			int fontsize = Integer.parseInt(e.getAttribute("font-size"));
			int style = Integer.parseInt(e.getAttribute("font-style"));

			Font font = new Font(fontname, style, fontsize);
			c.setFont(font);
		}
	}

	/**
	 * Instantiates the class named by the class attribute through its no-argument constructor. Any
	 * failure, including an unknown class, an inaccessible constructor or an object that is not a
	 * Component, becomes CLASS_NOT_FOUND. The callers' casts to a specific type happen outside
	 * this try, so a Component of the wrong kind raises ClassCastException there.
	 */
	private static Component create(Element e) throws ResException {
		try {
			Object obj = Class.forName(e.getAttribute("class")).newInstance();
			Component c = (Component) obj;
			setupComponentCommon(c, e);
			return c;
		} catch (Exception olde) {
			ResException ee = new ResException(ResException.CLASS_NOT_FOUND);
			throw ee;
		}
	}

	private static void setupComponentCommon(Component c, Element e) {
		// Enabled unless the attribute is exactly "false"; a missing attribute reads as "" and
		// leaves the component enabled.
		boolean enable = !e.getAttribute("enable").equals("false");
		String id = e.getAttribute("id");

		m_dlg.setComponent(id, c);
		c.setEnabled(enable);

	}

	private static void setupComponentPos(Container pane, Component c, Element e) {
		TDlgLayout layout = (TDlgLayout) pane.getLayout();

		String strx = e.getAttribute("x");
		String stry = e.getAttribute("y");
		String strwidth = e.getAttribute("width");
		String strheight = e.getAttribute("height");

		int x = 0;
		int y = 0;
		int width = 100;
		int height = 100;

		// All four of x, y, width and height must parse as integers, or NumberFormatException
		// propagates to the caller.
		x = Integer.parseInt(strx);
		y = Integer.parseInt(stry);
		width = Integer.parseInt(strwidth);
		height = Integer.parseInt(strheight);

		layout.setShape(c, x, y, width, height);

	}

	private static Component createJButton(Element e) throws ResException {
		// Defaults fill only absent values: class when the attribute node is missing, and width
		// and height when empty (45 by 14 for buttons). They are written into the element itself,
		// so the cached document keeps them for later loads.
		if (e.getAttributeNode("class") == null) {
			e.setAttribute("class", "com.galtetix.dbxml.framework.TButton");
		}
		if (e.getAttribute("width").length() == 0) {
			e.setAttribute("width", "45");
		}
		if (e.getAttribute("height").length() == 0) {
			e.setAttribute("height", "14");
		}

		JButton btn = (JButton) create(e);
		String text = e.getAttribute("text");
		boolean isDefault = e.getAttribute("default").equals("true");
		if (e.getAttributeNode("mnemonic") != null) {
			// Uses only the first character; a mnemonic attribute that is present but empty throws
			// StringIndexOutOfBoundsException.
			btn.setMnemonic(e.getAttribute("mnemonic").charAt(0));
		}

		String id = e.getAttribute("id");

		btn.setText(text);
		btn.setActionCommand(id);
		btn.addActionListener(m_dlg);

		// The first button created becomes the default, and any later button marked default="true"
		// replaces it. For buttons A, B (default) and C, A is set first, B replaces it, and C is
		// skipped because a default already exists and C is not marked.
		JButton defaultBtn = m_dlg.getRootPane().getDefaultButton();
		if (defaultBtn == null || isDefault) {
			m_dlg.getRootPane().setDefaultButton(btn);
		}

		return btn;
	}

	private static Component createJLabel(Element e) throws ResException {
		if (e.getAttributeNode("class") == null) {
			e.setAttribute("class", "com.galtetix.dbxml.framework.TLabel");
		}
		if (e.getAttribute("width").length() == 0) {
			e.setAttribute("width", "100");
		}
		if (e.getAttribute("height").length() == 0) {
			e.setAttribute("height", "8");
		}

		JLabel label = (JLabel) create(e);
		// The image path is resolved relative to the dialog object's class through getResource. An
		// image replaces the text: a label with an image attribute gets no text.
		if (e.getAttributeNode("image") != null) {
			String imgName = e.getAttribute("image");
			ImageIcon icon = new ImageIcon(m_dlg.getClass().getResource(imgName));
			label.setIcon(icon);
		} else {
			String text = e.getAttribute("text");
			label.setText(text);
		}

		return label;
	}

	private static Component createJComboBox(Element e) throws ResException {
		if (e.getAttributeNode("class") == null) {
			e.setAttribute("class", "com.galtetix.dbxml.framework.TComboBox");
		}

		TComboBox combo = (TComboBox) create(e);

		// Items come from direct Item children, in document order.
		Vector items = getItems(e);
		for (int i = 0; i < items.size(); i++) {
			combo.addItem(items.get(i));
		}

		String id = e.getAttribute("id");
		combo.setActionCommand(id);
		combo.addActionListener(m_dlg);


		return combo;
	}

	private static Component createJCheckBox(Element e) throws ResException {
		if (e.getAttributeNode("class") == null) {
			e.setAttribute("class", "javax.swing.JCheckBox");
		}

		JCheckBox btn = (JCheckBox) create(e);
		String text = e.getAttribute("text");
		boolean isDefault = e.getAttribute("default").equals("true");

		String id = e.getAttribute("id");

		btn.setText(text);
		btn.setSelected(isDefault);
		btn.setActionCommand(id);
		btn.addActionListener(m_dlg);

		return btn;
	}

	private static Component createJRadioButton(Element e) throws ResException {
		if (e.getAttributeNode("class") == null) {
			e.setAttribute("class", "javax.swing.JRadioButton");
		}

		JRadioButton btn = (JRadioButton) create(e);
		String text = e.getAttribute("text");
		boolean isDefault = e.getAttribute("default").equals("true");

		String id = e.getAttribute("id");

		btn.setText(text);
		btn.setSelected(isDefault);
		btn.setActionCommand(id);
		btn.addActionListener(m_dlg);

		return btn;
	}

	private static Component createJList(Element e) throws ResException {
		if (e.getAttributeNode("class") == null) {
			e.setAttribute("class", "com.galtetix.dbxml.framework.TList");
		}

		TList list = (TList) create(e);
		Vector items = getItems(e);
		list.setListData(items);
		return list;
	}

	private static Component createJScrollPane(Element e) throws ResException {
		if (e.getAttributeNode("class") == null) {
			e.setAttribute("class", "javax.swing.JScrollPane");
		}

		boolean noborder = e.getAttribute("noborder").equals("true");
		// Only the first child element is used. It is created before the scroll pane itself,
		// registered under its own id, and given the dialog font.
		Element childElement = getFirstElement(e);
		Component child = createComponent(childElement);
		child.setFont(m_dlg.getFont());
		JScrollPane sp = (JScrollPane) create(e);
		sp.setViewportView(child);

		if (noborder) {
			sp.setBorder(new EmptyBorder(0, 0, 0, 0));
		}

		return sp;
	}

	private static Component createTTextArea(Element e) throws ResException {
		if (e.getAttributeNode("class") == null) {
			e.setAttribute("class", "com.galtetix.dbxml.framework.TTextArea");
		}

		TTextArea ta = (TTextArea) create(e);
		ta.setText(e.getAttribute("text"));

		// Editable unless read-only is exactly "true".
		boolean readOnly = e.getAttribute("read-only").equals("true");
		ta.setEditable(!readOnly);

		return ta;
	}

	private static Component createJPasswordField(Element e) throws ResException {
		if (e.getAttributeNode("class") == null) {
			e.setAttribute("class", "javax.swing.JPasswordField");
		}

		return (JPasswordField) create(e);
	}

	private static Component createTTextField(Element e) throws ResException {
		if (e.getAttributeNode("class") == null) {
			e.setAttribute("class", "com.galtetix.dbxml.framework.TTextField");
		}

		TTextField ta = (TTextField) create(e);
		ta.setText(e.getAttribute("text"));

		boolean readOnly = e.getAttribute("read-only").equals("true");
		ta.setEditable(!readOnly);

		return ta;
	}

	private static Component createJSeparator(Element e) throws ResException {
		if (e.getAttributeNode("class") == null) {
			e.setAttribute("class", "javax.swing.JSeparator");
		}

		return (JSeparator) create(e);
	}

	private static Component createTitledBorder(Element e) throws ResException {
		if (e.getAttributeNode("class") == null) {
			e.setAttribute("class", "javax.swing.TitledBorder");
		}

		// The wrapper is a plain JPanel with BorderLayout: the single child element fills its
		// center, and the border title uses the dialog font. The child must be a JComponent.
		Element childElement = getFirstElement(e);

		JPanel pane = new JPanel();
		pane.setFont(m_dlg.getFont());

		JComponent child = (JComponent) createComponent(childElement);

		pane.setLayout(new BorderLayout());
		pane.add(child, BorderLayout.CENTER);

		String title = e.getAttribute("title");
		TitledBorder border = new TitledBorder(title);
		border.setTitleFont(m_dlg.getFont());
		pane.setBorder(border);

		return pane;
	}

	private static Component createJPanel(Element e) throws ResException {
		if (e.getAttributeNode("class") == null) {
			e.setAttribute("class", "javax.swing.JPanel");
		}

		JPanel panel = (JPanel) create(e);
		panel.setFont(m_dlg.getFont());

		// The panel gets its own TDlgLayout, which setupPane then reuses, so nested children are
		// positioned relative to the panel rather than the dialog.
		TDlgLayout layout = new TDlgLayout(panel);
		panel.setLayout(layout);

		setupPane(panel, e);

		return panel;
	}

	private static Component createComponent(Element e) throws ResException {
		Component c = null;

		String type = e.getTagName();

		// Tag names select the factory; JTextArea and JTextField map to the TTextArea and
		// TTextField factories. An unknown tag is logged and thrown as INVALID_COMPONENT.
		if (type.equals("JButton")) {
			c = createJButton(e);
		} else if (type.equals("JLabel")) {
			c = createJLabel(e);
		} else if (type.equals("JList")) {
			c = createJList(e);
		} else if (type.equals("JComboBox")) {
			c = createJComboBox(e);
		} else if (type.equals("JCheckBox")) {
			c = createJCheckBox(e);
		} else if (type.equals("JRadioButton")) {
			c = createJRadioButton(e);
		} else if (type.equals("JTextArea")) {
			c = createTTextArea(e);
		} else if (type.equals("JTextField")) {
			c = createTTextField(e);
		} else if (type.equals("JPasswordField")) {
			c = createJPasswordField(e);
		} else if (type.equals("JScrollPane")) {
			c = createJScrollPane(e);
		} else if (type.equals("TitledBorder")) {
			c = createTitledBorder(e);
		} else if (type.equals("JPanel")) {
			c = createJPanel(e);
		} else if (type.equals("JSeparator")) {
			c = createJSeparator(e);
		} else {
			ResException ee = new ResException(ResException.INVALID_COMPONENT);
			ELog.log(ee, "Component", type);
			throw ee;
		}

		String id = e.getAttribute("id");

		// Registers the finished component under its id, after type-specific setup is complete.
		m_dlg.setComponent(id, c);

		return c;
	}

	/**
	 * Loads the resource document, using a cache keyed by url.
	 * @param	url			url to where the ui elements are located, the cache key is the url
	 * @param	id			id of the element.  Null for retrieving the root element of the Document.
	 * @return				the root element if id is null, otherwise null.
	 */
	private static Element findElement(URL url, String id) throws IOException, ParserConfigurationException, SAXException {

		//check the cache
		String key = url.toString();
		Document doc = (Document) m_resCache.getObject(key);

		//didn't find it in the cache, fetch it now
		if (doc == null) {
			// External general and parameter entities are disabled, and entity references are not
			// expanded, before the stream is parsed.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(url.openStream());

			// Later calls with the same URL get this same Document, including any attribute
			// defaults the factories have written into it.
			m_resCache.addObject(key, doc);
		}

		return ((id == null) ? doc.getDocumentElement() : null);
	}

	/**
	 * Returns the first child that is an element, skipping text and whitespace nodes; returns null
	 * when there is none.
	 */
	private static Element getFirstElement(Element parent) {
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * Collects the text attribute of each direct Item child, in order. Other tags are ignored, and
	 * an Item without text contributes "".
	 */
	private static Vector getItems(Element parent) {
		Vector v = new Vector();
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Element child = (Element) n;
				if (child.getTagName().equals("Item")) {
					v.add(child.getAttribute("text"));
				}
			}
		}
		return v;
	}

}
