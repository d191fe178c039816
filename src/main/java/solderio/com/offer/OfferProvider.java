package solderio.com.offer;

/**
 * A shop whose offers can be listed: its source code, name, logo path and number of offers.
 */
public class OfferProvider {

    private String source;
    private String name;
    private String image;
    private int count;

    public OfferProvider(String source, String name, String image, int count) {
        this.source = source;
        this.name = name;
        this.image = image;
        this.count = count;
    }

    public String getSource() {
        return source;
    }

    /** The logo path, relative to entry 2. */
    public String getImg() {
        return image;
    }

    public int getCount() {
        return count;
    }
}
