/*
 * Serializable base of every page class here, holding a PageType that the no-argument constructor
 * sets to Bus.
 */
package app.page;

import java.io.Serializable;

public class Page implements Serializable {
    protected PageType type;

    public Page() {
        this.type = PageType.Bus;
    }

    public Page(PageType type) {
        this.type = type;
    }

    public PageType getType() {
        return type;
    }
}
