package net.prideno.gdx.postprocess;

/**
 * An animated effect.
 * 
 */
public interface Effect extends Component {

	/** Animates the effect. Returns true once the effect has ended. */
	boolean update(float delta);

	/** Resets the effect. */
	void reset();
}
