/*
 * Payment list that stamps itself with TimeUtils.currentTimeSeconds() when built; Gson uses this
 * no-argument constructor, so the stamp marks the parse time.
 */
package app.ticket.payment2;

import com.talrilor.ticket.Utils.TimeUtils;

import java.util.ArrayList;

public class PaymentList extends ArrayList<Payment> {

    private long createdAt = 0;

    public PaymentList(){
        createdAt = TimeUtils.currentTimeSeconds();
    }

    public long getCreatedAt(){
        return createdAt;
    }
}
