package net.prideno.gdx.gameservices;

import java.util.Iterator;

/**
 * A view of another iterable whose items are transformed one by one as they are iterated.
 */
public abstract class TransformIterable<A, B> implements Iterable<B> {

	private final Iterable<A> wrapped;

	public TransformIterable(Iterable<A> wrapped) {
		this.wrapped = wrapped;
	}

	protected abstract B transform(A object);

	@Override
	public Iterator<B> iterator() {
		final Iterator<A> iterator = wrapped.iterator();
		return new Iterator<B>() {
			@Override
			public boolean hasNext() {
				return iterator.hasNext();
			}

			@Override
			public B next() {
				return transform(iterator.next());
			}
		};
	}
}
