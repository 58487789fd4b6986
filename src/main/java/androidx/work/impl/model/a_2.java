/*
 * Wraps a WorkSpecDao_Impl as a one-argument function. The kind code fixed at construction picks
 * the call: invoke casts its argument to a HashMap and passes it to F when kind is 0, or to E for
 * any other kind, then returns UnitValue.INSTANCE.
 */
package androidx.work.impl.model;

import functions.SingleArgFunction;

import java.util.HashMap;

import lang.UnitValue;

public final class a_2 implements SingleArgFunction {
  public final int b;
  public final WorkSpecDao_Impl c;

  public a_2(final WorkSpecDao_Impl dao, final int kind) {
    this.b = kind;
    this.c = dao;
  }

  @Override
  public final Object invoke(final Object argument) {
    final int kind = this.b;
    Object result = null;
    switch (kind) {
      case 0: {
        final WorkSpecDao_Impl dao = this.c;
        // An argument that is not a HashMap throws ClassCastException here, before any DAO call.
        final HashMap _tmpMap = (HashMap) argument;
        dao.F(_tmpMap);
        result = UnitValue.INSTANCE;
        return (Object) result;
      }
      default: {
        final WorkSpecDao_Impl dao = this.c;
        final HashMap _tmpMap_1 = (HashMap) argument;
        dao.E(_tmpMap_1);
        result = UnitValue.INSTANCE;
        return (Object) result;
      }
    }
  }
}
