/*
 * Keeps only the part of each texel above a threshold and stretches it back to the full range, on
 * all four channels including alpha: output = (tex - threshold) / (1 - threshold). A threshold of
 * 0.5 stores 2 as the inverse, mapping 0.75 to 0.5 and 1.0 to 1.0; values under the threshold give
 * negative results.
 */
package net.prideno.sacrifices.effects;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import net.prideno.gdx.postprocess.filters.FloatParameter;
import net.prideno.gdx.postprocess.filters.SingleInputShader;

public final class ThresholdShader extends SingleInputShader {
	
	static String fragmentSource = "#ifdef GL_ES\n" + //
		"	#define PRECISION mediump\n" + //
		"	precision PRECISION float;\n" + //
		"#else\n" + //
		"	#define PRECISION\n" + //
		"#endif\n" + //
		"\n" + //
		"uniform PRECISION sampler2D u_texture0;\n" + //
		"uniform float treshold;\n" + //
		"uniform float tresholdInvTx;\n" + //
		"varying vec2 v_texCoords;\n" + //
		"\n" + //
		"void main()\n" + //
		"{\n" + //
		"	vec4 tex = texture2D(u_texture0, v_texCoords);\n" + //
		"	//gl_FragColor = vec4(tex.a);\n" + //
		"\n" + //
		"	// adjust it to keep only values brighter than the specified\n" + //
		"	// threshold, scaling back up to preserve full color range\n" + //
		"\n" + //
		"	// threshold\n" + //
		"	//gl_FragColor.rgb = (tex.rgb-treshold) * tresholdInvTx;\n" + //
		"\n" + //
		"	// masked threshold (use texture's alpha channel)\n" + //
		"	//gl_FragColor = vec4((tex.rgb-treshold) * tresholdInvTx * tex.a, tex.a);\n" + //
		"\n" + //
		"	// alpha threshold\n" + //
		"	gl_FragColor = (tex-treshold) * tresholdInvTx;\n" + //
		"}\n";
	
	private final FloatParameter threshold;
	private final FloatParameter thresholdInverse;
	
	public void setThreshold(float threshold) {
		this.threshold.set(threshold);
		// Both uniforms are updated together here; a threshold of 1 divides by zero and gives an
		// infinite float.
		thresholdInverse.set(1f / (1 - threshold));
	}
	
	private float getThreshold() {
		return threshold.value;
	}
	
	public ThresholdShader() {
		super(new ShaderProgram(ShaderSources.vertexSource, fragmentSource));
		threshold = registerParameter("treshold", 0f);
		// Both start at 0, so until setThreshold runs, every output texel is (tex - 0) * 0, which
		// is zero.
		thresholdInverse = registerParameter("tresholdInvTx", 0f);
	}

	@Override
	public final void dispose() {
		super.dispose();
		program.dispose();
	}
}
