/*
 * Pairs a Status with the IdentifiedOp that produced it, so the result can report the op's match
 * id as well.
 */
package com.google.android.gms.games.internal.impl;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.a.j;

final class IdentifiedOpResult
  implements j.a_2
{
  final MultiplayerImpl.IdentifiedOp operation;
  final Status status;

  IdentifiedOpResult(MultiplayerImpl.IdentifiedOp paramIdentifiedOp, Status paramStatus)
  {
    this.operation = paramIdentifiedOp;
    this.status = paramStatus;
  }

  @Override
  public final Status a()
  {
    return this.status;
  }

  @Override
  public final String b()
  {
    // The id is read from the op on each call, and because matchId is final it is always the value
    // the op was built with.
    return this.operation.matchId;
  }
}
