/*
 * Launches a database client tool inside this JVM, pointed at the current instance's metadata
 * database. Subclasses pass the tool's class and the parsed command-line map to launchPbClient.
 * That method takes user and password from the map, falling back to "SUPPORT". It then asks the
 * running server for its database port and builds a server URL. If any step of that exchange
 * throws AgentException, it builds an embedded URL instead. The session is closed in a finally
 * block, and the tool's static main is called by reflection with driver, URL and credentials.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.TagOptionNames;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.TSConnectionFactory;
import com.galtetix.ts.commandlinetools.shared.parser.AllCmdTagOptions;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionSet;
import com.galtetix.ts.commandlinetools.shared.parser.CmdTagOptionWithArgs;
import com.galtetix.ts.commandlinetools.shared.parser.PositionalOption;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgGetPbPort;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

/**
 * Helper class used by dmmdcommander and dmmdconsole to find out POINTBASE port before launching client.
 * 
 * 
 */
abstract class StartPbClient extends BaseUtility implements UtilityConstants, TagOptionNames
{
    /**
     * Keys under which the parser stores the option values in the params map; launchPbClient reads
     * them back with the same constants.
     */
    private static final String PASSWORD = "PASSWORD";
    private static final String USER = "USER";

    /**
     * Declares only the optional -u and -p tag options; the empty positional array means no
     * positional arguments are defined.
     */
    protected AllOptions specifyOptions()
    {
        // Default value for both user and password when none is given.
        String[] defaultArgs = new String[]
        {
            "SUPPORT"
        };
        // User and password share the same one-element default array, so both default to
        // "SUPPORT".
        CmdTagOptionWithArgs userValue = new CmdTagOptionWithArgs(
            "u",
            TSUtils.getLocalizedString(ResourceKey.StartPbClient_InternalUse),
            1,
            0,
            null,
            null,
            10,
            USER,
            defaultArgs);
        CmdTagOptionSet user = new CmdTagOptionSet("USER", "*CHAR", "DMU1013");
        user.addOption(userValue);
        user.setRequired(false);

        CmdTagOptionWithArgs passwordValue = new CmdTagOptionWithArgs(
            "p",
            TSUtils.getLocalizedString(ResourceKey.StartPbClient_InternalUse),
            1,
            0,
            null,
            null,
            10,
            PASSWORD,
            defaultArgs);
        CmdTagOptionSet password = new CmdTagOptionSet("PWD", "*CHAR", "DMU1014");
        password.addOption(passwordValue);
        password.setRequired(false);

        AllCmdTagOptions allTagOptions = new AllCmdTagOptions();
        allTagOptions.addSet(user);
        allTagOptions.addSet(password);

        PositionalOption[] allPosOptions = new PositionalOption[0];

        return new AllOptions(allTagOptions, allPosOptions);
    }

    /**
     * The explicit null/empty checks below give "SUPPORT" even when the map has no entry for an
     * option.
     */
    final protected ReturnValues launchPbClient(Class mainClass, Map params)
    {
        String[] userParams = (String[]) params.get(USER);
        String[] passwordParams = (String[]) params.get(PASSWORD);

        String user;
        if (userParams == null || userParams.length == 0)
        {
            user = "SUPPORT";
        }
        else
        {
            user = userParams[0];
        }
        String password;
        if (passwordParams == null || passwordParams.length == 0)
        {
            password = "SUPPORT";
        }
        else
        {
            password = passwordParams[0];
        }

        File confDir = new File(TSUtils.getInstanceDir(), "conf");

        String url;
        AgentClientSession translator = null;
        try
        {
            // A user locale is applied only when exactly one value was given; otherwise the JVM
            // default locale is used for the session.
            String[] userLocale = (String[]) params.get("locale");
            Locale locale = Locale.getDefault();
            if (null != userLocale && userLocale.length == 1)
            {
                locale = getUserLocale(userLocale[0]);
            }
            translator = TSConnectionFactory.connectToTs(TSUtils.getInstance(), false, locale);
            TSConnectionFactory.startDbConnection(translator);
            MsgGetPbPort.Request msg = new MsgGetPbPort.Request();
            translator.sendCustomRequest(msg);
            MsgGetPbPort.Response message = (MsgGetPbPort.Response) translator.readCustomResponse();
            int port = message.getPort();
            url = "jdbc:pointbase:server://localhost:" + port + "/md" + ",database.home=" + confDir.getPath()
                + ",pbembedded.lic=conf/pbembedded.lic";
            // The client's main runs before the finally block, so the session stays open for the
            // whole time that main is running.
            return launchPbClient(mainClass, url, user, password);
        }
        catch (AgentException e)
        {
            // Server not reachable: fall back to the embedded database.
            Trace.trace(e);
            // Reached when connecting, starting the connection, or the port request throws
            // AgentException; the same credentials are used with the embedded URL.
            url = "jdbc:pointbase:embedded:md" + ",database.home=" + confDir.getPath()
                + ",pbembedded.lic=conf/pbembedded.lic";
            return launchPbClient(mainClass, url, user, password);
        }
        finally
        {
            // translator is still null when connectToTs threw, so there is nothing to close; a
            // failed disconnect is only traced and does not change the returned result.
            if (null != translator)
            {
                try
                {
                    TSConnectionFactory.disconnect(translator);
                }
                catch (AgentException e)
                {
                    Trace.traceAlways(e);
                }
            }
        }
    }

    private static ReturnValues launchPbClient(Class mainClass, String url, String user, String password)
    {
        try
        {
            // Looks up a public main(String[]) on the given class; because it is static, invoke
            // below passes null as the receiver.
            Method method = mainClass.getMethod("main", new Class[]
            {
                String[].class
            });
            // The String[] is wrapped in an Object[] so it arrives as main's single argument
            // rather than being spread as separate arguments.
            method.invoke(
                (Object) null,
                new Object[]
                {
                    new String[]
                    {
                        "-driver",
                        "com.pointbase.jdbc.jdbcUniversalDriver",
                        "-url",
                        url,
                        "-user",
                        user,
                        "-password",
                        password
                    }
            });
        }
        catch (SecurityException e)
        {
            // A missing or inaccessible main is not turned into a return code; each of these
            // reflection failures propagates as an AssertionError.
            throw new AssertionError((Object) e);
        }
        catch (NoSuchMethodException e)
        {
            throw new AssertionError((Object) e);
        }
        catch (IllegalArgumentException e)
        {
            throw new AssertionError((Object) e);
        }
        catch (IllegalAccessException e)
        {
            throw new AssertionError((Object) e);
        }
        catch (InvocationTargetException e)
        {
            // Only an exception thrown by the client's main lands here; it is traced and reported
            // as return code -3 with the wrapper's message.
            Trace.traceAlways(e);
            return new ReturnValues(-3, e.getMessage(), "");
        }
        // Success means only that main returned without throwing.
        return new ReturnValues(0, null, "");
    }
}
