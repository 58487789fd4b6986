// Part of the RuStore pay stand-in (see ru.rustore.sdk.pay.RuStorePayClient).
package ru.rustore.sdk.pay.model;

public enum PurchaseType { ONE_STEP, TWO_STEP, UNDEFINED }
