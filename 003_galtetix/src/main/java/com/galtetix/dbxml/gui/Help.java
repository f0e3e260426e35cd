package com.galtetix.dbxml.gui;

import com.galtetix.dbxml.core.ELog;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.xtrans.common.XApp;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.Hashtable;

import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;

/** handles the display of helpsets using the JavaHelp System.
 *  The JavaHelp Documentation is an invaluable resource, and should be
 *  consulted early and often by anyone who wishes to implement online help.
 */


public class Help
{
   private HelpSet     helpSet = null;
   private HelpBroker  helpBroker = null;
   private static final String header = "tses_usermanual.jar!/tses_usermanual.hs";
   /**
    * Help instances cached by full helpset URL, so each helpset and its broker are built once and
    * shared by all callers.
    */
   private static Hashtable helps = new Hashtable();
   /**
    * Initializes the help system.  Takes a URL to a helpset as a string
    * then initalizes and creates a helpbroker which is attached to this
    * helpsystem.
    *
    * @param url the URL to the helpset used by this helpsystem
    */
   Help(String url)
     throws Exception
     {
        URL                 helpUrl;
        ClassLoader         loader;

        helpUrl = new URL(url);
        // URL is a bootstrap class, so this loader is reported as null.
        loader  = helpUrl.getClass().getClassLoader();
        helpSet = new HelpSet(loader, helpUrl);
        helpBroker = helpSet.createHelpBroker();
     }
   // ============  Convenience Ancillary Methods/Functions =================

   private static String getUrl(String header)
     throws Exception
   {
      // Missing or non-directory home throws a bare Exception, which showHelp reports in its error
      // dialog.
      String homeDir = XApp.getHomeDir();
      URL url;
      String urlString;
      if((homeDir == null) || (homeDir.length() == 0))
      {
	throw new Exception();
      }
      File home = new File(homeDir);
      if(!home.exists() || !home.isDirectory())
      {
	throw new Exception();
      }
      // An entry named "conf" in home (file or directory) means the jar lives in lib. With home
      // "/opt/app" and the default header this yields
      // "jar:file:/opt/app/lib/tses_usermanual.jar!/tses_usermanual.hs".
      FileLocator locator = new FileLocator("conf");
      File[] files = home.listFiles(locator);
      if(files.length > 0)
      {
	url = new URL("file:" + homeDir + "/lib/");
	urlString = "jar:" + url + header;
      }
      else
      {
	url = new URL("file:" + homeDir + "/");
	urlString = "jar:" + url + header;
      }
      return urlString;
   }

   private static String getDefaultUrl()
     throws Exception
   {
      return getUrl(header);
   }

   public static void
      showHelp(Window owner, String header, String helpID)
   {
      String url = "";
      try
      {
        // A null ID is routed to the error dialog instead of the broker.
        if (helpID == null)
          throw new Exception();
        if (header == null)
          url = getDefaultUrl();
        else
          url = getUrl(header);

        Help help = (Help) helps.get(url);
        // Position 300,250 and size 750x550 are applied only on first creation; later calls keep
        // the window as the user left it.
        if(help == null)
        {
          help = new Help(url);
          helps.put(url, help);
          Point p = new Point(300, 250);
          help.helpBroker.setLocation(p);
          Dimension d = new Dimension(750, 550);
          help.helpBroker.setSize(d);
        }

        ((DefaultHelpBroker)help.helpBroker).setActivationWindow(owner);

        // Page names become map IDs, and anything after ".html" is dropped: "intro.html#top"
        // becomes "intro_html".
        int index = helpID.indexOf(".html");
        if(index >= 0)
        {
            helpID = helpID.substring(0,index);
            helpID = helpID + "_html";
        }

        help.helpBroker.setCurrentID(helpID);
        help.helpBroker.setDisplayed(true);
     }
     catch (Exception e)
     {
        // url is still "" if building the URL failed.
        ELog.log(e, "URL", url);
        ELog.log(e, "ID", helpID);
        DialogError.show(owner, "Online Help Error", e);
     }
   }
   /**
    * Matches an exact, case-sensitive name only.
    */
   private static class FileLocator implements FilenameFilter
   {
     private String m_filename;
     FileLocator(String filename) { m_filename = filename; }
     public boolean accept(File dir, String filename)
     {
       if(filename.equals(m_filename)) { return true; }
       return false;
     }
   }
}
