/*
 * Checks SystemBooter's command-line entry point by launching it in a separate Java process, so
 * its exit code and its output can be captured without ending the test VM. runMain builds the
 * command, passes the boot file as a system property, and returns the exit code, standard output
 * and standard error as a three-element array. The boot test first writes a boot file to a
 * temporary file and gets a port for the directory from freePort. The third test calls
 * getProperties directly on an in-memory property set and starts no child process.
 */
package kaos.core.service.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.agent.service.ServiceProperties;

import org.junit.Test;

import ri.service.ServicePropertiesImpl;
import ri.service.boot.BootProperties;

/**
 * J1: SystemBooter's main boots the services a boot file names and prints their classes.
 */
public class SystemBooterTest {

    /** Runs SystemBooter's main in a child VM; returns exit code, standard output and error. */
    private static String[] runMain(String bootFile) throws Exception {
        // The surefire.test.class.path property is used when it is set, with java.class.path as
        // the fallback, so the child VM loads the same classes as the test.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List cmd = new ArrayList();
        // Runs the java binary of the JRE that runs the test, so the child uses the same Java
        // installation.
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        // With a null boot file no property is passed at all, which is how
        // missingBootFileEndsWithMessage reaches the no-boot-file case.
        if (bootFile != null)
            cmd.add("-Dkaos.core.service.boot=" + bootFile);
        cmd.add("-cp");
        cmd.add(cp);
        cmd.add(SystemBooter.class.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // Standard error goes to a temporary file rather than a pipe, so the test drains only one
        // stream while the child runs and reads the error text after the child ends.
        File err = File.createTempFile("booter", ".err");
        err.deleteOnExit();
        pb.redirectError(err);
        Process p = pb.start();
        // Closing the child's standard input gives it end of input at once if it ever reads from
        // it.
        p.getOutputStream().close();
        // Reading blocks until the child closes its standard output, normally when it exits.
        String out = read(p.getInputStream());
        // A child still running after 60 seconds is killed, and the test fails with whatever
        // output was read.
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("SystemBooter did not end; output:\n" + out);
        }
        // Element 0 is the exit code as a decimal string, element 1 the standard output, and
        // element 2 the standard error decoded as UTF-8.
        return new String[] { String.valueOf(p.exitValue()), out,
                              new String(java.nio.file.Files.readAllBytes(err.toPath()), "UTF-8") };
    }

    /**
     * Copies a stream into memory until it ends and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;)
            buf.write(b, 0, n);
        return buf.toString("UTF-8");
    }

    /**
     * Binding to port 0 lets the operating system pick an unused port, which is read back before
     * the socket is closed so the child can bind it.
     */
    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @Test
    public void bootFileServicesArePrinted() throws Exception {
        int port = freePort();
        File boot = File.createTempFile("tcp", ".boot");
        boot.deleteOnExit();
        FileWriter w = new FileWriter(boot);
        // One java-agent-services section holds three service sections, each with a key-prefix and
        // a service-factory; the transport section nests a TCP section inside
        // message-transport-service.
        w.write("java-agent-services {\n"
                + " agent-naming-service {\n  key-prefix = javax.agent.service\n"
                + "  service-factory = kaos.core.service.naming.corba.CorbaAgentNamingServiceFactory\n }\n"
                + " agent-directory-service {\n  key-prefix = javax.agent.service\n"
                + "  service-factory = kaos.core.service.directory.tcp.TCPAgentDirectoryServiceFactory\n"
                + "  directory-name = KAoSDirectoryService\n  directory-host = 127.0.0.1\n"
                + "  directory-port = " + port + "\n }\n"
                + " message-transport-system {\n  key-prefix = javax.agent.service\n"
                + "  service-factory = kaos.core.service.transport.tcp.TCPTransportSystemFactory\n"
                + "  message-transport-service {\n   TCP {\n    transport-service-host = 127.0.0.1\n"
                + "    transport-service-port = 0\n   }\n  }\n }\n}\n");
        w.close();

        // Element 1 of the result is the child's standard output and element 2 its standard error.
        String[] r = runMain(boot.getAbsolutePath());
        String out = r[1];
        // The expected lines name the classes of the created services, not the factories named in
        // the boot file; for example, the TCP directory factory yields
        // TCPAgentDirectoryServiceProxy. Standard error is appended to each failure message.
        assertTrue(out + r[2], out.contains("class kaos.core.service.naming.KAoSAgentNamingService"));
        assertTrue(out + r[2], out.contains("class kaos.core.service.directory.tcp.TCPAgentDirectoryServiceProxy"));
        assertTrue(out + r[2], out.contains("class kaos.core.service.transport.tcp.TCPTransportSystem"));
    }

    @Test
    public void missingBootFileEndsWithMessage() throws Exception {
        // Without the kaos.core.service.boot property, main exits with status 1 and says it cannot
        // locate the boot file.
        String[] r = runMain(null);
        assertEquals("1", r[0]);
        assertTrue(r[2], r[2].contains("unable to locate the boot file"));

        // A path inside a directory that is not expected to exist gives the other failure message,
        // also with status 1.
        r = runMain(new File(System.getProperty("java.io.tmpdir"), "no-such-dir/none.boot").getPath());
        assertEquals("1", r[0]);
        assertTrue(r[2], r[2].contains("Have not found configuration file"));
    }

    /** The TCP directory proxy builds its own transport system from a nested section of its properties. */
    @Test
    public void nestedServiceSectionBecomesPrefixedProperties() {
        // A nested section is a BootProperties stored under its full key; getProperties returns
        // its entries with the section's key-prefix put in front, so service-factory becomes
        // javax.agent.service.service-factory.
        BootProperties mts = new BootProperties();
        mts.put("key-prefix", "javax.agent.service");
        mts.put("service-factory", "some.Factory");
        ServiceProperties env = new ServicePropertiesImpl();
        env.set("javax.agent.service.message-transport-system", mts);

        ServiceProperties props = SystemBooter.getProperties("javax.agent.service.message-transport-system", env);
        assertEquals("some.Factory", props.get("javax.agent.service.service-factory"));
        // An unknown section gives null, not an empty property set.
        assertNull(SystemBooter.getProperties("javax.agent.service.no-such-section", env));
    }
}
