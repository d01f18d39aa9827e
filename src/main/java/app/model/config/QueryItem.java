/*
 * Gson-mapped pair of a query and its timestamp; only the query has a getter.
 */
package app.model.config;

import com.google.gson.annotations.SerializedName;

public class QueryItem {
    @SerializedName("query")
    private String query;

    @SerializedName("timeStamp")
    private String timeStamp;

    public String getQuery() {
        return query;
    }
}
