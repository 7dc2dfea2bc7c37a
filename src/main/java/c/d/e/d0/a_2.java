package c.d.e.d0;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2<T> {

  public final Class<? super T> a;
  public final Type b;
  public final int c_4;

  // Reads the type argument from the generic superclass of an anonymous subclass.
  @SuppressWarnings("unchecked")
  public a_2() {
    Type superclass = getClass().getGenericSuperclass();
    // A raw subclass has a plain Class as superclass, with no type argument to read.
    if (superclass instanceof Class<?>) {
      throw new RuntimeException("Missing type parameter.");
    }

    // Only the first type argument is used. For new a_2<List<String>>(){}, b comes from
    // List<String>.
    ParameterizedType parameterized = (ParameterizedType)superclass;
    this.b = $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    this.a = (Class<? super T>)$Gson$Types.getRawType(this.b);
    // The hash is computed once; b is final, so the cached value stays valid.
    this.c_4 = this.b.hashCode();
  }

  @SuppressWarnings("unchecked")
  public a_2(Type type) {
    if (type == null) {
      throw new NullPointerException();
    }
    this.b = $Gson$Types.canonicalize(type);
    this.a = (Class<? super T>)$Gson$Types.getRawType(this.b);
    this.c_4 = this.b.hashCode();
  }

  /**
   * Only b is compared, so instances of different subclasses with the same type are equal.
   */
  @Override public final boolean equals(Object o) {
    return o instanceof a_2<?> && $Gson$Types.equals(this.b, ((a_2<?>)o).b);
  }

  @Override public final int hashCode() {
    return this.c_4;
  }

  @Override public final String toString() {
    return $Gson$Types.typeToString(this.b);
  }
}
