package c.d.e.c0.c0;

import java.lang.reflect.AccessibleObject;

public final class a_2 extends b_2 {

  @Override public void a(AccessibleObject ao) {
    // Used when p.a is below 9; turns off Java access checks for this member.
    ao.setAccessible(true);
  }
}
