/*
 * Concrete list type that Gson's TypeToken targets when parsing content items.
 */
package b.d.a.b.content;

import java.util.ArrayList;

public class ContentItemList extends ArrayList<ContentItem> {}
