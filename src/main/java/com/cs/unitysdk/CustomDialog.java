/*
 * Shows a non-cancelable, full-width dialog with a title, HTML content in a WebView and two
 * buttons. Each button reports to one listener, then closes the dialog. Both constructors inflate
 * the layout and wire the buttons at once, so the setters can run before show(). The window
 * styling in onCreate (transparent background, fullscreen to match the owner activity, full width)
 * is applied when the dialog is first created.
 */
package com.cs.unitysdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class CustomDialog extends Dialog {

    /**
     * Kept for the display metrics read by setHeightByRate.
     */
    private Context context;

    private TextView titleTextView;
    private WebView webView;
    private Button agreeButton;
    private Button disagreeButton;
    /**
     * Stays null until setOnDialogButtonClickListener runs; both click handlers check for null, so
     * a tap still dismisses.
     */
    private OnDialogButtonClickListener onDialogButtonClickListener;

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //透明背景
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With no owner activity, isFullScreen returns false and the dialog keeps the normal
        // system bars.
        if(isFullScreen(this.getOwnerActivity())){
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        //使dialog宽度沾满
        window = this.getWindow();
        // Reading the current attributes and changing only the width keeps any height already
        // written by setHeight before the dialog was shown.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        //设置点击外部和返回键无法取消
        this.setCanceledOnTouchOutside(false);
        // With both off, back and outside taps do nothing, so the buttons or a dismiss from code
        // are the only ways to close it.
        this.setCancelable(false);
    }

    //for 沉浸
    private boolean isFullScreen(Activity activity){
        if (activity == null){
            return false;
        }
        // Masks the activity window flags and tests only the FLAG_FULLSCREEN bit.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because setContentView at the end of init attaches it to the
        // dialog window.
        View customDialogLayout = inflater.inflate(R.layout.custom_dialog_layout,null);

        titleTextView = customDialogLayout.findViewById(R.id.dialog_title);
        webView = customDialogLayout.findViewById(R.id.dialog_webview);
        agreeButton = customDialogLayout.findViewById(R.id.dialog_agree);
        disagreeButton = customDialogLayout.findViewById(R.id.dialog_disagree);

        webView.getSettings().setJavaScriptEnabled(true);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogButtonClickListener != null) {
                    onDialogButtonClickListener.onAgreeButtonClick();
                }
                // Runs after the callback, so the listener is called while the dialog is still
                // showing.
                dismiss();
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogButtonClickListener != null) {
                    onDialogButtonClickListener.onDisagreeButtonClick();
                }
                dismiss();
            }
        });

        setContentView(customDialogLayout);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void loadData(String html) {
        // The charset in the MIME type lets non-ASCII text render; links in the content only act
        // through a client given to setWebViewClient.
        webView.loadData(html, "text/html; charset=utf-8", "utf-8");
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    private Window window;

    /**
     * Takes a height in pixels, or a LayoutParams constant such as MATCH_PARENT.
     */
    public void setHeight(int height)
    {
        window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = height;
        window.setAttributes(params);
    }
    public void setHeightByRate(float ratio)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: ratio 0.6 on a 2000-pixel display gives 1200; the int cast truncates any
        // fraction.
        int height = (int)(dm.heightPixels * ratio);
        setHeight(height);
    }

    /**
     * A null text keeps the label already set by the layout.
     */
    public void setOnDialogButtonClickListener(OnDialogButtonClickListener onDialogButtonClickListener, String agreeButtonText, String disagreeButtonText) {
        this.onDialogButtonClickListener = onDialogButtonClickListener;
        if(agreeButtonText != null) agreeButton.setText(agreeButtonText);
        if(disagreeButtonText != null) disagreeButton.setText(disagreeButtonText);
    }

    public interface OnDialogButtonClickListener {
        void onAgreeButtonClick();
        void onDisagreeButtonClick();
    }
}
