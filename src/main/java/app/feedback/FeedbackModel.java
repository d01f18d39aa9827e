package app.feedback;

import b.c.b.t.c;

/**
 * Fields are filled from the JSON keys named in each annotation.
 */
public class FeedbackModel {

    @c("Score")
    private String score;
    @c("ServiceType")
    private String serviceType;
    @c("ServiceCode")
    private String serviceCode;

}
