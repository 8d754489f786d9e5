/*
 * Shows a centered integer stat from the StatSet, wrapped in a color tag chosen by comparing it
 * with a number taken from one component of the entity. Subclasses supply both numbers through
 * computeStat and computeValue, and update hands them to appendComparison, which builds the markup
 * in one static buffer shared by all instances.
 */
package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.prideno.sacrifices.game.stats.StatSet;

/**
 * A {@link ComparedStatLabel} is a {@link StatWidget}
 * displaying a global stat value, colored by comparison with a value computed from an entity's component
 * @param <T> Type of compared component
 */
abstract class ComparedStatLabel<T extends Component> extends Label implements StatWidget {

	private final ComponentMapper<T> mapper;
	
	private final String negativeTag, neutralTag, positiveTag;
	
	/**
	 * Shared scratch space that appendComparison empties after every use, so each call starts from
	 * nothing.
	 */
	private static final StringBuilder buffer = new StringBuilder();

	private ComparedStatLabel(Skin skin, ComponentMapper<T> mapper) {
		this(skin, mapper, "bigger");
	}

	public ComparedStatLabel(Skin skin, ComponentMapper<T> mapper, String labelStyleName) {
		super("", skin, labelStyleName);
		this.mapper = mapper;

		negativeTag = "[negative]";
		neutralTag = "[default]";
		positiveTag = "[positive]";

		// 1 is Align.center.
		setAlignment(1);
	}
	
	protected abstract int computeValue(T component);
	
	protected abstract int computeStat(StatSet stats);
	
	@Override
	public final void update(Entity entity, StatSet stats) {		
		int upper = computeStat(stats);
		// computeValue receives null when the entity lacks the component, since
		// ComponentMapper.get returns null then.
		int source = computeValue(mapper.get(entity));
		
		// String builder
		appendComparison(upper, source);
	}
	
	private void appendComparison(int upper, int source) {
		StringBuilder sb = buffer;
		
		// Example: stat 12 against component 10 gives "[positive]12[]", stat 8 against 10 gives
		// "[negative]8[]", and 10 against 10 gives "[default]10[]". The trailing "[]" closes the
		// color tag.
		if (upper > source) {
			sb.append(positiveTag);
		}
		else if (upper < source) {
			sb.append(negativeTag);
		}
		else {
			sb.append(neutralTag);
		}
	
		sb.append(upper);
		sb.append("[]");
	
		setText(sb);
		
		sb.setLength(0);
	}
}
