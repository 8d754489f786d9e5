/*
 * Holds n conditions, a content description, an extras Bundle, type, id and overflow strings, an f
 * value and a version code, and carries them across a Parcel. Instances come either from c's
 * parcel reader through the package-private constructor or from copying any a_2 through the public
 * one. equals, hashCode and toString use only a_2 accessors, so a b can equal another a_2 that has
 * the same values.
 */
package com.google.android.gms.games.b;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.internal.e_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class b extends e_2 implements a_2 {
  /**
   * The Parcelable creator; it rebuilds a b through c.createFromParcel.
   */
  public static final Parcelable.Creator<b> CREATOR = new c();
  /**
   * Version code, written as parcel field 1000; it is left out of equals and hashCode.
   */
  final int a;
  private final String c_3;

  private final Bundle d;
  private final String f;
  private final String h;
  private final String e;
  private final f g;
  private final ArrayList<n> b_3;
  
  /**
   * Called by c after reading a Parcel; fields absent from the parcel arrive as null, or as 0 for
   * versionCode. id is stored in f, type in e and overflowText in h.
   */
  b(int versionCode, ArrayList<n> conditions, String contentDescription, Bundle extras, String type, String id, f image, String overflowText) {
    this.a = versionCode;
    this.g = image;
    this.b_3 = conditions;
    this.c_3 = contentDescription;
    this.d = extras;
    this.f = id;
    this.h = overflowText;
    this.e = type;
  }
  
  /**
   * Copies another a_2 and sets version 5; annotation.c() must be non-null, and the a() results of
   * that value and of each condition must be an f or an n, or the casts fail.
   */
  public b(a_2 annotation) {
    this.a = 5;
    this.g = (f) annotation.c().a();
    this.c_3 = annotation.e();
    this.d = annotation.f();
    this.f = annotation.g();
    this.h = annotation.h();
    this.e = annotation.i();
    List<m> conditions = annotation.d();
    int cCount = conditions.size();
    this.b_3 = new ArrayList<n>(cCount);
    for(int i = 0; i < cCount; i++) {
      m conditionRef = conditions.get(i);
      this.b_3.add((n) conditionRef.a());
    }
  }
  
  @Override // java.lang.Object
  public final boolean equals(Object o) {
    return a(this, o);
  }
  
  @Override // java.lang.Object
  public final int hashCode() {
    return a(this);
  }
  
  private int j() {
    return this.a;
  }
  
  /**
   * Hashes the same seven accessor values that a(a_2, Object) compares, which keeps hashCode
   * consistent with equals.
   */
  static int a(a_2 annotatable) {
    return Arrays.hashCode(new Object[] {
            annotatable.c(),
            annotatable.d(),
            annotatable.e(),
            annotatable.f(),
            annotatable.g(),
            annotatable.h(),
            annotatable.i()
            });
  }
  
  /**
   * Checks the type before identity, so null or a non-a_2 gives false; it then compares the seven
   * accessor values pairwise and stops at the first mismatch.
   */
  static boolean a(a_2 annotatable, Object other) {
    if (!(other instanceof a_2)) {
      return false;
    }
    if (annotatable == other) {
      return true;
    }
    a_2 o = (a_2)other;
    return com.google.android.gms.common.internal.b.a(o.c(), annotatable.c()) &&
            com.google.android.gms.common.internal.b.a(o.d(), annotatable.d()) &&
            com.google.android.gms.common.internal.b.a(o.e(), annotatable.e()) &&
            com.google.android.gms.common.internal.b.a(o.f(), annotatable.f()) &&
            com.google.android.gms.common.internal.b.a(o.g(), annotatable.g()) &&
            com.google.android.gms.common.internal.b.a(o.h(), annotatable.h()) &&
            com.google.android.gms.common.internal.b.a(o.i(), annotatable.i());
    
  }
  
  private a_2 k() {
    return this;
  }
  
  @Override // java.lang.Object
  public final String toString() {
    return b(this);
  }
  
  static String b(a_2 annotatable) {
    return com.google.android.gms.common.internal.b.a(annotatable).a("Annotation", annotatable.c()).a("Conditions", annotatable.d()).
            a("ContentDescription", annotatable.e()).a("Extras", annotatable.f()).
            a("Id", annotatable.g())
            .a("OverflowText", annotatable.h())
            .a("Type", annotatable.i())
            .toString();
  }

  @Override
  public final Object a() {
    return this;
  }

  /**
   * Returns a fresh copy of the list, so callers that add or remove entries do not change this
   * object.
   */
  @Override
  public final List<m> d() {
    return new ArrayList<m>(this.b_3);
  }
  
  @Override
  public final String e() {
    return this.c_3;
  }

  @Override
  public final Bundle f() {
    return d;
  }

  @Override
  public final String g() {
    return f;
  }

  @Override
  public final e c() {
    return g;
  }

  @Override
  public final String h() {
    return h;
  }

  @Override
  public final String i() {
    return e;
  }

  @Override
  public final boolean b() {
    return true;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    c.a(this, parcel, flags);
  }
}
