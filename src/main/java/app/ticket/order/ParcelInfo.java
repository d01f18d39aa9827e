/*
 * Gson model for one parcel line in an order. It holds a count, dimensions, weight and value
 * ranges, a package name, a title and the IsLiquidAndBreaking flag. All values except the flag are
 * kept as strings. Every getter returns its field as stored, so missing keys read as null.
 */
package app.ticket.order;

import com.google.gson.annotations.SerializedName;

public class ParcelInfo {
        @SerializedName("CountParcel")
        public String countParcel;
        @SerializedName("Height")
        public String height;
        @SerializedName("Length")
        public String length;
        @SerializedName("Width")
        public String width;
        /**
         * The From/To pairs hold the two ends of a range as received, not as parsed numbers.
         */
        @SerializedName("ParcelWeightFrom")
        public String weightFrom;
        @SerializedName("ParcelWeightTo")
        public String weightTo;
        @SerializedName("ParcelValueFrom")
        public String valueFrom;
        @SerializedName("ParcelValueTo")
        public String valueTo;
        @SerializedName("ParcelPackageName")
        public String packageName;
        /**
         * A missing key leaves it false.
         */
        @SerializedName("IsLiquidAndBreaking")
        public boolean isLiquidAndBreaking;
        @SerializedName("Title")
        public String title;



        /**
         * Argument order is count, width, height, length, while the fields are declared height,
         * length, width. Callers must pass width second, e.g. ("1", "20", "10", "30", ...) sets
         * width 20, height 10 and length 30.
         */
        public ParcelInfo(String countParcel, String width, String height, String length, String weightFrom, String weightTo, String valueFrom, String valueTo, String packageName, boolean isLiquidAndBreaking, String title) {
                this.countParcel = countParcel;
                this.height = height;
                this.width = width;
                this.length = length;
                this.weightFrom = weightFrom;
                this.weightTo = weightTo;
                this.valueFrom = valueFrom;
                this.valueTo = valueTo;
                this.packageName = packageName;
                this.isLiquidAndBreaking = isLiquidAndBreaking;
                this.title = title;
        }

        public String getCountParcel() {
                return countParcel;
        }

        public String getHeight() {
                return height;
        }

        public String getLength() {
                return length;
        }

        public String getPackageName() {
                return packageName;
        }

        public String getValueFrom() {
                return valueFrom;
        }

        public String getValueTo() {
                return valueTo;
        }

        public String getWeightFrom() {
                return weightFrom;
        }

        public String getWeightTo() {
                return weightTo;
        }

        public String getWidth() {
                return width;
        }

        public String getTitle() {
                return title;
        }

        public boolean isLiquidAndBreaking() {
                return isLiquidAndBreaking;
        }
}
