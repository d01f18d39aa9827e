package app.courier.model;

import java.util.ArrayList;

/**
 * The courier offers for one parcel route.
 */
public class CompanyList extends ArrayList<CompanyInfo> {
}
