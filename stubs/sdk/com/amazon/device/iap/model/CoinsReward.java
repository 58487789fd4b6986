// Part of the Amazon Appstore IAP stand-in (see PurchasingService).
package com.amazon.device.iap.model;

public final class CoinsReward {
    private final int amount;

    public CoinsReward(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
