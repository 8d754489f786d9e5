/*
 * Implements m by turning each call into an Intent, a request object, or a direct call. The Intent
 * methods fetch e_2.a(client) and ask it for one. The request methods build an f$N object from
 * their arguments, hand it to client.a (or client.b for f$9), and return the i that comes back.
 * The two void submit methods look up an f_2 with e_2.a(client, false) and call it at once. The
 * nested abstract classes c, a_2, b and d give each request family the result object it builds
 * from a Status.
 */
package com.google.android.gms.games.internal.impl;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.i;
import com.google.android.gms.games.d.m;
import com.google.android.gms.games.e_2;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.j;

public final class f
  implements m
{
  @Override
  public final Intent a(g client)
  {
    return e_2.a(client).v();
  }
  
  @Override
  public final Intent a(g client, String leaderboardId)
  {
    // Passes -1 as the second argument, and b(g, String) below makes the same call.
    return e_2.a(client).a(leaderboardId, -1);
  }
  
  @Override
  public final Intent b(g client, String leaderboardId)
  {
    return e_2.a(client).a(leaderboardId, -1);
  }
  
  @Override
  public final i<m.c> a(g client, String leaderboardId, int span, int maxResults)
  {
    // This four-argument form fixes f$6's second argument at 2 and moves the caller's span to the
    // third. So a(client, "x", 1, 25) equals a(client, "x", 2, 1, 25).
    return client.a(new f$6(client, leaderboardId, 2, span, maxResults));
  }
  
  @Override
  public final i<m.c> b(g client, String leaderboardId, int span, int maxResults)
  {
    // Same mapping as above, through f$7: b(client, "x", 1, 25) runs as b(client, "x", 2, 1, 25).
    return client.a(new f$7(client, leaderboardId, 2, span, maxResults));
  }
  
  @Override
  public final void a(g client, String leaderboardId, long score)
  {
    // If e_2.a(client, false) returns null, the method returns at once: nothing is sent and the
    // caller gets no signal.
    f_2 listWindow = e_2.a(client, false);
    if (listWindow == null) {
      return;
    }
    try
    {
      listWindow.a(null, leaderboardId, score, null);
    } catch (RemoteException rE) {
      // A RemoteException is reported through j.a with a fixed tag and message and is not
      // rethrown, so this void method never passes it on.
      j.a("LeaderboardsImpl", "service died");
    }
  }
  
  @Override
  public final i<m.d> c(g client, String leaderboardId, long score)
  {
    // Uses client.b, where the other request methods use client.a.
    return client.b(new f$9(client, leaderboardId, score));
  }
  
  /**
   * Base for requests that produce m.d results. Its only constructor takes just the client, which
   * is why f$9 calls super(client) with no byte.
   */
  protected abstract static class d
    extends e_2.a_2<m.d>
  {
    @Override
    public final com.google.android.gms.common.api.m a(final Status status)
    {
      return new f$d$1(status);
    }
    
    protected d(g client)
    {
      super(client);
    }
    
    private static m.d d(Status status)
    {
      return new f$d$1(status);
    }
  }
  
  @Override
  public final Intent a(g client, String leaderboardId, int scope)
  {
    // Unlike the two-argument forms, this passes the caller's int through instead of -1.
    return e_2.a(client).a(leaderboardId, scope);
  }
  
  @Override
  public final i<m.c> a(g client, com.google.android.gms.games.d.f scorePageToken, int span, int collection)
  {
    return client.a(new f$8(client, scorePageToken, span, collection));
  }
  
  @Override
  public final i<m.c> a(g client, String leaderboardId, int span, int collection, int maxResults)
  {
    return client.a(new f$6(client, leaderboardId, span, collection, maxResults));
  }
  
  @Override
  public final i<m.a_2> a(g client, String leaderboardId, boolean forceReload)
  {
    return client.a(new f$4(client, leaderboardId, forceReload));
  }
  
  @Override
  public final i<m.a_2> a(g client, boolean forceReload)
  {
    return client.a(new f$1(client, forceReload));
  }
  
  @Override
  public final i<m.b> b(g client, String leaderboardId, int maxResults)
  {
    return client.a(new f$5(client, leaderboardId, maxResults));
  }
  
  @Override
  public final i<m.c> b(g client, String leaderboardId, int span, int collection, int maxResults)
  {
    return client.a(new f$7(client, leaderboardId, span, collection, maxResults));
  }
  
  @Override
  public final void b(g client, String leaderboardId, long score)
  {
    // Same steps as a(g, String, long): look up, return on null, call with a null request and a
    // null last argument, then report any RemoteException.
    f_2 listWindow = e_2.a(client, false);
    if (listWindow == null) {
      return;
    }
    try
    {
      listWindow.a(null, leaderboardId, score, null);
    } catch (RemoteException rE) {
      j.a("LeaderboardsImpl", "service died");
    }
  }
  
  @Override
  public final i<m.d> d(g client, String leaderboardId, long score)
  {
    return client.b(new f$9(client, leaderboardId, score));
  }
  
  /**
   * Base for f$2, f$3, f$6, f$7 and f$8. Those top-level classes cannot call the private
   * one-argument constructor. They reach it through the package-private one, whose byte argument
   * is ignored.
   */
  abstract static class c
    extends e_2.a_2<m.c>
  {
    private c(g client)
    {
      super(client);
    }
    
    c(g client, byte unused)
    {
      this(client);
    }
    
    @Override
    public final com.google.android.gms.common.api.m a(Status status)
    {
      return new f$c$1(status);
    }
    
    private static m.c d(Status status)
    {
      return new f$c$1(status);
    }
  }
  
  /**
   * Base for f$1, f$4, f$10 and f$11. It pairs its constructors the same way as c, and a(Status)
   * returns an f$a_2$1.
   */
  abstract static class a_2
    extends e_2.a_2<m.a_2>
  {
    private a_2(g client)
    {
      super(client);
    }
    
    a_2(g client, byte unused)
    {
      this(client);
    }
    
    @Override
    public final com.google.android.gms.common.api.m a(Status status)
    {
      return new f$a_2$1(status);
    }
    
    private static m.a_2 d(Status status)
    {
      return new f$a_2$1(status);
    }
  }
  
  /**
   * Base for f$5; a(Status) returns an f$b$1, whose c() is null.
   */
  abstract static class b
    extends e_2.a_2<m.b>
  {
    private b(g client)
    {
      super(client);
    }
    
    b(g client, byte unused)
    {
      this(client);
    }
    
    @Override
    public final com.google.android.gms.common.api.m a(Status status)
    {
      return new f$b$1(status);
    }
    
    private static m.b d(Status status)
    {
      return new f$b$1(status);
    }
  }
}
