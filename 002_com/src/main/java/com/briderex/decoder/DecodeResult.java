package com.briderex.decoder;

/**
 * 包含解码后的一个条码信息类
 *
 */
public class DecodeResult {
	/**
	 * Instances are passed to the native DecodeImage and GetMultiResult calls in Decoder to be
	 * filled in. Native code reaches members by name and type, so keep field and setter names and
	 * types as they are.
	 */
	public byte[] byteBarcodeData;
	public String barcodeData;
	public byte codeId;
	public byte aimId;
	public byte aimModifier;
	/**
	 * Decoder treats a length of 0 or less as "no barcode", and a new instance starts at 0. In
	 * that case the multi-barcode decode leaves the result's slot null.
	 */
	public int length;
	public int Parity;
	public int AppendType;
	public int AppendIndex;
	public int AppendTotal;
	
	/**
	 * 获取byteBarcodeData数据
	 * @return byteBarcodeData   返回信息
	 */
	public byte[] getByteBarcodeData() {
		// checkSymbology compares two readings through these bytes, not through barcodeData.
		return byteBarcodeData;
	}

	/**
	 * 设置byteBarcodeData数据
	 * @param byteBarcodeData   条码数据
	 */
	public void setByteBarcodeData(byte[] byteBarcodeData) {
		this.byteBarcodeData = byteBarcodeData;
	}

	/**
	 * 获取barcodeData数据
	 * @return barcode  返回信息
	 */
	public String getBarcodeData() {

		return barcodeData;
	}

	/**
	 * 设置barcodeData数据
	 * @param barcode  条码信息
	 */
	public void setBarcodeData(String barcode) {
		barcodeData = barcode;
	}

/**
 * 获取codeId数值
 * @return codeId   返回数值
 */
	public byte getCodeId() {
		return codeId;
	}
	/**
	 * 设置codeId数值
	 * @param codeId   codeId数值
	 */
	public void setCodeId(byte codeId) {
		this.codeId = codeId;
	}

	/**
	 * 获取aimId数据
	 * @return aimId   返回数值
	 */
	public byte getAimId() {
		return aimId;
	}

	/**
	 * 设置aimId数据
	 * @param aimId   aimId数值
	 */
	public void setAimId(byte aimId) {
		this.aimId = aimId;
	}

	/**
	 * 获取aimModifier数据
	 * @return aimModifier 返回信息
	 */
	public byte getAimModifier() {
		return aimModifier;
	}

	/**
	 * 设置aimModifier数据
	 * @param aimModifier  aimModifier数值
	 */
	public void setAimModifier(byte aimModifier) {
		this.aimModifier = aimModifier;
	}

	/**
	 * 获取条码长度
	 * @return int 返回条码长度
	 */
	public int getLength() {
		return length;
	}

	/**
	 * 设置length数据
	 * @param length  条码长度
	 */
	public void setLength(int length) {
		this.length = length;
	}
	/**
	 * 获取Parity数值
	 * @return int 返回数值
	 */
	public int getParity() {
		return Parity;
	}
	/**
	 * 设置Parity数据
	 * @param Parity   Parity数值
	 */
	public void setParity(int Parity) {
		this.Parity = Parity;
	}
	/**
	 * 获取AppendType数值
	 * @return int 返回数值
	 */
	public int getAppendType() {
		return AppendType;
	}
	/**
	 * 设置AppendType数据
	 * @param AppendType   AppendType数值
	 */
	public void setAppendType(int AppendType) {
		this.AppendType = AppendType;
	}
	/**
	 * 获取AppendIndex数值
	 * @return int 返回数值
	 */
	public int getAppendIndex() {
		return AppendIndex;
	}
	/**
	 * 设置AppendIndex数据
	 * @param AppendIndex   AppendIndex数值
	 */
	public void setAppendIndex(int AppendIndex) {
		this.AppendIndex = AppendIndex;
	}
	/**
	 * 获取AppendTotal数值
	 * @return int 返回数值
	 */
	public int getAppendTotal() {
		return AppendTotal;
	}
	/**
	 * 设置AppendTotal数据
	 * @param AppendTotal   AppendTotal数值
	 */
	public void setAppendTotal(int AppendTotal) {
		this.AppendTotal = AppendTotal;
	}
}
