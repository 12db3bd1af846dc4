/*
 * Checked exception that carries a message string and no cause.
 */
package com.caldalor.scan.b;

public class OpenDdScanException extends Exception {

	public OpenDdScanException(String str) {
		// The message goes unchanged to Exception, so getMessage returns it.
		super(str);
	}

}
