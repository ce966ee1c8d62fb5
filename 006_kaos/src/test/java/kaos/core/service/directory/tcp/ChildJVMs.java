package kaos.core.service.directory.tcp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.agent.service.ServiceProperties;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;

import ri.service.ServicePropertiesImpl;

/**
 * Starts the programs of a TCP test run (directory services, domain manager, coordinator) as
 * child JVMs on loopback ports, each with a boot file of its own, and stops them all.
 */
public class ChildJVMs {

    private final File _dir;
    private final List _processes = new ArrayList();

    public ChildJVMs() throws IOException {
        _dir = Files.createTempDirectory("kaos-tcp").toFile();
    }

    public static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        try {
            return socket.getLocalPort();
        } finally {
            socket.close();
        }
    }

    /**
     * Writes a boot file: the directory listens on dsPort, the coordinator on coordPort, proxies go
     * to adsPort, and locators without a name get transportPort (0: any free port).
     */
    public File bootFile(String name, int dsPort, int coordPort, int adsPort, int transportPort)
            throws IOException {
        File file = new File(_dir, name + ".boot");
        FileWriter out = new FileWriter(file);
        out.write("java-agent-services {\n"
                + " agent-naming-service {\n  key-prefix = javax.agent.service\n"
                + "  service-factory = kaos.core.service.naming.corba.CorbaAgentNamingServiceFactory\n }\n"
                + " agent-directory-service {\n  key-prefix = javax.agent.service\n"
                + "  service-factory = kaos.core.service.directory.tcp.TCPAgentDirectoryServiceFactory\n"
                + "  directory-name = KAoSDirectoryService\n  directory-host = 127.0.0.1\n"
                + "  directory-port = " + adsPort + "\n }\n"
                + " message-transport-system {\n  key-prefix = javax.agent.service\n"
                + "  service-factory = kaos.core.service.transport.tcp.TCPTransportSystemFactory\n"
                + "  message-transport-service {\n   TCP {\n"
                + "    transport-service-host = 127.0.0.1\n    transport-service-port = " + transportPort + "\n"
                + "    locators {\n"
                + "     KAoSDirectoryService {\n      host = 127.0.0.1\n      port = " + dsPort + "\n"
                + "      name = KAoSDirectoryService\n     }\n"
                + "     DSCoordinator {\n      host = 127.0.0.1\n      port = " + coordPort + "\n"
                + "      name = DSCoordinator\n     }\n"
                + "    }\n   }\n  }\n }\n"
                + " ds-properties {\n  key-prefix = javax.agent.service\n  directory-host = 127.0.0.1\n"
                + "  directory-port = " + dsPort + "\n  directory-name = KAoSDirectoryService\n }\n"
                + "}\n");
        out.close();
        return file;
    }

    /**
     * Starts main of mainClass with the boot file and logger level; its output goes to a file.
     */
    public Process start(String name, File boot, int logLevel, String mainClass, String[] args)
            throws IOException {
        List command = new ArrayList();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("-Dkaos.core.service.boot=" + boot.getAbsolutePath());
        command.add("-Dkaos.logger.display=" + logLevel);
        command.add(mainClass);
        for (int i = 0; i < args.length; i++)
            command.add(args[i]);
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectErrorStream(true);
        builder.redirectOutput(output(name));
        Process process = builder.start();
        _processes.add(process);
        return process;
    }

    public File output(String name) {
        return new File(_dir, name + ".out");
    }

    /**
     * Waits until the output of the named child holds text; false when it does not in time.
     */
    public boolean waitForOutput(String name, String text, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (outputOf(name).contains(text))
                return true;
            Thread.sleep(200);
        }
        return false;
    }

    public String outputOf(String name) throws IOException {
        File file = output(name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    /**
     * A directory proxy made by the boot file's directory factory, aimed at host 127.0.0.1 and port.
     */
    public static KAoSAgentDirectoryServiceProxy proxy(int port) throws Exception {
        ServiceProperties props = new ServicePropertiesImpl();
        props.set(TCPAgentDirectoryServiceProxy.DIRECTORY_NAME, "KAoSDirectoryService");
        props.set(TCPAgentDirectoryServiceProxy.DIRECTORY_HOST, "127.0.0.1");
        props.set(TCPAgentDirectoryServiceProxy.DIRECTORY_PORT, String.valueOf(port));
        return (KAoSAgentDirectoryServiceProxy) new TCPAgentDirectoryServiceFactory().getService(props);
    }

    /** Stops every child. */
    public void stopAll() throws InterruptedException {
        for (Iterator it = _processes.iterator(); it.hasNext();) {
            Process process = (Process) it.next();
            process.destroy();
            if (!process.waitFor(5, TimeUnit.SECONDS))
                process.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
        }
        _processes.clear();
    }
}
