/*
 * Builds each stat actor once per StatActorBuilder with the shared skin, keeps it in a map, and
 * refreshes every visible cached actor from an entity and stats.
 */
package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.game.stats.StatSet;

public final class StatWidgetCache {

	private final Skin skin;
	public final ObjectMap<StatActorBuilder, Actor> widgets;

	public StatWidgetCache(Skin skin) {
		this.skin = skin;
		widgets = new ObjectMap<StatActorBuilder, Actor>();
	}

	private Iterable<Actor> allWidgets() {
		return widgets.values();
	}

	/**
	 * Two builders that are equal as map keys share one actor.
	 */
	public final Actor getWidget(StatActorBuilder build) {
		Actor actor = widgets.get(build);
		if (actor == null) {
			actor = (Actor) build.createActor(skin);
			widgets.put(build, actor);
		}
		return actor;
	}

	private StatWidget getStatWidget(StatActorBuilder build) {
		return (StatWidget) getWidget(build);
	}

	public final void update(Entity entity, StatSet stats) {
		for (Actor actor : allWidgets()) {
			// Each cached actor must implement StatWidget, because it is cast without a check;
			// hidden actors skip the update.
			if (actor.isVisible()) {
				((StatWidget) actor).update(entity, stats);
			}
		}
	}

}
