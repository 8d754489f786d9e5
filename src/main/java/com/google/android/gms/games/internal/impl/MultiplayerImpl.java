/*
 * Implements j in three ways: direct calls on m, reached through the f_2 from e_2.a(client,
 * false); Intents built from e_2.a(client); and op objects handed to the client's a(...) or
 * b(...), which return an i handle. The nested base classes fix the result type for each op
 * family, so whatever Status reaches a(Status) comes back wrapped in that family's result class.
 * Overloads taking a List turn it into an array and delegate, so each send path ends in a single
 * op constructor.
 */
package com.google.android.gms.games.internal.impl;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.i;
import com.google.android.gms.games.e_2;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.games.internal.m;
import com.google.android.gms.games.multiplayer.a.j;
import com.google.android.gms.games.multiplayer.l;
import com.google.android.gms.internal.aa;

import java.util.List;

public final class MultiplayerImpl
  implements j
{
  @Override
  public final void a(g paramGoogleApiClient, com.google.android.gms.games.multiplayer.a.b paramListener)
  {
    // When e_2.a(client, false) returns null, nothing is registered and the method returns without
    // error.
    f_2 localGamesClientImpl = e_2.a(paramGoogleApiClient, false);
    if (localGamesClientImpl != null)
    {
      // The client wraps the listener in an aa holder first, so the callback refers to the holder
      // and not to the raw listener.
      aa localHolder = paramGoogleApiClient.a(paramListener);
      // A RemoteException from the service call goes to f_2.a instead of being rethrown, so the
      // caller sees no exception.
      try
      {
        f_2.cs localCallback = new f_2.cs(localHolder);
        ((m) localGamesClientImpl.o()).b(localCallback, localGamesClientImpl.m_3);
      }
      catch (RemoteException localRemoteException)
      {
        f_2.a(localRemoteException);
      }
    }
  }

  @Override
  public final void b(g paramGoogleApiClient)
  {
    // Same null guard as registration. The call passes the same m_3 value from the client that
    // registration used.
    f_2 localGamesClientImpl = e_2.a(paramGoogleApiClient, false);
    if (localGamesClientImpl != null)
    {
      try
      {
        ((m) localGamesClientImpl.o()).c(localGamesClientImpl.m_3);
      }
      catch (RemoteException localRemoteException)
      {
        f_2.a(localRemoteException);
      }
    }
  }

  @Override
  public final void h(g paramGoogleApiClient, String paramString)
  {
    // Forwards the string to f(...) on m, with the same null guard and RemoteException handling as
    // above.
    f_2 localGamesClientImpl = e_2.a(paramGoogleApiClient, false);
    if (localGamesClientImpl != null)
    {
      try
      {
        ((m) localGamesClientImpl.o()).f(paramString);
      }
      catch (RemoteException localRemoteException)
      {
        f_2.a(localRemoteException);
      }
    }
  }

  @Override
  public final i<j.e> a(g paramGoogleApiClient, int[] paramArrayOfInt)
  {
    // Submitted through the client's a(...), as is b(g, int[]) below. Both build the same
    // LoadPlayersByIdsOp with flags 0.
    return paramGoogleApiClient.a(new LoadPlayersByIdsOp(paramGoogleApiClient, paramArrayOfInt));
  }

  @Override
  public final Intent a(g paramGoogleApiClient)
  {
    // Uses the one-argument e_2.a, and its result is not checked for null here.
    return e_2.a(paramGoogleApiClient).x();
  }

  @Override
  public final Intent a(g paramGoogleApiClient, int paramInt1, int paramInt2)
  {
    // The boolean is fixed at true, so a(client, 1, 3) gives the same call as a(client, 1, 3,
    // true) below.
    return e_2.a(paramGoogleApiClient).a(paramInt1, paramInt2, true);
  }

  @Override
  public final Intent a(g paramGoogleApiClient, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    return e_2.a(paramGoogleApiClient).a(paramInt1, paramInt2, paramBoolean);
  }

  @Override
  public final i<j.b> a(g paramGoogleApiClient, com.google.android.gms.games.multiplayer.a.e parame)
  {
    // Creating, dismissing and withdrawing from a room all use ReadyOp subclasses, so each returns
    // a j.b result through the client's b(...).
    return paramGoogleApiClient.b(new CreateRoomOp(paramGoogleApiClient, parame));
  }

  @Override
  public final i<j.b> a(g paramGoogleApiClient, String paramString)
  {
    return paramGoogleApiClient.b(new DismissRoomOp(paramGoogleApiClient, paramString));
  }

  @Override
  public final i<j.c> a(g paramGoogleApiClient, String paramString1, String paramString2)
  {
    // Invitation id comes first and participant id second, matching the field order in
    // AcceptInvitationOp.
    return paramGoogleApiClient.b(new AcceptInvitationOp(paramGoogleApiClient, paramString1, paramString2));
  }

  @Override
  public final i<j.f> a(g paramGoogleApiClient, String paramString1, byte[] paramArrayOfByte, String paramString2)
  {
    // The cast selects the array overload, so SendMessageWithTagsOp receives a null participant
    // array.
    return a(paramGoogleApiClient, paramString1, paramArrayOfByte, paramString2, (l[]) null);
  }

  @Override
  public final i<j.f> a(g paramGoogleApiClient, String paramString1, byte[] paramArrayOfByte, String paramString2, List<l> paramList)
  {
    // A null list stays null. Otherwise toArray with a presized array copies the elements in
    // order, so a list of three l values becomes an l[3].
    return a(paramGoogleApiClient, paramString1, paramArrayOfByte, paramString2,
        paramList == null ? null : paramList.toArray(new l[paramList.size()]));
  }

  @Override
  public final i<j.f> a(g paramGoogleApiClient, String paramString1, byte[] paramArrayOfByte, String paramString2, l... paramArrayOfl)
  {
    return paramGoogleApiClient.b(new SendMessageWithTagsOp(paramGoogleApiClient, paramString1, paramArrayOfByte, paramString2, paramArrayOfl));
  }

  @Override
  public final i<j.f> a(g paramGoogleApiClient, String paramString, byte[] paramArrayOfByte, List<l> paramList)
  {
    // Same List-to-array conversion as the tagged overload; a null list becomes a null array.
    return a(paramGoogleApiClient, paramString, paramArrayOfByte,
        paramList == null ? null : paramList.toArray(new l[paramList.size()]));
  }

  @Override
  public final i<j.f> a(g paramGoogleApiClient, String paramString, byte[] paramArrayOfByte, l... paramArrayOfl)
  {
    // The varargs form receives either the caller's array or the converted List, and hands it
    // unchanged to SendMessageOp.
    return paramGoogleApiClient.b(new SendMessageOp(paramGoogleApiClient, paramString, paramArrayOfByte, paramArrayOfl));
  }

  @Override
  public final i<j.b> b(g paramGoogleApiClient, String paramString)
  {
    return paramGoogleApiClient.b(new WithdrawFromRoomOp(paramGoogleApiClient, paramString));
  }

  @Override
  public final i<j.e> b(g paramGoogleApiClient, int[] paramArrayOfInt)
  {
    return paramGoogleApiClient.a(new LoadPlayersByIdsOp(paramGoogleApiClient, paramArrayOfInt));
  }

  @Override
  public final int c(g paramGoogleApiClient)
  {
    // Returns D() of e_2.a(client) with no null guard.
    return e_2.a(paramGoogleApiClient).D();
  }

  @Override
  public final void c(g paramGoogleApiClient, String paramString)
  {
    f_2 localGamesClientImpl = e_2.a(paramGoogleApiClient, false);
    if (localGamesClientImpl != null)
    {
      // Calls d(...) with a fixed second argument of 1, while d(g, String) below calls c(...) with
      // the same 1.
      localGamesClientImpl.d(paramString, 1);
    }
  }

  @Override
  public final void d(g paramGoogleApiClient, String paramString)
  {
    f_2 localGamesClientImpl = e_2.a(paramGoogleApiClient, false);
    if (localGamesClientImpl != null)
    {
      localGamesClientImpl.c(paramString, 1);
    }
  }

  @Override
  public final i<j.f> e(g paramGoogleApiClient, String paramString)
  {
    // Goes through SendMessageOp with both the payload and the participant array null.
    return a(paramGoogleApiClient, paramString, (byte[]) null, (l[]) null);
  }

  @Override
  public final i<j.c> f(g paramGoogleApiClient, String paramString)
  {
    return paramGoogleApiClient.b(new DeclineInvitationOp(paramGoogleApiClient, paramString));
  }

  @Override
  public final i<j.a_2> g(g paramGoogleApiClient, String paramString)
  {
    // The same string serves as both matchId and playerId, so IdentifiedOpResult.b() later returns
    // exactly the id passed here.
    return paramGoogleApiClient.b(new RequestInviteOp(paramString, paramGoogleApiClient, paramString));
  }

  @Override
  public final i<j.d> i(g paramGoogleApiClient, String paramString)
  {
    // Submitted through the client's a(...), while the other invitation calls use b(...).
    return paramGoogleApiClient.a(new DismissInvitationOp(paramGoogleApiClient, paramString));
  }

  /**
   * Base for ops whose result is j.e. a(Status) wraps the status in a BundleOpResult, and
   * createFailedResult builds the same object.
   */
  static abstract class BundleOp
    extends e_2.a_2
  {
    private BundleOp(g paramGoogleApiClient)
    {
      super(paramGoogleApiClient);
    }

    // The byte argument is ignored; it only sets this constructor apart from the private one.
    BundleOp(g paramGoogleApiClient, byte paramByte)
    {
      this(paramGoogleApiClient);
    }

    @Override
    public final com.google.android.gms.common.api.m a(Status paramStatus)
    {
      return new BundleOpResult(paramStatus);
    }

    private static j.e createFailedResult(Status paramStatus)
    {
      return new BundleOpResult(paramStatus);
    }
  }

  /**
   * Keeps a matchId and passes itself into IdentifiedOpResult, so the result can report that id.
   * It has one public constructor with no byte variant.
   */
  static abstract class IdentifiedOp extends e_2.a_2 {
    final String matchId;

    @Override
    public final com.google.android.gms.common.api.m a(Status paramStatus) {
      return new IdentifiedOpResult(this, paramStatus);
    }

    public IdentifiedOp(String paramString, g paramGoogleApiClient) { super(paramGoogleApiClient);
      this.matchId = paramString;
    }

    private j.a_2 createFailedResult(Status paramStatus) {
      return new IdentifiedOpResult(this, paramStatus);
    }
  }

  /**
   * Any Status given to a(Status) becomes an InvitationOpResult, whose c() is null.
   */
  static abstract class InvitationOp extends e_2.a_2
  {
    private InvitationOp(g paramGoogleApiClient)
    {
      super(paramGoogleApiClient);
    }

    // The byte argument is ignored; it only sets this constructor apart from the private one.
    InvitationOp(g paramGoogleApiClient, byte paramByte)
    {
      this(paramGoogleApiClient);
    }

    @Override
    public final com.google.android.gms.common.api.m a(Status paramStatus)
    {
      return new InvitationOpResult(paramStatus);
    }

    private static j.d createFailedResult(Status paramStatus)
    {
      return new InvitationOpResult(paramStatus);
    }
  }

  /**
   * Any Status given to a(Status) becomes a MatchOpResult, whose c() is null.
   */
  static abstract class MatchOp extends e_2.a_2
  {
    private MatchOp(g paramGoogleApiClient)
    {
      super(paramGoogleApiClient);
    }

    // The byte argument is ignored; it only sets this constructor apart from the private one.
    MatchOp(g paramGoogleApiClient, byte paramByte)
    {
      this(paramGoogleApiClient);
    }

    @Override
    public final com.google.android.gms.common.api.m a(Status paramStatus)
    {
      return new MatchOpResult(paramStatus);
    }

    private static j.f createFailedResult(Status paramStatus)
    {
      return new MatchOpResult(paramStatus);
    }
  }

  /**
   * Any Status given to a(Status) becomes a ParticipantOpResult, whose c() is null.
   */
  static abstract class ParticipantOp extends e_2.a_2
  {
    private ParticipantOp(g paramGoogleApiClient)
    {
      super(paramGoogleApiClient);
    }

    // The byte argument is ignored; it only sets this constructor apart from the private one.
    ParticipantOp(g paramGoogleApiClient, byte paramByte)
    {
      this(paramGoogleApiClient);
    }

    @Override
    public final com.google.android.gms.common.api.m a(Status paramStatus)
    {
      return new ParticipantOpResult(paramStatus);
    }

    private static j.c createFailedResult(Status paramStatus)
    {
      return new ParticipantOpResult(paramStatus);
    }
  }

  /**
   * Any Status given to a(Status) becomes a ReadyOpResult, whose c() is null.
   */
  static abstract class ReadyOp extends e_2.a_2
  {
    private ReadyOp(g paramGoogleApiClient)
    {
      super(paramGoogleApiClient);
    }

    // The byte argument is ignored; it only sets this constructor apart from the private one.
    ReadyOp(g paramGoogleApiClient, byte paramByte)
    {
      this(paramGoogleApiClient);
    }

    @Override
    public final com.google.android.gms.common.api.m a(Status paramStatus)
    {
      return new ReadyOpResult(paramStatus);
    }

    private static j.b createFailedResult(Status paramStatus)
    {
      return new ReadyOpResult(paramStatus);
    }
  }
}
