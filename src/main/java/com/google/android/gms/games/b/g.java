/*
 * Converts f to and from the safe-parcel format in the same way c does for b. The reader loops
 * over numbered fields until the block end and then calls f's constructor. a(f, Parcel, int)
 * writes each accessor under its id. The fields are five strings (ids 1, 3, 5, 6, 7), a Uri (2),
 * two ints (8, 9), a Bundle (10) and the version (1000).
 */
package com.google.android.gms.games.b;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zzb;

public final class g implements Parcelable.Creator<f> {
  public g() {
    super();
  }

  @Override
  public final f createFromParcel(Parcel p) {
    // end bounds the block; each pass reads one header and the value it introduces.
    int end = zzb.a(p);
    // Most locals are named after the field id they take; any id that never appears leaves its
    // local at null or 0.
    int number8 = 0;
    String text7 = null;
    int number9 = 0;
    Bundle bundle = null;
    String text6 = null;
    String text5 = null;
    String text3 = null;
    Uri uri = null;
    String text1 = null;
    int versionCode = 0;
    while(p.dataPosition() < end) {
      int header = p.readInt();
      // the low 16 bits of the header hold the field id
      switch(0xFFFF & header) {
        case 1: {
          text1 = zzb.l(p, header);
          continue;
        }
        case 2: {
          // The Uri is rebuilt as a nested parcelable with Uri.CREATOR.
          uri = zzb.a(p, header, Uri.CREATOR);
          continue;
        }
        case 3: {
          text3 = zzb.l(p, header);
          continue;
        }
        case 5: {
          text5 = zzb.l(p, header);
          continue;
        }
        case 6: {
          text6 = zzb.l(p, header);
          continue;
        }
        case 7: {
          text7 = zzb.l(p, header);
          continue;
        }
        case 8: {
          number8 = zzb.d(p, header);
          continue;
        }
        case 9: {
          number9 = zzb.d(p, header);
          continue;
        }
        case 10: {
          bundle = zzb.n(p, header);
          continue;
        }
        case 1000: {
          versionCode = zzb.d(p, header);
          continue;
        }
        // Ids not listed, including 4, go to zzb.b and are not stored.
        default: {
          zzb.b(p, header);
        }
      }
    }

    // Only a read that ran past end reaches this, since the loop stops at end; for example, end
    // 200 with position 208 throws zzb.zza.
    if(p.dataPosition() != end) {
      throw new zzb.zza(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), p);
    }

    // Argument order follows the field ids: the version, then 1, 2, 3, 5, 6, 7, 8, 9 and 10.
    return new f(versionCode, text1, uri, text3, text5, text6, text7, number8, number9, bundle);
  }

  @Override
  public final f[] newArray(int size) {
    return new f[size];
  }

  static void a(f image, Parcel p, int flags) {
    // The returned start position is what b(p, start) later uses to close the block.
    int start = com.google.android.gms.common.internal.safeparcel.b.a(p, 20293);
    com.google.android.gms.common.internal.safeparcel.b.a(p, 1, image.c());
    // flags are forwarded only for the nested Uri.
    com.google.android.gms.common.internal.safeparcel.b.a(p, 2, image.g(), flags);
    com.google.android.gms.common.internal.safeparcel.b.a(p, 3, image.k());
    com.google.android.gms.common.internal.safeparcel.b.a(p, 5, image.d());
    com.google.android.gms.common.internal.safeparcel.b.a(p, 6, image.j());
    com.google.android.gms.common.internal.safeparcel.b.a(p, 7, image.e());
    // The version is written between ids 7 and 8; the reader matches by id, so this order does not
    // matter.
    com.google.android.gms.common.internal.safeparcel.b.b(p, 1000, image.a);
    com.google.android.gms.common.internal.safeparcel.b.b(p, 8, image.f());
    com.google.android.gms.common.internal.safeparcel.b.b(p, 9, image.i());
    com.google.android.gms.common.internal.safeparcel.b.a(p, 10, image.h());
    com.google.android.gms.common.internal.safeparcel.b.b(p, start);
  }

  private static f a(Parcel p) {
    int end = zzb.a(p);
    int number8 = 0;
    String text7 = null;
    int number9 = 0;
    Bundle bundle = null;
    String text6 = null;
    String text5 = null;
    String text3 = null;
    Uri uri = null;
    String text1 = null;
    int versionCode = 0;
    while(p.dataPosition() < end) {
      int header = p.readInt();
      switch(0xFFFF & header) {
        case 1: {
          text1 = zzb.l(p, header);
          continue;
        }
        case 2: {
          uri = zzb.a(p, header, Uri.CREATOR);
          continue;
        }
        case 3: {
          text3 = zzb.l(p, header);
          continue;
        }
        case 5: {
          text5 = zzb.l(p, header);
          continue;
        }
        case 6: {
          text6 = zzb.l(p, header);
          continue;
        }
        case 7: {
          text7 = zzb.l(p, header);
          continue;
        }
        case 8: {
          number8 = zzb.d(p, header);
          continue;
        }
        case 9: {
          number9 = zzb.d(p, header);
          continue;
        }
        case 10: {
          bundle = zzb.n(p, header);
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

    return new f(versionCode, text1, uri, text3, text5, text6, text7, number8, number9, bundle);
  }

  private static f[] a(int size) {
    return new f[size];
  }
}
