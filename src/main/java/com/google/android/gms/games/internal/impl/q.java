/*
 * Implements j.k by routing each call through a client looked up with e_2.a. Methods returning an
 * i hand apiClient.a an anonymous request whose a(c) casts the client to f_2, casts its o() to m
 * and makes one call with an f_2 callback wrapping the request. The void methods look up the
 * client with e_2.a(apiClient, false), skip all work when it is null and pass any RemoteException
 * to f_2.a. Nested abstract bases a_2 through h fix the result type each request builds from a
 * Status.
 */
package com.google.android.gms.games.internal.impl;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.e_2;
import com.google.android.gms.games.internal.f_2;
import com.google.android.gms.internal.aa;

public final class q implements com.google.android.gms.games.j.k {
	/**
	 * Registers listener through apiClient.a, which yields an aa holder; the holder is wrapped in
	 * f_2.p and sent to m.f with the client's m_3 field.
	 */
	@Override
	public final void a(com.google.android.gms.common.api.g apiClient, com.google.android.gms.games.j.k.c listener) {
		// When this lookup returns null the listener is never registered and nothing is sent.
		f_2 client = e_2.a(apiClient, false);
		if (client != null) {
			aa holder = apiClient.a(listener);
			try {
				((com.google.android.gms.games.internal.m) client.o()).f(new f_2.p(holder), client.m_3);
			} catch (RemoteException e) {
				// A RemoteException goes to f_2.a instead of propagating, so the caller gets no
				// exception from this method.
				f_2.a(e);
			}
		}
	}

	/**
	 * Queues a request through apiClient.a and returns the i it gives back; when run, the request
	 * calls m.l with an f_2.m wrapping it, and base b supplies its status-only result.
	 */
	@Override
	public final com.google.android.gms.common.api.i<com.google.android.gms.games.j.k.b> a(com.google.android.gms.common.api.g apiClient) {
		return apiClient.a(new b(apiClient) {

			private void a(f_2 games) {
				((com.google.android.gms.games.internal.m) games.o()).l(new f_2.m(this));
			}

			// The client is cast to f_2, so running this request with any other client type throws
			// ClassCastException.
			@Override
			protected final void a(com.google.android.gms.common.api.a_2.c client) {
				((com.google.android.gms.games.internal.m) ((f_2) client).o()).l(new f_2.m(this));
			}
		});
	}

	/**
	 * Same pattern as a(g) but with base a_2 and m.c; i is final so the anonymous request can
	 * capture it and forward it unchanged.
	 */
	@Override
	public final com.google.android.gms.common.api.i<com.google.android.gms.games.j.k.a_2> a(com.google.android.gms.common.api.g apiClient,
			final int i) {
		return apiClient.a(new a_2(apiClient) {
			private void a(f_2 games) {
				((com.google.android.gms.games.internal.m) games.o()).c(new f_2.k(this), i);
			}

			@Override
			protected final void a(com.google.android.gms.common.api.a_2.c client) {
				((com.google.android.gms.games.internal.m) ((f_2) client).o()).c(new f_2.k(this), i);
			}
		});
	}

	/**
	 * Returns J() from the client given by the one-argument e_2.a.
	 */
	@Override
	public final Intent b(com.google.android.gms.common.api.g apiClient) {
		return e_2.a(apiClient).J();
	}

	/**
	 * Queues a request that calls m.v with an f_2.t wrapping it; base c supplies the status-only
	 * result.
	 */
	@Override
	public final com.google.android.gms.common.api.i<com.google.android.gms.games.j.k.e> c(com.google.android.gms.common.api.g apiClient) {
		return apiClient.a(new c(apiClient) {

			private void a(f_2 games) {
				((com.google.android.gms.games.internal.m) games.o()).v(new f_2.t(this));
			}

			@Override
			protected final void a(com.google.android.gms.common.api.a_2.c client) {
				((com.google.android.gms.games.internal.m) ((f_2) client).o()).v(new f_2.t(this));
			}
		});
	}

	/**
	 * Returns K() from the client given by the one-argument e_2.a, with no remote call made here.
	 */
	@Override
	public final boolean d(com.google.android.gms.common.api.g apiClient) {
		return e_2.a(apiClient).K();
	}

	/**
	 * Sends m.h with only the client's m_3 field and no callback; a null lookup makes this a
	 * no-op.
	 */
	@Override
	public final void e(com.google.android.gms.common.api.g apiClient) {
		f_2 client = e_2.a(apiClient, false);
		if (client != null) {
			try {
				((com.google.android.gms.games.internal.m) client.o()).h(client.m_3);
			} catch (RemoteException e) {
				f_2.a(e);
			}
		}
	}

	/**
	 * Base for the request in a(g, int); its constructor is private, so only code inside q can
	 * subclass it.
	 */
	abstract static class a_2 extends e_2.a_2 {

		private a_2(com.google.android.gms.common.api.g apiClient) {
			super(apiClient);
		}

		/**
		 * Builds a result carrying just the given status, with b() returning false; every base
		 * below repeats this shape, its other accessors returning false or null.
		 */
		@Override
		public final com.google.android.gms.common.api.m a(final Status status) {
			return new com.google.android.gms.games.j.k.a_2() {
				@Override
				public final Status a() {
					return status;
				}

				@Override
				public final boolean b() {
					return false;
				}
			};
		}

		private static com.google.android.gms.games.j.k.a_2 d(final Status status) {
			return new com.google.android.gms.games.j.k.a_2() {
				@Override
				public final Status a() {
					return status;
				}

				@Override
				public final boolean b() {
					return false;
				}
			};
		}
	}

	/**
	 * Base for the request in a(g); its result's b() returns null.
	 */
	abstract static class b extends e_2.a_2 {

		private b(com.google.android.gms.common.api.g apiClient) {
			super(apiClient);
		}

		@Override
		public final com.google.android.gms.common.api.m a(final Status status) {
			return new com.google.android.gms.games.j.k.b() {
				@Override
				public final Status a() {
					return status;
				}

				@Override
				public final com.google.android.gms.games.j.d b() {
					return null;
				}
			};
		}

		private static com.google.android.gms.games.j.k.b d(final Status status) {
			return new com.google.android.gms.games.j.k.b() {
				@Override
				public final Status a() {
					return status;
				}

				@Override
				public final com.google.android.gms.games.j.d b() {
					return null;
				}
			};
		}
	}

	/**
	 * Base for the request in c(g); its result's b() returns null.
	 */
	abstract static class c extends e_2.a_2 {

		private c(com.google.android.gms.common.api.g apiClient) {
			super(apiClient);
		}

		@Override
		public final com.google.android.gms.common.api.m a(final Status status) {
			return new com.google.android.gms.games.j.k.e() {
				@Override
				public final Status a() {
					return status;
				}

				@Override
				public final com.google.android.gms.games.j.a_2 b() {
					return null;
				}
			};
		}

		private static com.google.android.gms.games.j.k.e d(final Status status) {
			return new com.google.android.gms.games.j.k.e() {
				@Override
				public final Status a() {
					return status;
				}

				@Override
				public final com.google.android.gms.games.j.a_2 b() {
					return null;
				}
			};
		}
	}

	/**
	 * Base for q$2; unlike a_2, b and c it takes no client and passes null to the superclass
	 * constructor, as e, f, g and h also do.
	 */
	abstract static class d extends e_2.a_2 {

		protected d() {
			super(null);
		}

		@Override
		public final com.google.android.gms.common.api.m a(final Status status) {
			return new com.google.android.gms.games.j.k.f() {
				@Override
				public final Status a() {
					return status;
				}
			};
		}

		private static com.google.android.gms.games.j.k.f d(final Status status) {
			return new com.google.android.gms.games.j.k.f() {
				@Override
				public final Status a() {
					return status;
				}
			};
		}
	}

	/**
	 * Base for q$9, whose result holds only the status.
	 */
	abstract static class e extends e_2.a_2 {

		protected e() {
			super(null);
		}

		@Override
		public final com.google.android.gms.common.api.m a(final Status status) {
			return new com.google.android.gms.games.j.k.g() {
				@Override
				public final Status a() {
					return status;
				}
			};
		}

		private static com.google.android.gms.games.j.k.g d(final Status status) {
			return new com.google.android.gms.games.j.k.g() {
				@Override
				public final Status a() {
					return status;
				}
			};
		}
	}

	/**
	 * Base for q$3, whose result holds only the status.
	 */
	abstract static class f extends e_2.a_2 {

		protected f() {
			super(null);
		}

		@Override
		public final com.google.android.gms.common.api.m a(final Status status) {
			return new com.google.android.gms.games.j.k.h() {
				@Override
				public final Status a() {
					return status;
				}
			};
		}

		private static com.google.android.gms.games.j.k.h d(final Status status) {
			return new com.google.android.gms.games.j.k.h() {
				@Override
				public final Status a() {
					return status;
				}
			};
		}
	}

	/**
	 * Base for q$4; its result's b() returns a null String.
	 */
	abstract static class g extends e_2.a_2 {

		protected g() {
			super(null);
		}

		@Override
		public final com.google.android.gms.common.api.m a(final Status status) {
			return new com.google.android.gms.games.j.k.i() {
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

		private static com.google.android.gms.games.j.k.i d(final Status status) {
			return new com.google.android.gms.games.j.k.i() {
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
	 * Base for both q$6 and q$13, so those two requests build the same j.k.j result type.
	 */
	abstract static class h extends e_2.a_2 {

		protected h() {
			super(null);
		}

		@Override
		public final com.google.android.gms.common.api.m a(final Status status) {
			return new com.google.android.gms.games.j.k.j() {
				@Override
				public final Status a() {
					return status;
				}
			};
		}

		private static com.google.android.gms.games.j.k.j d(final Status status) {
			return new com.google.android.gms.games.j.k.j() {
				@Override
				public final Status a() {
					return status;
				}
			};
		}
	}
}
