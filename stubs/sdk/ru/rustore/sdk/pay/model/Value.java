// Part of the RuStore pay stand-in (see ru.rustore.sdk.pay.RuStorePayClient).
package ru.rustore.sdk.pay.model;

public final class Value {
    private final String value;

    public Value(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
