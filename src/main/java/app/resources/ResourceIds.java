/*
 * Holds only compile-time int constants, with no methods or state. Several are named in pairs
 * ending in keys and values, or key and value, and are spaced apart by their declaration order
 * rather than sorted by value.
 */
package app.resources;

/**
 * The final modifier blocks subclassing, but the class can still be instantiated because no
 * private constructor is declared.
 */
public final class ResourceIds {
    /**
     * Java copies static final int constants like this into each class that reads them at compile
     * time. Changing a value here therefore takes effect elsewhere only after those classes are
     * recompiled.
     */
    public static final int week_days
            = 2130903081;
    public static final int month_year
            = 2130903074;
    public static final int charter_service_type_values
            = 2130903065;
    public static final int charter_service_type_keys
            = 2130903064;
    public static final int charter_request_type_values
            = 2130903063;
    public static final int charter_request_type_keys
            = 2130903062;
    public static final int charter_travel_type_values
            = 2130903072;
    public static final int charter_travel_type_keys
            = 2130903071;
    public static final int charter_bus_show
            = 2130903053;
    public static final int array_question_bus_key
            = 2130903044;
    public static final int array_question_bus_value
            = 2130903045;
    public static final int array_question_charter_key
            = 2130903046;
    public static final int array_question_charter_value
            = 2130903047;
    public static final int charter_bus_value
            = 2130903055;
    public static final int charter_transaction_model_value
            = 2130903068;
    public static final int charter_transaction_model_show
            = 2130903067;

    /**
     * A separate group follows, pairing an id constant with an image-active constant.
     */
    public static final int array_packet_type_id
            = 2130903042;
    public static final int array_packet_type_image_active
            = 2130903043;

    /**
     * A single constant, paired with no keys or values counterpart.
     */
    public static final int taxi_service_type
            = 2130903076;
}
