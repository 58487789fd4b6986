package app.cache;

import java.io.File;

/**
 * Runnable that performs one of several deferred calls, chosen by {@code kind},
 * on the up to four objects it was created with.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object key;
    public final Object other;
    public final Object target;
    public final Object extra;

    /**
     * The kind comes first here and the target parameter is typed String, though the field holds
     * any Object. Kind 1 finishes a ONE store purchase.
     */
    public DispatchRunnable(int kind, String target, Object key, Object other, Object extra) {
        this.kind = kind;
        this.key = key;
        this.target = target;
        this.other = other;
        this.extra = extra;
    }

    /**
     * Each kind casts the four fields to the types its call expects. A runnable built with the
     * wrong objects for its kind fails with ClassCastException only when run() executes, not when
     * it is built.
     */
    @Override
    public void run() {
        try {
            // Fields are passed to each call in a different order per case, so the target may come
            // second or fourth. When adding or changing a case, match the constructor arguments to
            // the casts below, not to the field names.
            switch (kind) {
                case 1:
                    com.g5e.onestore.KDStore.callConsumePurchase(
                            (com.g5e.onestore.KDStore) key,
                            (com.g5e.KDNativeStore.Request) other,
                            (String) target,
                            (com.g5e.onestore.KDStore) extra);
                    break;
            }
        } catch (Throwable thrown) {
            // Whatever a call throws is rethrown unchanged, checked exceptions included, rather
            // than being wrapped. Callers of run() can therefore receive checked exceptions that
            // Runnable does not declare.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so the original throwable is thrown as
        // is. The declared RuntimeException return is never produced and only lets callers write
        // "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
