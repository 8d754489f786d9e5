/*
 * Runs the RadialFade render into an internal ping-pong buffer, then draws the buffer's back
 * texture through a tint Effect into the target. Setting the radius also moves the tint from White
 * toward Black in proportion to radius over getAmplitude; half the amplitude gives a color midway
 * between the two.
 */
package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import net.prideno.gdx.postprocess.PingPongBuffer;

public class FreezeEffect extends RadialFade {

	private static final Color White = Colors.get("WHITE");
	private static final Color Black = Color.GRAY;
	
	// Temporary color to avoid the creation of new object each time
	private final Color tmp = new Color();
	
	private final PingPongBuffer buffer;
	private final Effect tint;
	
	public FreezeEffect(Pixmap.Format inFormat, int inWidth, int inHeight) {
		super(inFormat, inWidth, inHeight);
		buffer = new PingPongBuffer(inFormat, inWidth, inHeight, false);
		tint = new Effect();
	}
	
	@Override
	public void setRadius(float radius) {
		super.setRadius(radius);
		tint.setColor(tmp.set(White).lerp(Black, radius/getAmplitude()));
	}
	
	@Override
	public void render(Texture inSrc, FrameBuffer inTar) {
		super.render(inSrc, buffer.current);
		tint.render(buffer.getBackTexture(), inTar);
	}
}
