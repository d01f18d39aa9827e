/*
 * Names a plain ArrayList of CharterItem, the type getAll returns.
 */
package app.charter.storage;

import java.util.ArrayList;

public class CharterItemList extends ArrayList<CharterItem> {}
