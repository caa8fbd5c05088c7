/*
 * Tests the consent gate end to end as a launcher start would trigger it. launch stores the new
 * activity in a field that prefs and the started-activity checks read, so each test calls launch
 * before anything else. Consent is read from "PrivacyAcceptedKey" in the "PlayerPrefs" file, and
 * the target game class comes from the shadow's next started intent. Link taps go through the
 * WebView client via tapLink. Preferences persist across launches within one test, which the
 * relaunch tests rely on.
 */
package com.cs.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    private PrivacyActivity activity;

    private CustomDialog launch() {
        activity = Robolectric.buildActivity(PrivacyActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog keeps returning the newest dialog shown in this test. A launch that
        // shows none therefore returns the earlier dialog, which
        // launchAfterAgreeingGoesStraightToGame relies on.
        return dialog instanceof CustomDialog ? (CustomDialog) dialog : null;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE);
    }

    /**
     * The client must take the URL, the newest AlertDialog must carry the given title, and its
     * WebView must have loaded the given URL with JavaScript enabled. The consent dialog must stay
     * open underneath, and the page is returned for further checks.
     */
    private AlertDialog tapLink(CustomDialog dialog, String url, String title, String loaded) {
        WebView webView = dialog.findViewById(R.id.dialog_webview);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(page).getTitle());
        WebView pageView = (WebView) shadowOf(page).getView();
        assertEquals(loaded, shadowOf(pageView).getLastLoadedUrl());
        assertTrue(pageView.getSettings().getJavaScriptEnabled());
        assertTrue(dialog.isShowing());
        return page;
    }

    @Test
    public void firstLaunchShowsConsentDialog() {
        CustomDialog dialog = launch();
        assertTrue(dialog.isShowing());
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        ShadowWebView.LoadData html = shadowOf((WebView) dialog.findViewById(R.id.dialog_webview)).getLastLoadData();
        assertEquals(activity.privacyContent, html.data);
        assertEquals("text/html; charset=utf-8", html.mimeType);
        assertEquals("同意", ((Button) dialog.findViewById(R.id.dialog_agree)).getText().toString());
        assertEquals("拒绝", ((Button) dialog.findViewById(R.id.dialog_disagree)).getText().toString());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        // The expected height is 60% of the screen height, truncated: 800 px gives 480.
        assertEquals((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f), params.height);
        // A tap outside the dialog must not dismiss it, so consent cannot be skipped that way.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
    }

    @Test
    public void agreeStoresConsentAndStartsGame() throws Exception {
        CustomDialog dialog = launch();
        dialog.findViewById(R.id.dialog_agree).performClick();
        assertTrue(prefs().getBoolean("PrivacyAcceptedKey", false));
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cs.mailiang.MaiLiangManager", started.getComponent().getClassName());
        // getActivityInfo throws NameNotFoundException for an undeclared component, so this line
        // fails the test if the started class is not declared in the manifest.
        activity.getPackageManager().getActivityInfo(started.getComponent(), 0);
    }

    @Test
    public void missingMetaDataKeepsDefaults() {
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.cs.unitysdk").applicationInfo;
        info.metaData.remove("Unity_Act_Class_Name");
        launch().findViewById(R.id.dialog_agree).performClick();
        assertEquals("com.cs.mailiang.MaiLiangManager",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // First the key alone was removed, now the whole bundle is nulled; both cases must fall
        // back to the same default class.
        info.metaData = null;
        // No click is needed here, because consent was already stored by the earlier agree.
        launch();
        assertEquals("com.cs.mailiang.MaiLiangManager",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeStoresNothingAndAsksAgain() {
        CustomDialog dialog = launch();
        dialog.findViewById(R.id.dialog_disagree).performClick();
        // contains is used instead of getBoolean because refusing must leave the key absent, not
        // store false.
        assertFalse(prefs().contains("PrivacyAcceptedKey"));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        CustomDialog again = launch();
        // A relaunch must build and show a fresh dialog, not reuse the dismissed one.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
    }

    @Test
    public void launchAfterAgreeingGoesStraightToGame() {
        CustomDialog dialog = launch();
        dialog.findViewById(R.id.dialog_agree).performClick();
        // assertSame proves the second launch showed no new dialog, since the latest dialog is
        // still the first one.
        assertSame(dialog, launch());
        assertEquals("com.cs.mailiang.MaiLiangManager",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userAgreementLinkOpensPageAndBackClosesIt() {
        CustomDialog dialog = launch();
        AlertDialog page = tapLink(dialog, "internal://user_agreement", "用户协议", "http://localhost:50001");
        assertEquals("返回", page.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        page.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs any dismissal the button click posted before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isShowing());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void privacyPolicyLinkOpensPage() {
        tapLink(launch(), "internal://privacy_policy", "隐私政策", "http://localhost:50002");
    }

    @Test
    public void otherLinkIsLeftToWebView() {
        CustomDialog dialog = launch();
        WebView webView = dialog.findViewById(R.id.dialog_webview);
        // False leaves the URL for the WebView to load itself. The unchanged latest dialog shows
        // that no page dialog was opened.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost:8080/"));
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
