/*
 * Shows one transform project as an MDI child. A source tree and a target form sit side by side,
 * with a property list below them, and the kind of target form comes from the project's writer
 * definition. onUpdateActionComponent enables menu buttons. onAction first commits pending edits
 * through isUpdateOK and then hands the command to the save, run, find, export or import handlers.
 * Focus events record the focused tree in m_focusObj, which drives highlighting, searching and
 * refocusing on activation. Each save re-reads the written file into compString, so changDet can
 * compare it with the current definition when the view is closed.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.BDISplitPane;
import com.galtetix.dbxml.framework.DialogChooser;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.DialogMsg;
import com.galtetix.dbxml.framework.DlgFileChooser;
import com.galtetix.dbxml.framework.MDIChild;
import com.galtetix.dbxml.framework.TDialog;
import com.galtetix.dbxml.framework.TLabel;
import com.galtetix.dbxml.framework.TPanel;
import com.galtetix.dbxml.framework.TProperty;
import com.galtetix.dbxml.framework.TPropertyList;
import com.galtetix.dbxml.framework.TTree;
import com.galtetix.dbxml.gui.Help;
import com.galtetix.dbxml.util.DBXMLException;
import com.galtetix.dbxml.util.StringUtils;
import com.galtetix.dbxml.xtrans.common.XApp;
import com.galtetix.dbxml.xtrans.eng.DBReaderDef;
import com.galtetix.dbxml.xtrans.eng.DBWriterDef;
import com.galtetix.dbxml.xtrans.eng.IXMLStreamReader;
import com.galtetix.dbxml.xtrans.eng.IXMLStreamWriter;
import com.galtetix.dbxml.xtrans.eng.MultipleReaderDef;
import com.galtetix.dbxml.xtrans.eng.TextReaderDef;
import com.galtetix.dbxml.xtrans.eng.XMLReaderDef;
import com.galtetix.dbxml.xtrans.eng.XMLWriterDef;
import com.galtetix.dbxml.xtrans.eng.doc.TransDef;
import com.galtetix.dbxml.xtrans.eng.xpath.XPath;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.w3c.dom.Element;

/**
 * Registered as focus listener on its own source tree, so focusGained can highlight the pane that
 * holds focus.
 */
public class XTransView extends MDIChild implements FocusListener{
    ProjectSettingTab m_settingTab;
    ProjectSourceTab m_sourceTab;
    OutputPreviewTab m_outputTab;
    BDISplitPane m_splitHorizontal = new BDISplitPane(JSplitPane.HORIZONTAL_SPLIT, 0.5);
    BDISplitPane m_splitVertical = new BDISplitPane(JSplitPane.VERTICAL_SPLIT, 0.75);

    String filePath;
    String fileName;
    /**
     * Static, so every view shares the title that the most recent init loaded from resources.
     */
    static String m_tabTitle;
    /**
     * Text of the project file as last written to disk; changDet compares it with the freshly
     * serialized definition to detect unsaved edits.
     */
    String compString;
    /**
     * Set by the save handlers; prompt reads it after a Yes answer to decide whether the close
     * goes ahead.
     */
    boolean isSaved;
    XTransDoc doc;
    SourceTree sourceTree;
	TargetForm destView;
    TPropertyList m_propertyList;
	/**
	 * Last component that gained focus here; onFind casts it to TTree and onActivate requests
	 * focus on it again.
	 */
	Object m_focusObj = null;
	JScrollPane m_jScroll = new JScrollPane();

	TLabel m_sourceCaption;
	TLabel m_targetCaption;
    TPanel m_treePane = new TPanel();
    TPanel m_destPane = new TPanel();
	/**
	 * Default colours captured at the end of init so focusGained can undo the highlight.
	 */
	Color m_originalBKColor;
	Color m_originalFGColor;
	/**
	 * False when onDeactivate could not stop property editing; onActivate then skips restoring
	 * focus.
	 */
	boolean m_isDataCorrect = true;
	DialogRunTrans runDialog;
	/**
	 * Kept between searches so Find Next can search again with the same dialog instead of opening
	 * a new one.
	 */
	TDialog m_searchDlg = null;

	XTransView(XTransDoc doc) throws Exception {
        this.doc = doc;
        init();
    }

    /**
     * Builds the layout: a horizontal split of the source tree and target form, placed in a
     * vertical split whose bottom holds the scrolling property list.
     */
    void init() throws Exception {
        m_tabTitle = XTransApp.res.getString("MapTab.title");

        setLayout(new BorderLayout());

		// Top part tabs
        m_settingTab = new ProjectSettingTab(this);
        // The source tab comes before the tree because its viewer is refreshed just below and its
        // m_type picks the source caption.
        m_sourceTab = new ProjectSourceTab(this);

        // Bottom part
        m_propertyList = new TPropertyList();

        // The source tree
        sourceTree = new SourceTree(this);
		sourceTree.addFocusListener(this);
        m_sourceTab.m_sourceView.onUpdateUI(null);
        // The tree starts empty; onActivate installs a DOM model once the source view reports a
        // change.
        sourceTree.setModel(null);
        JScrollPane treeScrollPane = new JScrollPane(sourceTree);
		m_treePane.setLayout(new BorderLayout());
		String typesText = XTransApp.res.getString("DialogSelectSource.SourceTypes");
		Vector typeNames = StringUtils.csvStringToVector(typesText);
		// The caption is the m_type-th entry of a comma-separated resource list, so that list
		// needs an entry for every source type code.
		String panelTitle = typeNames.elementAt(m_sourceTab.m_type).toString();
		m_sourceCaption = new TLabel(panelTitle);
		m_treePane.add(m_sourceCaption, BorderLayout.NORTH);
        m_treePane.add(treeScrollPane, BorderLayout.CENTER);

		// The target tree
		int type = detectTargetType(doc.def);
		if (type == 1) {
			 destView = new XTransTextForm(this);
		} else if (type == 2) {
			 destView = new XTransDBForm(this);
		} else if (type == 0) {
			destView = new XTransXMLForm(this);
		}
		// Only XML and text targets get an output preview tab; a database target gets none.
		if (type != 2) {
			m_outputTab = new OutputPreviewTab(this);
		}
        m_destPane = new TPanel();
        m_destPane.setLayout(new BorderLayout());

		typesText = XTransApp.res.getString("DialogSelectSource.TargetTypes");
		typeNames = StringUtils.csvStringToVector(typesText);
		// Same lookup as the source caption, indexed by target code; for example a DBWriterDef
		// yields 2 and selects the third entry.
		panelTitle = typeNames.elementAt(type).toString();
		m_targetCaption = new TLabel(panelTitle);
		m_destPane.add(m_targetCaption, BorderLayout.NORTH);
		m_destPane.add(destView, BorderLayout.CENTER);

		m_splitHorizontal.setTopComponent(m_treePane);
		m_splitHorizontal.setBottomComponent(m_destPane);
		m_splitVertical.setTopComponent(m_splitHorizontal);

		// Add the property
		m_propertyList.setBackground(getBackground());
		m_jScroll.setViewportView(m_propertyList);
		m_splitVertical.setBottomComponent(m_jScroll);
		add(m_splitVertical, BorderLayout.CENTER);

		// Captured once the panes exist, so these are the colours focusGained restores.
		m_originalBKColor = m_treePane.getBackground();
		m_originalFGColor = m_sourceCaption.getForeground();
		destView.onUpdateUI(null);
		// Set after both splits are assembled so the source and target panes share the width
		// equally.
		m_splitHorizontal.setDividerLocation(0.5);
    }

	public void focusLost(FocusEvent e) {
    }

	public void focusGained(FocusEvent e) {
        m_focusObj = e.getSource();
        if (m_focusObj != null) {
            if (m_focusObj instanceof SourceTree) {
				// Errors while clearing properties or recolouring are shown in a dialog instead of
				// escaping the focus event.
				try {
                    m_propertyList.setProperties(new TProperty[0]);

					m_treePane.setBackground(new Color(0x00, 0x00, 0x7d));
					m_sourceCaption.setForeground(Color.white);
                    m_destPane.setBackground(m_originalBKColor);
                    m_targetCaption.setForeground(m_originalFGColor);
                } catch (Exception ex) {
					DialogError.show(this, ex);
				}
            } else if (m_focusObj instanceof TargetTree) {
				try {
					// Focusing the target refreshes the target form before the highlight moves to
					// it.
					destView.onUpdateUI(null);

                    m_destPane.setBackground(new Color(0x00, 0x00, 0x7d));
                    m_targetCaption.setForeground(Color.white);
					m_treePane.setBackground(m_originalBKColor);
					m_sourceCaption.setForeground(m_originalFGColor);
                } catch (Exception ex) {
					DialogError.show(this, ex);
				}
            } else {
				m_treePane.setBackground(m_originalBKColor);
				m_sourceCaption.setForeground(m_originalFGColor);
                m_destPane.setBackground(m_originalBKColor);
                m_targetCaption.setForeground(m_originalFGColor);
            }
        }
    }

    public String getShortName() {
        return m_tabTitle;
    }

    public String getLongName() {
		// Falls back to the bare file name when no full path is known.
		return filePath != null ? filePath : fileName;
    }

    /**
     * Text and multiple-file viewers are refreshed and their trees rebuilt on every activation,
     * before m_isChange is checked below.
     */
    public void onActivate() {
		// check if the source view has changed
        if (m_sourceTab.m_sourceView instanceof TxtSourceViewer) {
            TxtSourceViewer txtsource = (TxtSourceViewer)m_sourceTab.m_sourceView;
            try {
                txtsource.onUpdateUI(null);
                txtsource.refreshTree();
            } catch (Exception e) {
                DialogError.show(this, e);
            }
        }

        if (m_sourceTab.m_sourceView instanceof MultipleSourceViewer) {
            MultipleSourceViewer multiplesource= (MultipleSourceViewer)m_sourceTab.m_sourceView;
            try {
                multiplesource.onUpdateUI(null);
                multiplesource.refreshTree();
            } catch (Exception e) {
                DialogError.show(this, e);
            }
        }

		// The tree is rebuilt from doc.source only when the viewer flags a change, and the flag is
		// then cleared so later activations skip the rebuild.
		if (m_sourceTab.m_sourceView.m_isChange) {
			if (doc.source != null) {
				sourceTree.setModel(new DOMTreeModel(doc.source));
				sourceTree.setCellRenderer(new DOMTreeRenderer());
				sourceTree.expandAll();
			} else {
				sourceTree.setModel(null);
			}
			m_sourceTab.m_sourceView.m_isChange = false;
		}

		// Focus is restored only if the last deactivation committed the property edits.
		if (m_focusObj != null && m_isDataCorrect) {
			((Component)m_focusObj).requestFocus();
		}
    }

    public boolean onUpdateActionComponent(AbstractButton btn) throws Exception {
		// Feature code passed to XApp.getProperty to decide whether the save commands are enabled.
		final int FEATURE_DBXT_SAVE = 12;
        String cmd = btn.getActionCommand();
        if (cmd.equals("File/Save") || cmd.equals("File/SaveAs")) {
			btn.setEnabled(XApp.getProperty(FEATURE_DBXT_SAVE));
		} else if (cmd.equals("File/Run") || cmd.equals("File/Deploy") ||
                   cmd.equals("File/Export") || cmd.equals("Help/Contents")){
            btn.setEnabled(true);
        } else if (cmd.equals("Edit/Find") || cmd.equals("Edit/FindNext")) {
			// Find needs a tree to search, so it is enabled only while a TTree holds focus.
			if (m_focusObj instanceof TTree) {
				btn.setEnabled(true);
			} else {
				btn.setEnabled(false);
			}
		} else if (cmd.equals("File/Import")) {
			btn.setEnabled(destView instanceof XTransXMLForm);
        } else {
            // Unknown commands return false; known ones return true once the button state is set.
            return false;
        }
        return true;
    }

	/**
	 * Commits pending edits in order: property editor, then settings form, then source view. The
	 * && chain stops at the first step that fails, so later steps and the command itself are
	 * skipped.
	 */
	boolean isUpdateOK() throws Exception {
		return m_propertyList.stopEditing() &&
			    m_settingTab.m_settingForm.onUpdateData(null) &&
			    m_sourceTab.m_sourceView.onUpdateData(null);
	}
    /**
     * Help runs without committing edits; every other known command runs only if isUpdateOK
     * succeeds.
     */
    public boolean onAction(ActionEvent event) throws Exception {
        String cmd = event.getActionCommand();
        if (cmd.equals("File/Save")) {
			if (isUpdateOK()) {
				onFileSave();
			}
        } else if (cmd.equals("File/SaveAs")){
			if (isUpdateOK()) {
				onFileSaveAs();
			}
        } else if (cmd.equals("File/Run")) {
			if (isUpdateOK()) {
				onFileRun();
			}
        } else if (cmd.equals("Edit/Find")) {
			if (isUpdateOK()) {
				onFind();
			}
		} else if (cmd.equals("Edit/FindNext")){
			if (isUpdateOK()) {
				onFindNext();
			}
		} else if (cmd.equals("File/Export")) {
			if (isUpdateOK()) {
				onFileExport();
			}
		} else if (cmd.equals("File/Import")) {
			if (isUpdateOK()) {
				destView.onCommand(cmd);
			}
		} else if (cmd.equals("Help/Contents")) {
            onHelpContents();
        } else {
			return false;
		}
        return true;
    }

    /**
     * When the user loses focus on the bottom view, we have to stop
     * editing property and save it in memory.
     */
    public boolean onDeactivate() {
        // The outcome is also stored in m_isDataCorrect, which onActivate checks before restoring
        // focus.
        if (m_propertyList.stopEditing()) {
			m_isDataCorrect = true;
            return true;
        } else {
			m_isDataCorrect = false;
            return false;
        }
    }

	void onFind() throws Exception {
		if (m_focusObj != null) {
			// m_focusObj is cast to TTree; onUpdateActionComponent enables Find only when it is
			// one.
			m_searchDlg = new DialogSearch((TTree)m_focusObj);
			m_searchDlg.showModal();
		}
	}

	void onFindNext() throws Exception {
		// With no earlier search, Find Next opens the full dialog; otherwise it searches again in
		// the tree that now has focus.
		if (m_searchDlg == null) {
			onFind();
		} else if (m_focusObj != null) {
			((DialogSearch)m_searchDlg).find((TTree)m_focusObj);
		}
	}

	void onFileExport() throws Exception {
		try {
			// Pending view edits are pushed into the definition before exporting; a failure shows
			// an error and aborts.
			m_sourceTab.m_sourceView.onUpdateData(null);
			destView.onUpdateData(null);
		} catch (Exception e) {
			DialogError.show(this, e);
			return;
		}

		// A map with no child elements has nothing to export, so the user is told and nothing is
		// written.
		if (doc.def.docDef.childElements.size() == 0) {
			String msg = XTransApp.res.getString("XTransView.ErrExportEmptyMap");
			DialogError.show(this, msg);
			return;
		}

		String[] exportTypes = {"XML Schema", "BizTalk Schema", "XML-Data Reduced Schema"};
		Object type = DialogOption.show(this,
										XTransApp.res.getString("XTransView.ExportTitle"),
										XTransApp.res.getString("XTransView.SelExportType"), exportTypes);
		if (type == null) {
			return;
		}
		// Each string joins an extension and a label with a slash; if no type matches, exts stays
		// null.
		String exts = null;
		if (type.equals(exportTypes[0])) {
			exts = ".xsd/W3C Schema Files (*.xsd)";
		} else if (type.equals(exportTypes[1])) {
			exts = ".biz/BizTalk Schema Files (*.biz)";
		} else if (type.equals(exportTypes[2])) {
			exts = ".xdr/XML-Data Reduced Schema (*.xdr)";
		}
		File file = DlgFileChooser.showSave(this, XTransApp.res.getString("XTransView.ExportDlgTitle"), null, exts, true);
		// When the chooser returns null, nothing is exported.
		if (file != null) {
			try {
				if (type.equals(exportTypes[0])) {
					Trans2XSD.convert(doc.def, file);
				} else if (type.equals(exportTypes[1])) {
					Trans2Biz.convert(doc.def, file);
				} else if (type.equals(exportTypes[2])) {
					Trans2Biz.convert(doc.def, file);
				}
				String msg = XTransApp.res.getString("XTransView.ExportOK");
				msg += " " + file.getAbsolutePath();
				DialogMsg.show(this, msg);
				XTransApp.main.showStatus(msg);
			} catch (Exception e) {
				DialogError.show(this, e);
            }
        }

	}

	void onFileImport() throws Exception {
		try {
			((XTransXMLForm)destView).onFileImport();
		} catch (Exception e) {
			DialogError.show(this, e);
		}
	}

	/**
	 * Commits view edits, lets the run dialog pick the concrete source and target, then runs the
	 * transform under a progress dialog and reports its message.
	 */
	void onFileRun() throws Exception {
		try {
			try {
				m_sourceTab.m_sourceView.onUpdateData(null);
				destView.onUpdateData(null);
			} catch (Exception e) {
				DialogError.show(this, e);
				return;
			}

			runDialog = new DialogRunTrans(XTransApp.main);

            // Only an OK result from the run dialog continues.
            if (runDialog.showModal(m_sourceTab.m_sourceView,destView).equals("OK")) {
			   // If promptReplace returns false, the transform is not started.
			   if(runDialog.target.promptReplace(this)) {
			    IXMLStreamReader reader = runDialog.source.getReader();
			    IXMLStreamWriter writer = runDialog.target.getWriter();

			    // The transform runs in TransformRunning while DialogIndicator waits; its result
			    // string tells a cancel apart from a finished run.
			    TransformRunning thread = new TransformRunning(writer, reader, doc.def);
			    DialogIndicator indicatorDlg = new DialogIndicator((Frame)BDIDialog.getTopOwner(this));
                String result =  indicatorDlg.show(thread, "Running...", "Running transform, please wait ...");
			    String msg = "";
                if ( result.equals("Cancel")){
                   msg= XTransApp.res.getString("XTransView.TransCancelled");
                } else {
                   msg= thread.getMessage();
                   }

                // The standard completion message and empty messages are not shown; any other
                // message, such as the cancel notice, goes to a dialog and the status bar.
                if(!msg.equals(XTransApp.res.getString("XTransView.CompleteMsg"))&& (msg.length()>0)) {
                   DialogMsg.show(this, msg);
                   if(XTransApp.main!=null) {
			          XTransApp.main.showStatus(msg);
			       }
			     }
			  }
            }
		} catch (Exception e) {
			DialogError.show(this, e);
		}
	}

	/**
	 * Returns true only for Yes, after calling onFileSave; No, a closed dialog or any other answer
	 * returns false.
	 */
	boolean saveChangedProject() throws Exception {
		Object result = DialogChooser.show(this, "Save Project \""+fileName+"\"", XTransApp.res.getString("XTransView.saveChangedProject"), new Object[] {"Yes", "No"});
		if (result != null) {
			if (result.toString().equals("No"))
				return false;
			if (result.toString().equals("Yes")) {
				onFileSave();
				return true;
			}
		}
		return false;
    }

	void onFileSave() throws Exception {
		try {
			m_sourceTab.m_sourceView.onUpdateData(null);
			destView.onUpdateData(null);

			// Without a known path, the save falls through to Save As, which asks for one.
			if (filePath != null) {
				doc.def.saveToFile(new File(filePath));
                // Re-reading the written file refreshes compString, so changDet then reports no
                // change until the next edit.
                setCompStr();

				isSaved = true;
				XTransApp.main.showStatus(filePath + XTransApp.res.getString("XTransView.FileSaved"));
			} else {
                onFileSaveAs();
            }
		} catch (Exception e) {
			// On failure isSaved is cleared, so prompt returns true and canClose returns false.
			isSaved = false;
			DialogError.show(this, e);
		}
	}

	void onFileSaveAs() throws Exception {
		try {
			m_sourceTab.m_sourceView.onUpdateData(null);
			destView.onUpdateData(null);

			String exts = ".xtrans;.map.xml/Transform Projects (*.xtrans)";
			// The chooser starts at the current file when there is one; the chosen file becomes
			// the new filePath and fileName.
			File file = DlgFileChooser.showSave(this, null, filePath != null ? new File(filePath) : null, exts, true);
			if (file != null) {
				filePath = file.getAbsolutePath();
				fileName = file.getName();
				doc.def.saveToFile(file);
                setCompStr();

				isSaved = true;
				XTransApp.main.showStatus(filePath + XTransApp.res.getString("XTransView.FileSaved"));
			} else {
				// If the chooser returns null, isSaved is false, which makes prompt stop a pending
				// close.
				isSaved = false;
            }
		} catch (Exception e) {
			DialogError.show(this, e);
		}
	}

	/**
	 * Returns true when the view must stay open, the inverse of canClose; an error also keeps it
	 * open after showing a dialog.
	 */
	public boolean onClose() throws Exception {
		try {
			return !canClose();
		} catch (Exception e) {
			DialogError.show(this, e);
			return true;
		}
	}
    /**
     * A project without a path always counts as changed. Otherwise the definition's serialized
     * text is compared with compString, so a single edited attribute makes the strings differ and
     * returns true.
     */
    public boolean changDet() throws Exception {
        if(filePath!=null) {
            String newStr = doc.def.saveToBuffer();
            String oldStr = compString;
            if (oldStr.equals(newStr))
                return false;
              else
                return true;
        } else {
            return true;
        }
    }

    /**
     * Reads filePath one character at a time into compString. An open or read failure shows a
     * dialog and leaves compString unchanged, and the reader is closed in finally.
     */
    public void setCompStr() throws Exception {
        try {
            BufferedReader fileReader = new BufferedReader(new FileReader(filePath));
            int c;
            try {
                StringBuilder strBuf = new StringBuilder();
                while ((c = fileReader.read()) != -1) {
                    strBuf.append((char)c);
                }
                compString = strBuf.toString();
            } catch (Exception e1){
                DialogError.show(this, "Error while reading the file");
            } finally{
                fileReader.close();
            }
        }catch (Exception e2){
            DialogError.show(this, "Error while opening the file");
        }
    }

    /**
     * Warns once when the document's format version differs from the current one; any exception,
     * including one from a null current version, is swallowed.
     */
    public void versionCheck(String docVersion) throws Exception{
        try{
            String curVersion = XApp.getProjectFormatVersion();
            if(!(curVersion.equals(docVersion)))
               DialogMsg.show(this,"This file is generated by an older version of DB/XML Transform. Please open the Project Settings to check the new feature in the current version.");
        } catch (Exception allE) {
         // do nothing
        }
    }
    
    /**
     * Returns true when the close must stop: Cancel, a closed dialog, or Yes followed by a save
     * that failed or was cancelled. No returns false and closes without saving.
     */
    public boolean prompt() throws Exception{
    	  Object result = DialogChooser.show(this, "Close Project \"" + fileName + "\"", "This project has been changed. Do you want to save the changes?", new Object[] {"Yes", "No", "Cancel"});
    	  if (result != null) {
    	      if (result.toString().equals("No"))
    	          return false;
    	      if (result.toString().equals("Yes")) {
    	          onFileSave();
                 return !isSaved;
    	      }
    	  }
        return true;
    }

	/**
	 * Pending edits must commit first. An unchanged project then closes at once, and a changed one
	 * closes unless prompt stops it.
	 */
	public boolean canClose() throws Exception {
		if (isUpdateOK()) {

		   if(changDet()) {
             return !prompt();
           } else {
		      return true;
           }
		} else
			return false;
	}

	/**
	 * Codes match the help table rows: 0 XML, 1 text, 2 database, 5 multiple files; any other
	 * reader class throws. Without a reader definition, a document root with a query attribute
	 * means database, and anything else means XML.
	 */
	int detectSourceType(TransDef def) throws Exception {
        if (def.docDef.m_readerDef != null) {
            // physical def
            if (def.docDef.m_readerDef instanceof DBReaderDef) {
                return 2;
            } else if (def.docDef.m_readerDef instanceof TextReaderDef) {
                return 1;
            } else if (def.docDef.m_readerDef instanceof MultipleReaderDef) {
                return 5;
            } else if (def.docDef.m_readerDef instanceof XMLReaderDef) {
                return 0;
            } else {
                throw new DBXMLException();
            }
		} else {
            // logical def
			Element docElement = (Element)XPath.selectSingle(def.xmldoc, "/sxt:document");
			if (docElement != null) {
				if (docElement.getAttributeNode("query") != null) {
					return 2;
                }
			}
		}
		// default to 0
		return 0;
	}

	/**
	 * The text writer extension takes priority over the writer class. With neither a DB nor an XML
	 * writer, the top element's name "Text" or "Database" decides, and the default is XML (0).
	 */
	int detectTargetType(TransDef def) throws Exception {
		Object extNode = XPath.selectSingle(def.docDef.extElements, "sxttxt:writer");
		if (extNode != null) {
			return 1;
		}

        if (def.docDef.m_writerDef instanceof DBWriterDef) {
            return 2;
        } else if (def.docDef.m_writerDef instanceof XMLWriterDef) {
            return 0;
        } else {
            Element topElementDef = (Element)XPath.selectSingle(def.xmldoc, "/sxt:document/sxt:element");
            if (topElementDef != null) {
                if (topElementDef.getAttribute("name").equals("Text")) {
                    return 1;
                } else if (topElementDef.getAttribute("name").equals("Database")){
                    return 2;
                }
            }
        }
		return 0;
	}

    void onHelpContents() throws Exception {
        int typeSource = detectSourceType(doc.def);
        int typeTarget = detectTargetType(doc.def);
        String helpUrl = "Guide_Organization.html";
        // Rows are indexed by source code and columns by target code; for example a text source
        // (1) with a database target (2) opens text_to_database_transformations.html.
        String[][] urlList = {
            {"xml_to_xml_transformations.html",
                "xml_to_text_transformations.html",
                "xml_to_database_transformations.html",
                "xml_to_edifact_transformations.html",
                "xml_to_edifact_transformations.html"},
            {"text_to_xml_transformations.html",
                "text_to_text_transformations.html",
                "text_to_database_transformations.html",
                "text_to_edifact_transformations.html",
                "text_to_edifact_transformations.html"},
            {"database_to_xml_transformations.html",
                "database_to_text_transformations.html",
                "database_to_database_transformations.html",
                "database_to_edifact_transformations.html",
                "database_to_edifact_transformations.html"},
            {"edifact_to_xml_transformations.html",
                "edifact_to_text_transformations.html",
                "edifact_to_database_transformations.html",
                "edifact_to_edifact_transformations.html",
                "edifact_to_edifact_transformations.html"},
            {"edifact_to_xml_transformations.html",
                "edifact_to_text_transformations.html",
                "edifact_to_database_transformations.html",
                "edifact_to_edifact_transformations.html",
                "edifact_to_edifact_transformations.html"},
            {"Multiple_Flat_Files_to_XML_Transformations",
                "Multiple_Flat_Files_to_Text_Transformations",
                "Multiple_Flat_Files_to_Database_Transformations",
                "Multiple_Flat_Files_to_EDI_Transformations",
                "Multiple_Flat_Files_to_EDI_Transformations"}
        };
        helpUrl = urlList[typeSource][typeTarget];
        showHelp(helpUrl);
    }

    void showHelp(String url) {
        Help.showHelp(null, null, url);
    }

}
