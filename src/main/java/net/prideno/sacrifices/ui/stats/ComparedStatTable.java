/*
 * Shows a stat value in a larger label beside a second label giving the component-derived number
 * and the signed gap to the stat. update takes the stat from computeStat and the base number from
 * computeValue, and appendComparison rebuilds both label texts on every call with libGDX color
 * markup.
 */
package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.prideno.sacrifices.game.stats.StatSet;

/**
 * A {@link ComparedStatTable} is a {@link StatWidget}
 * displaying a global stat value and its difference from a value computed from an entity's component
 * @param <T> Type of compared component
 */
abstract class ComparedStatTable<T extends Component> extends Table implements StatWidget {

	private final ComponentMapper<T> mapper;
	
	private final String negativeTag, neutralTag, positiveTag, separatorTag;

	private final Label valueLabel, diffLabel;
	
	public ComparedStatTable(Skin skin, ComponentMapper<T> mapper) {
		super(skin);
		this.mapper = mapper;

		negativeTag = "[negative]";
		neutralTag = "[default]";
		positiveTag = "[positive]";
		separatorTag = "[]";

		valueLabel = new Label("0", skin, "bigger");
		diffLabel = new Label("", skin);
		
		add(valueLabel);
		add(diffLabel);
	}
	
	protected abstract int computeValue(T component);
	
	protected abstract int computeStat(StatSet stats);
	
	@Override
	public final void update(Entity entity, StatSet stats) {		
		int upper = computeStat(stats);
		int source = computeValue(mapper.get(entity));
		
		// String building
		appendComparison(upper, source);
	}
	
	private void appendComparison(int upper, int source) {
		String base = neutralTag+ " ("+source;

		// diff is stat minus base. Example: stat 12 with base 10 gives "[default] (10[positive] +
		// 2[])", and stat 8 gives "[default] (10[negative] - 2[])". The sign is written as text
		// and the number shown stays positive.
		int diff = upper - source;
		String full;
		if (diff > 0) {
			full = base + positiveTag+ " + "+diff +separatorTag;
		}
		else if (diff < 0) {
			full = base + negativeTag+ " - "+(-diff) +separatorTag;
		}
		else {
			// Equal values keep the default color and show " + 0", with no closing tag.
			full = base+ " + "+diff;
		}

		full += ")";

		valueLabel.setText(neutralTag+ upper +separatorTag);
		diffLabel.setText(full);
	}
}
