/*
 * Stand-in for netscape.javascript (the browser's Java-to-JavaScript bridge): a script that failed.
 */
package netscape.javascript;

public class JSException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public JSException(String message)
    {
        super(message);
    }
}
