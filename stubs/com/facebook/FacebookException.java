// Stand-in for Facebook's FacebookException.
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
