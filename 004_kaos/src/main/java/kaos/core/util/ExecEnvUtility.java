package kaos.core.util;

import java.net.InetAddress;

/**
 * Facts about the execution environment (the Java VM) this code runs in. The directory keys
 * execution environments by the VM id.
 */
public final class ExecEnvUtility {

    private static String __vmid;

    private ExecEnvUtility() {
    }

    /**
     * @return an id of this VM, unique among the VMs of all hosts: host name, process id and
     *         start time
     */
    public static synchronized String getVMID() {
        // Built once and cached, so every call in this VM returns the same id. The hex start time
        // tells apart two processes that reuse the same host and pid.
        if (__vmid == null) {
            __vmid = "VM-" + getHostName() + "-" + ProcessHandle.current().pid() + "-"
                + Long.toHexString(System.currentTimeMillis());
        }
        return __vmid;
    }

    /**
     * @return the address of this host, or 127.0.0.1 when it cannot be found
     */
    public static String getHostIP() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception xcp) {
            // Falls back to the loopback address when the local host cannot be resolved.
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    /**
     * @return the name of this host, or "localhost" when it cannot be found
     */
    public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception xcp) {
            // Falls back to the loopback host name when the local host cannot be resolved.
            return InetAddress.getLoopbackAddress().getHostName();
        }
    }
}
