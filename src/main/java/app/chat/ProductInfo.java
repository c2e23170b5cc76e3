package app.chat;

/**
 * One subscription of a category, as the subscriptions table holds it.
 */
public class ProductInfo {

    String material;
    String weight;
    String origin;

    public String getMaterial() {
        return material;
    }

    public String getWeight() {
        return weight;
    }

    public String getOrigin() {
        return origin;
    }
}
