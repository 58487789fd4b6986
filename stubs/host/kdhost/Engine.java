// Stand-in for the native game engine (the C++ library the activities load): what it records and
// keeps. The Shadow* classes beside this file take the place of the `native` methods of the
// com.g5e classes; each records its call here, so a run or a test can read what Java sent to the
// engine, and does only what lets the Java side run.
package kdhost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Collections;
import java.util.HashMap;

public final class Engine {
    public static final class Call {
        public final String method;
        public final Object[] args;
        public final String thread;

        Call(String method, Object[] args) {
            this.method = method;
            this.args = args;
            this.thread = Thread.currentThread().getName();
        }

        @Override
        public String toString() {
            return method + Arrays.deepToString(args);
        }
    }

    private static final List<Call> calls = new ArrayList<>();
    /** What kdSetenvNative stored, read back by KDUtils.getEnvironment. */
    public static final Map<String, String> env = Collections.synchronizedMap(new HashMap<>());

    private Engine() {
    }

    static void record(String method, Object... args) {
        synchronized (calls) {
            calls.add(new Call(method, args));
        }
    }

    public static List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public static List<Call> calls(String method) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls())
            if (call.method.equals(method))
                found.add(call);
        return found;
    }

    public static void reset() {
        synchronized (calls) {
            calls.clear();
        }
        env.clear();
    }
}
