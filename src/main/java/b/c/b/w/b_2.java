/*
 * Ten token kinds: array and object bounds, names, scalar values, null and document end.
 */
package b.c.b.w;

public enum b_2 {
	BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}
