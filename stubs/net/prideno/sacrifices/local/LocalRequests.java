package net.prideno.sacrifices.local;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.services.FeedbackService;
import net.prideno.sacrifices.services.PurchaseService;
import net.prideno.sacrifices.services.TeaserService;

/**
 * STAND-IN for the servers that take the player's feedback and gift codes, and for the device's
 * scheduled notifications (teasers), none of which can be had here. Each request is kept on this
 * machine, in the order it came, and logged; teasers are kept by their time.
 */
public final class LocalRequests implements FeedbackService, PurchaseService, TeaserService {

	private static final String TAG = "LOCAL";

	/** Each entry is the name and the message. */
	public final Array<String[]> feedback = new Array<String[]>();
	public final Array<String> codes = new Array<String>();
	/** By time; each entry is the time and the text. */
	public final Array<Object[]> teasers = new Array<Object[]>();

	@Override
	public void send(String name, String message) {
		feedback.add(new String[] {name, message});
		Gdx.app.log(TAG, "Feedback from " + name + ": " + message);
	}

	/** Codes are taken on this machine, which is always reachable. */
	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void redeem(String code) {
		codes.add(code);
		Gdx.app.log(TAG, "Gift code " + code);
	}

	@Override
	public void schedule(long time, String text) {
		int index = 0;
		while (index < teasers.size && (Long) teasers.get(index)[0] <= time) index++;
		teasers.insert(index, new Object[] {time, text});
		Gdx.app.log(TAG, "Teaser at " + time + ": " + text);
	}
}
