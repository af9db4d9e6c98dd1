package com.ps.object;

import org.eclipse.core.runtime.ILog;

/**
 * 	Writes throwables with their stack traces to the Eclipse log
 *
 */
public class Logger {
	//---------------------------------------------------------------------
	public static void log(final Throwable t) {
		ILog.of(Logger.class).error(t.toString(), t);
	}
	//---------------------------------------------------------------------
}
