/*
 * A screen that shows a web page with a JavaScript bridge, plus an optional troubleshooting mode
 * with a list of FAQ categories. onCreate reads the page URL and share fields from the arguments;
 * in troubleshooting mode it takes the URL from the first category instead. onViewCreated finds
 * the views, then sets up the title bar and WebView (which loads the page) and the listeners, in
 * that order. The page's scripts can overwrite the share fields through the bridge. File picks
 * from the page are routed through onActivityResult via the stored upload callback.
 */
package net.alnetro.powerstripplus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.Serializable;
import java.util.List;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.adapter.ProblemCategoryAdapter;
import net.alnetro.powerstripplus.bean.ProblemCategory;
import net.alnetro.powerstripplus.bean.ProblemCategoryConfig;
import net.alnetro.powerstripplus.utils.CommonUtils;
import net.alnetro.powerstripplus.utils.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends BaseTitleFragment {

    WebView webView;
    private ImageView imageView;


    String url;
    String shareTitle;
    String shareContent;
    RelativeLayout categoryLayout;
    private ImageView titleRightButton;
    private ListView categoryList;
    List<ProblemCategory> problemCategories;
    public final static int REQUEST_CODE_FILE_CHOOSER = 1;
    /**
     * Starts as the "shareUrl" argument and may be replaced by initShare when the page calls it.
     */
    private String shareUrl;
    String shareImgUrl;
    private String title;
    /**
     * Holds the page's pending upload between openFileChooser and onActivityResult; null when no
     * chooser is open.
     */
    private ValueCallback<Uri> uploadCallback;

    public static WebViewFragment newInstance(Bundle bundle) {
        WebViewFragment frag = new WebViewFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            url = getArguments().getString("url");
            shareUrl = getArguments().getString("shareUrl");
            shareTitle = getArguments().getString("shareTitle");
            shareContent = getArguments().getString("shareContent");
            shareImgUrl = getArguments().getString("shareImgUrl");
            // In troubleshooting mode the first FAQ category's URL replaces the "url" argument;
            // with a null or empty category list the argument URL stays.
            boolean isTroubleShotting = getArguments().getBoolean("isTroubleShooting", false);
            if (isTroubleShotting) {

                Serializable serializable = getArguments().getSerializable("data");
                if (serializable != null && serializable instanceof ProblemCategoryConfig) {
                    problemCategories = ((ProblemCategoryConfig) serializable).powerstripFAQ;
                    if (problemCategories != null && problemCategories.size() >= 1) {
                        url = problemCategories.get(0).getUrl();
                    }
                }
            }

        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        titleRightButton = (ImageView) rootView.findViewById(R.id.title_right_btn);
        webView = (WebView) rootView.findViewById(R.id.webView);
        // Views are looked up before setupViews because setupWebView uses webView at once to load
        // the page.
        categoryLayout = (RelativeLayout) rootView.findViewById(R.id.rl_probleam_category);
        categoryList = (ListView) rootView.findViewById(R.id.lv_probleam_category);
        // problemCategories is null unless troubleshooting mode found a ProblemCategoryConfig, so
        // the adapter may be given null.
        categoryList.setAdapter(new ProblemCategoryAdapter(problemCategories, getActivity()));
        initTitleBar(rootView);

        setupViews();

        setupClickListeners();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent before destroy(); removeAllViews then clears
            // every other child of that same parent as well.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {

                parent.removeView(webView);

                parent.removeAllViews();
            }
            webView.destroy();

        }
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && uploadCallback != null) {
            // A cancelled pick or missing data still passes null, so the page's pending upload is
            // completed either way. The field is then cleared so a later result cannot reach a
            // finished callback.
            Uri uri = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
            uploadCallback.onReceiveValue(uri);
            uploadCallback = null;
        }
    }

    public void reload() {
        webView.reload();
    }

    private void setupTitleBar() {
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleTxt(title);

        }
        // The right-hand FAQ menu button is shown only in troubleshooting mode, and it toggles the
        // category list.
        titleBar.setLeftBtnOnclickListener(new WebViewBackClickListener(this));
        if (getArguments() != null) {
            boolean isTroubleShotting = getArguments().getBoolean("isTroubleShooting", false);
            if (isTroubleShotting) {
                titleBar.setRightButtonImg(R.drawable.faqmenu);
                titleBar.showRightArea();

                titleBar.setRightBtnOnclickListener(new WebViewMenuClickListener(this));
            }
        }
    }

    final void toggleCategoryList() {
        // Only GONE counts as hidden, so a layout that is INVISIBLE is switched to GONE, not
        // shown.
        if (categoryLayout.getVisibility() == View.GONE) {
            categoryLayout.setVisibility(View.VISIBLE);
        } else {
            categoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * UI events setup
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "HandlerLeak"})
    public void setupViews() {
        setupTitleBar();

        setupWebView();

    }

    private void setupWebView() {

        // The bridge registered below under "MMJSBridge" is reachable only because JavaScript is
        // enabled here. The page loads only after every client and setting is in place.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageEventClient());
        webView.setWebChromeClient(new WebChromeHandler());

        webView.getSettings().setDomStorageEnabled(true);
        String cacheDirPath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(cacheDirPath);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setDownloadListener(new DownloadStartListener());
        webView.addJavascriptInterface(new JsBridge(), "MMJSBridge");
        loadUrl(url);
    }

    /**
     * UI callbacks setup
     */
    private void setupClickListeners() {
        // Expects arguments to be set, as newInstance does; getArguments() is not checked for null
        // here. Outside troubleshooting mode the right button acts as the share button.
        if (!getArguments().getBoolean("isTroubleShooting", false)) {
            titleRightButton.setOnClickListener(new WebViewShareClickListener(this));
        }
        categoryLayout.setOnClickListener(new WebViewHideClickListener(this));
        categoryLayout.setOnTouchListener(new WebViewTouchListener(this));
        categoryList.setOnItemClickListener(new WebViewCategoryItemListener(this));
    }

    void loadUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            logger.i("loadUrl:" + url);
            if (url.contains("http")) {
                logger.i("loadUrl:" + CommonUtils.appendUserParams(url));
                webView.loadUrl(CommonUtils.appendUserParams(url));

            } else {
                if (url.startsWith("/")) {
                    logger.i("loadUrl:" + CommonUtils.appendUserParams(ServerConfig.getFileHost() + url));
                    webView.loadUrl(CommonUtils.appendUserParams(ServerConfig.getFileHost() + url));
                } else {
                    logger.i("http://" + url + "/");
                    webView.loadUrl("http://" + url + "/");
                }
            }
        }
    }

    /**
     * Returns true when the WebView stepped back in its own history, so the caller should not
     * close the screen; false lets the caller handle back itself.
     */
    public boolean handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        } else {
            return false;
        }
    }

    private class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // Downloads are not saved in place; the URL is handed to whatever external app handles
            // ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);

        }
    }


    /**
     * JS Bridge
     */
    public class JsBridge {

        @JavascriptInterface
        public void onReady(final String param) {

        }

        @JavascriptInterface
        public void invoke(final String api, final String param) {

        }

        @JavascriptInterface
        public Object eval(final String script) {

            return "";
        }

        /**
         * bind javascript initShare()
         */
        @JavascriptInterface
        public void initShare(final String param) {

            // Each share field is overwritten only for keys present in the JSON, so omitted keys
            // keep their earlier values. If the text is not valid JSON, the trace is printed and
            // all fields stay unchanged.
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(param);
                if (jsonObject.has("shareUrl")) {
                    WebViewFragment.this.shareUrl = jsonObject.getString("shareUrl");

                }
                if (jsonObject.has("shareTitle")) {

                    WebViewFragment.this.shareTitle = jsonObject.getString("shareTitle");

                }
                if (jsonObject.has("shareContent")) {
                    WebViewFragment.this.shareContent = jsonObject.getString("shareContent");

                }

                if (jsonObject.has("shareImgUrl")) {

                    WebViewFragment.this.shareImgUrl = jsonObject.getString("shareImgUrl");
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }


        }

        /**
         * share(String,String,String) notification
         */
        @JavascriptInterface
        public void share(final String param, String param1, String param22) {


        }

        @JavascriptInterface
        public void go(final String param) {
            Bundle bundle = new Bundle();
            bundle.putString("url", param);

        }

        @JavascriptInterface
        public void showToast(String param) {

            // Called from the page's script through the bridge, and forwarded to the fragment's
            // own toast helper.
            WebViewFragment.this.showToast(param);

        }


    }

    /**
     * WebViewClient
     */
    class PageEventClient extends WebViewSslErrorClient {

        PageEventClient() {
            // The outer fragment is passed to the base client.
            super(WebViewFragment.this);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Stays false both for same-host links and when no app can open an outside link, so in
            // both cases the WebView keeps handling the URL.
            boolean override = false;
            // App links and pages of other sites open outside, away from the page's bridge.
            if (url != null && (url.startsWith("ps://")
                    || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost()))) {
                try {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    override = true;
                } catch (ActivityNotFoundException anfe) {
                    // Do nothing
                }
            } else {
                view.loadUrl(url);
            }

            return override;
        }

    }


    /**
     * WebChromeClient
     */
    class WebChromeHandler extends WebChromeClient {

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            // A non-empty message is shown in a native dialog and the JsResult is cancelled at
            // once, so the script does not wait for the dialog. An empty message returns false and
            // leaves the alert to the default handling.
            if (null != message && message.length() != 0) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("")
                        .setMessage(
                                message).show();
                result.cancel();
                return true;
            }
            return false;

        }


        public void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType) {
            WebViewFragment.this.uploadCallback = uploadCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            WebViewFragment.this.startActivityForResult(Intent.createChooser(intent, "请选择文件"), REQUEST_CODE_FILE_CHOOSER);
        }


        /**
         * The capture hint is dropped and the two-argument form is used.
         */
        public void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType, String capture) {
            openFileChooser(uploadCallback, acceptType);
        }


        /**
         * Stores the callback and opens the same image chooser as the two-argument form, so either
         * route ends in onActivityResult.
         */
        public void openFileChooser(ValueCallback<Uri> uploadCallback) {

            WebViewFragment.this.uploadCallback = uploadCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            WebViewFragment.this.startActivityForResult(Intent.createChooser(intent, "请选择文件"), REQUEST_CODE_FILE_CHOOSER);


        }


    }


}
