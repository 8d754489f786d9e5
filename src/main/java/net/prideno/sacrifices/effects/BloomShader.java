/*
 * Combines two textures per pixel on the GPU: a base image on unit 0 and a second image, kept in
 * maskTexture, on unit 1. Each image is scaled by its own intensity and saturation, and the base
 * is darkened where the second image is bright before the two are added. The constructor compiles
 * the shared vertex shader with this fragment shader and registers the sampler units and four
 * float uniforms. Rendering goes through the inherited render, which reaches actualRender to bind
 * both textures. maskTexture must be set, through setMaskTexture or a render helper, before any
 * render, and it persists between calls.
 */
package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;
import net.prideno.gdx.postprocess.filters.FloatParameter;
import net.prideno.gdx.postprocess.filters.ParameterizedFilter;

public final class BloomShader extends ParameterizedFilter implements Disposable {
	
	private Texture maskTexture;
	private final FloatParameter Src1Intensity, Src1Saturation, Src2Intensity, Src2Saturation;
	
	/**
	 * For one channel with every uniform at 1, a base of 0.8 and a bloom of 0.5 give 0.8 * (1 -
	 * 0.5) + 0.5 = 0.9, where a plain sum would give 1.3. A saturation of 0 turns a color into its
	 * weighted grey, and 1 leaves it unchanged.
	 */
	static String fragmentSource = "#ifdef GL_ES\n" +
	"	#define PRECISION mediump\n" +
	"	precision PRECISION float;\n" +
	"#else\n" +
	"	#define PRECISION\n" +
	"#endif\n" +
	"\n" +
	"uniform PRECISION sampler2D u_texture0;\n" +
	"uniform PRECISION sampler2D u_texture1;\n" +
	"uniform float Src1Intensity;\n" +
	"uniform float Src2Intensity;\n" +
	"uniform float Src1Saturation;\n" +
	"uniform float Src2Saturation;\n" +
	"\n" +
	"varying vec2 v_texCoords;\n" +
	"\n" +
	"// The constants 0.3, 0.59, and 0.11 are chosen because the\n" +
	"// human eye is more sensitive to green light, and less to blue.\n" +
	"const vec3 GRAYSCALE = vec3(0.3, 0.59, 0.11);\n" +
	"\n" +
	"// 0 = totally desaturated\n" +
	"// 1 = saturation unchanged\n" +
	"// higher = increase saturation\n" +
	"//const float BaseSat = 1;\n" +
	"//const float BloomSat = 1;\n" +
	"\n" +
	"vec3 adjustSaturation(vec3 color, float saturation)\n" +
	"{\n" +
	"	vec3 grey = vec3(dot(color, GRAYSCALE));\n" +
	"	return mix(grey, color, saturation);\n" +
	"}\n" +
	"\n" +
	"void main()\n" +
	"{\n" +
	"	// lookup inputs\n" +
	"	vec4 src1 = texture2D(u_texture0, v_texCoords) * Src1Intensity;\n" +
	"	vec4 src2 = texture2D(u_texture1, v_texCoords) * Src2Intensity;\n" +
	"\n" +
	"	// adjust color saturation and intensity\n" +
	"	src1.rgb = adjustSaturation(src1.rgb, Src1Saturation);\n" +
	"	src2.rgb = adjustSaturation(src2.rgb, Src2Saturation);\n" +
	"\n" +
	"	// darken the base image in areas where ther's a lot of bloom\n" +
	"	// to prevent things looking excessively burned-out\n" +
	"	src1 *= (1.0 - src2);\n" +
	"\n" +
	"	// combine\n" +
	"	gl_FragColor = src1 + src2;\n" +
	"}\n";
	
	public BloomShader setMaskTexture(Texture texture) {
		maskTexture = texture;
		return this;
	}
	
	public BloomShader() {
		super(new ShaderProgram(ShaderSources.vertexSource, fragmentSource));
		
		// Sampler uniforms hold texture unit numbers, and these must match the binds in
		// actualRender: the source on 0 and the second texture on 1.
		registerParameter("u_texture0", 0);
		registerParameter("u_texture1", 1);
		// All four start at 1, so by default the pass only darkens and adds the unscaled inputs.
		Src1Intensity = registerParameter("Src1Intensity", 1f);
		Src1Saturation = registerParameter("Src1Saturation", 1f);
		Src2Intensity = registerParameter("Src2Intensity", 1f);
		Src2Saturation = registerParameter("Src2Saturation", 1f);
	}
	
	private float getSrc1Intensity() {
		return Src1Intensity.value;
	}
	
	private void setSrc1Intensity(float intensity) {
		Src1Intensity.set(intensity);
	}
	
	private float getSrc2Intensity() {
		return Src2Intensity.value;
	}
	
	private void setSrc2Intensity(float intensity) {
		Src2Intensity.set(intensity);
	}
	
	private float getSrc1Saturation() {
		return Src1Saturation.value;
	}
	
	private void setSrc1Saturation(float saturation) {
		Src1Saturation.set(saturation);
	}
	
	private float getSrc2Saturation() {
		return Src2Saturation.value;
	}
	
	private void setSrc2Saturation(float saturation) {
		Src2Saturation.set(saturation);
	}
	
	/**
	 * Combines the color texture of the source buffer with the one of the second buffer onto the destination buffer
	 */
	private void renderWithSources(FrameBuffer source, FrameBuffer mask, FrameBuffer destination) {
		final Texture sourceTexture = source.getColorBufferTexture();
		// Replaces the stored second texture, so later renders keep using it until it is replaced
		// again.
		maskTexture = mask.getColorBufferTexture();
		super.render(sourceTexture, destination);
	}
	
	/**
	 * Combines a texture with the second texture onto the destination buffer
	 */
	private void renderWithMask(Texture texture, Texture mask, FrameBuffer destination) {
		maskTexture = mask;
		super.render(texture, destination);
	}

	@Override	
	protected final void actualRender(Texture src) {
		// Both binds must happen before the inherited draw so the shader samples the intended
		// textures, and a null maskTexture fails here.
		src.bind(0);
		maskTexture.bind(1);
		super.actualRender(src);
	}
	
	@Override
	public final void dispose() {
		super.dispose();		
		program.dispose();
	}
}
