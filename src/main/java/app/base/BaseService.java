package app.base;

import android.content.Context;

import app.prefs.PrefsHelper;

import auth.AuthToken;
import auth.LoginRequest;

import b.a.a.VolleyError;

/**
 * currentAuth and prefs are static, so every service shares one token and one preferences helper.
 */
public abstract class BaseService implements TicketCallbacks {
    /**
     * Starts with an empty token type and access token until onAuthChanged stores a real one.
     */
    public static AuthToken currentAuth = new AuthToken("", "");
    public static PrefsHelper prefs = new PrefsHelper();
    protected Context context = null;
    private ErrorCallback listener = null;

    /**
     * Get identity IDs from preferences
     *
     * @param context Android context
     * @return stored identity IDs, or "0" when none are stored
     */
    public String getIdentityId(Context context) {
        String strIdentityId = prefs.getString(context, "IdentityIDs");
        // Blank or whitespace-only values are treated like a missing value.
        if (strIdentityId == null || strIdentityId.trim().isEmpty())
            strIdentityId = "0";
        return strIdentityId;
    }


    /**
     * Called after the authorization changed; does nothing by default
     */
    public void refresh() {

    }

    /**
     * Store context and listener, then start a login request
     *
     * @param context  Android context
     * @param listener error listener
     */
    public void init(Context context, ErrorCallback listener) {
        this.context = context;
        this.listener = listener;
        // Any exception thrown while starting the login is swallowed, so the listener is not told.
        try {
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.login(context, this);
        } catch (Exception e) {
        }
    }

    /**
     * Handle error callback
     *
     * @param errorResponse error response
     */
    @Override
    public void onError(VolleyError errorResponse) {
        // Errors are dropped when init has not yet set a listener.
        if (listener != null) {
            listener.onError(errorResponse);
        }
    }

    /**
     * Handle authorization change
     *
     * @param token new authorization token
     */
    @Override
    public void onAuthChanged(AuthToken token) {
        // The token is stored before refresh runs, so refresh sees the new value.
        this.currentAuth = token;
        refresh();
    }
}
