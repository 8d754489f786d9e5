package net.prideno.gdx.gameservices;

/**
 * How a game-services call went.
 */
public interface ServiceResponse {

	boolean isSuccessful();

	String getErrorMessage();
}
