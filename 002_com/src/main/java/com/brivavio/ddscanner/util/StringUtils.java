package com.brivavio.ddscanner.util;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

public class StringUtils {

	/**
	 * The text of a barcode's bytes: UTF-8 when they are valid UTF-8, else GBK, the other
	 * encoding labels carry.
	 */
	public static String getBarcodeString(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			return Charset.forName("UTF-8").newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(data)).toString();
		} catch (CharacterCodingException e) {
			return new String(data, Charset.forName("GBK"));
		}
	}
}
