/*
 * Stands in for libbazargah, the product's prebuilt native key library that d.g.f.n loads with
 * System.loadLibrary("bazargah"); that binary can't be had. Every native method of d.g.f.n answers
 * with an address of the stand-in server (stubs/server), built from one setting: the Java system
 * property "standin.server" (default http://127.0.0.1:18080, this machine). Keys that callers split
 * ("--", "-br-") carry stand-in credentials; keys with parameters (56..63) carry them in the query,
 * passed on as the caller gave them, for the server to read. It decodes nothing and holds none of the
 * product's own values. Built by the pom with gcc into target/native/libbazargah.so.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MAX 4096
#define CRED "--standin--standin"

/* the setting, then the path */
static char *address(JNIEnv *env, char *buf, const char *path) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "standin.server"),
            (*env)->NewStringUTF(env, "http://127.0.0.1:18080"));
    const char *s = (*env)->GetStringUTFChars(env, v, NULL);
    size_t n = strlen(s);
    snprintf(buf, MAX, "%.*s%s", (int) (n && s[n - 1] == '/' ? n - 1 : n), s, path);
    (*env)->ReleaseStringUTFChars(env, v, s);
    return buf;
}

/* appends name=value to the query; a null value is written "null", as Java would */
static void arg(JNIEnv *env, char *buf, const char *name, jstring v) {
    const char *s = v ? (*env)->GetStringUTFChars(env, v, NULL) : "null";
    size_t n = strlen(buf);
    snprintf(buf + n, MAX - n, "%c%s=%s", strchr(buf, '?') ? '&' : '?', name, s);
    if (v) (*env)->ReleaseStringUTFChars(env, v, s);
}

static void flag(char *buf, const char *name, jboolean z) {
    size_t n = strlen(buf);
    snprintf(buf + n, MAX - n, "%c%s=%s", strchr(buf, '?') ? '&' : '?', name, z ? "true" : "false");
}

#define FN(m) JNIEXPORT jstring JNICALL Java_d_g_f_n_##m
#define RET (*env)->NewStringUTF(env, b)
#define KEY(m, path) FN(m)(JNIEnv *env, jobject self, jobject ctx) { \
        char b[MAX]; address(env, b, path); return RET; }
#define ONE(m, path, name) FN(m)(JNIEnv *env, jobject self, jobject ctx, jstring p) { \
        char b[MAX]; address(env, b, path); arg(env, b, name, p); return RET; }

KEY(po, "/k01") KEY(ph, "/k02") KEY(pl, "/k03") KEY(pf, "/k04") KEY(pi, "/k05") KEY(pt, "/k06")
KEY(pg, "/k07") KEY(xe, "/k08" CRED) KEY(xz, "/k09" CRED) KEY(xc, "/k10" CRED) KEY(xp, "/k11" CRED)
KEY(zx, "/k12/") KEY(zc, "/k13") KEY(zm, "/k14") KEY(zd, "/k15") KEY(zk, "/k16") KEY(zh, "/k17")
KEY(zb, "/k18") KEY(zp, "/k19") KEY(zv, "/k20") KEY(zs, "/k21") KEY(zo, "/k22") KEY(zn, "/k23")
KEY(zg, "/k24") KEY(ze, "/k25") KEY(zr, "/k26") KEY(tc, "/k27") KEY(zi, "/k28") KEY(ci, "/k29")
KEY(zy, "/k30") KEY(cs, "/k31") KEY(g, "/k32") KEY(ch, "/k33/") KEY(ts, "/k34") KEY(tr, "/k35")
KEY(cb, "/k36") KEY(we, "/k37") KEY(e, "/k38") KEY(cr, "/k39/") KEY(y, "/k40") KEY(cp, "/k41")
KEY(ct, "/k42-br-standin-br-standin") KEY(cc, "/k43") KEY(cq, "/k44") KEY(xv, "/k45" CRED)
KEY(xx, "/k46" CRED) KEY(bj, "/k47" CRED) KEY(bi, "/k48" CRED) KEY(bs, "/k49" CRED) KEY(k, "/k50")
KEY(sq, "/k51" CRED) KEY(ss, "/k52" CRED) KEY(st, "/k53") KEY(u, "/k54") KEY(pe, "/k55")

ONE(h, "/k56", "origin")  /* DestinationLoader: URL-encoded city name */
ONE(f, "/k57", "code")    /* ServiceInfoLoader: service code */
ONE(w, "/k58", "code")    /* InquiryRequest: order or ticket code */
ONE(zl, "/k59", "code")   /* PaymentModeFetcher: order code */

/* RevocationService: order code, URL-encoded holder name, card number */
FN(b)(JNIEnv *env, jobject self, jobject ctx, jstring code, jstring name, jstring card) {
    char b[MAX]; address(env, b, "/k60");
    arg(env, b, "code", code); arg(env, b, "name", name); arg(env, b, "card", card);
    return RET;
}

/* TransactionRequest: mobile, national code, taxi or bus */
FN(t)(JNIEnv *env, jobject self, jobject ctx, jstring mobile, jstring nc, jboolean taxi) {
    char b[MAX]; address(env, b, "/k61");
    arg(env, b, "mobile", mobile); arg(env, b, "nc", nc); flag(b, "taxi", taxi);
    return RET;
}

/* TicketSearchRequest: URL-encoded origin and destination names, date yyyy/mm/dd, in-way, taxi */
FN(i)(JNIEnv *env, jobject self, jobject ctx, jstring from, jstring to, jstring date, jboolean bw,
        jboolean free) {
    char b[MAX]; address(env, b, "/k62");
    arg(env, b, "from", from); arg(env, b, "to", to); arg(env, b, "date", date);
    flag(b, "bw", bw); flag(b, "free", free);
    return RET;
}

/* the reservation (key 63): service, URL-encoded name, gender, mobile, email, seats[, national code];
 * the caller appends "&..." to it */
static void reserve(JNIEnv *env, char *b, jstring service, jstring name, jstring gender, jstring mobile,
        jstring email, jstring seats) {
    address(env, b, "/k63");
    arg(env, b, "service", service); arg(env, b, "name", name); arg(env, b, "gender", gender);
    arg(env, b, "mobile", mobile); arg(env, b, "email", email); arg(env, b, "seats", seats);
}

FN(te)(JNIEnv *env, jobject self, jobject ctx, jstring a1, jstring a2, jstring a3, jstring a4,
        jstring a5, jstring a6) {
    char b[MAX]; reserve(env, b, a1, a2, a3, a4, a5, a6);
    return RET;
}

FN(ti)(JNIEnv *env, jobject self, jobject ctx, jstring a1, jstring a2, jstring a3, jstring a4,
        jstring a5, jstring a6, jstring a7) {
    char b[MAX]; reserve(env, b, a1, a2, a3, a4, a5, a6); arg(env, b, "nc", a7);
    return RET;
}
