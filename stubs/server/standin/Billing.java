package standin;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the bank's payment pages that the app opens in a browser (payment.ashx,
 * BWPayment.ashx, charterpayment.ashx, ParcelPayment.ashx), served by {@link StandInServer} under
 * the same names. Every payment is unpaid: no request can pay; only a test's own call to
 * {@link #markPaid} marks one paid, and the server's handlers read {@link #isPaid}.
 */
public class Billing {
    /** Each page and the query parameter that names its payment. */
    static final Map<String, String> PAGES = Map.of("payment.ashx", "TalrilorOrderCode",
            "BWPayment.ashx", "BWCode", "charterpayment.ashx", "token", "ParcelPayment.ashx", "IDBill");

    private final Set<String> paid = new HashSet<>();

    public synchronized void markPaid(String code) {
        paid.add(code);
    }

    public synchronized boolean isPaid(String code) {
        return paid.contains(code);
    }

    /** The page: says whether the payment it names is paid; it never pays. */
    Object page(StandInServer.Req r) {
        String code = r.get(PAGES.get(r.path.substring(1)));
        String state = code != null && isPaid(code) ? "پرداخت شده (paid)" : "پرداخت نشده (unpaid)";
        return new StandInServer.Reply(200, "text/html; charset=utf-8",
                "<html><body><p>" + state + "</p><p>" + code + "</p></body></html>");
    }
}
