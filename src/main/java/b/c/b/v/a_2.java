/*
 * Pairs a generic Type with its raw Class. The type comes either from the argument captured by an
 * anonymous subclass or from a Type passed in, and is canonicalized through $Gson$Types. Equality
 * compares the canonical types, and the hash code is computed once at construction.
 */
package b.c.b.v;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2<T> {
	final Class<? super T> a;
	final Type b_4;
	final int c;

	/**
	 * For example, new a_2<List<String>>(){} yields b_4 = List<String> and a = List.class.
	 */
	protected a_2() {
		this.b_4 = b(getClass());
		this.a = (Class<? super T>) $Gson$Types.getRawType(b_4);
		this.c = b_4.hashCode();
	}

	a_2(Type type) {
		$Gson$Preconditions.checkNotNull(type);
		this.b_4 = $Gson$Types.canonicalize(type);
		this.a = (Class<? super T>) $Gson$Types.getRawType(this.b_4);
		this.c = this.b_4.hashCode();
	}

	public static <T> a_2<T> a(Class<T> type) {
		return new a_2<T>(type);
	}

	public static a_2<?> a(Type type) {
		return new a_2<Object>(type);
	}

	static Type b(Class<?> subclass) {
		Type superclass = subclass.getGenericSuperclass();
		if (superclass instanceof Class) {
			// Thrown when the subclass gives no type argument, because getGenericSuperclass then
			// returns a plain Class.
			throw new RuntimeException("Missing type parameter.");
		}
		ParameterizedType parameterized = (ParameterizedType) superclass;
		return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
	}

	public final Class<? super T> a() {
		return a;
	}

	public final Type b() {
		return b_4;
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof a_2
				&& $Gson$Types.equals(b_4, ((a_2<?>) o).b_4);
	}

	@Override
	public final int hashCode() {
		return c;
	}

	@Override
	public final String toString() {
		return $Gson$Types.typeToString(b_4);
	}
}
