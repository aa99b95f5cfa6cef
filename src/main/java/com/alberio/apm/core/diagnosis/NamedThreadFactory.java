/*
 * Thread factory that gives every thread it creates the same fixed name and marks each one
 * non-daemon.
 */
package com.alberio.apm.core.diagnosis;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.ThreadFactory;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
final class NamedThreadFactory implements ThreadFactory {
	
	final String threadName;
	final boolean daemon;

	NamedThreadFactory(String name) {
		threadName = name;
		daemon = false;
	}

	@Override
	public final Thread newThread(Runnable r) {
		Thread t = new Thread(r, threadName);
		t.setDaemon(daemon);
		return t;
	}
}
