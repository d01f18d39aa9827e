/*
 * Serializable holder for the UnauthorizedType that UnauthorizedActivity reads from the
 * "ParamsDataIntent" extra to choose its page.
 */
package com.talrilor.ticket.Unauthorized;

import java.io.Serializable;

public class UnauthorizedParams implements Serializable {

    private UnauthorizedType type;


    public UnauthorizedParams(UnauthorizedType type) {

        this.type = type;
    }


    public UnauthorizedType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "UnauthorizedParams [unauthorizedType=" + type + " ]";
    }
}
