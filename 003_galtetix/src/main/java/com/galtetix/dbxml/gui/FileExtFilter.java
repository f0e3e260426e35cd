/*
 * Decides for a file chooser which files are listed by comparing the text after the last '.' of a
 * file name with a list of extensions. Both constructors fill that list and the description shown
 * in the chooser's filter menu.
 */
package com.galtetix.dbxml.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and the files with one of the given extensions.
 * Extensions are compared without regard to case.
 */
public class FileExtFilter extends FileFilter
{
   private String[] m_exts;
   private String m_description;

   /**
    * The spec lists wildcard names separated by ';' or ',', such as "*.xml;*.sxt"; the part after
    * the last '.' of each is its extension. A spec of "*" or "*.*" accepts every file.
    */
   public FileExtFilter(String spec)
   {
      // Example: "*.xml; *.SXT" splits into "*.xml" and " *.SXT", which trim to the extensions
      // "xml" and "SXT". "*.*" gives "*", which matches every file, and a part without a dot is
      // taken whole as its extension.
      String[] parts = spec.split("[;,]");
      m_exts = new String[parts.length];
      for (int i = 0; i < parts.length; i++)
      {
         String part = parts[i].trim();
         int dot = part.lastIndexOf('.');
         m_exts[i] = (dot >= 0) ? part.substring(dot + 1) : part;
      }
      m_description = spec;
   }

   /**
    * Extensions are given without the dot, such as { "xml", "sxt" }.
    */
   public FileExtFilter(String[] exts)
   {
      // The caller's array itself is kept, so later changes to it change what the filter accepts.
      m_exts = exts;
      StringBuilder buf = new StringBuilder();
      for (int i = 0; i < exts.length; i++)
      {
         if (i > 0)
            buf.append(';');
         // Example: { "xml", "sxt" } gives the description "*.xml;*.sxt".
         buf.append("*.").append(exts[i]);
      }
      m_description = buf.toString();
   }

   public boolean accept(File f)
   {
      if (f.isDirectory())
         return true;
      String name = f.getName();
      int dot = name.lastIndexOf('.');
      // A name without a dot has the empty extension, which matches only an empty entry or "*".
      // "a.tar.gz" has the extension "gz".
      String ext = (dot >= 0) ? name.substring(dot + 1) : "";
      for (int i = 0; i < m_exts.length; i++)
      {
         if (m_exts[i].equals("*") || m_exts[i].equalsIgnoreCase(ext))
            return true;
      }
      return false;
   }

   public String getDescription()
   {
      return m_description;
   }
}
