/*
 * Checked exception for translation failures, built from a message or wrapping another exception
 * as its cause.
 */
package com.tencent.i18n.translate.type;

public class TranslateError extends Exception {

	private static final long serialVersionUID = 221843528590808183L;

	public TranslateError(String message) {
		super(message);
	}

	public TranslateError(Exception e) {
		super(e);
	}
}
