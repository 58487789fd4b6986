// Part of the RuStore pay stand-in (see ru.rustore.sdk.pay.RuStorePayClient): a catalogue product.
package ru.rustore.sdk.pay.model;

public final class Product {
    private final ProductId productId;
    private final ProductType type;
    private final Value title;
    private final Value description;
    private final Value amountLabel;
    private final Value currency;
    private final Value imageUrl;

    /**
     * The real SDK gets products from the store; here a test builds each one from plain strings.
     */
    public Product(String productId, ProductType type, String title, String description, String amountLabel, String currency, String imageUrl) {
        this.productId = new ProductId(productId);
        this.type = type;
        this.title = new Value(title);
        this.description = new Value(description);
        this.amountLabel = new Value(amountLabel);
        this.currency = new Value(currency);
        this.imageUrl = new Value(imageUrl);
    }

    public ProductId getProductId() { return productId; }
    public ProductType getType() { return type; }
    public Value getTitle() { return title; }
    public Value getDescription() { return description; }
    public Value getAmountLabel() { return amountLabel; }
    public Value getCurrency() { return currency; }
    public Value getImageUrl() { return imageUrl; }
}
