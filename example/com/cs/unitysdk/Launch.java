/*
 * Drives the consent gate the way a phone launcher would and prints what happens, asserting
 * nothing. It starts PrivacyActivity with a MAIN/LAUNCHER intent under Robolectric, reads the
 * consent dialog through ShadowDialog, and performs the tap named by the "tap" system property. It
 * then reports the stored choice and the activity that was started. A second launch in the same
 * run shows whether that choice changes what the next start does.
 */
package com.cs.unitysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: plays the phone's launcher and the player under Robolectric.
 * mvn -q test -Dtest=Launch -Dtap=agree   (or disagree, or a link such as internal://user_agreement)
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() {
        PrivacyActivity activity = launch();
        Dialog shown = ShadowDialog.getLatestDialog();
        // When the latest dialog is not a CustomDialog, the launch is treated as having skipped
        // consent, and only the started activity is reported.
        if (!(shown instanceof CustomDialog)) {
            System.out.println("No dialog; started: " + started(activity));
            return;
        }
        CustomDialog dialog = (CustomDialog) shown;
        WebView webView = dialog.findViewById(R.id.dialog_webview);
        Button agree = dialog.findViewById(R.id.dialog_agree);
        Button disagree = dialog.findViewById(R.id.dialog_disagree);
        System.out.println("Title: " + ((TextView) dialog.findViewById(R.id.dialog_title)).getText());
        System.out.println("WebView HTML: " + shadowOf(webView).getLastLoadData().data);
        System.out.println("Buttons: " + agree.getText() + " | " + disagree.getText());
        // Prints the dialog height next to the screen height so the ratio can be checked by eye.
        // PrivacyActivityTest expects (int) (heightPixels * 0.6f), so 1920 px gives 1152.
        System.out.println("Height: " + dialog.getWindow().getAttributes().height + " of "
                + activity.getResources().getDisplayMetrics().heightPixels + " px");

        // Defaults to "agree" when the property is unset. Any value other than "agree" or
        // "disagree" is handed to the WebView client as a tapped URL.
        String tap = System.getProperty("tap", "agree");
        System.out.println("Tap: " + tap);
        if (tap.equals("agree")) {
            agree.performClick();
        } else if (tap.equals("disagree")) {
            disagree.performClick();
        } else {
            // Calling shouldOverrideUrlLoading directly stands in for a tap on a link. A true
            // result means the client handled the URL instead of letting the WebView navigate.
            boolean taken = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, tap);
            System.out.println("Link taken by the gate: " + taken);
            AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
            // The latest AlertDialog may be null or left over from earlier, so the page is
            // reported only when the client also took the link.
            if (taken && page != null) {
                ShadowWebView pageView = shadowOf((WebView) shadowOf(page).getView());
                System.out.println("Page dialog: " + shadowOf(page).getTitle() + ", loads " + pageView.getLastLoadedUrl());
            }
        }
        SharedPreferences prefs = activity.getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE);
        System.out.println("Consent dialog showing: " + dialog.isShowing());
        System.out.println("Started: " + started(activity));
        System.out.println("PrivacyActivity finishing: " + activity.isFinishing());
        // The contains check separates "never stored" from a stored false, which getBoolean alone
        // would report the same way.
        System.out.println("PrivacyAcceptedKey: "
                + (prefs.contains("PrivacyAcceptedKey") ? prefs.getBoolean("PrivacyAcceptedKey", false) : "not stored"));

        PrivacyActivity second = launch();
        Dialog again = ShadowDialog.getLatestDialog();
        // The again != dialog test is needed because getLatestDialog still returns the first
        // dialog if the second launch shows none.
        System.out.println("Second launch: " + (again instanceof CustomDialog && again != dialog
                ? "the consent dialog shows" : "no dialog; started " + started(second)));
    }

    private static PrivacyActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
    }

    private static String started(PrivacyActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each start is reported once;
        // null becomes "none".
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? "none" : next.getComponent().getClassName();
    }
}
