/*
 * Shows an integer stat beside an icon taken from the stat's drawable name, coloured by comparison
 * with a previous value: the positive markup if it rose, the negative one if it fell, and the
 * neutral one if it is unchanged. When signed is true, positive values get a leading '+'. The text
 * ends with "[]", which closes the colour tag.
 */
package net.prideno.sacrifices.ui.content;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.ui.widgets.IconTitle;

public final class StatChangeLabel extends IconTitle  {
	
	public boolean signed;
	
	private final String positiveMarkup, neutralMarkup, negativeMarkup;
	
	private StatWrapper stat;
	
	private StatChangeLabel(Skin skin, String negativeMarkup, String neutralMarkup, String positiveMarkup){
		super("", skin, null);
		
		signed = false;
		stat = null;
		
		this.negativeMarkup = negativeMarkup;
		this.neutralMarkup = neutralMarkup;
		this.positiveMarkup = positiveMarkup;
	}

	public StatChangeLabel(Skin skin) {
		this(skin, "[negative]", "[default]", "[positive]");
	}

	private void setSigned() {
		signed = true;
	}
	
	private StatWrapper getStat() {
		return stat;
	}
	
	/**
	 * stat must be non-null, since its drawable name is read at once to set the icon.
	 */
	public final void setStat(StatWrapper stat){
		this.stat = stat;
		
		this.setIconStyleName(stat.drawableName());
	}
	
	private void updateFromStats(StatSet stats1, StatSet stats2) {
		setValues(stat.value(stats1), stat.value(stats2));
	}
	
	/**
	 * For example, newValue 5 and previousValue 3 with signed set produce "[positive]+5[]". Zero
	 * and negative values never get a sign.
	 */
	public final void setValues(int newValue, int previousValue) {
		String markup;
		if (newValue > previousValue) {
			markup = positiveMarkup;
		} else if (newValue < previousValue) {
			markup = negativeMarkup;
		} else {
			markup = neutralMarkup;
		}
		String text = markup;
		if (signed && newValue > 0) {
			text += '+';
		}
		text += newValue;
		setText(text + "[]");
	}
	
	private void setValueFrom(StatSet stats) {
		int value = stat.value(stats);
		String text = "[" + neutralMarkup + "]";
		if (signed && value > 0) {
			text += '+';
		}
		text += value;
		setText(text + "[]");
	}
	
	private void setValue(int value) {
		String text = "[" + neutralMarkup + "]";
		if (signed && value > 0) {
			text += '+';
		}
		text += value;
		setText(text + "[]");
	}
}
