/*
 * Exposes string values from the native library "bazargah" through Java wrapper methods. Each
 * loadNativeKey wrapper first calls System.loadLibrary, then forwards its arguments unchanged to
 * one native method and returns that method's string as is. The class has no static initializer,
 * so the load inside each wrapper is what binds the native methods; they work only when called
 * through a wrapper or after some wrapper has run. Most wrappers take only a Context, some also
 * pass caller strings or flags, and loadNativeKey63 chooses between two native methods based on
 * its last argument. Instances hold no state.
 */
package d.g.f;

import android.content.Context;

// Each accessor loads the native library before calling into it.
public class n {

    // KEY 1
    public String loadNativeKey01(Context context) {
        // The library is loaded on every call because nothing loads it earlier. A repeat load by
        // the same class loader does nothing, and a missing library throws UnsatisfiedLinkError
        // before the native call is made.
        System.loadLibrary("bazargah");
        return po(context);
    }

    // KEY 2
    public String loadNativeKey02(Context context) {
        // Each wrapper repeats the load so that it still works when it is the first wrapper a
        // caller reaches.
        System.loadLibrary("bazargah");
        return ph(context);
    }

    // KEY 3
    public String loadNativeKey03(Context context) {
        System.loadLibrary("bazargah");
        return pl(context);
    }

    // KEY 4
    public String loadNativeKey04(Context context) {
        System.loadLibrary("bazargah");
        return pf(context);
    }

    // KEY 5
    public String loadNativeKey05(Context context) {
        System.loadLibrary("bazargah");
        return pi(context);
    }

    // KEY 6
    public String loadNativeKey06(Context context) {
        System.loadLibrary("bazargah");
        return pt(context);
    }

    // KEY 7
    public String loadNativeKey07(Context context) {
        System.loadLibrary("bazargah");
        return pg(context);
    }

    // KEY 8
    public String loadNativeKey08(Context context) {
        System.loadLibrary("bazargah");
        return xe(context);
    }

    // KEY 9
    public String loadNativeKey09(Context context) {
        System.loadLibrary("bazargah");
        return xz(context);
    }

    // KEY 10
    public String loadNativeKey10(Context context) {
        System.loadLibrary("bazargah");
        return xc(context);
    }

    // KEY 11
    public String loadNativeKey11(Context context) {
        System.loadLibrary("bazargah");
        return xp(context);
    }

    // KEY 12
    public String loadNativeKey12(Context context) {
        System.loadLibrary("bazargah");
        return zx(context);
    }

    // KEY 13
    public String loadNativeKey13(Context context) {
        System.loadLibrary("bazargah");
        return zc(context);
    }

    // KEY 14
    public String loadNativeKey14(Context context) {
        System.loadLibrary("bazargah");
        return zm(context);
    }

    // KEY 15
    public String loadNativeKey15(Context context) {
        System.loadLibrary("bazargah");
        return zd(context);
    }

    // KEY 16
    public String loadNativeKey16(Context context) {
        System.loadLibrary("bazargah");
        return zk(context);
    }

    // KEY 17
    public String loadNativeKey17(Context context) {
        System.loadLibrary("bazargah");
        return zh(context);
    }

    // KEY 18
    public String loadNativeKey18(Context context) {
        System.loadLibrary("bazargah");
        return zb(context);
    }

    // KEY 19
    public String loadNativeKey19(Context context) {
        System.loadLibrary("bazargah");
        return zp(context);
    }

    // KEY 20
    public String loadNativeKey20(Context context) {
        System.loadLibrary("bazargah");
        return zv(context);
    }

    // KEY 21
    public String loadNativeKey21(Context context) {
        System.loadLibrary("bazargah");
        return zs(context);
    }

    // KEY 22
    public String loadNativeKey22(Context context) {
        System.loadLibrary("bazargah");
        return zo(context);
    }

    // KEY 23
    public String loadNativeKey23(Context context) {
        System.loadLibrary("bazargah");
        return zn(context);
    }

    // KEY 24
    public String loadNativeKey24(Context context) {
        System.loadLibrary("bazargah");
        return zg(context);
    }

    // KEY 25
    public String loadNativeKey25(Context context) {
        System.loadLibrary("bazargah");
        return ze(context);
    }

    // KEY 26
    public String loadNativeKey26(Context context) {
        System.loadLibrary("bazargah");
        return zr(context);
    }

    // KEY 27
    public String loadNativeKey27(Context context) {
        System.loadLibrary("bazargah");
        // The returned string comes straight from native code; Java does no null check or
        // conversion on it.
        return tc(context);
    }

    // KEY 56
    public String loadNativeKey56(Context context, String param) {
        System.loadLibrary("bazargah");
        // The Java side does not check param before passing it on.
        return h(context, param);
    }

    // KEY 60
    public String loadNativeKey60(Context context, String phone, String nid, String amount) {
        System.loadLibrary("bazargah");
        // The arguments keep their order: phone, nid and amount become the three string parameters
        // of b.
        return b(context, phone, nid, amount);
    }

    // KEY 63
    public String loadNativeKey63(Context context, String phone, String nid, String amount,
                                   String game_id, String identify, String price, String price1) {
        System.loadLibrary("bazargah");
        // price1 selects the native method: "" calls te with the first six strings, and anything
        // else calls ti with all seven; a null price1 throws NullPointerException here, after the
        // library has loaded.
        if (price1.isEmpty()) {
            // Example: with price1 "", phone, nid, amount, game_id, identify and price arrive as
            // v1 to v6.
            return te(context, phone, nid, amount, game_id, identify, price);
        } else {
            // Here price1 travels as v7, after the same six values.
            return ti(context, phone, nid, amount, game_id, identify, price, price1);
        }
    }

    // KEY 62
    public String loadNativeKey62(Context context, String phone, String nid, String amount,
                                   boolean flutter, boolean username) {
        System.loadLibrary("bazargah");
        // Both flags are forwarded in the order flutter, username, which matches the native
        // declaration.
        return i(context, phone, nid, amount, flutter, username);
    }

    // KEY 61
    public String loadNativeKey61(Context context, String phone, String nid,
                                           boolean amount) {
        System.loadLibrary("bazargah");
        // phone, nid and the boolean amount land in the native parameters declared as deviceNum,
        // username and flutter, in that order.
        return t(context, phone, nid, amount);
    }

    // KEY 28
    public String loadNativeKey28(Context context) {
        // From here on, the wrappers return to the Context-only form and follow the same
        // load-then-forward pattern as loadNativeKey01.
        System.loadLibrary("bazargah");
        return zi(context);
    }

    // KEY 29
    public String loadNativeKey29(Context context) {
        System.loadLibrary("bazargah");
        return ci(context);
    }

    // KEY 57
    public String loadNativeKey57(Context context, String deviceNumber) {
        System.loadLibrary("bazargah");
        return f(context, deviceNumber);
    }

    // KEY 30
    public String loadNativeKey30(Context context) {
        System.loadLibrary("bazargah");
        return zy(context);
    }

    // KEY 31
    public String loadNativeKey31(Context context) {
        System.loadLibrary("bazargah");
        return cs(context);
    }

    // KEY 58
    public String loadNativeKey58(Context context, String stepValue) {
        System.loadLibrary("bazargah");
        // stepValue is the only value supplied by the caller; as with the other one-string
        // wrappers, Java adds nothing before the native call.
        return w(context, stepValue);
    }

    // KEY 32
    public String loadNativeKey32(Context context) {
        System.loadLibrary("bazargah");
        return g(context);
    }

    // KEY 33
    public String loadNativeKey33(Context context) {
        System.loadLibrary("bazargah");
        return ch(context);
    }

    // KEY 59
    public String loadNativeKey59(Context context, String param) {
        System.loadLibrary("bazargah");
        return zl(context, param);
    }

    // KEY 34
    public String loadNativeKey34(Context context) {
        System.loadLibrary("bazargah");
        return ts(context);
    }

    // KEY 35
    public String loadNativeKey35(Context context) {
        System.loadLibrary("bazargah");
        return tr(context);
    }

    // KEY 36
    public String loadNativeKey36(Context context) {
        System.loadLibrary("bazargah");
        return cb(context);
    }

    // KEY 37
    public String loadNativeKey37(Context context) {
        System.loadLibrary("bazargah");
        return we(context);
    }

    // KEY 38
    public String loadNativeKey38(Context context) {
        System.loadLibrary("bazargah");
        return e(context);
    }

    // KEY 39
    public String loadNativeKey39(Context context) {
        System.loadLibrary("bazargah");
        return cr(context);
    }

    // KEY 40
    public String loadNativeKey40(Context context) {
        System.loadLibrary("bazargah");
        return y(context);
    }

    // KEY 41
    public String loadNativeKey41(Context context) {
        System.loadLibrary("bazargah");
        return cp(context);
    }

    // KEY 42
    public String loadNativeKey42(Context context) {
        System.loadLibrary("bazargah");
        return ct(context);
    }

    // KEY 43
    public String loadNativeKey43(Context context) {
        System.loadLibrary("bazargah");
        return cc(context);
    }

    // KEY 44
    public String loadNativeKey44(Context context) {
        System.loadLibrary("bazargah");
        return cq(context);
    }

    // KEY 45
    public String loadNativeKey45(Context context) {
        System.loadLibrary("bazargah");
        return xv(context);
    }

    // KEY 46
    public String loadNativeKey46(Context context) {
        System.loadLibrary("bazargah");
        return xx(context);
    }

    // KEY 47
    public String loadNativeKey47(Context context) {
        System.loadLibrary("bazargah");
        return bj(context);
    }

    // KEY 48
    public String loadNativeKey48(Context context) {
        System.loadLibrary("bazargah");
        return bi(context);
    }

    // KEY 49
    public String loadNativeKey49(Context context) {
        System.loadLibrary("bazargah");
        return bs(context);
    }

    // KEY 50
    public String loadNativeKey50(Context context) {
        System.loadLibrary("bazargah");
        return k(context);
    }

    // KEY 51
    public String loadNativeKey51(Context context) {
        System.loadLibrary("bazargah");
        return sq(context);
    }

    // KEY 52
    public String loadNativeKey52(Context context) {
        System.loadLibrary("bazargah");
        return ss(context);
    }

    // KEY 53
    public String loadNativeKey53(Context context) {
        System.loadLibrary("bazargah");
        return st(context);
    }

    // KEY 54
    public String loadNativeKey54(Context context) {
        System.loadLibrary("bazargah");
        return u(context);
    }

    // KEY 55
    public String loadNativeKey55(Context context) {
        System.loadLibrary("bazargah");
        return pe(context);
    }

    /**
     * None of the declarations below has a Java body; each resolves against the loaded library at
     * its first call, and a missing symbol throws UnsatisfiedLinkError at that point.
     */
    public native String t(Context context, String deviceNum, String username,
                            boolean flutter);

    public native String i(Context context, String phone, String nid,
                            String amount, boolean flutter, boolean username);

    /**
     * f, h, w and zl are the only native methods that take one extra string; they are reached
     * through loadNativeKey57, 56, 58 and 59.
     */
    public native String f(Context context, String deviceNumber);

    /**
     * Each native method that takes only a Context backs exactly one of the wrappers numbered 01
     * to 55.
     */
    public native String zi(Context context);

    public native String g(Context context);

    public native String zd(Context context);

    public native String ts(Context context);

    public native String ze(Context context);

    public native String zn(Context context);

    public native String zh(Context context);

    public native String zg(Context context);

    public native String zp(Context context);

    public native String zo(Context context);

    public native String zb(Context context);

    public native String zc(Context context);

    public native String cb(Context context);

    public native String cc(Context context);

    public native String zk(Context context);

    public native String ct(Context context);

    public native String cq(Context context);

    public native String cp(Context context);

    public native String cr(Context context);

    public native String h(Context context, String param);

    public native String zy(Context context);

    public native String b(Context context, String phone, String nid, String amount);

    /**
     * te and ti take the same first six strings, and ti adds a seventh, matching the two branches
     * of loadNativeKey63.
     */
    public native String te(Context context, String v1, String v2,
                            String v3, String v4, String v5, String v6);

    public native String ti(Context context, String v1, String v2,
                            String v3, String v4, String v5, String v6, String v7);

    public native String w(Context context, String stepValue);

    public native String ch(Context context);

    public native String ci(Context context);

    public native String zv(Context context);

    public native String zx(Context context);

    public native String cs(Context context);

    public native String zm(Context context);

    public native String y(Context context);

    public native String zs(Context context);

    public native String zl(Context context, String param);

    public native String e(Context context);

    public native String u(Context context);

    public native String bj(Context context);

    public native String bs(Context context);

    public native String k(Context context);

    public native String tr(Context context);

    public native String tc(Context context);

    public native String zr(Context context);

    public native String pe(Context context);

    public native String ph(Context context);

    public native String pi(Context context);

    public native String pg(Context context);

    public native String pl(Context context);

    public native String po(Context context);

    public native String pt(Context context);

    public native String pf(Context context);

    public native String st(Context context);

    public native String sq(Context context);

    public native String ss(Context context);

    public native String we(Context context);

    public native String bi(Context context);

    public native String xp(Context context);

    public native String xe(Context context);

    public native String xc(Context context);

    public native String xz(Context context);

    public native String xv(Context context);

    /**
     * Being public, these methods can also be called directly, but only after some wrapper has
     * loaded the library.
     */
    public native String xx(Context context);

}
