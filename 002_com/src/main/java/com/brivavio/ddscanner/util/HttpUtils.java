/*
 * Runs license activation. It gets an encrypted request from the decoder, encrypts the device
 * details together with the current time, and posts both, along with library details, as
 * URL-encoded form fields. It then parses the JSON reply and stores the returned signature through
 * Utility.writeLicenseInfo. The result is 0 on success; -1 when the reply is empty, is rejected or
 * the license cannot be written; and -2 when any exception is thrown along the way.
 */
package com.brivavio.ddscanner.util;

import android.content.Context;

import com.briderex.decoder.Decoder;
import com.brivavio.ddscanner.activate.HttpHelper;
import com.brivavio.ddscanner.activate.Result;
import com.brivavio.ddscanner.activate.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

	public static final String TAG = HttpUtils.class.getSimpleName();
	public static int activate(Context ctx) {
		LogUtils.trace();
		try {
			Decoder m_Decoder = Decoder.getInstance(ctx);

			String encryptedRequestdata = m_Decoder.FsaDecoderGetEncryptData();
			LogUtils.d("encryptedRequestData:" + encryptedRequestdata);

			long ts = System.currentTimeMillis();
			// The plaintext is the device info, a comma, then the epoch milliseconds, so the
			// timestamp travels inside the encrypted field.
			String deviceInfo = String.format("%s,%d", Utility.getDeviceInfo(ctx), ts);
			LogUtils.d("deviceInfo:" + deviceInfo);
			String eDeviceinfo = m_Decoder.Encrypt(deviceInfo);
			LogUtils.d("encryptedDeviceInfoData:" + eDeviceinfo);

			HttpHelper h = new HttpHelper();
			h.setCharsetToEncode("utf-8");

			Map<String, String> data = new HashMap<String, String>();
			String aeLibraryVer = Utility.appEngine(ctx);
			data.put("encryptedRequest", URLEncoder.encode(encryptedRequestdata));
			LogUtils.d("encryptedRequest:" + encryptedRequestdata);
			data.put("encryptedDeviceInfoData", URLEncoder.encode(eDeviceinfo));
			LogUtils.d("encryptedDeviceInfoData:" + eDeviceinfo);
			data.put("bsVer", URLEncoder.encode("URo"));
			data.put("decodeLibVer", URLEncoder.encode("YOUR_DECODE_LIB_KEY" + "|"+Utility.getModel(ctx)+"|"+Utility.getIMEI(ctx)));
			LogUtils.d("decodeLibVer:" + Utility.getModel(ctx));
			data.put("aeLibVer", URLEncoder.encode(aeLibraryVer));
			LogUtils.d("aeLibVer:" + aeLibraryVer);
			String strRet = h.doPost("http://activation.example:80/doAct", data);
			// A null or empty response body is treated as a failed request and gives -1.
			if (strRet != null && !strRet.equals("")) {

				Result mResult = JsonUtils.fromJson(strRet);
				// fromJson returns null for malformed JSON. Success needs both the outer Code and
				// the inner Data code to be 0, plus a non-empty Msg. That Msg holds the signature,
				// and it is logged as the failure reason otherwise.
				if (mResult != null && mResult.getCode() == 0) {
					String cloudDigitSig = mResult.getData().getMsg();
					int mCode = mResult.getData().getCode();
					if (cloudDigitSig != null && !"".equals(cloudDigitSig) && mCode == 0) {

						boolean bRet = Utility.writeLicenseInfo(ctx, cloudDigitSig);
						if (bRet) {
							// 激活成功
							LogUtils.d("activate success!");
							return 0;
						} else {
							// 写入许可信息失败
							LogUtils.e("Write the license information failure!");
							return -1;
						}
					} else {
						// 激活请求失败
						LogUtils.e("request failed reason:" + cloudDigitSig);
						return -1;
					}
				} else {
					// 激活请求失败
					LogUtils.e("request json result is failed!" + strRet);
					return -1;
				}
			} else {
				// 激活请求失败
				LogUtils.e("response result is empty!");
				return -1;
			}
		} catch (UnsupportedEncodingException e) {
			LogUtils.e("request signature service on cloud failed due to UnsupportedEncodingException." + e.toString());
			return -2;
		} catch (IOException e) {
			LogUtils.e("request signature service on cloud failed due to IOException." + e.toString());
			return -2;
		} catch (Exception e) {
			LogUtils.e("request signature service on cloud failed due to Exception." + e.toString());
			return -2;
		}
	}
}
