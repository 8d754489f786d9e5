// Stand-in for a Play Games video type (obfuscated name j.f; not on Maven Central): only the
// detached requests q$5 and q$15 name it, always as null.
package com.google.android.gms.games.j;

public interface f {
}
