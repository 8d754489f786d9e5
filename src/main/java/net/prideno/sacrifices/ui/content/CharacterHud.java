/*
 * A floating label and health bar that follow one displayed entity on screen. Each act call moves
 * the table to the entity's sprite position converted from world to screen coordinates. It then
 * refreshes the widgets: characters get a full stat update through the shared widget cache, while
 * other named entities update only the name and, if they have a Health component, the bar.
 */
package net.prideno.sacrifices.ui.content;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.health.HealthComponent;
import net.prideno.sacrifices.game.rendering.CameraSystem;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.stats.StatActorBuilder;
import net.prideno.sacrifices.ui.stats.StatWidget;
import net.prideno.sacrifices.ui.stats.StatWidgetCache;
import net.prideno.sacrifices.ui.widgets.ProgressWidget;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public final class CharacterHud extends Table {

	private final CameraSystem camera;
	private final StatsSystem stats;
	private final StatWidgetCache statsFactory;
	final ProgressWidget healthBar;
	private final StatWidget nameLabel;
	private final Vector2 anchor = new Vector2();

	Entity displayed = null;

	public CharacterHud(Skin skin, GameWorld world) {
		super(skin);

		camera = world.camera;
		stats = world.stats;
		statsFactory = new StatWidgetCache(skin);

		// Health bar
		healthBar = (ProgressWidget) statsFactory.getWidget(StatActorBuilder.HealthProgress);

		// Name label
		nameLabel = (StatWidget) statsFactory.getWidget(StatActorBuilder.NameLabelDecorated);

		// Set up
		row();

		add((Actor) nameLabel);
		row().padTop(UiScale.yDimension(5f));
		add(healthBar);
	}

	@Override
	public void act(float delta) {

		Entity entity = displayed;

		SpriterComponent spriterComponent = ComponentMappers.Spriter.get(entity);
		if (spriterComponent != null) {
			SpriterPlayer player = spriterComponent.player;
			if (player != null) {
				// The anchor sits half the bounding-box height below the player origin. For a
				// height of 2 the offset is -1.
				float halfHeightOffset = -0.5f * spriterComponent.boundingBox.height;
				anchor.set(
						player.getX(),
						halfHeightOffset + player.getY()
				);
				// Converts the anchor in place, so anchor.x and anchor.y are screen coordinates
				// afterwards.
				camera.worldToScreenCoordinates(anchor);

				setPosition(anchor.x, anchor.y);
			}
		}

		// Adjusting value
		if (Families.Character.matches(entity)) {

			// Characters feed every cached widget, including the health bar, from their computed
			// stat set.
			statsFactory.update(entity, stats.getStats(entity));

		} else if (ComponentMappers.Name.has(entity)) {

			// Non-characters have no stat set, so the name gets null and health is read directly
			// from the component.
			nameLabel.update(entity, null);

			HealthComponent health = ComponentMappers.Health.get(entity);
			if (health != null) {
				healthBar.setMaxValue(health.maxHealth);
				healthBar.setValue(health.health);
			}
		}

		super.act(delta);
	}

	private void setDisplayed(Entity entity) {
		// The bar is shown only when something can fill it, meaning a character or an entity with
		// a Health component.
		healthBar.setVisible(Families.Character.matches(entity) || ComponentMappers.Health.has(entity));

		displayed = entity;
	}

}
