/*
 * Holds one parcel row read back from the Boxes table: sizes and counts as ints, money and weight
 * amounts as strings, and three list positions that link the row to the content, weight and
 * package lists. Count and price can be changed through setters; every other value is set once by
 * the constructor. The constructor never assigns source, so it is always "localstorage".
 */
package app.db.box;

import java.math.BigDecimal;

public class Box {

    private String id;
    private int count;
    private int content;
    /**
     * Position of the matching entry in the content list passed to BoxStore, or -1 when no entry
     * matched; weightIndex and packageIndex follow the same rule for their lists.
     */
    private int contentIndex;
    private String contentType;
    private String weight;
    private int weightIndex;
    private int packagesBox;
    private int packageIndex;
    private int length;
    private int width;
    private int height;
    /**
     * Kept as text and later read by ParcelList through new BigDecimal, so it must be a decimal
     * string such as "1500".
     */
    private String value;
    private String description;
    private boolean breaking;
    private String price;
    private String source = "localstorage";
    private String originCity;
    private String destCity;


    public Box(String id, int count, int content, String weight, int packagesBox, String value, String price, boolean breaking, int length, int width, int height, int contentIndex, int weightIndex, int packageIndex, String description, String contentType, String originCity, String destCity) {
        this.originCity = originCity;
        this.destCity = destCity;
        this.count = count;
        this.id = id;
        this.content = content;
        this.weight = weight;
        this.packagesBox = packagesBox;
        this.value = value;
        this.price = price;
        this.length = length;
        this.width = width;
        this.height = height;
        this.breaking = breaking;
        this.contentIndex = contentIndex;
        this.weightIndex = weightIndex;
        this.packageIndex = packageIndex;
        this.description = description;
        this.contentType = contentType;
    }

    public int getContent() {
        return content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public int getCount() {
        return count;
    }

    public int getHeight() {
        return height;
    }

    public String getDestCity() {
        return destCity;
    }

    public String getOriginCity() {
        return originCity;
    }

    public String getId() {
        return id;
    }

    public int getLength() {
        return length;
    }

    public int getPackagesBox() {
        return packagesBox;
    }

    public int getPackageIndex() {
        return packageIndex;
    }

    /**
     * Parses the stored price text on every call, e.g. "250.5" gives 250.5. A null or non-numeric
     * price throws instead of giving zero.
     */
    public BigDecimal getPriceValue() {
        return new BigDecimal(price);
    }

    public String getContentType() {
        return contentType;
    }

    public String getSource() {
        return source;
    }

    public String getValue() {
        return value;
    }

    public String getWeight() {
        return weight;
    }

    public int getWeightIndex() {
        return weightIndex;
    }

    public int getWidth() {
        return width;
    }

    public boolean isBreaking() {
        return breaking;
    }

}
