// Stand-in for a Play Games app-content annotation type (obfuscated name a; not on Maven Central):
// what the entity b holds, read through these accessors.
package com.google.android.gms.games.b;

import android.os.Bundle;

import java.util.List;

public interface a_2 {

	/** The value frozen, as b. */
	Object a();

	boolean b();

	/** The image. */
	e c();

	/** The conditions. */
	List<m> d();

	String e();

	Bundle f();

	String g();

	String h();

	String i();
}
