/*
 * Implements the requests interface j. Listener registration and removal look up the f_2 with
 * e_2.a(client, false) and call the remote interface m, handing any RemoteException to f_2.a.
 * Load, accept and dismiss each build an anonymous subclass of a nested result class. That
 * subclass sends its captured arguments to m with an f_2 callback wrapping the operation, and is
 * then passed to client.a or client.b. Each nested class's a(Status) builds the result used when
 * an operation fails, carrying that status. The intent and count methods delegate to
 * e_2.a(client), and parsing reads the "requests" extra.
 */
package com.google.android.gms.games.internal.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.e_2;
import com.google.android.gms.games.f.j;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;
import com.google.android.gms.internal.aa;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class RequestsImpl
  implements j
{
  /**
   * Registers the listener: if e_2.a(client, false) yields no f_2 it returns silently without
   * registering; otherwise the holder from client.a is wrapped in an f_2.dv callback and sent with
   * m_3 to the remote c.
   */
  @Override
  public final void a(g client, com.google.android.gms.games.f.i listener)
  {
    f_2 gamesClient = e_2.a(client, false);
    if (gamesClient == null) {
      return;
    }
    aa listenerHolder = client.a(listener);
    try
    {
      f_2.dv callback = new f_2.dv(listenerHolder);
      ((m)gamesClient.o()).c(callback, gamesClient.m_3);
      return;
    }
    catch (RemoteException e)
    {
      // A remote failure is handed to f_2.a instead of propagating as a checked exception.
      f_2.a(e);
    }
  }
  
  /**
   * Undoes the registration by sending m_3 to the remote d; like the method above, it does nothing
   * when no f_2 is available.
   */
  @Override
  public final void a(g client)
  {
    f_2 gamesClient = e_2.a(client, false);
    if (gamesClient == null) {
      return;
    }
    try
    {
      ((m)gamesClient.o()).d(gamesClient.m_3);
      return;
    }
    catch (RemoteException e)
    {
      f_2.a(e);
    }
  }
  
  /**
   * Uses the one-argument e_2.a, which has no null check here, unlike the two-argument lookup
   * above, and passes every argument through unchanged.
   */
  @Override
  public final Intent a(g client, int type, byte[] payload, int lifetime, Bitmap icon, String description)
  {
    return e_2.a(client).a(type, payload, lifetime, icon, description);
  }
  
  /**
   * The three ints are captured as finals so the anonymous operation's a can send them with an
   * f_2.ea callback wrapping it; this operation goes to client.a, while accept and dismiss use
   * client.b.
   */
  @Override
  public final i<j.b> a(g client, final int direction, final int types, final int sortOrder)
  {
    RequestBufferResult loadRequests = new RequestBufferResult(client) {
      private void sendRequestQuery(f_2 gamesClient)
      {
        ((m)gamesClient.o()).a(new f_2.ea(this), direction, types, sortOrder);
      }
      
      @Override
      protected final void a(com.google.android.gms.common.api.a_2.c apiClient)
      {
        f_2 gamesClient = (f_2)apiClient;
        ((m)gamesClient.o()).a(new f_2.ea(this), direction, types, sortOrder);
      }
    };
    return client.a(loadRequests);
  }
  
  @Override
  public final i<j.d> a(g client, String requestId)
  {
    // A single ID becomes a one-element array, e.g. "r1" gives {"r1"}, so the same remote a(eb,
    // String[]) call serves both accept forms.
    ArrayList<String> idList = new ArrayList<>();
    idList.add(requestId);
    final String[] requestIds = idList.toArray(new String[idList.size()]);
    PendingRequestsResult acceptRequests = new PendingRequestsResult(client) {
      private void sendRequestList(f_2 gamesClient)
      {
        ((m)gamesClient.o()).a(new f_2.eb(this), requestIds);
      }
      
      @Override
      protected final void a(com.google.android.gms.common.api.a_2.c apiClient)
      {
        f_2 gamesClient = (f_2)apiClient;
        ((m)gamesClient.o()).a(new f_2.eb(this), requestIds);
      }
    };
    return client.b(acceptRequests);
  }
  
  @Override
  public final i<j.d> a(g client, List<String> requestIdList)
  {
    // Copying the list to an array before the operation is built means later changes to the
    // caller's list do not change the IDs sent; a null list throws here.
    final String[] requestIds = requestIdList.toArray(new String[requestIdList.size()]);
    PendingRequestsResult acceptRequests = new PendingRequestsResult(client)
    {
      private void sendRequestList(f_2 gamesClient)
      {
        ((m)gamesClient.o()).a(new f_2.eb(this), requestIds);
      }
      
      @Override
      protected final void a(com.google.android.gms.common.api.a_2.c apiClient)
      {
        f_2 gamesClient = (f_2)apiClient;
        ((m)gamesClient.o()).a(new f_2.eb(this), requestIds);
      }
    };
    return client.b(acceptRequests);
  }
  
  @Override
  public final ArrayList<com.google.android.gms.games.f.a_2> a(Intent intent)
  {
    // A null intent yields an empty list; a non-null intent may still have null extras, which
    // a(Bundle) also maps to an empty list.
    return intent == null ? new ArrayList<>() : a(intent.getExtras());
  }
  
  @Override
  public final ArrayList<com.google.android.gms.games.f.a_2> a(Bundle bundle)
  {
    ArrayList<com.google.android.gms.games.f.a_2> requests;
    // Either branch returns a fresh list, never null, so callers can iterate without checks.
    if (bundle != null && bundle.containsKey("requests")) {
      ArrayList<?> storedRequests = (ArrayList<?>)bundle.get("requests");
      requests = new ArrayList<>();
      int size = storedRequests.size();
      for (int index = 0; index < size; index++) {
        // Each element is cast individually, so an element of another type throws
        // ClassCastException; a "requests" value that is not an ArrayList already fails at the
        // cast above.
        requests.add((com.google.android.gms.games.f.a_2)storedRequests.get(index));
      }
    } else {
      requests = new ArrayList<>();
    }
    return requests;
  }
  
  @Override
  public final Intent b(g client)
  {
    return e_2.a(client).E();
  }
  
  @Override
  public final i<j.d> b(g client, String requestId)
  {
    // Dismissal mirrors acceptance, wrapping one ID as a one-element array, but calls the remote b
    // instead of a.
    ArrayList<String> idList = new ArrayList<>();
    idList.add(requestId);
    final String[] requestIds = idList.toArray(new String[idList.size()]);
    PendingRequestsResult dismissRequests = new PendingRequestsResult(client) {
      private void sendRequestIds(f_2 gamesClient)
      {
        ((m)gamesClient.o()).b(new f_2.eb(this), requestIds);
      }
      
      @Override
      protected final void a(com.google.android.gms.common.api.a_2.c apiClient)
      {
        f_2 gamesClient = (f_2)apiClient;
        ((m)gamesClient.o()).b(new f_2.eb(this), requestIds);
      }
    };
    return client.b(dismissRequests);
  }
  
  @Override
  public final i<j.d> b(g client, List<String> requestIdList)
  {
    // Same up-front copy as the accept list form, here sent to the remote b.
    final String[] requestIds = requestIdList.toArray(new String[requestIdList.size()]);
    PendingRequestsResult dismissRequests = new PendingRequestsResult(client)
    {
      private void sendRequestIds(f_2 gamesClient)
      {
        ((m)gamesClient.o()).b(new f_2.eb(this), requestIds);
      }
      
      @Override
      protected final void a(com.google.android.gms.common.api.a_2.c apiClient)
      {
        f_2 gamesClient = (f_2)apiClient;
        ((m)gamesClient.o()).b(new f_2.eb(this), requestIds);
      }
    };
    return client.b(dismissRequests);
  }
  
  /**
   * Both count getters delegate to F and G on the looked-up client with no extra handling.
   */
  @Override
  public final int c(g client)
  {
    return e_2.a(client).F();
  }
  
  @Override
  public final int d(g client)
  {
    return e_2.a(client).G();
  }
  
  /**
   * Base for accept and dismiss operations. Its failure result throws IllegalArgumentException
   * from a(requestId) for any ID, returns null from c() and does nothing in b().
   */
  static abstract class PendingRequestsResult
    extends e_2.a_2
  {
    private PendingRequestsResult(g client)
    {
      super(client);
    }
    
    // Reachable from subclasses declared outside RequestsImpl.
    PendingRequestsResult(g client, byte marker)
    {
      this(client);
    }
    
    @Override
    public final com.google.android.gms.common.api.m a(Status status)
    {
      return createFailedResult(status);
    }
    
    private static j.d createFailedResult(final Status status)
    {
      return new j.d()
      {
        @Override
        public final int a(String requestId)
        {
          throw new IllegalArgumentException("Unknown request ID " + requestId);
        }
        
        @Override
        public final Status a()
        {
          return status;
        }
        
        @Override
        public final void b() {}
        
        @Override
        public final Set<String> c()
        {
          // Callers of a failed result must expect null here rather than an empty set.
          return null;
        }
      };
    }
  }
  
  /**
   * Base for load operations; on failure it returns a j.b whose a builds an f.b from
   * DataHolder.b(status.i).
   */
  static abstract class RequestBufferResult
    extends e_2.a_2
  {
    private RequestBufferResult(g client)
    {
      super(client);
    }
    
    // Reachable from subclasses declared outside RequestsImpl.
    RequestBufferResult(g client, byte marker)
    {
      this(client);
    }
    
    @Override
    public final com.google.android.gms.common.api.m a(Status status)
    {
      return createFailedResult(status);
    }
    
    private static j.b createFailedResult(final Status status)
    {
      return new j.b()
      {
        @Override
        public final com.google.android.gms.games.f.b a(int requestType)
        {
          // requestType is ignored: every type gets a fresh buffer built from the failed status's
          // i.
          return new com.google.android.gms.games.f.b(DataHolder.b(status.i));
        }
        
        @Override
        public final Status a()
        {
          return status;
        }
        
        @Override
        public final void b() {}
      };
    }
  }
  
  /**
   * Base for operations whose failure result is a j.c carrying the status; its no-argument
   * constructor passes a null client to e_2.a_2.
   */
  static abstract class StatusResult
    extends e_2.a_2
  {
    @Override
    public final com.google.android.gms.common.api.m a(Status status)
    {
      return createFailedResult(status);
    }
    
    private static j.c createFailedResult(final Status status)
    {
      return new j.c()
      {
        @Override
        public final Status a()
        {
          return status;
        }
      };
    }
    
    protected StatusResult()
    {
      super(null);
    }
  }
  
  /**
   * Same as StatusResult, but the failure result is a j.a_2, which also has a no-op b().
   */
  static abstract class StatusResultBase
    extends e_2.a_2
  {
    @Override
    public final com.google.android.gms.common.api.m a(Status status)
    {
      return createFailedResult(status);
    }
    
    private static j.a_2 createFailedResult(final Status status)
    {
      return new j.a_2()
      {
        @Override
        public final Status a()
        {
          return status;
        }
        
        @Override
        public final void b() {}
      };
    }
    
    protected StatusResultBase()
    {
      super(null);
    }
  }
}
