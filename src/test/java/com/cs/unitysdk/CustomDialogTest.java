/*
 * Checks how CustomDialog sets up its window and buttons relative to its owner activity.
 * dialogOwnedBy builds a Robolectric activity, optionally adds FLAG_FULLSCREEN to its window, and
 * makes it both the dialog's context and its owner. The tests expect fullscreen,
 * translucent-navigation and immersive flags only when the owner is fullscreen. They also expect a
 * height set before show to survive it, and either button to close the dialog even with null
 * listeners.
 */
package com.cs.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    private CustomDialog dialogOwnedBy(boolean fullscreen) {
        Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
        if (fullscreen) {
            // The flag is added before the dialog is built, so any look at the owner's window
            // during show already sees it.
            owner.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        CustomDialog dialog = new CustomDialog(owner);
        dialog.setOwnerActivity(owner);
        return dialog;
    }

    @Test
    public void gameCodeDialog() {
        CustomDialog dialog = dialogOwnedBy(true);
        // The height is set before show, and the assertion below expects exactly 500 afterwards.
        dialog.setHeight(500);
        // Both listeners are null and only the disagree label is given, so the agree label must
        // keep its default "同意".
        dialog.setOnDialogButtonClickListener(null, null, "不同意");
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(500, params.height);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0);
        // Exact equality also requires that no other system UI visibility flags are set on the
        // decor view.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                dialog.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals("同意", ((Button) dialog.findViewById(R.id.dialog_agree)).getText().toString());
        assertEquals("不同意", ((Button) dialog.findViewById(R.id.dialog_disagree)).getText().toString());
        dialog.findViewById(R.id.dialog_agree).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ownerWithoutFullscreenLeavesFlags() {
        CustomDialog dialog = dialogOwnedBy(false);
        dialog.show();
        int flags = dialog.getWindow().getAttributes().flags;
        // Masks just the two flags so other default window flags cannot affect the result.
        assertEquals(0, flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION));
    }

    @Test
    public void disagreeClosesWithoutListener() {
        CustomDialog dialog = dialogOwnedBy(false);
        dialog.show();
        // No listener was ever set, yet the click must still dismiss the dialog.
        dialog.findViewById(R.id.dialog_disagree).performClick();
        assertFalse(dialog.isShowing());
    }
}
