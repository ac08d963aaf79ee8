/*
 * Stand-in for javax.jnlp (Java Web Start, gone from the JDK): the services of the Web Start host
 * program. No program runs this one under Web Start, so every lookup answers that the service is
 * unavailable.
 */
package javax.jnlp;

public final class ServiceManager
{
    private ServiceManager()
    {
    }

    public static Object lookup(String name) throws UnavailableServiceException
    {
        // Always throws; Web Start's returns the service.
        throw new UnavailableServiceException(name + ": not running under Java Web Start");
    }
}
