package net.prideno.gdx.gameservices;

/**
 * A response built by the game itself, for an outcome that no backend reported (an error met
 * before or after the call).
 */
public final class PlainServiceResponse implements ServiceResponse {

	private final boolean successful;
	private final int errorCode;
	private final String errorMessage;

	public PlainServiceResponse(boolean successful, int errorCode, String errorMessage) {
		this.successful = successful;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public boolean isSuccessful() {
		return successful;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return (successful ? "success" : "failure " + errorCode) + (errorMessage == null ? "" : ": " + errorMessage);
	}
}
