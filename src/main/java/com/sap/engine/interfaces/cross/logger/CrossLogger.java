package com.sap.engine.interfaces.cross.logger;

import com.sap.tc.logging.Location;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The trace of the cross library.
 */
public final class CrossLogger {

	private static final Location[] LOCATIONS = {Location.getLocation("com.sap.engine.interfaces.cross")};

	private static volatile boolean prepared;

	private CrossLogger() {
	}

	public static void prepare() {
		prepared = true;
	}

	public static boolean isPrepared() {
		return prepared;
	}

	public static Location getLocation() {
		return getLocation(0);
	}

	public static Location getLocation(int index) {
		return LOCATIONS[index];
	}

	public static String exceptionTrace(Throwable throwable) {
		StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace));
		return trace.toString();
	}

	/** Traces the message with its message id at the severity. */
	public static void trace(int severity, String method, String message, String messageId) {
		getLocation().traceThrowableT(severity, method, messageId + " " + message, null);
	}
}
