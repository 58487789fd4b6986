// Stand-in for the Jinke pay SDK's bridge (paysdk.PayBridge), through which the game calls the
// SDK by method name. Shows no pay page: "setPayListener" takes the listener, "launchPay" keeps the
// order it is given; a test's own call answers that order through the listener (see payResult).
package paysdk;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PayBridge {
    public static Object listener;
    private static Object payListener;
    public static final List<Object[]> launchedOrders = new ArrayList<>();

    public static Object invoke(String method, Object... args) {
        switch (method) {
            case "setPayListener":
                payListener = listener;
                return null;
            case "launchPay":
                launchedOrders.add(args);
                return null;
            default:
                throw new UnsupportedOperationException(method);
        }
    }

    /** The SDK's answer to a pay page: data is the order JSON, resultCode 0 for paid. */
    public static void payResult(String data, int resultCode, String detail) throws ReflectiveOperationException {
        Method onPayResult = payListener.getClass().getMethod("onPayResult", String.class, int.class, String.class);
        onPayResult.invoke(payListener, data, resultCode, detail);
    }
}
