/*
 * Runs one payment from the host's side and prints each step: it waits for the SDK sid, calls
 * pay.show, builds the payment screen from the started intent and taps the first visible pay
 * button. It then waits for the pay page intent and for the screen to finish, and prints the final
 * toast and callback. It asserts nothing; the printed lines show what happened.
 */
package com.normerix.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentadex.sdk.EPay;
import com.fentadex.sdk.StandInTest;
import com.fentadex.sdk.activity.EPayActivity;
import com.fentadex.sdk.activity.R;
import com.fentadex.sdk.payment.PayConfig;
import com.fentadex.sdk.payment.StringUtil;
import com.normerix.paylib.pay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's start (README: mvn -q test -Dtest=PayStart): does the uni-app host's part. The
 * payment stand-in runs and PayConfig.baseUrl points at it before Robolectric starts the
 * manifest's APP; then the page's pay.show, the payment screen, a tap on the first pay type.
 */
public class PayStart extends StandInTest {

    @Test
    public void payFromUniAppPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EPay ePay = EPay.getInstance(app);
        // Paying before init has answered would start without a sid.
        await(() -> StringUtil.isNotBlank(ePay.getSid()));
        System.out.println("APP started, SDK sid " + ePay.getSid() + " at " + PayConfig.getBaseUrl());

        List<Object> callbacks = new ArrayList<>();
        new pay().show("会员", "一个月会员", 100, "order-1", "user-1", callbacks::add);
        EPayActivity activity = Robolectric.buildActivity(EPayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Button button = activity.findViewById(R.id.btn_alipay);
        // Falls back to the WX button when the server's filter hides ALIPAY.
        if (button.getVisibility() != View.VISIBLE) {
            button = activity.findViewById(R.id.btn_wx);
        }
        System.out.println("payment screen: " + ((TextView) activity.findViewById(R.id.tv_subject)).getText() + " "
                + ((TextView) activity.findViewById(R.id.tv_price)).getText() + ", tapping " + button.getText());
        button.performClick();

        // The pay page's URL ends with the payId, so its last path segment is printed as the
        // payId.
        Intent payPage = await(() -> shadowOf(app).getNextStartedActivity());
        System.out.println("order made, payId " + payPage.getData().getLastPathSegment() + ", pay page " + payPage.getDataString());
        // The screen finishes only after polling ends, so the toast printed next is the final
        // result.
        await(activity::isFinishing);
        System.out.println("screen closed, toast: " + ShadowToast.getTextOfLatestToast());
        // Nothing marks this order paid, so the callback list is expected to be empty.
        System.out.println("JS callback: " + (callbacks.isEmpty() ? "not called (the order is unpaid)" : callbacks));
    }
}
