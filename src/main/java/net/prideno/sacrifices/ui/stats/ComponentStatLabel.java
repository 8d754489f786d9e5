package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.prideno.sacrifices.game.stats.StatSet;

/**
 * A {@link ComponentStatLabel} is a {@link StatWidget}
 * displaying a text computed from one of an entity's components
 * 
 * @param <T> Type of used component
 */
abstract class ComponentStatLabel<T extends Component> extends Label implements StatWidget {

	private final ComponentMapper<T> mapper;

	public ComponentStatLabel(Skin skin, ComponentMapper<T> mapper, String labelStyleName) {
		super("", skin, labelStyleName);
		this.mapper = mapper;
	}

	public ComponentStatLabel(Skin skin, ComponentMapper<T> mapper) {
		super("", skin);
		this.mapper = mapper;
	}
	
	/**
	 * Receives null when the entity has no such component.
	 */
	protected abstract CharSequence computeText(T component);
	
	@Override
	public void update(Entity entity, StatSet stats) {		
		// Not final, unlike most widgets here, so subclasses may override update.
		T component = mapper.get(entity);
		
		setText(computeText(component));
	}
}
