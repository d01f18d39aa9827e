/*
 * Turns a URL-encoded route string of key=value pairs joined by "&" into a typed Page. parseRoute
 * decodes the string, stores each pair in a map under a lowercased key, then branches on the
 * router value and, inside each router, on the view value. The chosen Page subclass takes its
 * PageType and any extra fields straight from the map. A route that matches no branch, lacks a
 * needed key, or throws while decoding ends as a NotFoundPage.
 */
package app.page;

import java.net.URLDecoder;
import java.util.HashMap;

public class PageRouter {
    public PageRouter() {
    }

    /**
     * Example: "router=inquiry&view=bwticket&bwcode=12" yields an InWay InquiryPage whose bwCode
     * is "12" and whose statusCode is null.
     */
    public Page parseRoute(String route) {
        HashMap<String, String> fields = new HashMap<>();
        try {
            // The whole string is decoded before splitting, so an encoded "&" or "=" inside a
            // value acts as a separator.
            String[] items = URLDecoder.decode(route, "UTF-8")
                    .split("&");
            for (int i = 0; i < items.length; i++) {
                // Items without "=" are dropped.
                if (items[i].contains("=")) {
                    // "a=b=c" keeps only "b" as the value, and "a=" splits to one element because
                    // split drops trailing empty strings, so "" is stored; a repeated key keeps
                    // its last value.
                    String[] field = items[i].split("=");
                    if (field.length == 1) {
                        fields.put(field[0].toLowerCase(), "");
                    } else {
                        // Keys are lowercased but values are not, so lookups below use lowercase
                        // names while values are matched with equalsIgnoreCase.
                        fields.put(field[0].toLowerCase(), field[1]);
                    }
                }
            }
            // A missing router or view key makes get return null, and calling equalsIgnoreCase on
            // it throws, which the catch turns into a NotFoundPage.
            if (fields.get("router").equalsIgnoreCase("charter") &&
                    fields.get("view").equalsIgnoreCase("callback")) {
                // A missing issuccess throws the same way; any value other than "true" in any case
                // means failure, and a missing trackingcode is passed on as null.
                return new CharterCallbackPage(fields.get("issuccess").equalsIgnoreCase("True"),
                        fields.get("trackingcode"));
            } else if (fields.get("router").equalsIgnoreCase("notify") &&
                    fields.get("view").equalsIgnoreCase("show")) {
                return new NotifyPage(fields.get("id"));
            } else if (fields.get("router").equalsIgnoreCase("about") &&
                    fields.get("view").equalsIgnoreCase("show")) {
                return new AboutPage();
            } else if (fields.get("router").equalsIgnoreCase("contact") &&
                    fields.get("view").equalsIgnoreCase("show")) {
                return new ContactPage();
            } else if (fields.get("router").equalsIgnoreCase("rule")) {
                // Here and in the help, question and inquiry branches, an unrecognised view falls
                // through to the Charter type rather than to NotFoundPage.
                if (fields.get("view").equalsIgnoreCase("ticket"))
                    return new RulePage(PageType.Bus);
                else if (fields.get("view").equalsIgnoreCase("bwticket"))
                    return new RulePage(PageType.InWay);
                else if (fields.get("view").equalsIgnoreCase("packet"))
                    return new RulePage(PageType.Packet);
                else if (fields.get("view").equalsIgnoreCase("packaging"))
                    return new RulePage(PageType.Packaging);
                else if (fields.get("view").equalsIgnoreCase("taxi"))
                    return new RulePage(PageType.Taxi);
                else
                    return new RulePage(PageType.Charter);
            } else if (fields.get("router").equalsIgnoreCase("unauthorized")) {
                // Only the packet view yields a page; other views end as NotFoundPage.
                if (fields.get("view").equalsIgnoreCase("packet"))
                    return new UnauthorizedPage(PageType.Packet);
            } else if (fields.get("router").equalsIgnoreCase("help")) {
                if (fields.get("view").equalsIgnoreCase("ticket"))
                    return new HelpPage(PageType.Bus);
                else if (fields.get("view").equalsIgnoreCase("bwticket"))
                    return new HelpPage(PageType.InWay);
                else if (fields.get("view").equalsIgnoreCase("packet"))
                    return new HelpPage(PageType.Packet);
                else if (fields.get("view").equalsIgnoreCase("taxi"))
                    return new HelpPage(PageType.Taxi);
                else
                    return new HelpPage(PageType.Charter);
            } else if (fields.get("router").equalsIgnoreCase("question")) {
                if (fields.get("view").equalsIgnoreCase("ticket"))
                    return new QuestionPage(PageType.Bus);
                else if (fields.get("view").equalsIgnoreCase("bwticket"))
                    return new QuestionPage(PageType.InWay);
                else if (fields.get("view").equalsIgnoreCase("packet"))
                    return new QuestionPage(PageType.Packet);
                else if (fields.get("view").equalsIgnoreCase("taxi"))
                    return new QuestionPage(PageType.Taxi);
                else
                    return new QuestionPage(PageType.Charter);
            } else if (fields.get("router").equalsIgnoreCase("inquiry")) {
                if (fields.get("view").equalsIgnoreCase("ticket"))
                    return new InquiryPage(PageType.Bus);
                else if (fields.get("view").equalsIgnoreCase("bwticket"))
                    return new InquiryPage(PageType.InWay, fields.get("bwcode"), fields.get("statuscode"));
                else if (fields.get("view").equalsIgnoreCase("tender"))
                    return new InquiryPage(PageType.Tender, fields.get("id"));
                else if (fields.get("view").equalsIgnoreCase("parcel"))
                    return new InquiryPage(PageType.Parcel, fields.get("id"));
                else if (fields.get("view").equalsIgnoreCase("resendParcel"))
                    return new InquiryPage(PageType.ResendParcel, fields.get("id"));
                else if (fields.get("view").equalsIgnoreCase("taxi"))
                    return new InquiryPage(PageType.Taxi, fields.get("id"));
                else
                    return new InquiryPage(PageType.Charter);
            } else if (fields.get("router").equalsIgnoreCase("service")) {
                if (fields.get("view").equalsIgnoreCase("list")) {
                    // Origin, dest and date must all be present, otherwise the route ends as
                    // NotFoundPage, as it does for the seat view; the whole map is passed on so
                    // the page can read its filter keys.
                    if (fields.get("origin") != null && fields.get("dest") != null && fields.get("date") != null)
                        return new ServiceListPage(fields.get("origin"), fields.get("dest"), fields.get("date"), fields);
                } else if (fields.get("view").equalsIgnoreCase("seat")) {
                }
            } else if (fields.get("router").equalsIgnoreCase("PreFactor")) {
                // Only the inway view yields a page, with bwcode and statuscode passed as found
                // and null when absent.
                if (fields.get("view").equalsIgnoreCase("inway"))
                    return new PreFactorPage(PageType.InWay, fields.get("bwcode"), fields.get("statuscode"));
            } else if (fields.get("router").equalsIgnoreCase("home")) {
                // Only the inway view yields a page.
                if (fields.get("view").equalsIgnoreCase("inway"))
                    return new HomePage(PageType.InWay);
            }
        } catch (Exception ex) {
        }
        // Reached for every route that no branch returned from and after any exception.
        return new NotFoundPage();
    }
}
