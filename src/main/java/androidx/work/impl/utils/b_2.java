/*
 * Hands out the next job-scheduler id from the value stored under "next_job_scheduler_id", which
 * counts as 0 when absent. call writes back the successor first, then returns the read value if it
 * lies within 0..maxId. Otherwise it returns 0 and stores 1, so the next call yields 1.
 */
package androidx.work.impl.utils;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.Preference;

import java.util.concurrent.Callable;

public final class b_2 implements Callable {
  public final IdGenerator a;
  public final int b;

  public b_2(final IdGenerator generator, final int maxId) {
    this.a = generator;
    this.b = maxId;
  }

  @Override
  public final Object call() {
    final IdGenerator generator = this.a;
    final int maxId = this.b;
    final WorkDatabase database = generator.a;
    final Long stored = database.f().b("next_job_scheduler_id");
    int right;
    if (stored != null) {
      // Only the low 32 bits of the stored long are kept.
      right = stored.intValue();
    }
    else {
      right = 0;
    }
    final int next;
    // Wraps to 0, since right + 1 would overflow to Integer.MIN_VALUE.
    if (right == Integer.MAX_VALUE) {
      next = 0;
    }
    else {
      next = right + 1;
    }
    database.f().a(new Preference("next_job_scheduler_id", (long) next));
    int n;
    // Example with maxId 5 and a stored 6: 7 is written first, then the check fails, 0 is returned
    // and 1 overwrites the 7.
    if (right >= 0 && right <= maxId) {
      n = right;
    }
    else {
      // the stored id is out of range: restart the sequence
      n = 0;
      generator.a.f().a(new Preference("next_job_scheduler_id", 1L));
    }
    return n;
  }
}
