/*
 * Uploads a user feedback report to the server as a multipart form made of text fields and an
 * optional screenshot.
 */
package net.alnetro.powerstripplus.api;

import java.io.File;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.http.HttpManagerImpl;
import net.alnetro.linkus.sdk.http.RequestParameters;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackService extends BaseApi {
	public static final String FEEDBACK_URL = baseUrl + "/feedback/";

	/**
	 * Each text argument becomes a form field of the same name. A non-null snapshot is attached as
	 * a PNG file part named "snapshot", using the file's name. The reply body is not read, so true
	 * means only that openUrl did not throw, and failures surface as LinkusException.
	 */
	public boolean submitFeedback(String AppName, String appversion, String mobilemodel, String mobileos, String username, String content, String email, File snapshot) throws LinkusException {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("AppName", AppName).addFormDataPart("appversion", appversion)
				.addFormDataPart("mobilemodel", mobilemodel).addFormDataPart("mobileos", mobileos).addFormDataPart("username", username).addFormDataPart("content", content)
				.addFormDataPart("email", email);
		if (snapshot != null) {
			builder.addFormDataPart("snapshot", snapshot.getName(), RequestBody.create(MediaType.parse("image/png"), snapshot));
		}
		MultipartBody body = builder.build();

		RequestParameters parameters = HttpManagerImpl.getBaseParamter();
		String url = FEEDBACK_URL + "add";
		HttpManagerImpl.getInstance().openUrl(url, "POST", parameters, body, false);
		return true;
	}
}
