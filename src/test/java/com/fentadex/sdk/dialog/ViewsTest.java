/*
 * Robolectric tests of the SDK's dialogs and progress bars inside a plain started Activity.
 * ConfirmDialog is checked for hiding the cancel button and its divider when the cancel text is
 * empty, ignoring the back key, closing before it calls the confirm listener, and closing on a
 * touch outside. LoadingDialog is checked for its text and loading view, and the two progress bars
 * for the drawing calls they make under given attributes. The draw helper records those calls by
 * overriding Canvas methods and returns their names in order.
 */
package com.fentadex.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fentadex.sdk.StandInTest;
import com.fentadex.sdk.activity.R;
import com.fentadex.sdk.view.PageLoadingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ViewsTest extends StandInTest {
    /**
     * A started Activity gives the dialogs a window to show in.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void confirmDialogHidesEmptyCancelKeepsFlagsAndDismissesBeforeListener() {
        List<String> events = new ArrayList<>();
        // The confirm listener records whether the dialog was still showing when it ran, which
        // proves that dismissal comes first.
        ConfirmDialog.showDialog("提示", "确认支付吗", "", "确定", true, true, null,
                view -> events.add("confirm, showing " + ShadowDialog.getLatestDialog().isShowing()), activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认支付吗", ((TextView) dialog.findViewById(R.id.tv_alertDialog_content)).getText().toString());
        // With an empty cancel text both the cancel button and the line beside it are GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.alertDialog_btn_cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.line).getVisibility());
        // A full back press, down then up, must leave the dialog showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing()); // blockKeys
        dialog.findViewById(R.id.alertDialog_btn_confirm).performClick();
        assertEquals(List.of("confirm, showing false"), events);
        // Shown again because the confirm click closed it, so the outside touch has something to
        // close.
        dialog.show();
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(dialog.isShowing()); // cancelOnTouchOutside
    }

    @Test
    public void loadingDialogShowsMessageAndDismisses() {
        // show returns the LoadingDialog itself, so it can be chained to the constructor.
        LoadingDialog loading = new LoadingDialog().show(activity, "msg");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message is shown with "..." appended.
        assertEquals("msg...", ((TextView) dialog.findViewById(R.id.tv_pro_text)).getText().toString());
        assertTrue(dialog.findViewById(R.id.loading_bar) instanceof PageLoadingView);
        loading.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressBarsReadAttributesAndDraw() {
        // With the text visibility set to invisible the bar draws only its two lines and no
        // percent text.
        AttributeSet hidden = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.epay_progress_text_visibility, "invisible").build();
        assertEquals(List.of("line", "line"), draw(new HorizontalProgressBarWithNumber(activity, hidden), 600));
        AttributeSet plain = Robolectric.buildAttributeSet().build();
        // With default attributes the text "40%" for progress 40 of 100 is drawn between the two
        // lines.
        assertEquals(List.of("line", "40%", "line"), draw(new HorizontalProgressBarWithNumber(activity, plain), 600));

        AttributeSet radius = Robolectric.buildAttributeSet().addAttribute(R.attr.epay_radius, "50px")
                .addAttribute(R.attr.epay_progress_unreached_bar_height, "4px").build();
        // draw takes a HorizontalProgressBarWithNumber, so the round bar is accepted as one.
        RoundProgressBarWidthNumber round = new RoundProgressBarWidthNumber(activity, radius);
        // The round bar draws its circle, then the arc, then the text.
        assertEquals(List.of("circle", "arc", "40%"), draw(round, 0));
        // Measured to its own size with a 50px radius, the expected width is 2 × 50 + 10 = 110 px.
        assertEquals(50 * 2 + 10, round.getMeasuredWidth());
    }

    /** Sets progress 40 of 100, measures (0: to its own size) and draws; gives what was drawn. */
    private static List<String> draw(HorizontalProgressBarWithNumber bar, int width) {
        // Progress is set before measuring and laying out, so the first draw already shows 40.
        bar.setProgress(40);
        // A width of 0 measures without constraint so the bar takes its own size; any other width
        // forces that exact width, here 600.
        bar.measure(width == 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                : View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        List<String> drawn = new ArrayList<>();
        // The bitmap only backs the canvas: each overridden call records a name instead of
        // drawing, and text calls record the text itself.
        bar.draw(new Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                drawn.add("line");
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.add("circle");
            }

            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                drawn.add("arc");
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }
}
