package com.fentadex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fentadex.sdk.payment.PayConfig;
import com.fentadex.stub.PayServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.concurrent.Callable;

/** Points the SDK at one payment-server stand-in before the manifest's APP starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected static PayServer server;

    @BeforeClass
    public static void pointAtStandIn() throws Exception {
        if (server == null) {
            server = new PayServer();
        }
        PayConfig.baseUrl = server.baseUrl();
    }

    /** Idles the main looper until value gives something other than null or false, for at most 10 s. */
    protected static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** An EPay that has not been initialised, beside the app's singleton. */
    protected static EPay freshEPay() throws Exception {
        Constructor<EPay> constructor = EPay.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        EPay ePay = constructor.newInstance();
        ePay.setContext(org.robolectric.RuntimeEnvironment.getApplication());
        return ePay;
    }
}
