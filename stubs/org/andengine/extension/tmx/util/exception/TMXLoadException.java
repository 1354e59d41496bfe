// Stand-in for AndEngine's TMXLoadException: a TMX file could not be opened or read (checked).
package org.andengine.extension.tmx.util.exception;

public class TMXLoadException extends TMXException {
	private static final long serialVersionUID = 1L;

	public TMXLoadException(final String pMessage) {
		super(pMessage);
	}

	public TMXLoadException(final String pMessage, final Throwable pThrowable) {
		super(pMessage, pThrowable);
	}
}
