package kaos.core.util;

/**
 * A message of a remote method call: the request, the status reports sent while it runs and
 * its result share the sequence id of the request.
 */
public abstract class MethodCallMsg extends Msg {

    static final long serialVersionUID = 1L;

    /**
     * Counts the ids handed out in this VM. It is guarded by the class lock of newSequenceId.
     */
    private static long __counter = 0;

    private String _sequenceId;

    protected MethodCallMsg(String sequenceId) {
        _sequenceId = sequenceId;
    }

    /**
     * @return a sequence id unique among the requests of all running VMs
     */
    protected static synchronized String newSequenceId() {
        // The VM id keeps ids of different VMs apart, and the counter keeps them apart within one
        // VM: the seventh request here gets the VM id + "-7".
        return ExecEnvUtility.getVMID() + "-" + (++__counter);
    }

    public String getSequenceId() {
        return _sequenceId;
    }

    public String toString() {
        return super.toString() + " [" + _sequenceId + "]";
    }
}
