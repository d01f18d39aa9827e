package app.keys;

import android.content.Context;

// The name the callers use for d.g.f.n, which keeps its own name for the JNI symbols. Each named
// key is one of the keys of n that nothing else reads (README, "Named key methods").
public class NativeKeys extends d.g.f.n {
    /**
     * Each line only renames one numbered key of n. The key number decides the value, so changing
     * it, not the method name, changes what callers get.
     */
    public String getLoginEndpoint(Context context) { return loadNativeKey08(context); }
    public String getPriceEndpoint(Context context) { return loadNativeKey46(context); }
    public String loadBookingCredentials(Context context) { return loadNativeKey49(context); }
    public String getOrderUrl(Context context) { return loadNativeKey07(context); }
    public String loadParcelPriceUrl(Context context) { return loadNativeKey13(context); }
    public String loadFeedbackUrl(Context context) { return loadNativeKey18(context); }
    public String getUserInfoUrl(Context context) { return loadNativeKey20(context); }
    public String loadContentUrl(Context context) { return loadNativeKey38(context); }
}
