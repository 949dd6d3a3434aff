package com.ixlavik.printer.document;

/**
 * Stands in for the phone's dex loading of words.apk. Under Robolectric a DexClassLoader defines no
 * class from its own path: DexLoader's loader gets every class from its parent,
 * ClassLoader.getSystemClassLoader(). The test JVM runs with
 * -Djava.system.class.loader=com.ixlavik.printer.document.SandboxSystemClassLoader (the app's pom),
 * and for the library's facade package this loader hands the request to the thread's Robolectric
 * sandbox loader, which loads the library (on the test class path) against the sandbox's android.*
 * classes. Everything else goes to the JVM's own application class loader.
 */
public final class SandboxSystemClassLoader extends ClassLoader {
	static {
		registerAsParallelCapable();
	}

	private static final String PREFIX = "com.ixlavik.lib.words.";

	public SandboxSystemClassLoader(ClassLoader parent) {
		super(parent);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (name.startsWith(PREFIX)) {
			ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
			if (sandbox != null && sandbox != this && sandbox.getClass().getName().startsWith("org.robolectric.")) {
				return sandbox.loadClass(name);
			}
		}
		return super.loadClass(name, resolve);
	}
}
