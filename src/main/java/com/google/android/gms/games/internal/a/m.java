/*
 * Implements the g.o interface by turning each request into a call on the object returned by the
 * Games client's o(), cast to com.google.android.gms.games.internal.m. Asynchronous methods wrap
 * that call in an anonymous subclass of one of four nested abstract bases, queue it with
 * googleApiClient.b(...) or, in c(...), googleApiClient.a(...), and pass the call itself inside an
 * f_2 callback object. A few methods instead fetch the client with e_2.a(googleApiClient) and act
 * at once. Methods that send snapshot contents share one sequence: check the contents are not
 * closed, take their s value through b(), call c() on them, then send. Convenience overloads fill
 * in defaults and forward to a fuller overload.
 */
package com.google.android.gms.games.internal.a;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.s;
import com.google.android.gms.games.e_2;
import com.google.android.gms.games.internal.f_2;

public final class m implements com.google.android.gms.games.g.o {
    /**
     * Base for calls with a g.o.b result; a(Status) builds a result that carries only the given
     * status, with b() returning null.
     */
    abstract static class b extends e_2.a_2 {
        private b(final com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        @Override
        public final com.google.android.gms.common.api.m a(final Status status) {
            return d(status);
        }

        private static com.google.android.gms.games.g.o.b d(final Status status) {
            return new com.google.android.gms.games.g.o.b() {
                @Override
                public final Status a() {
                    return status;
                }

                @Override
                public final String b() {
                    return null;
                }
            };
        }
    }

    /**
     * Base for calls with a g.o.c result; the status-only result has a no-op b(), and its c()
     * builds a new g.h wrapping DataHolder.b(14) on each call instead of returning null.
     */
    abstract static class c extends e_2.a_2 {
        private c(final com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        @Override
        public final com.google.android.gms.common.api.m a(final Status status) {
            return d(status);
        }

        private static com.google.android.gms.games.g.o.c d(final Status status) {
            return new com.google.android.gms.games.g.o.c() {
                @Override
                public final Status a() {
                    return status;
                }

                @Override
                public final void b() {
                }

                @Override
                public final com.google.android.gms.games.g.h c() {
                    return new com.google.android.gms.games.g.h(DataHolder.b(14));
                }
            };
        }
    }

    /**
     * Calls c(...) on o() with an eo callback, two null arguments and false; the client given to
     * super is null.
     */
    private static final class LoadAllSnapshotsCall extends c {
        protected LoadAllSnapshotsCall() {
            super(null);
        }

        @Override
        protected final void a(final com.google.android.gms.common.api.a_2.c anyClient) {
            ((com.google.android.gms.games.internal.m) ((f_2) anyClient).o()).c(new f_2.eo(this), null, null, false);
        }
    }

    /**
     * Runs at once on the calling thread instead of being queued, so nothing is returned; the
     * check throws with "Snapshot already closed" when the contents' d() is true.
     */
    @Override
    public final void a(final com.google.android.gms.common.api.g googleApiClient, final com.google.android.gms.games.g.a_2 snapshot) {
        final f_2 gamesClient = e_2.a(googleApiClient);
        final com.google.android.gms.games.g.b snapshotContents = snapshot.d();
        com.google.android.gms.common.internal.d.a(!snapshotContents.d(), "Snapshot already closed");
        // b() is read before c() runs on the contents, the order every contents-sending method
        // here keeps.
        final s driveContents = snapshotContents.b();
        snapshotContents.c();
        try {
            ((com.google.android.gms.games.internal.m) gamesClient.o()).a(driveContents);
        } catch (RemoteException ex) {
            // The checked RemoteException is handed to the static f_2.a, since this method
            // declares no throws clause.
            f_2.a(ex);
        }
    }

    /**
     * This and the next getter return H() and I() directly from the client that e_2.a yields, with
     * no request queued.
     */
    @Override
    public final int a(final com.google.android.gms.common.api.g googleApiClient) {
        return e_2.a(googleApiClient).H();
    }

    @Override
    public final int b(final com.google.android.gms.common.api.g googleApiClient) {
        return e_2.a(googleApiClient).I();
    }

    @Override
    public final com.google.android.gms.games.g.g a(final Bundle bundle) {
        // A null bundle and a bundle without the SNAPSHOT_METADATA key both give null, so callers
        // cannot tell them apart; otherwise the stored parcelable is cast to g.g, and the cast
        // throws ClassCastException for any other type.
        if (bundle == null || !bundle.containsKey("com.google.android.gms.games.SNAPSHOT_METADATA")) {
            return null;
        }
        return (com.google.android.gms.games.g.g) bundle.getParcelable("com.google.android.gms.games.SNAPSHOT_METADATA");
    }

    @Override
    public final Intent a(final com.google.android.gms.common.api.g googleApiClient, final String title, final boolean allowAdd, final boolean allowDelete, final int maxSnapshots) {
        // Forwards all four options unchanged to the client's a(...) and returns its Intent.
        return e_2.a(googleApiClient).a(title, allowAdd, allowDelete, maxSnapshots);
    }

    @Override
    public final com.google.android.gms.common.api.i<com.google.android.gms.games.g.o.a_2> a(final com.google.android.gms.common.api.g googleApiClient, final com.google.android.gms.games.g.a_2 snapshot, final com.google.android.gms.games.g.i snapshotMetadataChange) {
        // The body below runs when the queued call executes, so the closed check and the handover
        // of the contents happen then, not when this method returns.
        return googleApiClient.b(new a_2(googleApiClient) {
            @Override
            protected final void a(final com.google.android.gms.common.api.a_2.c anyClient) {
                final f_2 gamesClient = (f_2) anyClient;
                final com.google.android.gms.games.g.b snapshotContents = snapshot.d();
                com.google.android.gms.common.internal.d.a(!snapshotContents.d(), "Snapshot already closed");
                // When the change holds a bitmap, the bitmap's a(...) is given the client's cache
                // directory before the change is sent; a null bitmap skips this step.
                final BitmapTeleporter bitmapTeleporter = snapshotMetadataChange.c();
                if (bitmapTeleporter != null) {
                    bitmapTeleporter.a(gamesClient.d_3.getCacheDir());
                }
                final s driveContents = snapshotContents.b();
                // The request then carries the metadata's e(), the change cast to g.k (a
                // ClassCastException for any other g.i) and the s value taken above.
                snapshotContents.c();
                ((com.google.android.gms.games.internal.m) gamesClient.o()).a(new f_2.el(this), snapshot.c().e(), (com.google.android.gms.games.g.k) snapshotMetadataChange, driveContents);
            }
        });
    }

    @Override
    public final com.google.android.gms.common.api.i<com.google.android.gms.games.g.o.d> a(final com.google.android.gms.common.api.g googleApiClient, final String id, final com.google.android.gms.games.g.a_2 snapshot) {
        // Builds a change from the snapshot's own metadata, then forwards to the five-argument
        // overload with metadata.e() as the unique name and the snapshot's contents.
        final com.google.android.gms.games.g.g snapshotMetadata = snapshot.c();
        final com.google.android.gms.games.g.i build = new com.google.android.gms.games.g.i.a_2()
                .a(snapshotMetadata)
                .a();
        return a(googleApiClient, id, snapshotMetadata.e(), build, snapshot.d());
    }

    @Override
    public final com.google.android.gms.common.api.i<com.google.android.gms.games.g.o.d> a(final com.google.android.gms.common.api.g googleApiClient, final String id, final String uniqueName, final com.google.android.gms.games.g.i snapshotMetadataChange, final com.google.android.gms.games.g.b snapshotContents) {
        // Same sequence as the three-argument a(...) above, but with a d result, an en callback
        // and the caller's id and uniqueName.
        return googleApiClient.b(new d(googleApiClient) {
            @Override
            protected final void a(final com.google.android.gms.common.api.a_2.c anyClient) {
                final f_2 gamesClient = (f_2) anyClient;
                com.google.android.gms.common.internal.d.a(!snapshotContents.d(), "SnapshotContents already closed");
                final BitmapTeleporter bitmapTeleporter = snapshotMetadataChange.c();
                if (bitmapTeleporter != null) {
                    bitmapTeleporter.a(gamesClient.d_3.getCacheDir());
                }
                final s driveContents = snapshotContents.b();
                snapshotContents.c();
                ((com.google.android.gms.games.internal.m) gamesClient.o()).a(new f_2.en(this), id, uniqueName, (com.google.android.gms.games.g.k) snapshotMetadataChange, driveContents);
            }
        });
    }

    @Override
    public final com.google.android.gms.common.api.i<com.google.android.gms.games.g.o.c> c(final com.google.android.gms.common.api.g googleApiClient) {
        // The only request in this class queued with googleApiClient.a(...); it passes true to
        // d(...), while LoadAllSnapshotsCall calls c(...).
        return googleApiClient.a(new c(googleApiClient) {
            @Override
            protected final void a(final com.google.android.gms.common.api.a_2.c anyClient) {
                ((com.google.android.gms.games.internal.m) ((f_2) anyClient).o()).d(new f_2.eo(this), true);
            }
        });
    }

    @Override
    public final com.google.android.gms.common.api.i<com.google.android.gms.games.g.o.d> a(final com.google.android.gms.common.api.g googleApiClient, final com.google.android.gms.games.g.g snapshotMetadata) {
        // Opens by metadata.h() with createIfMissing false and conflict policy -1, the same
        // defaults the name-only overload passes.
        return a(googleApiClient, snapshotMetadata.h(), false, -1);
    }

    @Override
    public final com.google.android.gms.common.api.i<com.google.android.gms.games.g.o.d> a(final com.google.android.gms.common.api.g googleApiClient, final String name) {
        return a(googleApiClient, name, false, -1);
    }

    @Override
    public final com.google.android.gms.common.api.i<com.google.android.gms.games.g.o.d> a(final com.google.android.gms.common.api.g googleApiClient, final String name, final boolean createIfMissing, final int conflictPolicy) {
        // Every open overload ends here: name, createIfMissing and conflictPolicy go to o().a with
        // an en callback when the queued call executes.
        return googleApiClient.b(new d(googleApiClient) {
            @Override
            protected final void a(final com.google.android.gms.common.api.a_2.c anyClient) {
                ((com.google.android.gms.games.internal.m) ((f_2) anyClient).o()).a(new f_2.en(this), name, createIfMissing, conflictPolicy);
            }
        });
    }

    @Override
    public final com.google.android.gms.common.api.i<com.google.android.gms.games.g.o.d> a(final com.google.android.gms.common.api.g googleApiClient, final com.google.android.gms.games.g.g snapshotMetadata, final int conflictPolicy) {
        // Like the two-argument metadata overload, but it passes the caller's conflictPolicy.
        return a(googleApiClient, snapshotMetadata.h(), false, conflictPolicy);
    }

    @Override
    public final com.google.android.gms.common.api.i<com.google.android.gms.games.g.o.b> b(final com.google.android.gms.common.api.g googleApiClient, final com.google.android.gms.games.g.g snapshotMetadata) {
        return googleApiClient.b(new b(googleApiClient) {
            @Override
            protected final void a(final com.google.android.gms.common.api.a_2.c anyClient) {
                // Reads e() from the metadata, where the open overloads read h(); the read happens
                // when the queued call executes.
                final String uniqueName = snapshotMetadata.e();
                ((com.google.android.gms.games.internal.m) ((f_2) anyClient).o()).q(new f_2.em(this), uniqueName);
            }
        });
    }

    /**
     * Base for calls with a g.o.a_2 result; its status-only result returns null from c().
     */
    abstract static class a_2 extends e_2.a_2 {
        private a_2(final com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        @Override
        public final com.google.android.gms.common.api.m a(final Status status) {
            return d(status);
        }

        private static com.google.android.gms.games.g.o.a_2 d(final Status status) {
            return new com.google.android.gms.games.g.o.a_2() {
                @Override
                public final Status a() {
                    return status;
                }

                @Override
                public final com.google.android.gms.games.g.g c() {
                    return null;
                }
            };
        }
    }

    /**
     * Base for open calls: a status-only g.o.d result whose four accessors c(), d(), e() and f()
     * all return null.
     */
    abstract static class d extends e_2.a_2 {
        private d(final com.google.android.gms.common.api.g googleApiClient) {
            super(googleApiClient);
        }

        @Override
        public final com.google.android.gms.common.api.m a(final Status status) {
            return d(status);
        }

        private static com.google.android.gms.games.g.o.d d(final Status status) {
            return new com.google.android.gms.games.g.o.d() {
                @Override
                public final Status a() {
                    return status;
                }

                @Override
                public final com.google.android.gms.games.g.a_2 c() {
                    return null;
                }

                @Override
                public final String d() {
                    return null;
                }

                @Override
                public final com.google.android.gms.games.g.a_2 e() {
                    return null;
                }

                @Override
                public final com.google.android.gms.games.g.b f() {
                    return null;
                }
            };
        }
    }
}
