/*
 * Runs the proxy's cleanupVM call on a separate thread once started.
 */
package kaos.core.service.directory;

class CleanupThread extends Thread{
	private final KAoSAgentDirectoryServiceProxy proxy;

	CleanupThread(KAoSAgentDirectoryServiceProxy proxy){
		this.proxy = proxy;
	}

	public void run(){
		proxy.cleanupVM();
	}
}
