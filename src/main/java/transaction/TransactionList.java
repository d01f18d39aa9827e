/*
 * A concrete list type, so that Gson can read a JSON array of Transaction entries.
 */
package transaction;

import java.util.ArrayList;

public class TransactionList extends ArrayList<Transaction> {

}
