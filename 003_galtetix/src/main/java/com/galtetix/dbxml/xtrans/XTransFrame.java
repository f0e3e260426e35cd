/*
 * Main window of a desktop MDI tool. It builds its menu, toolbar and status bar from resources,
 * and onCommand turns each action command into a handler, while onUpdateActionComponent sets the
 * checked and enabled state of those same commands. File commands get children from docMan and add
 * them to a visible frame that has no children, creating a new XTransFrame when none is found.
 * Settings dialogs write into the shared XTransApp.props and save it, and look-and-feel changes
 * are applied to every open frame and saved to their own file. Activating a window makes it
 * XTransApp.main, which the tool handlers use to post status text.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.core.App;
import com.galtetix.dbxml.framework.DUtil;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DialogFontOptions;
import com.galtetix.dbxml.framework.DialogMsg;
import com.galtetix.dbxml.framework.MDIChild;
import com.galtetix.dbxml.framework.MDIFrame;
import com.galtetix.dbxml.framework.TDialog;
import com.galtetix.dbxml.framework.TStatusBar;
import com.galtetix.dbxml.framework.TUIManager;
import com.galtetix.dbxml.gui.Help;
import com.galtetix.dbxml.util.BZProperties;
import com.galtetix.dbxml.util.Properties2;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.common.ExprAuidtor;
import com.galtetix.dbxml.xtrans.common.PropertiesFileList;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.dbxv.DBStreamMonitor;
import com.galtetix.dbxml.xtrans.dbxv.DBXVFrame;
import com.galtetix.dbxml.xtrans.dbxv.DialogLibLoad;
import com.galtetix.dbxml.xtrans.eng.XMLValidator;
import com.galtetix.dbxml.xtrans.eng.XTransXML2Any;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.ts.TransformationServerProduct;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.sql.Connection;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The frame registers itself as its own window listener, and of those callbacks only
 * windowActivated acts. Of the mouse callbacks, only press and release do anything, and both go to
 * maybeShowPopup.
 */
public class XTransFrame extends MDIFrame implements MouseListener, WindowListener {

	/**
	 * Built with this frame, it returns the arrays of children for the new, open and open-project
	 * commands, and it holds the registered document types.
	 */
	XTransDocMan docMan = new XTransDocMan(this);

	/**
	 * Starts with the same "Ready" text that onFileClose puts back after closing.
	 */
	TStatusBar statusBar = new TStatusBar("Ready");

	JToolBar toolBar;

	TransDef def;

	/**
	 * Kept between calls of getDBConnection, which closes the previous connection before it asks
	 * for a new one.
	 */
	private Connection conn = null;

	private String dbName = null;

	/**
	 * Set once when the class loads: true only if the Mac look-and-feel class can be found.
	 * onUpdateActionComponent uses it to enable the Mac menu item.
	 */
	private static boolean m_isMacSystem = false;

	static {
		String macLookFeelCls = "com.sun.java.swing.plaf.mac.MacLookAndFeel";
		try {
			Class.forName(macLookFeelCls);
			m_isMacSystem = true;
		}
		catch (Exception e) {
			m_isMacSystem = false;
		}
	}

	/**
	 * Every new frame runs this full setup, including the authorization check. That means a frame
	 * created by the open, new or new-window commands repeats the check.
	 */
	XTransFrame() throws Exception {
		super(0);
		addWindowListener(this);

		Properties2 prop = XTransApp.props;

		// set main default font
		setFont(TUIManager.getDefaultFont());

		docMan.registerDocType(new DocTypeText());

		XApp app = (XApp) XApp.getApp();

		setTitle("InfoSphere Change Data Capture - Queue Sourcing Mapping Designer");

		DialogMsg.setDefaultTitle(app.getFullAppName());

		DialogError.setDefaultTitle(XTransApp.res.getString("XTransFrame.DefErrTitle"));

		// load menu from resource
		setJMenuBar(XTransApp.res.getMenuBar("XTransFrame.MainMenu"));

		// load toolbar from resource
		toolBar = XTransApp.res.getToolBar("XTransFrame.MainToolBar");
		toolBar.setFloatable(true);
		setToolBar(toolBar);

		// status bar
		setStatusBar(statusBar);
		setSize(new Dimension(800, 600));

		ImageIcon appIcon = new ImageIcon(getClass().getResource("res/xtrans.gif"));

		setIconImage(appIcon.getImage());

		// MyBack supplies the plain gray panel behind the MDI children.
		setBackground(new MyBack());

		// authorization check, skipped for product 5

		int product = 0;

		// If reading the product throws, product stays 0, so the authorization check below still
		// runs.
		try {
			product = TransformationServerProduct.getProduct();
		}
		catch (Exception ex) {

		}

		if (product != 5) {
			try {
				ExprAuidtor xxx = new ExprAuidtor();
				// When the check throws, the authorization dialog is shown. If the user declines,
				// onCloseWindow saves the UI settings and closes this frame while the constructor
				// is still running.
				xxx.check();
			}
			catch (Exception e) {
				boolean result = DialogAuth.show(this);
				if (!result) {
					onCloseWindow();
				}
			}
		}

		int FEATURE_DBXT_GUI = 14;

		XApp.getProperty(FEATURE_DBXT_GUI, 1);

	}

	void showStatus(String str) {
		statusBar.setText(str);
	}

	void showHelp(String header, String helpID) {
		Help.showHelp(this, header, helpID);
	}

	void onFileOpenSource() throws Exception {

	}

	/**
	 * Whatever docMan returns is passed through, and null comes back unchanged, so callers must
	 * test for it.
	 */
	MDIChild[] showOpenDocumentDialog() throws Exception {
		MDIChild[] newChild;
		newChild = docMan.onOpenDocument();
		if (newChild == null)
			return null;
		return newChild;
	}

	/**
	 * Only the first element of the returned array is added. A visible frame with no children is
	 * reused, and that can be this frame, so the document then opens in place instead of in a new
	 * window.
	 */
	void onFileOpen() throws Exception {
		MDIChild[] newChild = showOpenDocumentDialog();
		if (newChild == null) {
			return;
		}
		XTransFrame frame = getEmptyFrameIfExists();
		if (frame == null)
			frame = new XTransFrame();
		frame.addMDIChild(newChild[0]);

		frame.setVisible(true);

		frame.requestFocus();
	}

	MDIChild[] showOpenProjectDialog() throws Exception {
		MDIChild[] newChild;

		newChild = docMan.onOpenProject();
		if (newChild == null)
			return null;

		return newChild;
	}

	void onFileOpenProject() throws Exception {
		MDIChild[] newChild;

		newChild = showOpenProjectDialog();
		if (newChild == null) {
			return;
		}
		XTransFrame frame = getEmptyFrameIfExists();

		if (frame == null)
			frame = new XTransFrame();

		for (int i = 0; i < newChild.length; i++)
			frame.addMDIChild(newChild[i]);

		frame.setActiveMDIChild(0);

		frame.setVisible(true);

		frame.requestFocus();
	}

	void onNewWindow() throws Exception {
		XTransFrame frame = new XTransFrame();
		frame.setVisible(true);
		frame.requestFocus();
	}

	/**
	 * Scans every frame of the application in the order Frame.getFrames gives, and returns the
	 * first one that is visible, is an XTransFrame and has no MDI children. Hidden frames and
	 * frames with children are skipped, and the result is null when nothing matches.
	 */
	XTransFrame getEmptyFrameIfExists() throws Exception {
		XTransFrame frame = null;

		Frame[] frames = Frame.getFrames();
		boolean found = false;

		for (int i = 0; i < frames.length; i++) {
			if (frames[i].isVisible() && frames[i] instanceof XTransFrame
					&& ((XTransFrame) frames[i]).getMDIChildCount() == 0) {
				found = true;
				frame = (XTransFrame) frames[i];
				break;
			}
		}

		return (found ? frame : null);
	}

	MDIChild[] showNewDocumentDialog() throws Exception {
		MDIChild[] newChild;
		newChild = docMan.onNewDocument();

		if (newChild == null)
			return null;

		return newChild;
	}

	void onFileNew() throws Exception {
		MDIChild[] newChild = showNewDocumentDialog();
		if (newChild == null) {
			return;
		}

		XTransFrame frame = getEmptyFrameIfExists();

		if (frame == null)
			frame = new XTransFrame();

		for (int i = 0; i < newChild.length; i++)
			frame.addMDIChild(newChild[i]);

		// The second child is made active only when more than two come back. For example, with
		// three children, index 1 becomes active; with one or two, no active child is set here.
		if (newChild.length > 2)
			frame.setActiveMDIChild(1);

		frame.setVisible(true);

		frame.requestFocus();
	}

	void onFileClose() {
		if (getMDIChildCount() > 0) {
			try {
				// Every child's canClose is asked, and only if all agree are the children removed
				// at once.
				boolean canClose = true;
				// The loop stops at the first child that refuses, so any later child is not asked
				// and nothing is removed. An exception from canClose or from removal is shown in
				// an error dialog and does not propagate.
				for (int i = 0; i < getMDIChildCount() && canClose; i++)
					canClose = getMDIChild(i).canClose();
				if (canClose) {
					removeAllChildren();
					showStatus("Ready");
				}
			}
			catch (Exception ex) {
				DialogError.show(this, ex);
			}
		}
	}

	void onFileSet() throws Exception {
		DialogSetSys dlg = new DialogSetSys(this);

		// Settings are written only when the dialog ends with OK. Each check box becomes the
		// string "true" or "false", and each path field is stored as typed, including empty text.
		if (dlg.showModal().equals("OK")) {
			XTransApp.props.setProperty("output.tempDir", dlg.tempDirPath.getText());

			// For Message Logging

			if (dlg.logOutput.isSelected()) {
				XTransApp.props.setProperty("sys.log.enable", "true");
			}
			else {
				XTransApp.props.setProperty("sys.log.enable", "false");
			}

			XTransApp.props.setProperty("sys.log.file", dlg.outFilePath.getText());

			if (dlg.logError.isSelected()) {
				XTransApp.props.setProperty("sys.error.log.enable", "true");
			}
			else {
				XTransApp.props.setProperty("sys.error.log.enable", "false");
			}

			XTransApp.props.setProperty("sys.error.file", dlg.errFilePath.getText());

			if (dlg.chkSchema.isSelected()) {
				XTransApp.props.setProperty("sys.ignoreschemaprefix", "true");
			}
			else {
				XTransApp.props.setProperty("sys.ignoreschemaprefix", "false");
			}

			// Persist properties

			XTransApp.props.saveToFile("xtrans.properties", 2911);
		}
	}

	void onFileJNDISetting() throws Exception {
		TDialog dlg = new DialogJNDISettings(this);
		dlg.showModal();
	}

	/**
	 * Flips visibility; the menu check mark follows it through onUpdateActionComponent.
	 */
	void onViewToolbar() {
		toolBar.setVisible(!toolBar.isVisible());

	}

	void onViewStatusBar() {
		statusBar.setVisible(!statusBar.isVisible());

	}

	void onHelpRegister() {
		XApp app = (XApp) App.getApp();
		app.showRegister(this);
	}

	void onLookFeelMetal() {
		applyLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
	}

	void onLookFeelWindows() {
		applyLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
	}

	void onLookFeelMotif() {
		applyLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
	}

	void onLookFeelMac() {
		applyLookAndFeel("com.sun.java.swing.plaf.mac.MacLookAndFeel");
	}

	/**
	 * setLookAndFeel is called for each frame, and each frame's component tree is then updated, so
	 * every open window switches. If the class cannot be set, the error dialog is shown and
	 * nothing is saved. If laf.properties cannot be read, the empty object is kept, and only
	 * sys.lookAndFeel is written.
	 */
	private void applyLookAndFeel(String name) {
		try {
			Frame frames[] = Frame.getFrames();
			for (int i = 0; i < frames.length; i++) {
				UIManager.setLookAndFeel(name);
				SwingUtilities.updateComponentTreeUI(frames[i]);
			}

			BZProperties laf = new BZProperties();
			try {
				laf = new BZProperties("laf.properties");
			}
			catch (Exception e) {
			}
			// otherwise, keep the new empty property object
			laf.setProperty("sys.lookAndFeel", name);
			laf.saveToFile("laf.properties", 2910);
		}
		catch (Exception ignored) {
			DialogError.show(this, "Look and Feel is not supported by the system!");
		}
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	/**
	 * The most recently activated frame becomes XTransApp.main. onToolsApplyXslt and
	 * onToolsValidateXML post their status through it, so the text lands in that frame's bar.
	 */
	public void windowActivated(WindowEvent e) {
		XTransApp.main = this;
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void requestFocus() {
		super.requestFocus();
	}

	/**
	 * Returns true when cmd matches a handler and false otherwise, so the caller can pass unknown
	 * commands on. Exceptions thrown by a handler propagate, and a null cmd throws at the first
	 * equals.
	 */
	protected boolean onCommand(String cmd) throws Exception {
		if (cmd.equals("File/CloseAll")) {
			closeAllWindows();
		}
		else if (cmd.equals("View/Toolbar")) {
			onViewToolbar();
		}
		else if (cmd.equals("View/StatusBar")) {
			onViewStatusBar();
		}
		else if (cmd.equals("File/OpenSource")) {
			onFileOpenSource();
		}
		else if (cmd.equals("File/New")) {
			onFileNew();
		}
		else if (cmd.equals("File/Open")) {
			onFileOpen();
		}
		else if (cmd.equals("File/SysSet")) {
			onFileSet();
		}
		else if (cmd.equals("File/JNDISetting")) {
			onFileJNDISetting();
		}
		else if (cmd.equals("File/OpenProject")) {
			onFileOpenProject();
		}
		else if (cmd.equals("File/Close")) {
			onFileClose();
		}

		else if (cmd.equals("Tools/Applyxslt")) {
			onToolsApplyXslt();
		}
		else if (cmd.equals("Tools/ValidateXml")) {
			onToolsValidateXML();
		}
		else if (cmd.equals("Tools/DBBrowser")) {
			onToolsDBBrowser();
		}
		else if (cmd.equals("Tools/DBMonitor")) {
			onToolsDBMonitor();
		}
		else if (cmd.equals("Tools/LoadDriver")) {
			onToolsLoadDriver();
		}
		else if (cmd.equals("Help/About")) {
			onHelpAbout();
		}
		else if (cmd.equals("Help/Contents")) {
			onHelpContents();
		}
		else if (cmd.equals("Help/Tutorials")) {
			onHelpTutorials();
		}
		else if (cmd.equals("Help/SysDiag")) {
			onHelpSysDiag();
		}
		else if (cmd.equals("Help/JDBCDiag")) {
			onHelpJDBCDiag();
		}
		else if (cmd.equals("Help/Register")) {
			onHelpRegister();
		}
		else if (cmd.equals("View/LookFeel/Windows")) {
			onLookFeelWindows();
		}
		else if (cmd.equals("View/LookFeel/Motif")) {
			onLookFeelMotif();
		}
		else if (cmd.equals("View/LookFeel/Metal")) {
			onLookFeelMetal();
		}
		else if (cmd.equals("View/LookFeel/Mac")) {
			onLookFeelMac();
		}
		else if (cmd.equals("View/FontOptions")) {
			onViewFontOptions();
		}
		else if (cmd.equals("Window/NewWindow")) {
			onNewWindow();
		}
		else
			return false;
		return true;
	}

	/**
	 * Whatever the dialog returns, the frame font is reloaded from TUIManager's default and reset
	 * is called, so a changed font takes effect at once.
	 */
	private void onViewFontOptions() throws Exception {
		DialogFontOptions dlg = new DialogFontOptions(this);
		dlg.showModal();

		setFont(TUIManager.getDefaultFont());

		reset();
	}

	/**
	 * The old connection is closed and cleared first, so a cancelled dialog leaves conn null while
	 * dbName keeps its previous value.
	 */
	void getDBConnection() throws Exception {

		if (conn != null) {
			conn.close();
			conn = null;
		}

		DialogDBConnect dlg = new DialogDBConnect(this);

		if (dlg.showModal().equals("OK")) {
			conn = XApp.getConnection(null, dlg.connURL, dlg.properties);
			dbName = dlg.getSelectedConn();
		}
	}

	/**
	 * Reads "<conName>.db.schemas" from the database properties file as a CSV list. For example,
	 * "src" reads "src.db.schemas". Returns null when conName is null, the key is missing or
	 * anything throws.
	 */
	String[] getSchemasFromConnSpec(String conName) {
		String[] schemas = null;
		if (conName != null) {
			try {
				BZProperties p = new BZProperties(
						PropertiesFileList.getDbPropertiesFile());
				if (p.isKeySet(conName + ".db.schemas")) {
					schemas = StringUtils.csvStringToArray(p.getProperty(conName + ".db.schemas"));
				}
				p.clear();
			}
			catch (Exception ignore) {
			}
		}
		return schemas;
	}

	/**
	 * The UI manager's state is written into the shared properties and saved before the superclass
	 * closes the window. If saving throws, the exception propagates and super.onCloseWindow is not
	 * reached.
	 */
	protected void onCloseWindow() throws Exception {
		TUIManager uim = new TUIManager();

		Properties2 prop = XTransApp.props;
		uim.writeToProperties(prop);

		prop.saveToFile(prop.getProperty("xtrans.properties.filename"), 2911);

		super.onCloseWindow();
	}

	void onToolsDBBrowser() throws Exception {
		new DBXVFrame(XTransApp.props);
	}

	void onToolsDBMonitor() {
		new DBStreamMonitor();
	}

	void onToolsLoadDriver() throws Exception {
		TDialog dlg = new DialogLibLoad(this);
		dlg.showModal();
	}

	void onHelpAbout() throws Exception {
		TDialog dlg = new AboutDialog(this);
		dlg.showModal();
	}

	void onHelpContents() {
		showHelp(null, "xml_to_database_transformations.html");
	}

	void onHelpTutorials() throws Exception {
		// The header names a help set inside a jar and is passed to Help.showHelp, whereas
		// onHelpContents passes a null header.
		String header = "DBXTrans_Tutorial.jar!/DBXTrans_Tutorial.hs";
		showHelp(header, "welcome.html");
	}

	void onHelpSysDiag() throws Exception {
		DialogInfo.show(this, XTransApp.res.getString("XTransFrame.SysDiagInfo"), XTransApp.getSysDiagInfo());
	}

	void onHelpJDBCDiag() throws Exception {
		DialogDBConnect dlg = new DialogDBConnect(this);
		if (dlg.showModal().equals("OK")) {
			// This local connection is separate from the field conn, and the diagnostic dump is
			// shown only when a connection comes back.
			Connection conn = XApp.getConnection(null, dlg.connURL, dlg.properties);
			if (conn != null) {
				JDBCDiag diag = new JDBCDiag();
				String buf = diag.dump(conn);
				DialogInfo.show(this, XTransApp.res.getString("XTransFrame.JDBCDiagInfo"), buf);
			}
		}
	}

	void onToolsApplyXslt() {
		DialogApplyXslt dlg = new DialogApplyXslt(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = this.getSize();
		Point loc = this.getLocation();
		// Centres the dialog over this frame. For example, a frame of 800x600 at (100,50) with a
		// dialog of 400x200 gives (300,250).
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);

		dlg.setVisible(true);
		if (dlg.getStatus() == DialogApplyXslt.OK) {
			// Result order is source XML, stylesheet, then output file. The dialog is disposed
			// before the transform on the OK path and at the end on the cancel path.
			String[] files = dlg.getResult();
			String sourceFile = files[0];
			String xslFile = files[1];
			String outFile = files[2];
			dlg.dispose();
			XTransXML2Any xtrans = new XTransXML2Any();
			try {
				xtrans.applyStylesheet(sourceFile, xslFile, outFile);

				// Log what we done into the status bar
				String msg = XTransApp.res.getString("XTransFrame.XSLTDone0");
				// The message joins two resource strings with the stylesheet and output names,
				// each in single quotes.
				msg = msg + '\'' + xslFile + '\'';
				msg = msg + XTransApp.res.getString("XTransFrame.XSLTDone1");
				msg = msg + '\'' + outFile + '\'';

				DialogMsg.show(this, msg);
				XTransApp.main.showStatus(msg);
			}
			catch (Exception e) {

				DialogError.show(this, e);
			}
			catch (Error e) {
				// A java.lang.Error from the transform is caught separately and shown as its text,
				// so it does not leave the handler.
				DialogError.show(this, e.toString());
			}
			return;
		}

		dlg.dispose();

	}

	void onToolsValidateXML() throws Exception {
		DialogValidate dlg = new DialogValidate(this);
		if (dlg.showModal().equals("OK")) {
			String errmsg = "";
			try {
				String valmsg = XMLValidator.validate(new File(dlg.getXMLFilePath()),
						!dlg.getDTDFilePath().equals("") ? new File(dlg.getDTDFilePath()) : null);
				// An empty or blank validator message is replaced with "<path> is valid." before
				// it is shown.
				if (valmsg.trim().equals("")) {
					valmsg = dlg.getXMLFilePath() + " is valid.";
				}

				DialogMsg.show(this, valmsg);
				errmsg = " is validated.";
			}
			catch (Exception e) {
				DialogError.show(this, e);
				errmsg = " failed in validation.";
			}
			// The status suffix records whether validation threw, using the same XML path that was
			// checked.
			XTransApp.main.showStatus(dlg.getXMLFilePath() + errmsg);
		}
	}

	public boolean onAction(ActionEvent e) throws Exception {
		return onCommand(e.getActionCommand());
	}

	/**
	 * Returns true for every known command, including those that need no update, and false for
	 * unknown ones.
	 */
	public boolean onUpdateActionComponent(AbstractButton btn) throws Exception {
		String cmd = btn.getActionCommand();

		if (cmd.equals("View/Toolbar")) {
			if (getToolBar() != null) {
				btn.setSelected(getToolBar().isVisible());
			}
		}
		else if (cmd.equals("View/StatusBar")) {
			if (getStatusBar() != null) {
				btn.setSelected(getStatusBar().isVisible());
			}
		}
		else if (cmd.equals("Help/About") || cmd.equals("Help/Contents") || cmd.equals("Help/Tutorials")
				|| cmd.equals("File/CloseAll") || cmd.equals("File/Open") || cmd.equals("File/SysSet")
				|| cmd.equals("File/JNDISetting")) {
			// no need to update
		}
		else if (cmd.equals("File/OpenProject")) {
			int FEATURE_DBXT_OPEN = 11;
			try {
				// Enabled state comes from XApp.getProperty with feature 11. If that throws, the
				// button keeps its current state.
				btn.setEnabled(XApp.getProperty(FEATURE_DBXT_OPEN));
			}
			catch (Exception e) {
			}
		}
		else if (cmd.equals("File/New")) {
			// no need to update
		}
		else if (cmd.equals("File/Close")) {
			btn.setEnabled(getActiveMDIChild() != null);
		}

		else if (cmd.equals("Tools/Applyxslt") || cmd.equals("Tools/ValidateXml")
				|| cmd.equals("Tools/TreeQuery") || cmd.equals("Tools/DBBrowser")
				|| cmd.equals("Tools/DBMonitor") || cmd.equals("Tools/LoadDriver")
				|| cmd.equals("Help/SysDiag") || cmd.equals("Help/JDBCDiag") || cmd.equals("Help/Register")
				|| cmd.equals("View/FontOptions") || cmd.equals("View/LookFeel")) {
			// no need to update
		}
		else if (cmd.startsWith("View/LookFeel/")) {
			// The Mac item is enabled only when its class was found at class load, and the Windows
			// item only when DUtil.isWindows is true.
			if (cmd.equals("View/LookFeel/Mac")) {
				btn.setEnabled(m_isMacSystem);
			}
			else if (cmd.equals("View/LookFeel/Windows")) {
				btn.setEnabled(DUtil.isWindows());
			}

			LookAndFeel laf = UIManager.getLookAndFeel();
			if (laf != null) {
				JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) btn;
				String lafID = laf.getID();
				// The item whose command ends with the current look-and-feel ID gets the check
				// mark. For example, Metal's ID "Metal" selects "View/LookFeel/Metal". The cast
				// assumes these items are JCheckBoxMenuItem, and any other button type throws
				// ClassCastException.
				cbmi.setSelected(cmd.endsWith(lafID));
			}
		}
		else if (cmd.startsWith("Window/")) {
			// no need to update
		}
		else
			return false;
		return true;
	}

	/**
	 * Gray panel, RGB (150,150,150), that the constructor installs as the frame background.
	 */
	private static class MyBack extends JPanel implements MouseListener {
		private JLabel m_label = new JLabel();

		MyBack() {
			setBackground(new Color(150, 150, 150));
		}

		protected void processMouseEvent(MouseEvent evt) {
			if (evt.getID() == 500) {
			}
			// Every mouse event still reaches the superclass, so normal listener dispatch is kept.
			super.processMouseEvent(evt);
		}

		private void activate() {
			JLabel label = new JLabel(new ImageIcon(getClass().getResource("/com/miritix/framework/res/GearBig.gif")));
			add(label, "Center");
			label.revalidate();
		}

		public void mouseClicked(MouseEvent evt) {
		}

		public void mouseEntered(MouseEvent evt) {
		}

		public void mouseExited(MouseEvent evt) {
		}

		public void mousePressed(MouseEvent evt) {
		}

		public void mouseReleased(MouseEvent evt) {
		}
	}

	/**
	 * Both press and release are routed, because Swing platforms differ in which of the two
	 * reports the popup trigger.
	 */
	public void mousePressed(MouseEvent e) {
		maybeShowPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	private void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
		}
	}
}
