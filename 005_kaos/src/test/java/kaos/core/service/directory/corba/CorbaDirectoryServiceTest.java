/*
 * Runs the CORBA directory setup as separate JVMs and checks agents, an echo exchange and a domain
 * manager through what they print. Setup starts the naming service on a free port, writes a boot
 * file pointing every service at that port, and waits for the naming service's IOR file and then
 * for the directory to report registration. start sends each child's merged output to a per-name
 * file in a temporary directory, which output reads and waitFor polls. Teardown kills every child
 * and removes the directory.
 */
package kaos.core.service.directory.corba;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The CORBA jobs as their users run them: a JacORB naming service and a CorbaDirectoryService are
 * started as child JVMs on a free loopback port with a boot file of their own, then the agents.
 */
public class CorbaDirectoryServiceTest {

    private File _dir;
    private File _boot;
    private int _port;
    /**
     * Every process start launches, so teardown can kill each one.
     */
    private final List _processes = new ArrayList();

    @Before
    public void startNamingAndDirectory() throws Exception {
        _dir = Files.createTempDirectory("kaos-corba").toFile();
        // Port 0 lets the system pick a free port; the socket is closed so the naming service can
        // bind that number.
        ServerSocket socket = new ServerSocket(0);
        _port = socket.getLocalPort();
        socket.close();
        File ior = new File(_dir, "ns.ior");
        start("ns", "-DOAPort=" + _port, "-Djacorb.naming.ior_filename=" + ior, "org.jacorb.naming.NameServer");
        // Written while the naming service starts; it is first read when the directory service is
        // launched below.
        _boot = bootFile("DS");
        long end = System.currentTimeMillis() + 20000;
        // The IOR file appears once the naming service is up, so its existence is polled every 100
        // ms for up to 20 seconds as the readiness signal.
        while (!ior.exists() && System.currentTimeMillis() < end)
            Thread.sleep(100);
        assertTrue("naming service up", ior.exists());
        start("ds", "-Dkaos.core.service.boot=" + _boot, CorbaDirectoryService.class.getName(),
              "-name", "DS", "-useJTP", "false");
        waitFor("ds", "Directory Service: DS registered!");
    }

    @After
    public void stopChildren() throws Exception {
        for (Iterator it = _processes.iterator(); it.hasNext();) {
            Process process = (Process) it.next();
            // Each child is killed and given up to 10 seconds to exit before its output files are
            // deleted.
            process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
        File[] files = _dir.listFiles();
        // Files go first because File.delete removes a directory only when it is empty.
        for (int i = 0; i < files.length; i++)
            files[i].delete();
        _dir.delete();
    }

    /** J8: KAoSAgent registers over CORBA; another agent finds it by nickname and reaches it. */
    @Test(timeout = 120000)
    public void agentRegistersAndIsFound() throws Exception {
        start("agent", "-Dkaos.core.service.boot=" + _boot, "kaos.core.service.boot.KAoSAgent",
              "-name", "AgentA", "-transport", "corba");
        waitFor("agent", "AgentA waiting for incoming messages");
        assertTrue(!output("agent").contains("Cannot verify"));
        // KAoSUsecase20 must exit within 60 seconds before its output is checked.
        runToEnd("finder", _boot, "kaos.core.example.KAoSUsecase20");
        String found = output("finder");
        assertTrue(found, found.contains("First matching result")
                   && found.contains("agent-nickname: AgentA") && found.contains("Message sent."));
        waitFor("agent", "Incoming transport message");
    }

    /** J8: the echo agent answers; the sender prints the echo and deregisters. */
    @Test(timeout = 120000)
    public void echoExchange() throws Exception {
        start("echo", "-Dkaos.core.service.boot=" + _boot, "kaos.core.example.KAoSUsecase10");
        waitFor("echo", "AgentA waiting for incoming messages");
        runToEnd("sender", _boot, "kaos.core.example.KAoSUsecase20");
        waitFor("echo", "sending acknowledgement");
        String sender = output("sender");
        assertTrue(sender, sender.contains("received content: Here I am!")
                   && sender.contains("received acknowledgement")
                   && sender.contains("Usecase 2 complete! AgentB done."));
    }

    /** A boot file whose directory proxies send to directoryName through the naming service. */
    private File bootFile(String directoryName) throws IOException {
        File file = new File(_dir, directoryName + ".boot");
        FileWriter out = new FileWriter(file);
        out.write("java-agent-services {\n"
                + " agent-naming-service {\n  key-prefix = javax.agent.service\n"
                + "  service-factory = kaos.core.service.naming.corba.CorbaAgentNamingServiceFactory\n }\n"
                + " agent-directory-service {\n  key-prefix = javax.agent.service\n"
                + "  service-factory = kaos.core.service.directory.corba.CorbaAgentDirectoryServiceFactory\n"
                + "  directory-name = " + directoryName + "\n  directory-host = 127.0.0.1\n"
                + "  directory-port = " + _port + "\n  directory-proxy-name = DSProxy\n"
                + "  directory-proxy-host = 127.0.0.1\n  directory-proxy-port = " + _port + "\n }\n"
                + " message-transport-system {\n  key-prefix = javax.agent.service\n"
                + "  service-factory = kaos.core.service.transport.corba.CorbaTransportSystemFactory\n"
                + "  message-transport-service {\n   Corba {\n    transport-service-host = 127.0.0.1\n"
                + "    transport-service-port = " + _port + "\n   }\n  }\n }\n"
                + " ds-properties {\n  key-prefix = javax.agent.service\n  directory-host = 127.0.0.1\n"
                + "  directory-port = " + _port + "\n  directory-name = DS\n }\n}\n");
        out.close();
        return file;
    }

    /** J5: the domain manager relays an agent's directory requests to the DS and the results back. */
    @Test(timeout = 120000)
    public void domainManagerRelaysRequests() throws Exception {
        start("dm", "-Dkaos.core.service.boot=" + _boot, "-Dkaos.logger.display=4",
              "kaos.core.test.domainManagement.corba.TestDomainManager", "DM1", "DS");
        waitFor("dm", "Domain Manager: DM1 running!");
        // The client's boot file names DM1 as its directory, so its register and deregister calls
        // reach DS only through the domain manager, whose log must show both.
        runToEnd("client", bootFile("DM1"), "kaos.core.example.KAoSUsecase20");
        String client = output("client");
        assertTrue(client, client.contains("AgentDescription registered with AgentDirectoryService.")
                   && client.contains("Usecase 2 complete! AgentB done.") && !client.contains("Exception"));
        String dm = output("dm");
        assertTrue(dm, dm.contains("] register") && dm.contains("] deregister")
                   && dm.contains("Sending DirectoryService's MethodCallResultMsg"));
    }

    private Process start(String name, String... args) throws IOException {
        List command = new ArrayList();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        // JVM options in args must come before the main class, since everything after it goes to
        // the program; this option is added for every child.
        command.add("-DOAIAddr=127.0.0.1");
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        // Stderr is merged into stdout and both go to the name plus .out, the file output and
        // waitFor read back.
        builder.redirectOutput(new File(_dir, name + ".out"));
        Process process = builder.start();
        _processes.add(process);
        return process;
    }

    private void runToEnd(String name, File boot, String mainClass) throws Exception {
        Process process = start(name, "-Dkaos.core.service.boot=" + boot, mainClass);
        // Process.waitFor returns false if the process is still running after 60 seconds.
        assertTrue(name + " ended", process.waitFor(60, TimeUnit.SECONDS));
    }

    private void waitFor(String name, String text) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        // Polls every 200 ms for up to 60 seconds; on timeout the assertion message carries
        // everything the child printed.
        while (!output(name).contains(text)) {
            assertTrue(name + " printed " + text + ":\n" + output(name), System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
    }

    private String output(String name) throws IOException {
        File file = new File(_dir, name + ".out");
        // An absent file reads as empty, so waiting can begin before the child has written
        // anything.
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }
}
