/*
 * Empty shells and pass-through helpers: the modifier functions return their input unchanged, wb
 * prints as its text, zw.a compares floats, and qc.m and lc0.a only throw.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

/* Stand-ins for R8-renamed Compose and coroutine classes that the screen only passes along or calls. */

interface kv0 {
}

record wb(String text) {
	@Override
	public String toString() {
		return text;
	}
}

final class m51 {
	Function2 d;
}

record vb1(int kind) {
}

final class co {
	static final vb1 a = new vb1(0);
}

final class m5 {
	static Object b;
}

class fq0 {
}

final class p20 extends fq0 {
}

final class ff1 {
	static p20 b;
}

final class cq0 {
	static fq0 a;
}

final class nf {
}

final class v2 {
	static nf e, m;

	static fq0 g(fq0 modifier, nf alignment) {
		return modifier;
	}
}

final class k5 {
	static fq0 z(fq0 modifier, float padding) {
		return modifier;
	}
}

final class bo {
	static fq0 V(d80 composer, fq0 modifier) {
		return modifier;
	}
}

final class no0 {
}

final class ig {
	static no0 d(nf alignment, boolean propagate) {
		return null;
	}
}

final class m01 {
}

final class qo {
}

final class un {
	static final Object b = new Object();
}

final class tn {
	static qo b;
	static Object d, e, f, g, h;
}

final class pc {
	static void h(Object setter, d80 composer, Object value) {
	}

	static void g(d80 composer, Object setter) {
	}
}

final class z80 {
}

record py0(float start, float top, float end, float bottom) {
}

record uc(float space, qc alignment) {
}

record qc(int kind) {

	static void m() {
		throw new IllegalStateException();
	}
}

final class ys {
}

final class hu {
	static Object f;
}

final class zw {
	static int a(float a, float b) {
		return Float.compare(a, b);
	}
}

final class lc0 {
	static void a(String message) {
		throw new IllegalArgumentException(message);
	}
}
