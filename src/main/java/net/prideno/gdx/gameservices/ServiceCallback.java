package net.prideno.gdx.gameservices;

/**
 * Receives the answer of a game-services call.
 */
public interface ServiceCallback<T> {

	void onSuccess(T result, ServiceResponse response);

	void onFailure(ServiceResponse response);
}
