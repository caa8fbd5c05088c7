/*
 * Gates entry to the game activity behind a consent dialog. On creation it reads the two link URLs
 * and the target activity class name from manifest meta-data. If an accepted flag is already
 * stored, it starts the target activity at once; otherwise it shows a CustomDialog with the
 * consent text. The activity is the dialog's button listener: agreeing stores the flag and starts
 * the target activity, and refusing finishes the gate. Links in the consent text use an internal
 * scheme that the dialog's WebViewClient catches to open each document in its own alert dialog.
 */
package com.cs.unitysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PrivacyActivity extends Activity implements CustomDialog.OnDialogButtonClickListener {
    final String privacyContent = "感谢您信任并选择我们游戏!我们非常重视您的个人信息和隐私保护为了保障您的个人权益，在您进入游戏前，请务必审慎阅读<a href=\"internal://user_agreement\">《用户协议》</a>及<a href=\"internal://privacy_policy\">《隐私政策》</a>内的所有条款，尤其是:<br>"
            + "1、为了为您推荐您可能感兴趣的内容、丰富信息推荐维度，可能需要您开启地理位置权限，您有权拒绝授权。<br>"
            + "2、我们可能会申请存拷权限，用于读取图片/视频分享。<br>"
            + "3、我们可能会申请电话、OAID、IMEI设备码权限，以保障软件服务的安全运营及效率、信息的推送和统计。请您放心，我们不会通过该权限获取您的电话号码通话内容，也不会在您不知情的情况下拨打电话。<br>"
            + "4、获取设备权限使用说明: 用于识别设备，保证运营商免流服务，用于账号登录，安全保障等功能。<br>"
            + "您点击“同意”的行为即表示您已阅读完毕井同意<a href=\"internal://user_agreement\">《用户协议》</a>及<a href=\"internal://privacy_policy\">《隐私政策》</a>的全部内容。";

    /**
     * Defaults, replaced by manifest meta-data when present.
     */
    String userAgreementUrl = "http://privacy.example:50001";
    String privacyPolicyUrl = "http://privacy.example:50002";
    String unityActClassName = "com.cs.mailiang.MaiLiangManager";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before either branch, since both the activity class name and the link URLs come
        // from it.
        GetUrlAndUnityAct();

        if (GetPrivacyAccept()) {
            EnterUnityActivity();
        } else {
            ShowPrivacyDialog();
        }
    }

    private void GetUrlAndUnityAct()
    {
        try {
            Application app= getApplication();
            String packageName= app.getPackageName();
            ApplicationInfo appInfo=app.getPackageManager().getApplicationInfo( packageName, PackageManager.GET_META_DATA );
            // A meta-data key missing from the manifest keeps its default above.
            Bundle metaData = appInfo.metaData != null ? appInfo.metaData : Bundle.EMPTY;
            // A key holding a non-string value also keeps the default, because getString returns
            // the default when there is no String mapping.
            userAgreementUrl=metaData.getString("User_Agreement_Url", userAgreementUrl);
            privacyPolicyUrl=metaData.getString("Privacy_Policy_Url", privacyPolicyUrl);
            unityActClassName=metaData.getString("Unity_Act_Class_Name", unityActClassName);
            Log.d("测试", "Url加载成功：" + userAgreementUrl + "  " + privacyPolicyUrl + "  " + unityActClassName);
        } catch (PackageManager.NameNotFoundException e) {
            // All three fields keep their defaults in this case.
            Log.d("测试", "Url加载失败");
            e.printStackTrace();
        }
    }
    private CustomDialog dialog;

    private void ShowPrivacyDialog() {
        dialog = new CustomDialog(this);
        dialog.setTitle("提示");
        dialog.loadData(privacyContent);
        dialog.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from navigating to the internal address; the
                // document opens in a new dialog over the consent dialog, which stays open.
                if (url.equals("internal://user_agreement")) {
                    ShowUserAgreement();
                    return true;
                } else if (url.equals("internal://privacy_policy")) {
                    ShowPrivacyPolicy();
                    return true;
                } else return false;
            }
        });

        // Example: on a 1000-pixel-tall display the dialog is set to 600 pixels.
        dialog.setHeightByRate(0.6f);
        dialog.setOnDialogButtonClickListener(this, "同意", "拒绝");
        dialog.show();
    }


    @Override
    public void onAgreeButtonClick() {
        SetPrivacyAccept(true);
        // apply() updates the in-memory preferences immediately, so a later GetPrivacyAccept in
        // this process already reads true.
        EnterUnityActivity();
    }

    @Override
    public void onDisagreeButtonClick() {
        // Nothing is stored, so the next launch shows the consent dialog again.
        finish();
    }

    private void EnterUnityActivity() {
        Intent intent = new Intent();
        // The class is looked up in this app's package, so it must be an activity declared in the
        // manifest or startActivity throws.
        intent.setClassName(this, unityActClassName);
        startActivity(intent);
        // The gate leaves the back stack, so back in the game does not return to it.
        finish();
    }

    private void SetPrivacyAccept(boolean PrivacyAccept) {
        // GetPrivacyAccept reads the same file and key, so a change here must be made there too.
        SharedPreferences.Editor preferences = getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE).edit();
        preferences.putBoolean("PrivacyAcceptedKey", PrivacyAccept);
        preferences.apply();
    }

    private boolean GetPrivacyAccept() {
        SharedPreferences preferences = getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install or cleared app data shows the dialog.
        return preferences.getBoolean("PrivacyAcceptedKey", false);
    }

    /**
     * ShowPrivacyPolicy differs only in URL and title. The plain WebViewClient keeps redirects and
     * link taps inside this WebView instead of handing them to another app, and the back button,
     * with no listener, just closes the dialog.
     */
    public void ShowUserAgreement() {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(userAgreementUrl);
        webView.setWebViewClient(new WebViewClient());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(webView);
        builder.setTitle("用户协议");
        builder.setNegativeButton("返回", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void ShowPrivacyPolicy() {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(privacyPolicyUrl);
        webView.setWebViewClient(new WebViewClient());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(webView);
        builder.setTitle("隐私政策");
        builder.setNegativeButton("返回", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
