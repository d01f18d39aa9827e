/*
 * List of search results that can mark tickets matching a bus-ticket discount rule and reorder
 * itself by price or departure time, ascending or descending. Each sort method first picks a pivot
 * ticket from adjacent dateMove comparisons. It then moves every ticket sharing the pivot's
 * dateMove into a leading group and the rest into a trailing group, sorts each group with the same
 * comparator, and rebuilds the list as the leading group followed by the trailing group. Sorting
 * happens in place, and every ticket needs a non-null dateMove for the grouping to run.
 */
package app.bus.ticket;

import app.model.config.ServiceType;
import app.model.discount.DiscountInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TicketList extends ArrayList<Ticket> {
    /**
     * Rule filter used by markSelected: a null or empty list places no restriction and matches
     * anything, even a null value. With a non-empty list, a null or empty value never matches;
     * otherwise any item equal ignoring case matches, so a list holding "THR" matches "thr".
     */
    private boolean membership(ArrayList<String> list, String compare) {
        if (list == null)
            return true;
        if (list.size() == 0)
            return true;
        if (compare == null)
            return false;
        if (compare.isEmpty())
            return false;
        for (String item : list) {
            if (item.equalsIgnoreCase(compare))
                return true;
        }
        return false;
    }

    public void sortByPriceDesc() {
        TicketList tmpList = new TicketList();
        TicketList listOther = new TicketList();
        if (size() > 0) {
            // Starts at the last index and moves to the last i whose dateMove sorts before the
            // next one's, comparing strings lexicographically. For dateMove values X, Y, Y with X
            // < Y, i=0 sets it to 0 and i=1 leaves it, so the pivot is the X ticket.
            int maxIndex = size() - 1;
            for (int i = 0; i < size() - 1; i++) {
                if (get(i).getDateMove().compareTo(get(i + 1).getDateMove()) < 0) {
                    maxIndex = i;
                }
            }

            // The pivot is added first so it heads the leading group before sorting, and the loop
            // skips its index so it is not added twice.
            tmpList.add(get(maxIndex));
            for (int i = 0; i < size(); i++)
                if (i != maxIndex) {
                    // The date match ignores case; tickets of all other dates are pooled in one
                    // trailing group and ordered by price regardless of their date.
                    if (get(i).getDateMove().equalsIgnoreCase(get(maxIndex).getDateMove())) {
                        tmpList.add(get(i));
                    } else {
                        listOther.add(get(i));
                    }
                }
            // Compares prices as integers, larger first; a null or non-integer price throws inside
            // the try and counts as equal to the other ticket.
            Collections.sort(tmpList, new Comparator<Ticket>() {
                @Override
                public int compare(Ticket lhs, Ticket rhs) {
                    try {
                        if (Integer.parseInt(rhs.getPrice()) > Integer.parseInt(lhs.getPrice())) {
                            return 1;
                        } else if (Integer.parseInt(rhs.getPrice()) < Integer.parseInt(lhs.getPrice())) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });
            // The trailing group uses the identical descending price rule.
            Collections.sort(listOther, new Comparator<Ticket>() {
                @Override
                public int compare(Ticket lhs, Ticket rhs) {
                    try {
                        if (Integer.parseInt(rhs.getPrice()) > Integer.parseInt(lhs.getPrice())) {
                            return 1;
                        } else if (Integer.parseInt(rhs.getPrice()) < Integer.parseInt(lhs.getPrice())) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });

            // Clearing before re-adding makes the reorder happen in place; the two groups together
            // hold exactly the original Ticket references, so none is lost or duplicated.
            clear();
            addAll(tmpList);
            addAll(listOther);
        }
    }

    /**
     * Recomputes selected for every ticket: each is cleared first, then rules are tried in list
     * order, and the first one that accepts the ticket sets it and stops the search. A null rule
     * list leaves every ticket unselected.
     */
    public void markSelected(ArrayList<DiscountInfo> discountInfoList) {
        for (Ticket ticket : this) {
            ticket.setSelected(false);
            if (discountInfoList != null)
                for (DiscountInfo discountInfo : discountInfoList) {
                    // A rule accepts a ticket when its service type names BusTicket ignoring case,
                    // its minimum amount does not exceed getPriceAsDouble, and the company,
                    // carrier name, origin code and destination code each pass membership. For a
                    // minimum of 100000 and a ticket priced at 90000, the rule is skipped.
                    if (discountInfo.getServiceType().equalsIgnoreCase(ServiceType.BusTicket.name()) &&
                            !(discountInfo.getMinAmountValue() > ticket.getPriceAsDouble()) &&
                            membership(discountInfo.getCompanyList(), ticket.getCompanyName()) &&
                            membership(discountInfo.getProviderList(), ticket.getCarrier().name()) &&
                            membership(discountInfo.getOriginCodeList(), ticket.getOriginCode()) &&
                            membership(discountInfo.getDestCodeList(), ticket.getDestCode())) {
                        // A no-other-discount rule is skipped when price differs from originalPrice.
                        // Later rules in the list may still mark the ticket.
                        if (discountInfo.isNoOtherDiscount()) {
                            if (!ticket.getPrice().equalsIgnoreCase(ticket.getOriginalPrice()))
                                continue;
                        }
                        ticket.setSelected(true);
                        break;
                    }
                }
        }
    }

    /**
     * Same grouping as sortByPriceDesc, with each group ordered by ascending integer price;
     * unparsable prices compare as equal.
     */
    public void sortByPrice() {
        TicketList tmpList = new TicketList();
        TicketList listOther = new TicketList();
        if (size() > 0) {
            int maxIndex = size() - 1;
            for (int i = 0; i < size() - 1; i++) {
                if (get(i).getDateMove().compareTo(get(i + 1).getDateMove()) < 0) {
                    maxIndex = i;
                }
            }

            tmpList.add(get(maxIndex));
            for (int i = 0; i < size(); i++)
                if (i != maxIndex) {
                    if (get(i).getDateMove().equalsIgnoreCase(get(maxIndex).getDateMove())) {
                        tmpList.add(get(i));
                    } else {
                        listOther.add(get(i));
                    }
                }
            Collections.sort(tmpList, new Comparator<Ticket>() {
                @Override
                public int compare(Ticket lhs, Ticket rhs) {
                    try {
                        if (Integer.parseInt(lhs.getPrice()) > Integer.parseInt(rhs.getPrice())) {
                            return 1;
                        } else if (Integer.parseInt(lhs.getPrice()) < Integer.parseInt(rhs.getPrice())) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });
            Collections.sort(listOther, new Comparator<Ticket>() {
                @Override
                public int compare(Ticket lhs, Ticket rhs) {
                    try {
                        if (Integer.parseInt(lhs.getPrice()) > Integer.parseInt(rhs.getPrice())) {
                            return 1;
                        } else if (Integer.parseInt(lhs.getPrice()) < Integer.parseInt(rhs.getPrice())) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });

            clear();
            addAll(tmpList);
            addAll(listOther);

        }
    }

    /**
     * Same grouping, with each group ordered latest departure time first, parsed as HH:mm; a null
     * or unparsable time compares as equal.
     */
    public void sortByTimeDesc() {
        TicketList tmpList = new TicketList();
        TicketList listOther = new TicketList();
        if (size() > 0) {
            int maxIndex = size() - 1;
            for (int i = 0; i < size() - 1; i++) {
                if (get(i).getDateMove().compareTo(get(i + 1).getDateMove()) < 0) {
                    maxIndex = i;
                }
            }

            tmpList.add(get(maxIndex));
            for (int i = 0; i < size(); i++)
                if (i != maxIndex) {
                    if (get(i).getDateMove().equalsIgnoreCase(get(maxIndex).getDateMove())) {
                        tmpList.add(get(i));
                    } else {
                        listOther.add(get(i));
                    }
                }
            Collections.sort(tmpList, new Comparator<Ticket>() {
                @Override
                public int compare(Ticket lhs, Ticket rhs) {
                    try {
                        // A fresh formatter is built for each comparison, so no SimpleDateFormat
                        // instance is shared; only hour and minute take part, so the date never
                        // affects the order.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        return sdf.parse(rhs.getTimeMove()).compareTo(sdf.parse(lhs.getTimeMove()));
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });
            Collections.sort(listOther, new Comparator<Ticket>() {
                @Override
                public int compare(Ticket lhs, Ticket rhs) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        return sdf.parse(rhs.getTimeMove()).compareTo(sdf.parse(lhs.getTimeMove()));
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });

            clear();
            addAll(tmpList);
            addAll(listOther);
        }
    }

    /**
     * Same grouping, with each group ordered earliest departure time first.
     */
    public void sortByTime() {
        TicketList tmpList = new TicketList();
        TicketList listOther = new TicketList();
        if (size() > 0) {
            int maxIndex = size() - 1;
            for (int i = 0; i < size() - 1; i++) {
                if (get(i).getDateMove().compareTo(get(i + 1).getDateMove()) < 0) {
                    maxIndex = i;
                }
            }

            tmpList.add(get(maxIndex));
            for (int i = 0; i < size(); i++)
                if (i != maxIndex) {
                    if (get(i).getDateMove().equalsIgnoreCase(get(maxIndex).getDateMove())) {
                        tmpList.add(get(i));
                    } else {
                        listOther.add(get(i));
                    }
                }
            Collections.sort(tmpList, new Comparator<Ticket>() {
                @Override
                public int compare(Ticket lhs, Ticket rhs) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        return sdf.parse(lhs.getTimeMove()).compareTo(sdf.parse(rhs.getTimeMove()));
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });
            Collections.sort(listOther, new Comparator<Ticket>() {
                @Override
                public int compare(Ticket lhs, Ticket rhs) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        return sdf.parse(lhs.getTimeMove()).compareTo(sdf.parse(rhs.getTimeMove()));
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });

            clear();
            addAll(tmpList);
            addAll(listOther);
        }
    }
}
