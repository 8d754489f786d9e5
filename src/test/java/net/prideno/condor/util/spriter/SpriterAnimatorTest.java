/*
 * Tests how SpriterAnimator plays a small inline SCML document with one entity, E. E has a
 * non-looping 100 ms Once animation with a bone, a point and a Hit event at 50 ms, a looping Loop
 * animation with a Tick event at 0, and two character maps. Each test gets a fresh animator,
 * because JUnit makes a new instance per test. The end listener and step both append to heard, so
 * heard holds ends and events in the order they happen.
 */
package net.prideno.condor.util.spriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import net.prideno.gdx.spriter.data.SpriterAnimation;
import net.prideno.gdx.spriter.data.SpriterFileInfo;
import net.prideno.gdx.spriter.data.SpriterObject;
import net.prideno.gdx.spriter.io.SCMLReader;

/** How the game's Spriter player plays the .scml files: times, ends, events, maps and places. */
public class SpriterAnimatorTest {

	/**
	 * Times and lengths are in milliseconds, while update takes seconds, so 100 ms is 0.1 seconds
	 * of steps.
	 */
	static final String SCML = "<spriter_data scml_version=\"1.0\">"
			+ "<folder id=\"0\"><file id=\"0\" name=\"a.png\" width=\"8\" height=\"8\"/><file id=\"1\" name=\"b.png\" width=\"8\" height=\"8\"/></folder>"
			+ "<entity id=\"0\" name=\"E\">"
			+ "<character_map id=\"0\" name=\"ToB\"><map folder=\"0\" file=\"0\" target_folder=\"0\" target_file=\"1\"/></character_map>"
			+ "<character_map id=\"1\" name=\"Hide\"><map folder=\"0\" file=\"0\" target_folder=\"-1\" target_file=\"-1\"/></character_map>"
			+ "<animation id=\"0\" name=\"Once\" length=\"100\" looping=\"false\">"
			+ "<mainline><key id=\"0\"><bone_ref id=\"0\" timeline=\"0\" key=\"0\"/><object_ref id=\"0\" parent=\"0\" timeline=\"1\" key=\"0\"/></key></mainline>"
			+ "<timeline id=\"0\" name=\"Bone\" object_type=\"bone\"><key id=\"0\"><bone x=\"10\" angle=\"90\"/></key></timeline>"
			+ "<timeline id=\"1\" name=\"Tip\" object_type=\"point\"><key id=\"0\"><object x=\"5\"/></key><key id=\"1\" time=\"100\"><object x=\"15\"/></key></timeline>"
			+ "<eventline id=\"0\" name=\"Hit\"><key id=\"0\" time=\"50\"/></eventline>"
			+ "</animation>"
			+ "<animation id=\"1\" name=\"Loop\" length=\"100\"><mainline><key id=\"0\"/></mainline>"
			+ "<eventline id=\"0\" name=\"Tick\"><key id=\"0\" time=\"0\"/></eventline>"
			+ "</animation></entity></spriter_data>";

	/**
	 * The test expects a new animator to play the entity's first animation, Once, without a call
	 * to play.
	 */
	final SpriterAnimator animator = new SpriterAnimator(new SpriterResources(new SCMLReader().read(new StringReader(SCML))), "E");
	final Array<String> heard = new Array<String>();

	{
		animator.addListener(new AnimationEndListener() {
			@Override
			public void onAnimationEnd(SpriterAnimator animator, SpriterAnimation animation) {
				heard.add("end " + animation.name);
			}
		});
	}

	void step(float seconds) {
		animator.update(seconds);
		// The frame's events are appended after update, so an end reported during the same update
		// comes before them.
		for (String event : animator.frameData.events) heard.add(event);
	}

	@Test
	public void anAnimationFiresItsEventsOnTimeAndEndsAtEachTurnOrUntilReplaced() {
		step(0.04f);
		// Steps reach 40, 80, 120 and 160 ms: Hit fires when 50 ms is passed, Once ends when 100
		// ms is passed, and as a non-looping animation it reports its end again on the next step.
		step(0.04f);
		step(0.04f);
		step(0.04f);
		assertEquals("[Hit, end Once, end Once]", heard.toString());

		heard.clear();
		animator.play("Loop");
		// Steps reach 60, 120 and 180 ms. Tick fires at the start, and the wrap past 100 ends Loop
		// and fires Tick again at the new turn's 0; local time 80 then fires nothing.
		step(0.06f);
		step(0.06f);
		step(0.06f);
		assertEquals("[Tick, end Loop, Tick]", heard.toString());
	}

	@Test
	public void pointsArePlacedUnderTheirBoneAndMoveBetweenKeys() {
		// At 50 ms the tip is halfway from x 5 to 15, so it sits at local (10, 0). The bone's
		// 90-degree angle turns this into (0, 10), and the bone's x of 10 moves it to (10, 10).
		step(0.05f);
		SpriterObject tip = animator.frameData.objects.get("Tip");
		assertEquals(10f, tip.x, 1e-4f);
		assertEquals(10f, tip.y, 1e-4f);
	}

	@Test
	public void theLastCharacterMapNamingAFileWins() {
		SpriterFileInfo a = new SpriterFileInfo();
		a.folderId = 0;
		a.fileId = 0;
		// ToB maps file 0 to file 1.
		animator.addCharacterMap("ToB");
		assertEquals(1, animator.resolveFile(a).fileId);
		// Hide maps the same file to -1, so resolving gives null, and the later map wins.
		animator.addCharacterMap("Hide");
		assertNull(animator.resolveFile(a));
		// Popping Hide leaves ToB as the last map, so file 1 returns.
		animator.characterMaps.pop();
		assertEquals(1, animator.resolveFile(a).fileId);
	}
}
