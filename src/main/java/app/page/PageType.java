/*
 * Service kinds that pages are tagged with; Page defaults to Bus and ServiceListPage uses List.
 */
package app.page;

public enum PageType {
    Bus,
    Charter,
    Tender,
    List,
    InWay,
    Parcel,
    ResendParcel,
    Packet,
    Packaging,
    Taxi
}
