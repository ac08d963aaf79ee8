/*
 * Stand-in for netscape.javascript (the browser's Java-to-JavaScript bridge; JDK 17's jdk.jsobject has
 * no getWindow). No browser hosts the applets here, so the window runs no script: eval does nothing
 * and answers null.
 */
package netscape.javascript;

import java.applet.Applet;

public class JSObject
{
    private JSObject()
    {
    }

    /** The browser window of the applet. */
    public static JSObject getWindow(Applet applet) throws JSException
    {
        return new JSObject();
    }

    public Object eval(String script) throws JSException
    {
        // Runs nothing, gives null; the real eval runs script.
        return null;
    }
}
