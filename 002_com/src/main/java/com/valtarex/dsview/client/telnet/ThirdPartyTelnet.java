/*
 * Turns the command-line name=value pairs into a parameter map and starts exactly one of three
 * things from it: the test port server, shown with a blocking information dialog, a direct launch
 * session, or a regular session. The static helpers show modal dialogs that return the option
 * chosen, and they build messages from the package's resource bundle, falling back to the key when
 * no text is found.
 */
package com.valtarex.dsview.client.telnet;

import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The launcher of a serial session in a third-party telnet program: it starts the session, shows its
 * dialogs and looks up its messages.
 * <p>
 * Started as <code>ThirdPartyTelnet name=value ...</code>; the values are the session's launch
 * parameters (see {@link AbstractSession}). With <code>portFile=FILE</code> it runs the test server
 * instead ({@link TelnetPortServer}), until its dialog is closed.
 */
public class ThirdPartyTelnet
{
    /** The messages of the package: com/valtarex/dsview/client/telnet/TelnetMessages*.properties */
    private static final String BUNDLE = ThirdPartyTelnet.class.getPackage().getName() + ".TelnetMessages";

    /**
     * When this key is present it selects the test server, ahead of any direct value.
     */
    static final String PORT_FILE = "portFile";

    /**
     * Boolean.valueOf reads "true" in any case as true; any other value, or none, leads to the
     * regular TelnetSession.
     */
    static final String DIRECT = "direct";

    /**
     * The name may be null when no name argument was given; it is passed on as it is.
     */
    ThirdPartyTelnet(Map parameters)
    {
        String name = (String) parameters.get(AbstractSession.NAME);
        String portFile = (String) parameters.get(PORT_FILE);
        if (portFile != null)
        {
            new TelnetPortServer(this, portFile, name);
            // The modal dialog blocks the constructor until it is closed.
            showDialog(JOptionPane.INFORMATION_MESSAGE, name, getMessage("testServer", new String[] { name, portFile }));
        }
        else if (Boolean.valueOf((String) parameters.get(DIRECT)).booleanValue())
        {
            new TelnetLaunchSession(name, parameters);
        }
        else
        {
            new TelnetSession(name, parameters);
        }
    }

    public static void main(String[] args)
    {
        Map parameters = new HashMap();
        for (int i = 0; i < args.length; i++)
        {
            // Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c"; an argument
            // with no key (index 0) or no '=' is skipped, and a repeated key keeps its last value.
            int index = args[i].indexOf('=');
            if (index > 0)
            {
                parameters.put(args[i].substring(0, index), args[i].substring(index + 1));
            }
        }
        new ThirdPartyTelnet(parameters);
    }

    /**
     * Shows a modal dialog; a question asks yes or no.
     *
     * @return the option chosen (JOptionPane.YES_OPTION, ...), or JOptionPane.CLOSED_OPTION
     */
    static int showDialog(int messageType, String title, String message)
    {
        // Questions get Yes and No buttons; every other message type gets the default single
        // button.
        JOptionPane pane = new JOptionPane(message, messageType,
            messageType == JOptionPane.QUESTION_MESSAGE ? JOptionPane.YES_NO_OPTION : JOptionPane.DEFAULT_OPTION);
        JDialog dialog = pane.createDialog(null, title);
        dialog.addWindowListener(new DialogFocusListener(dialog));
        dialog.setVisible(true);
        // setVisible returns only after the modal dialog closes, so disposing here frees it at
        // once.
        dialog.dispose();
        Object value = pane.getValue();
        // Closing the window leaves a value that is not an Integer, such as null, and that is
        // reported as CLOSED_OPTION.
        return (value instanceof Integer) ? ((Integer) value).intValue() : JOptionPane.CLOSED_OPTION;
    }

    static void showMessage(int messageType, String title, String message)
    {
        showDialog(messageType, title, message);
    }

    /**
     * The message of the key in the package's bundle (the key itself when the bundle has none), with
     * {0}, {1}, ... replaced by the arguments.
     */
    static String getMessage(String key, String[] args)
    {
        // Because the pattern starts as the key, a missing bundle or a missing key still yields
        // readable text.
        String pattern = key;
        try
        {
            pattern = ResourceBundle.getBundle(BUNDLE).getString(key);
        }
        catch (MissingResourceException e)
        {
            Trace.logInfo(BUNDLE, key, e);
        }
        // Without arguments the pattern is returned untouched; with them MessageFormat applies, so
        // single quotes in the pattern act as quoting.
        return (args == null) ? pattern : MessageFormat.format(pattern, (Object[]) args);
    }

    static String formatMessage(String key, String[] args)
    {
        return getMessage(key, args);
    }
}
