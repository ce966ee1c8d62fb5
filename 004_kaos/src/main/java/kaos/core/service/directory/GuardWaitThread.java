/*
 * Runs the directory service's waitForGuard with the given service root, so the thread that starts
 * it does not wait for that call.
 */
package kaos.core.service.directory;

import kaos.core.service.KAoSServiceRoot;

class GuardWaitThread extends Thread {
	private final KAoSServiceRoot ksr;
	private final KAoSDirectoryService directoryService;

	GuardWaitThread(KAoSDirectoryService directoryService,KAoSServiceRoot ksr) {
		this.directoryService = directoryService;
		this.ksr=ksr;
	}

	public void run(){
		directoryService.waitForGuard(ksr);
	}
}
