// Part of the ONE store IAP stand-in (see StoreClient): a catalogue product.
package billing;

public class ProductDetails {
    public final String productId;
    public final String type;
    public final String title;
    public final String price;

    public ProductDetails(String productId, String type, String title, String price) {
        this.productId = productId;
        this.type = type;
        this.title = title;
        this.price = price;
    }
}
