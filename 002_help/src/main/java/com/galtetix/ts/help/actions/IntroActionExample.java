/*
 * Builds the parameters first, creates the display on the main thread, then loads, creates and
 * runs the named action, and disposes of the display only after run returns.
 */
package com.galtetix.ts.help.actions;

import java.util.Properties;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.intro.config.IIntroAction;

/**
 * Example: runs the help plug-in's intro action the way the intro framework runs a welcome page's
 * runAction link, without the console's workbench: the link's parameters become the action's
 * parameters, its class parameter names the action, and the action runs on the display's thread.
 * The site that the framework passes is the workbench's intro part site, which is not here; the
 * action does not use it, so it gets none.
 */
public class IntroActionExample {

    public static void main(String[] args) throws Exception {
        Properties params = new Properties();
        params.setProperty("class", SampleIntroAction.class.getName());

        // The display must exist before the action runs, so that any SWT calls it makes find one
        // on this thread.
        Display display = Display.getDefault();
        // Reflection needs a public no-argument constructor on the named class.
        IIntroAction action = (IIntroAction) Class.forName(params.getProperty("class")).getDeclaredConstructor().newInstance();
        action.run(null, params);
        display.dispose();
    }
}
