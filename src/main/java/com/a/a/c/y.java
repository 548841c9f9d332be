/*
 * Adapts a bi to the a.a.a.a.a.e.n interface by passing each of the three calls straight through
 * to it.
 */
package com.a.a.c;

import java.io.InputStream;

final class y
  implements a.a.a.a.a.e.n
{
  private final bi a;

  public y(bi reportSource)
  {
    a = reportSource;
  }

  public final InputStream a()
  {
    return a.a();
  }

  public final String b()
  {
    return a.b();
  }

  public final String[] c()
  {
    return a.c();
  }
}
