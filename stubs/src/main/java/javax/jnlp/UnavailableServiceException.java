/*
 * Stand-in for javax.jnlp (Java Web Start, gone from the JDK): thrown when a JNLP service is asked for
 * that the running program does not offer.
 */
package javax.jnlp;

public class UnavailableServiceException extends Exception
{
    private static final long serialVersionUID = 1L;

    public UnavailableServiceException(String message)
    {
        super(message);
    }
}
