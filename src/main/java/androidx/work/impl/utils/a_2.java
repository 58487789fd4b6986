/*
 * Reads a list of id strings through database.k() and hands each one, with the WorkManagerImpl, to
 * CancelWorkRunnable.a. Kind 0 takes the list from g(). Any other kind takes it from h().
 */
package androidx.work.impl.utils;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;

import java.util.Collection;
import java.util.Iterator;

public final class a_2 implements Runnable {
  public final int b;
  public final WorkDatabase c;
  public final WorkManagerImpl d;

  public a_2(final WorkDatabase database, final WorkManagerImpl workManager, final int kind) {
    this.b = kind;
    this.c = database;
    this.d = workManager;
  }

  @Override
  public final void run() {
    final int kind = this.b;
    switch (kind) {
      case 0: {
        final WorkDatabase database = this.c;
        final WorkManagerImpl workManager = this.d;
        // The result is cast to a raw Collection and walked in its iteration order. An empty
        // result makes no calls at all.
        final Iterator<String> iterator = ((Collection)database.k().g()).iterator();
        while (iterator.hasNext()) {
          final String next = iterator.next();
          // Each id is handed over separately, so one id's call finishes before the next id is
          // taken.
          CancelWorkRunnable.a(workManager, next);
        }
        break;
      }
      default: {
        final WorkDatabase database = this.c;
        final WorkManagerImpl workManager = this.d;
        final Iterator<String> iterator = ((Collection)database.k().h()).iterator();
        while (iterator.hasNext()) {
          final String next = iterator.next();
          CancelWorkRunnable.a(workManager, next);
        }
        break;
      }
    }
  }
}
