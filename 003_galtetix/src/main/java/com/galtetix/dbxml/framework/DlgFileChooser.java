/*
 * Wraps a JFileChooser for single open, multiple open and save. The static helpers create an
 * instance, apply title, default file, mode and a filter string, then show it and return the
 * choice, or null on cancel. The last directory visited is kept in a static field, so each new
 * chooser starts where the previous one ended. In save mode, a name without a dot gets the active
 * filter's first extension, and an optional prompt asks before an existing file is replaced.
 */
package com.galtetix.dbxml.framework;

import com.galtetix.dbxml.util.StringUtils;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class DlgFileChooser {

	/**
	 * Shared by every instance: each constructor starts in this directory, and the show methods
	 * write back the directory the user ended in.
	 */
	private static File curDir = new File(".\\");

	private Component owner;
	private JFileChooser jfc = new JFileChooser();
	private File defaultFile;

	private File[] m_defaultFiles;
	/**
	 * When true, an approved save onto an existing file asks for confirmation first.
	 */
	private boolean m_bWarnReplace = false;

	public static int MODE_OPEN = JFileChooser.OPEN_DIALOG;
	public static int MODE_SAVE = JFileChooser.SAVE_DIALOG;

	public DlgFileChooser() {
		jfc.setCurrentDirectory(curDir);
	}

	public static File showOpen(Component owner, String title, File defFile, String filter) {
		DlgFileChooser dlg = new DlgFileChooser();
		dlg.owner = owner;
		dlg.setTitle(title);
		dlg.setDefaultFile(defFile);
		dlg.setMode(MODE_OPEN);
		dlg.setFilterString(filter);
		return dlg.showModal();
	}

	public static File[] showOpenMultiple(Component owner, String title, File[] defFiles, String filter) {
		DlgFileChooser dlg = new DlgFileChooser();
		dlg.owner = owner;
		dlg.setTitle(title);
		dlg.setDefaultFiles(defFiles);
		dlg.setMode(MODE_OPEN);
		dlg.setFilterString(filter);
		return dlg.showOpenMultipleModal();
	}

	public static File showSave(Component owner, String title, File defFile, String filter) {
		return DlgFileChooser.showSave(owner, title, defFile, filter, false);
	}

	public static File showSave(Component owner, String title, File defFile, String filter, boolean isWarnReplaced) {
		DlgFileChooser dlg = new DlgFileChooser();
		dlg.owner = owner;
		dlg.setTitle(title);
		dlg.setDefaultFile(defFile);
		dlg.setMode(MODE_SAVE);
		dlg.setFilterString(filter);
		dlg.setWarnReplace(isWarnReplaced);
		return dlg.showModal();
	}

	public void setWarnReplace(boolean b) {
		m_bWarnReplace = b;
	}

	/**
	 * Returns the approved file, or null if the dialog was cancelled or the replace prompt was not
	 * answered Yes.
	 */
	public File showModal() {
		if (defaultFile != null) {
			// Searching from the last filter down to index 1 picks the most recently added filter
			// that accepts the default file; e.g. filters [all, xml, txt] with default a.txt
			// select the txt filter.
			FileFilter[] filters = jfc.getChoosableFileFilters();
			// skip AllFiles
			for (int i = filters.length - 1; i >= 1; i--) {
				if (filters[i].accept(defaultFile)) {
					jfc.setFileFilter(filters[i]);
					jfc.setSelectedFile(defaultFile);
					break;
				}
			}
		}
		int ret;
		if (jfc.getDialogType() == JFileChooser.OPEN_DIALOG)
			ret = jfc.showOpenDialog(owner);
		else
			ret = jfc.showSaveDialog(owner);

		// This runs before the approve check. A save name with no dot gets the first extension of
		// the active FileExtFilter appended exactly as stored, with no dot added, so the extension
		// ".xml" turns report into report.xml.
		if (jfc.getDialogType() == JFileChooser.SAVE_DIALOG && getFile() != null) {
			File selectedFile = getFile();
			if (selectedFile.getName().indexOf('.') == -1) {
				FileFilter filter = jfc.getFileFilter();
				if (filter instanceof DlgFileChooser.FileExtFilter) {
					DlgFileChooser.FileExtFilter extFilter = (DlgFileChooser.FileExtFilter) filter;
					Vector exts = extFilter.getExtensions();
					if (exts.size() >= 1) {
						File newFile = new File(selectedFile.getAbsolutePath() + exts.get(0).toString());
						jfc.setSelectedFile(newFile);
					}
				}
			}
		}
		// The directory is stored whether or not the user approved.
		curDir = jfc.getCurrentDirectory();
		if (ret == JFileChooser.APPROVE_OPTION) {
			if ((jfc.getDialogType() == JFileChooser.SAVE_DIALOG) && (getFile() != null) && m_bWarnReplace
					&& getFile().exists()) {
				Object result = DialogChooser.show(owner, "Replace Warning ",
						"Do you want to replace the \"" + getFile().getName() + "\" ?", new Object[] { "Yes", "No" });
				// A null result is treated the same as No.
				if (result == null)
					return null;
				else if (result.toString().equals("No"))
					return null;
				else
					return jfc.getSelectedFile();
			} else
				return jfc.getSelectedFile();
		} else
			return null;
	}

	/**
	 * The filter is matched against the first default file only. Outside open mode this prints an
	 * error and returns null, because ret keeps CANCEL_OPTION. The shared directory is updated
	 * only on approval.
	 */
	public File[] showOpenMultipleModal() {
		int ret = JFileChooser.CANCEL_OPTION;
		if (m_defaultFiles != null && m_defaultFiles.length != 0) {
			FileFilter[] filters = jfc.getChoosableFileFilters();
			for (int i = filters.length - 1; i >= 1; i--) {
				if (filters[i].accept(m_defaultFiles[0])) {
					jfc.setFileFilter(filters[i]);
					break;
				}
			}
		}
		if (jfc.getDialogType() == JFileChooser.OPEN_DIALOG) {
			jfc.setMultiSelectionEnabled(true);
			ret = jfc.showOpenDialog(owner);
		} else {
			System.err.println("showOpenMultipleModal() is for open mode only");
		}
		if (ret == JFileChooser.APPROVE_OPTION) {
			curDir = jfc.getCurrentDirectory();
			return jfc.getSelectedFiles();
		} else
			return null;
	}

	public void setMode(int mode) {
		jfc.setDialogType(mode);
	}

	/**
	 * Also preselects the file in the chooser; showModal uses it again to pick a matching filter.
	 */
	public void setDefaultFile(File file) {
		defaultFile = file;
		jfc.setSelectedFile(file);
	}

	public void setDefaultFiles(File[] files) {
		m_defaultFiles = files;
		jfc.setSelectedFiles(files);
	}

	public File getFile() {
		return jfc.getSelectedFile();
	}

	public void setCurrentDirectory(File dir) {
		jfc.setCurrentDirectory(dir);
	}

	public File getCurrentDirectory() {
		return jfc.getCurrentDirectory();
	}

	public void setTitle(String title) {
		if (title != null) {
			jfc.setDialogTitle(title);
		}
	}

	/**
	 * Treats the pieces from stringToStringArray with '/' as extension-list and description pairs;
	 * a trailing list without a description gets null, so the filter builds its own text. E.g.
	 * "xml;xsl/XML files/txt" adds (xml;xsl, XML files) and (txt, null).
	 */
	public void setFilterString(String str) {
		String[] filters = StringUtils.stringToStringArray(str, '/');
		for (int i = 0; i < filters.length; i += 2) {
			String exts = filters[i];
			String desc = (i < filters.length - 1) ? filters[i + 1] : null;
			jfc.addChoosableFileFilter(new FileExtFilter(exts, desc));
		}
	}

// ---------------------------------------------
// FileExtFilter
// ---------------------------------------------
	public static class FileExtFilter extends FileFilter {
		private String desc = null;
		private Vector exts = new Vector();

		/**
		 * Extensions are stored lower-cased to match the lower-cased file names checked in accept.
		 */
		public FileExtFilter(String filterStr, String desc) {
			String[] strs = StringUtils.stringToStringArray(filterStr, ';');
			for (int i = 0; i < strs.length; i++)
				addExtextion(strs[i].toLowerCase());
			setDescription(desc);
		}

		public void addExtextion(String ext) {
			exts.add(ext);
		}

		public Vector getExtensions() {
			return exts;
		}

		public void setDescription(String desc) {
			this.desc = desc;
		}

		/**
		 * Directories are always accepted so the user can navigate. A file matches when its
		 * lower-cased name ends with any stored extension, and null is rejected.
		 */
		public boolean accept(File file) {
			if (file != null) {
				if (file.isDirectory()) {
					return true;
				}
				for (int i = 0; i < exts.size(); i++) {
					String filename = file.getName().toLowerCase();
					if (filename.endsWith(exts.get(i).toString()))
						return true;
				}
			}
			return false;
		}

		public String getDescription() {
			if (desc != null)
				return desc;
			// With no description set, one is built from the extensions; e.g. [xml, xsl] gives
			// (*.xml;*.xsl).
			String buf = "(";
			for (int i = 0; i < exts.size(); i++) {
				if (i >= 1)
					buf = buf + ";";
				buf = buf + "*." + exts.get(i).toString();
			}
			buf = buf + ")";
			return buf;
		}

		private String getExtension(File f) {
			String ext = null;
			if (f != null) {
				String filename = f.getName();
				int i = filename.lastIndexOf('.');
				if (i > 0 && i < filename.length() - 1) {
					ext = filename.substring(i + 1).toLowerCase();
				}
			}
			return ext;
		}
	}

}
