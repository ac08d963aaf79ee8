/*
 * Tests that setting a new HTTPS port is stored, moves the running connector and is read back by
 * the next start. The test method builds a throwaway home with property files in bin and a
 * jetty.cert in a classes directory. It then launches main in a child JVM whose working directory
 * is that bin. main starts the server, picks a free port, sets and redeploys it, and prints one
 * line of three ports. The parent reads that line and compares the ports.
 */
package com.valtarex.dsview.server.util.jetty;

import static org.junit.Assert.assertEquals;

import com.valtarex.dsview.server.util.HttpsConfiguration;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

/**
 * A change of the HTTPS port: kept in the server's files, the live connector moved to it, and read
 * back by the next start. The files lie beside the working directory (bin), so the server runs in a
 * JVM of its own whose working directory is a test home's bin.
 */
public class JettyListenerTest {
    /** The server of the home args[0]: prints the new port, the live port after redeploy and the next start's. */
    public static void main(String[] args) throws Exception {
        // The server is built from the home passed as args[0], the same way the real start does.
        Server server = JettyServerMain.createServer(new File(args[0], "webapps"));
        server.start();
        int port;
        // Binding port 0 lets the system choose a free port. The socket is closed at once so the
        // server can take that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        HttpsConfiguration configuration = HttpsConfiguration.instance();
        configuration.setConfiguredPort(port);
        // redeploy must rebind the running connector. The second printed number shows where that
        // connector now listens.
        configuration.redeploy();
        // Prints the chosen port, the running connector's bound port, and the configured port of a
        // freshly built server that is never started, so its port comes only from the stored
        // settings.
        System.out.println("ports " + port + " " + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + " "
                + ((ServerConnector) JettyServerMain.createServer(new File(args[0], "webapps")).getConnectors()[0]).getPort());
        server.stop();
        // Exiting explicitly ends the child even if server threads linger, so the parent's waitFor
        // returns the 0 it asserts.
        System.exit(0);
    }

    @Test
    public void aNewPortIsKeptAndTheConnectorMovesToIt() throws Exception {
        File home = Files.createTempDirectory("dsview-port").toFile();
        new File(home, "etc").mkdirs();
        new File(home, "bin").mkdirs();
        // The first start uses https=0, so its port is any free one and the later change is
        // visible.
        Files.write(new File(home, "bin/ports.properties").toPath(), "https=0\n".getBytes());
        Files.write(new File(home, "bin/dsview-server.properties").toPath(),
                "InstallDate=1\nComputerName=a\nMachineGUID=b\nTimeValue=2\n".getBytes());
        // The classes directory mirrors this package and goes first on the child's classpath, so a
        // lookup relative to this package finds jetty.cert.
        File resources = new File(home, "classes/" + getClass().getPackage().getName().replace('.', '/'));
        resources.mkdirs();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=localhost");
        // Self-signed certificate for CN=localhost, valid one day from now (86400000 ms).
        byte[] cert = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(), new Date(System.currentTimeMillis()
                + 86400000L), name, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA")
                .build(keys.getPrivate())).getEncoded();
        byte[] key = keys.getPrivate().getEncoded();
        // jetty.cert layout: a big-endian int length and the DER certificate, then a big-endian
        // int length and the encoded private key.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(resources, "jetty.cert")))) {
            out.writeInt(cert.length);
            out.write(cert);
            out.writeInt(key.length);
            out.write(key);
        }
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + "/bin/java");
        // The child gets this JVM's own startup options.
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add("-Djetty.home=" + home);
        // Points the child's temporary files into the test home.
        command.add("-Djava.io.tmpdir=" + home);
        command.add("-cp");
        command.add(new File(home, "classes") + File.pathSeparator + System.getProperty("java.class.path"));
        command.add(getClass().getName());
        command.add(home.getPath());
        // stderr is inherited so the child's failures show in the test log. Only stdout is
        // captured.
        Process java = new ProcessBuilder(command).directory(new File(home, "bin"))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // The \A delimiter reads all of stdout as one token, blocking until the child closes it.
        String output = new Scanner(java.getInputStream()).useDelimiter("\\A").next();
        assertEquals(0, java.waitFor());
        // Skips any output before the ports line. ports[0] is the word ports, and ports[1..3] are
        // the chosen, live and next-start ports.
        String[] ports = output.substring(output.indexOf("ports ")).split("\\s+");
        // The live connector must have moved to the chosen port.
        assertEquals(ports[1], ports[2]);
        // The next start must read the chosen port back from the stored files.
        assertEquals(ports[1], ports[3]);
    }
}
