package c.d.e.c0.c0;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

/**
 * The single shared instance is picked once, when the class loads.
 */
public abstract class b_2 {

  // Implementation chosen by the major Java version reported by JavaVersion.
  public static final b_2 a =
      (JavaVersion.getMajorJavaVersion() < 9) ? new a_2() : new c_2();

  public abstract void a(AccessibleObject ao);
}
