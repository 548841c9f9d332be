/*
 * Holds two public, mutable String fields and has no methods.
 */
package com.a.a.c.a.a;

public final class b
{

    public String a;

    public String b;
}
