package c.d.e.c0.c0;

import com.google.gson.internal.reflect.ReflectionAccessor;

import java.lang.reflect.AccessibleObject;

public final class c_2 extends b_2 {

  @Override public void a(AccessibleObject ao) {
    // Used from Java 9 on; Gson's own accessor knows how to open the member there.
    ReflectionAccessor.getInstance().makeAccessible(ao);
  }
}
