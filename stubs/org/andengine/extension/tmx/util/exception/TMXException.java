// Stand-in for AndEngine's TMXException: base of the TMX extension's checked exceptions.
package org.andengine.extension.tmx.util.exception;

public class TMXException extends Exception {
	private static final long serialVersionUID = 1L;

	public TMXException(final String pMessage) {
		super(pMessage);
	}

	public TMXException(final String pMessage, final Throwable pThrowable) {
		super(pMessage, pThrowable);
	}
}
