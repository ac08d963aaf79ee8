/*
 * Stand-in for javax.jnlp (Java Web Start, gone from the JDK): the Web Start service that an extension
 * installer reports to. ServiceManager never hands one out here.
 */
package javax.jnlp;

public interface ExtensionInstallerService
{
    String getInstallPath();

    void setStatus(String status);

    void setJREInfo(String platformVersion, String jrePath);

    void installSucceeded(boolean needsReboot);

    void installFailed();
}
