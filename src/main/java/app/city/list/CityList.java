/*
 * A list of CityItem that Gson fills when it parses a JSON array of cities.
 */
package app.city.list;

import java.util.ArrayList;

public class CityList extends ArrayList<CityItem> {
    public CityList() {
        super();
    }
}
