/*
 * Singleton HttpManager whose parseResult reads a reply keyed by errcode. Zero returns the ticket
 * of the first code_list entry, and any other code raises LinkusException with errcode and errmsg.
 */
package net.alnetro.linkus.sdk.http;

import net.alnetro.linkus.sdk.LinkusException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeixinHttpManagerImpl extends HttpManager {
	private WeixinHttpManagerImpl() {}
	private static WeixinHttpManagerImpl instance;
	
	public synchronized static WeixinHttpManagerImpl getInstance() {
		if (instance == null)
			instance = new WeixinHttpManagerImpl();
		return instance;
	}
	
	@Override
	public String parseResult(String sResult) throws JSONException,LinkusException {

		JSONObject jResult = new JSONObject(sResult);
		if (jResult.length() == 0) {
			throw new LinkusException(LinkusException.no_data);
		}

        //使用errcode字段来表示错误码
        int status_code = jResult.optInt("errcode",LinkusException.unkonwn_err);
        if (status_code == 0) {
            // getJSONArray throws JSONException when code_list is absent. An empty array gives
            // null, and a first entry without ticket gives an empty string.
            JSONArray ja_code_list = jResult.getJSONArray("code_list");
            return (ja_code_list !=null&& ja_code_list.length()>0) ? ja_code_list.getJSONObject(0).optString("ticket") : null;
        } else {
            throw new LinkusException(status_code, jResult.optString("errmsg"));
        }
	}
}
