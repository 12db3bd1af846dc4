/*
 * Holds the activation server's status code, message, encryption flag and detail data, each filled
 * through its setter.
 */
package com.brivavio.ddscanner.activate;

/** The activation server's answer, as JsonUtils reads it. */
public class Result {

	private int Code;
	private String Message;
	private boolean Encrypted;
	private DetailData Data;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	/**
	 * Only the code and the data have getters; the message and the encryption flag can be set but
	 * not read back here.
	 */
	public void setMessage(String message) {
		Message = message;
	}

	public void setEncrypted(boolean encrypted) {
		Encrypted = encrypted;
	}

	public DetailData getData() {
		return Data;
	}

	public void setData(DetailData data) {
		Data = data;
	}
}
