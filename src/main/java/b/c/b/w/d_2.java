/*
 * Checked IOException subclass that carries only a message.
 */
package b.c.b.w;

import java.io.IOException;

public final class d_2 extends IOException {
	public d_2(String message) {
		super(message);
	}
}
