package com.solvodor.ieasy;

import com.solvodor.ieasy.launcher.EncryptedClassLoader;

// Instantiated by name from Bootstrap
class c {
	/**
	 * Runs the program on the home through EncryptedClassLoader, then waits: the program ends the
	 * process itself.
	 */
	public c() throws InterruptedException {
		// The home directory is passed twice: once as the loader's root, and once as the program's
		// only argument.
		EncryptedClassLoader.main(new String[] { ArgsHolder.dir, "com.solvodor.iclient.main.AppSynchronizer",
				ArgsHolder.dir });
		Thread.currentThread().join();
	}
}
