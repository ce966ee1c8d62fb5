package kaos.core.service.transport.tcp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.agent.service.ServiceProperties;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.directory.tcp.TCPAgentDirectoryServiceFactory;
import kaos.core.service.directory.tcp.TCPAgentDirectoryServiceProxy;

import ri.service.ServicePropertiesImpl;

/**
 * Runs the mains of a TCP test (directory service, agents, socket programs) as child JVMs on
 * loopback ports, with a boot file written to a temporary directory, and stops them all.
 */
public class TCPPrograms {

    private final File _dir;
    private final List _processes = new ArrayList();

    public TCPPrograms() throws IOException {
        _dir = Files.createTempDirectory("kaos-tcp-programs").toFile();
    }

    /**
     * The socket is closed before the port is returned, so the child can bind it; nothing holds
     * the port in between.
     */
    public static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        try {
            return socket.getLocalPort();
        } finally {
            socket.close();
        }
    }

    /**
     * The shipped boot file with the directory service (and the proxies' directory port) moved to
     * dsPort and the coordinator to a free port.
     */
    public File bootFile(int dsPort) throws IOException {
        // kaos-tcp.boot must be on the test class path; getResourceAsStream returns null when it
        // is not.
        InputStream in = getClass().getClassLoader().getResourceAsStream("kaos-tcp.boot");
        String boot = new String(in.readAllBytes(), "UTF-8");
        in.close();
        // The name comes from dsPort, so a second boot file for the same port overwrites the
        // first.
        File file = new File(_dir, "tcp-" + dsPort + ".boot");
        FileWriter out = new FileWriter(file);
        // 4500 becomes dsPort and 4600 a new free port on every call, so boot files from separate
        // calls never share a coordinator. The \b leaves longer numbers such as 45000 alone.
        out.write(boot.replaceAll("= 4500\\b", "= " + dsPort).replaceAll("= 4600\\b", "= " + freePort()));
        out.close();
        return file;
    }

    /** Starts a main with the boot file and the given system properties; output goes to a file. */
    public Process start(String name, File boot, String[] props, String mainClass, String[] args)
            throws IOException {
        List command = new ArrayList();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        // The Surefire class path is preferred when set, so the child sees the same classes as the
        // test.
        command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        if (boot != null)
            command.add("-Dkaos.core.service.boot=" + boot.getAbsolutePath());
        for (int i = 0; i < props.length; i++)
            command.add("-D" + props[i]);
        command.add(mainClass);
        for (int i = 0; i < args.length; i++)
            command.add(args[i]);
        ProcessBuilder builder = new ProcessBuilder(command);
        // Merging stderr and writing to a file means the child never blocks on a full pipe, and
        // outputOf can read the output while the child runs. Redirecting to a file truncates any
        // earlier output under the same name.
        builder.redirectErrorStream(true);
        builder.redirectOutput(new File(_dir, name + ".out"));
        Process process = builder.start();
        _processes.add(process);
        return process;
    }

    public String outputOf(String name) throws IOException {
        File file = new File(_dir, name + ".out");
        // Returns an empty string until the child has created its output file.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    /** Waits until the named program's output holds text; false when it does not in time. */
    public boolean waitForOutput(String name, String text, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Rereads the whole file every 200 ms, so text written at any time before the deadline is
        // found.
        while (System.currentTimeMillis() < end) {
            if (outputOf(name).contains(text))
                return true;
            Thread.sleep(200);
        }
        return false;
    }

    /** A proxy made by the boot file's directory factory for the directory at 127.0.0.1:port. */
    public static KAoSAgentDirectoryServiceProxy proxy(int port) throws Exception {
        ServiceProperties props = new ServicePropertiesImpl();
        // The directory name is fixed, whatever -name the directory was started with.
        props.set(TCPAgentDirectoryServiceProxy.DIRECTORY_NAME, "KAoSDirectoryService");
        props.set(TCPAgentDirectoryServiceProxy.DIRECTORY_HOST, "127.0.0.1");
        props.set(TCPAgentDirectoryServiceProxy.DIRECTORY_PORT, String.valueOf(port));
        return (KAoSAgentDirectoryServiceProxy) new TCPAgentDirectoryServiceFactory().getService(props);
    }

    /** Stops (SIGTERM, so shutdown hooks run) and then kills every program still running. */
    public void stopAll() throws InterruptedException {
        // Each program gets 10 s after SIGTERM and then 5 s after the kill, so teardown can take
        // up to 15 s per program.
        for (Iterator it = _processes.iterator(); it.hasNext();) {
            Process process = (Process) it.next();
            process.destroy();
            if (!process.waitFor(10, TimeUnit.SECONDS))
                process.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
        }
        _processes.clear();
    }
}
