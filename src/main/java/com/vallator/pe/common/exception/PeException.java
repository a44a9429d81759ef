/*
 * Checked exception that carries only a message and no cause.
 */
package com.vallator.pe.common.exception;

public class PeException extends Exception {

	public PeException(String message) {
		super(message);
	}
}
