package com.a.a;

/**
 * Small replacement for the outside crash-report SDK's kit that the app hands to a.a.a.a.f:
 * it starts the report kit com.a.a.c.h.
 */
public class a_2 extends a.a.a.a.i {
	protected void c() {
		a.a.a.a.f.a(b(), new com.a.a.c.h());
	}
}
