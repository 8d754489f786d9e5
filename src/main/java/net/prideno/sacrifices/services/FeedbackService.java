package net.prideno.sacrifices.services;

/**
 * Takes the feedback a player writes from the feedback screen.
 */
public interface FeedbackService {

	void send(String name, String message);
}
