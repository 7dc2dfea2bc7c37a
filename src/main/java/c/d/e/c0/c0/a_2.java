package c.d.e.c0.c0;

import java.lang.reflect.AccessibleObject;

public final class a_2 extends b_2 {

  @Override public void a(AccessibleObject ao) {
    // Used below Java 9; turns off Java access checks for this member.
    ao.setAccessible(true);
  }
}
