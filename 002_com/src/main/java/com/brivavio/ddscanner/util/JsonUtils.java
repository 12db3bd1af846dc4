/*
 * Turns the activation server's JSON reply into a Result holding a DetailData, reading each value
 * as a string and converting it. A missing key or malformed text gives null.
 */
package com.brivavio.ddscanner.util;

import com.brivavio.ddscanner.activate.DetailData;
import com.brivavio.ddscanner.activate.Result;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	public static Result fromJson(String json) {
		Result r = new Result();
		DetailData data = new DetailData();
		try {
			JSONObject obj = new JSONObject(json);
			String Code = obj.getString("Code");
			// A non-numeric Code throws NumberFormatException, which is not caught here and
			// reaches the caller.
			r.setCode(Integer.valueOf(Code));
			String Msg = obj.getString("Message");
			r.setMessage(Msg);
			String Encrypted = obj.getString("Encrypted");
			r.setEncrypted(Boolean.valueOf(Encrypted));
			JSONObject dataObj = obj.getJSONObject("Data");
			String DataCode = dataObj.getString("Code");
			data.setCode(Integer.valueOf(DataCode));

			String DataMsg = dataObj.getString("Msg");
			data.setMsg(DataMsg);
			String DataSuccess = dataObj.getString("IsSuccess");
			data.setSuccess(Boolean.valueOf(DataSuccess));
			r.setData(data);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		return r;
	}

}
