/*
 * Converts b to and from the safe-parcel format. Writing puts each property into a numbered field
 * inside a start/end block. Reading walks the fields until the block's end and dispatches on each
 * field id. createFromParcel serves as b's CREATOR and a(b, Parcel, int) backs b.writeToParcel, so
 * the field ids used on both sides must stay in step.
 */
package com.google.android.gms.games.b;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zzb;

import java.util.ArrayList;

public final class c implements Parcelable.Creator<b>  {
  public c() {
    super();
  }
  
  @Override
  public final b createFromParcel(Parcel p) {
    // end is the position where this block stops; each pass of the loop reads one header and its
    // value until that position is reached.
    int end = zzb.a(p);
    String overflowText = null;
    Bundle extras = null;
    int versionCode = 0;
    ArrayList<n> conditions = null;
    String id = null;
    String type = null;
    f image = null;
    String contentDescription = null;
    while(p.dataPosition() < end) {
      // Example: a header whose low 16 bits are 2 routes to case 2; the whole header, not just the
      // id, is still passed to each reader.
      int header = p.readInt();
      // the low 16 bits of the header hold the field id
      switch(0xFFFF & header) {
        case 1: {
          // The list is rebuilt with n.CREATOR, so each element must have been written as an n.
          conditions = zzb.c(p, header, n.CREATOR);
          continue;
        }
        case 2: {
          contentDescription = zzb.l(p, header);
          continue;
        }
        case 3: {
          extras = zzb.n(p, header);
          continue;
        }
        case 6: {
          type = zzb.l(p, header);
          continue;
        }
        case 7: {
          id = zzb.l(p, header);
          continue;
        }
        case 8: {
          image = zzb.a(p, header, f.CREATOR);
          continue;
        }
        case 9: {
          overflowText = zzb.l(p, header);
          continue;
        }
        case 1000: {
          versionCode = zzb.d(p, header);
          continue;
        }
        // Ids not listed here, such as 4 or 5, are handed to zzb.b rather than stored.
        default: {
          zzb.b(p, header);
        }
      }
    }

    // The loop stops once the position reaches end, so only a read that ran past it gets here; for
    // example, end 120 with position 124 throws.
    if(p.dataPosition() != end) {
      throw new zzb.zza(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), p);
    }

    // Fields never seen keep their defaults: null for objects and 0 for versionCode.
    return new b(versionCode, conditions, contentDescription, extras, type, id, image, overflowText);
  }

  @Override
  public final b[] newArray(int size) {
    return new b[size];
  }

  static void a(b annotation, Parcel p, int flags) {
    // start marks the block opened here; b(p, start) closes it and must come after every field
    // write.
    int start = com.google.android.gms.common.internal.safeparcel.b.a(p, 20293);
    com.google.android.gms.common.internal.safeparcel.b.b(p, 1, annotation.d());
    com.google.android.gms.common.internal.safeparcel.b.a(p, 2, annotation.e());
    com.google.android.gms.common.internal.safeparcel.b.a(p, 3, annotation.f());
    com.google.android.gms.common.internal.safeparcel.b.a(p, 6, annotation.i());
    com.google.android.gms.common.internal.safeparcel.b.a(p, 7, annotation.g());
    // Writing id 1000 between ids 7 and 8 is fine because the reader dispatches by id, not by
    // position.
    com.google.android.gms.common.internal.safeparcel.b.b(p, 1000, annotation.a);
    // flags go only to the nested f value.
    com.google.android.gms.common.internal.safeparcel.b.a(p, 8, annotation.c(), flags);
    com.google.android.gms.common.internal.safeparcel.b.a(p, 9, annotation.h());
    com.google.android.gms.common.internal.safeparcel.b.b(p, start);
  }

  private static b a(Parcel p) {
    int end = zzb.a(p);
    String overflowText = null;
    Bundle extras = null;
    int versionCode = 0;
    ArrayList<n> conditions = null;
    String id = null;
    String type = null;
    f image = null;
    String contentDescription = null;
    while(p.dataPosition() < end) {
      int header = p.readInt();
      switch(0xFFFF & header) {
        case 1: {
          conditions = zzb.c(p, header, n.CREATOR);
          continue;
        }
        case 2: {
          contentDescription = zzb.l(p, header);
          continue;
        }
        case 3: {
          extras = zzb.n(p, header);
          continue;
        }
        case 6: {
          type = zzb.l(p, header);
          continue;
        }
        case 7: {
          id = zzb.l(p, header);
          continue;
        }
        case 8: {
          image = zzb.a(p, header, f.CREATOR);
          continue;
        }
        case 9: {
          overflowText = zzb.l(p, header);
          continue;
        }
        case 1000: {
          versionCode = zzb.d(p, header);
          continue;
        }
        default: {
          zzb.b(p, header);
        }
      }
    }

    if(p.dataPosition() != end) {
      throw new zzb.zza(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), p);
    }

    return new b(versionCode, conditions, contentDescription, extras, type, id, image, overflowText);
  }

  private static b[] a(int size) {
    return new b[size];
  }
}
