/*
 * Gson maps the Score, ServiceType and ServiceCode keys of a feedback reply onto these fields.
 */
package app.feedback;

import com.google.gson.annotations.SerializedName;

public class FeedbackModel {

    @SerializedName("Score")
    private String score;
    @SerializedName("ServiceType")
    private String serviceType;
    @SerializedName("ServiceCode")
    private String serviceCode;

}
