package com.vallator.pe.common.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared logger of the engines: business messages, and the exceptions they catch with their stack
 * traces.
 */
public class PeLogger {

	public static final Logger business = LoggerFactory.getLogger("business");

	public static void logException(Exception ex) {
		logThrowable(ex);
	}

	public static void logException(String message, Exception ex) {
		business.error(message, ex);
	}

	public static void logThrowable(Throwable throwable) {
		// Logged under the throwable's own message, which is null when it has none, together with
		// its stack trace.
		business.error(throwable.getMessage(), throwable);
	}
}
