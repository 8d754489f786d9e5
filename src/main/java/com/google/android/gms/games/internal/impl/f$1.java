/*
 * Request that f.a(g, boolean) builds for m.a_2 results. The constructor stores the flag. When
 * a(c) runs, it casts its argument to f_2, casts that object's o() value to m, and calls m.b with
 * a new f_2.br around this request and the stored flag.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;

final class f$1
  extends f.a_2
{
  final boolean val$a;
  
  private void a(f_2 listWindow)
  {
    boolean loadResults = this.val$a;
    m service = (m)listWindow.o();
    
    f_2.br stub = new f_2.br(this);
    service.b(stub, loadResults);
  }
  
  @Override
  protected final void a(com.google.android.gms.common.api.a_2.c c)
  {
    f_2 listWindow = (f_2)c;
    boolean loadResults = this.val$a;
    m service = (m)listWindow.o();
    
    f_2.br stub = new f_2.br(this);
    service.b(stub, loadResults);
  }
  
  f$1(g client, boolean forceReload)
  {
    super(client, (byte)0);
    this.val$a = forceReload;
  }
}
