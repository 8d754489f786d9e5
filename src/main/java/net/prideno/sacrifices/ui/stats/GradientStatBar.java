package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.ui.content.GradientCutoutProgressBar;

/**
 * A {@link GradientStatBar} is a {@link GradientCutoutProgressBar} that uses a stat's value to compute maximum,
 * and compare with current value from a given entity
 * @param <T> Component type
 */
abstract class GradientStatBar<T extends Component> extends GradientCutoutProgressBar implements StatWidget {
	
	private final ComponentMapper<T> mapper;

	public GradientStatBar(Skin skin, ComponentMapper<T> mapper) {
		super(skin);
		this.mapper = mapper;
	}
	
	/**
	 * Supplies the maximum from global stats.
	 */
	protected abstract float computeValue(StatSet stats);

	/**
	 * Supplies the current value from the component, which is null if the entity lacks it.
	 */
	protected abstract float computeLimit(T component);
	
	protected abstract float computeFillRatio();
	
	@Override
	public final void update(Entity entity, StatSet stats) {
		T component = mapper.get(entity);
		
		// The maximum comes from computeValue and the current value from computeLimit.
		float max = computeValue(stats);
		float current = computeLimit(component);
		setMaxValue(max);
		setValue(current);
	}
}
