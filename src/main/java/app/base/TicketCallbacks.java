/*
 * Callbacks a login reports to: either a failure, or a newly issued authorization token.
 */
package app.base;

import auth.AuthToken;
import b.a.a.VolleyError;

public interface TicketCallbacks {

    void onError(VolleyError errorResponse);

    void onAuthChanged(AuthToken token);
}
