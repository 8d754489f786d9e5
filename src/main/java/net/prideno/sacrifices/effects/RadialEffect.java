/*
 * Blurs an image in two passes of the same nine-tap shader: a horizontal pass into an internal
 * ping-pong buffer, then a vertical pass from the buffer's back texture into the target. The u_dir
 * uniform picks the axis, and u_radius divided by u_resolution sets the tap spacing in texture
 * coordinates. The radius and resolution setters change these uniforms for later renders.
 */
package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import net.prideno.gdx.postprocess.PingPongBuffer;
import net.prideno.gdx.postprocess.filters.FloatParameter;
import net.prideno.gdx.postprocess.filters.ShaderFilter;
import net.prideno.gdx.postprocess.filters.Vector2Parameter;

public class RadialEffect extends ShaderFilter {
	
	/**
	 * The nine weights sum to 0.98, so each pass darkens slightly, and the output alpha is forced
	 * to 1 whatever the input alpha.
	 */
	static String QuickBlur = "#ifdef GL_ES\n" + //
		"    #define PRECISION mediump\n" + //
		"    #define LOWP lowp\n" + //
		"    precision PRECISION float;\n" + //
		"#else\n" + //
		"    #define PRECISION\n" + //
		"    #define LOWP \n" + //
		"#endif\n" + //
		"\n" + //
		"uniform sampler2D u_texture0;\n" + //
		"\n" + //
		"uniform float u_resolution;\n" + //
		"uniform float u_radius;\n" + //
		"uniform vec2 u_dir;\n" + //
		"\n" + //
		"varying vec2 v_texCoords;\n" + //
		"\n" + //
		"void main() {\n" + //
		"    vec4 sum = vec4(0.0);\n" + //
		"    vec2 tc = v_texCoords;\n" + //
		"    float blur = u_radius/u_resolution; \n" + //
		"\n" + //
		"    float hstep = u_dir.x;\n" + //
		"    float vstep = u_dir.y;\n" + //
		"\n" + //
		"    sum += texture2D(u_texture0, vec2(tc.x - 4.0*blur*hstep, tc.y - 4.0*blur*vstep)) * 0.05;\n" + //
		"    sum += texture2D(u_texture0, vec2(tc.x - 3.0*blur*hstep, tc.y - 3.0*blur*vstep)) * 0.09;\n" + //
		"    sum += texture2D(u_texture0, vec2(tc.x - 2.0*blur*hstep, tc.y - 2.0*blur*vstep)) * 0.12;\n" + //
		"    sum += texture2D(u_texture0, vec2(tc.x - 1.0*blur*hstep, tc.y - 1.0*blur*vstep)) * 0.15;\n" + //
		"\n" + //
		"    sum += texture2D(u_texture0, vec2(tc.x, tc.y)) * 0.16;\n" + //
		"\n" + //
		"    sum += texture2D(u_texture0, vec2(tc.x + 1.0*blur*hstep, tc.y + 1.0*blur*vstep)) * 0.15;\n" + //
		"    sum += texture2D(u_texture0, vec2(tc.x + 2.0*blur*hstep, tc.y + 2.0*blur*vstep)) * 0.12;\n" + //
		"    sum += texture2D(u_texture0, vec2(tc.x + 3.0*blur*hstep, tc.y + 3.0*blur*vstep)) * 0.09;\n" + //
		"    sum += texture2D(u_texture0, vec2(tc.x + 4.0*blur*hstep, tc.y + 4.0*blur*vstep)) * 0.05;\n" + //
		"\n" + //
		"    gl_FragColor = vec4(sum.rgb, 1.0);\n" + //
		"}\n";
	
	private final PingPongBuffer buffer;
	private final FloatParameter resolution, radius;
	private final Vector2Parameter dir;
	
	public float getResolution() {
		return resolution.value;
	}
	public void setResolution(float resolution) {
		this.resolution.set(resolution);
	}
	
	public float getRadius() {
		return radius.value;
	}
	public void setRadius(float radius) {
		this.radius.set(radius);
	}
	
	public RadialEffect(Pixmap.Format format, int width, int height) {
		super(ShaderSources.vertexSource, QuickBlur);
		
		buffer = new PingPongBuffer(format, width, height, false);
		// Spacing divides by the larger side: for 800 by 600 and radius 1, the taps are 1/800
		// apart, so the outer taps lie 4/800 = 0.005 from the center.
		resolution = registerParameter("u_resolution", (float) Math.max(width, height));
		radius = registerParameter("u_radius", 1f);
		dir = registerParameter("u_dir", Vector2.Zero);
	}
	
	@Override
	public void render(Texture inSrc, FrameBuffer inTar) {
		// Horizontal pass
		dir.set(1, 0);
		// With dir set to (1, 0), the taps move only along x; this result is written to
		// buffer.current.
		super.render(inSrc, buffer.current);
		
		// Vertical pass
		dir.set(0, 1);
		super.render(buffer.getBackTexture(), inTar);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// The buffer is created in the constructor, so it is disposed along with the shader.
		buffer.dispose();
	}
}
