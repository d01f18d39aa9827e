/*
 * Keeps a list of boxes and computes totals over it: weight from each box's weight range, and
 * value times count, either as an exact BigDecimal or as a long. Amount strings go through
 * PersianNumberUtils.toLatinDigits before integer parsing, and any text that still fails to parse
 * counts as 0.
 */
package app.db.box;

import app.shipping.model.WeightRange;

import com.talrilor.ticket.Utils.PersianNumberUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ParcelList extends ArrayList<Box> {

    private long parseLongAmount(String input) {
        try {
            return Long.parseLong(PersianNumberUtils.toLatinDigits(input));
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Value times count for one box, e.g. "1500" with count 3 gives 4500; a non-numeric value
     * throws.
     */
    private BigDecimal lineTotal(int i) {
        return new BigDecimal(get(i).getValue()).multiply(new BigDecimal(String.valueOf(get(i).getCount())));
    }

    private int parseIntAmount(String input) {
        try {
            return Integer.parseInt(PersianNumberUtils.toLatinDigits(input));
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Boxes with no weight range (-1) are skipped. Each box adds ToWeight times count, e.g. "5"
     * times 2 adds 10.
     */
    public int totalWeightCost(List<WeightRange> weightList) {
        int total = 0;
        for (int i = 0; i < size(); i++) {
            if (get(i).getWeightIndex() >= 0)
                total += (parseIntAmount(weightList.get(get(i).getWeightIndex()).getToWeight()) * get(i).getCount());
        }
        return total;
    }

    public BigDecimal totalPrice() {
        BigDecimal total = new BigDecimal("0");
        for (int i = 0; i < this.size(); i++) {
            total = total.add(new BigDecimal(get(i).getValue()).multiply(new BigDecimal(String.valueOf(get(i).getCount()))));
        }
        return total;
    }

    /**
     * Adds up the same line totals as totalPrice, but as a long, parsing each one from its string
     * form; a line that fails to parse adds 0.
     */
    public long totalLineAmount() {
        long total = 0;
        for (int i = 0; i < this.size(); i++) {
            total += parseLongAmount(lineTotal(i) + "");
        }
        return total;
    }

}
