/*
 * Shows the protocol dialog on a Robolectric activity with two local URLs and a listener that sets
 * agreed. It then checks the two links in the content text, that agreeing calls the listener and
 * dismisses the dialog, and that refusing finishes the activity through an expected process exit
 * without calling the listener.
 */
package com.u8.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.belsavo.sdk.SdkTestSupport;
import com.renrevia.bbg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The protocol dialog, its two links, agree and refuse.
 */
@RunWith(RobolectricTestRunner.class)
public class U8ProtocolDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private boolean agreed;

    /**
     * Fetches the dialog just shown through Robolectric's ShadowAlertDialog so the test can reach
     * its views.
     */
    private AlertDialog show() {
        U8ProtocolDialog.showDialog(activity, "http://127.0.0.1/user", "http://127.0.0.1/privacy", () -> agreed = true);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void agreeDismissesAndTellsTheListener() {
        AlertDialog dialog = show();
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.u8_protocol_content)).getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        // The links are expected in text order, user agreement first, and the first covers the
        // bracketed agreement title.
        assertEquals(2, links.length);
        assertEquals("http://127.0.0.1/user", links[0].getURL());
        assertEquals("http://127.0.0.1/privacy", links[1].getURL());
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        dialog.findViewById(R.id.u8_protocol_ok).performClick();
        assertTrue(agreed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refuseEndsTheApp() {
        AlertDialog dialog = show();
        // expectExit wraps the click, which is expected to end the process.
        SdkTestSupport.expectExit(() -> dialog.findViewById(R.id.u8_protocol_cancel).performClick());
        assertTrue(activity.isFinishing());
        assertFalse(agreed);
    }
}
