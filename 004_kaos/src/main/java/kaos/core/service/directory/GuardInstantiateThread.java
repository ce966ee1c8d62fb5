/*
 * Once started, calls the directory service's instantiateGuard with the service root supplied at
 * construction, on a separate thread.
 */
package kaos.core.service.directory;

import kaos.core.service.KAoSServiceRoot;

class GuardInstantiateThread extends Thread {

	private final KAoSServiceRoot ksr;
	private final KAoSDirectoryService directoryService;

	GuardInstantiateThread(KAoSDirectoryService directoryService,KAoSServiceRoot ksr) {
		this.directoryService = directoryService;
		this.ksr=ksr;
	}

	public void run(){
		directoryService.instantiateGuard(ksr);
	}
}
