/*
 * Draws the top resource bar, with population and faith on the left and food, herbs, wood and
 * stone on the right. Each act reads the totals, deltas and storage limits from GameStateSystem
 * and passes them to the widgets, which rebuild their label text only when a shown value changes.
 * Each widget's icon button has a HighlightListener, so clicking it highlights the next entity
 * from a HighlightSystem iterator, such as forums for population or temples for faith.
 */
package net.prideno.sacrifices.ui.content;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.EntityIterator;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.rendering.HighlightSystem;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

public final class ResourceTable extends Table {

	public final PopulationWidget population;
	public final ResourceWidget faith, food, herbs, wood, stone;

	private final GameStateSystem state;

	public ResourceTable(Skin skin, GameWorld world){
		super(skin);

		Translator translator = world.app.localization;
		state = world.state;

		HighlightSystem highlight = world.highlight;

		// The last two arguments are the icon's position inside the button, passed through
		// UiScale.
		population = new PopulationWidget(translator, skin, "population_ico", 72, 82);
		population.addListener(new HighlightListener(highlight, highlight.getForumsIterator()));

		faith = new ResourceWidget(translator, skin, "faith_ico", 82, 80);
		faith.addListener(new HighlightListener(highlight, highlight.getTemplesIterator()));

		food = new ResourceWidget(translator, skin, "food_ico", 80, 71);
		food.addListener(new HighlightListener(highlight, highlight.getHuntersIterator()));

		herbs = new ResourceWidget(translator, skin, "plant_ico", 87, 77);
		herbs.addListener(new HighlightListener(highlight, highlight.getHerbalistsIterator()));

		wood = new ResourceWidget(translator, skin, "wood_ico", 80, 65);
		wood.addListener(new HighlightListener(highlight, highlight.getLumberjacksIterator()));

		stone = new ResourceWidget(translator, skin, "rock_ico", 76, 73);
		stone.addListener(new HighlightListener(highlight, highlight.getMinersIterator()));

		row().padTop(UiScale.yDimension(10)).padLeft(UiScale.xDimension(10)).padRight(UiScale.xDimension(10));
		add(population).size(UiScale.xDimension(230), UiScale.yDimension(90));
		add(faith).size(UiScale.xDimension(230), UiScale.yDimension(90));
		// An empty cell with growX takes up the spare width, pushing the four goods to the right
		// edge.
		add((Actor)null).growX();
		add(food).size(UiScale.xDimension(230), UiScale.yDimension(90));
		add(herbs).size(UiScale.xDimension(230), UiScale.yDimension(90));
		add(wood).size(UiScale.xDimension(230), UiScale.yDimension(90));
		add(stone).size(UiScale.xDimension(230), UiScale.yDimension(90));
	}

	@Override
	public final void act(float delta) {
		GameStateSystem s = state;

		population.update(s.getPopulationCount());

		// Faith, wood and stone are truncated by the cast, while food and herbs are rounded, so
		// 4.6 food shows as 5 but 4.6 wood shows as 4.
		faith.update((int)s.getTotalFaith(), s.getDeltaFaith(), s.getTotalFaithStorage());
		food.update(MathUtils.roundPositive(s.getTotalFood()), s.getDeltaFood(), s.getTotalFoodStorage());
		herbs.update(MathUtils.roundPositive(s.getTotalHerbs()), s.getDeltaHerbs(), s.getTotalHerbsStorage());
		wood.update((int)s.getTotalWood(), s.getDeltaWood(), s.getTotalWoodStorage());
		stone.update((int)s.getTotalStone(), s.getDeltaStone(), s.getTotalStoneStorage());

		super.act(delta);
	}

	public final static class ResourceWidget extends Table {

		private final Translator translator;

		private final SkinImageButton button;
		private final Label amountLabel, flowLabel;

		/**
		 * These sentinels are unlikely to match real values, so the first update writes both
		 * labels.
		 */
		private int amount = Integer.MIN_VALUE;
		private float flow = Float.MIN_VALUE;
		private boolean full;

		public ResourceWidget(Translator translator, Skin skin, String icon, float x, float y) {
			super(skin);

			this.translator = translator;

			button = new SkinImageButton(skin, "button-square");
			button.setImageUp(icon);
			button.moveTo(UiScale.xDimension(x), UiScale.yDimension(y));

			amountLabel = new Label("", skin, "big");

			flowLabel = new Label("", skin, "default");

			Table table = new Table(skin);
			table.setBackground("resource-bar");
			table.defaults().height(UiScale.yDimension(30));
			table.row();
			table.add(amountLabel);
			table.row();
			table.add(flowLabel);

			this.row();
			this.add(button).size(UiScale.xDimension(90), UiScale.yDimension(90));
			this.add(table).size(UiScale.xDimension(140), UiScale.yDimension(70));
		}

		/**
		 * Listeners go on the icon button, not the whole widget, so only the button reacts to
		 * clicks.
		 */
		@Override
		public final boolean addListener(EventListener listener) {
			return button.addListener(listener);
		}

		/**
		 * The amount label is rebuilt only when the integer changes. The flow label is rebuilt
		 * when the flow or the full state changes. Full means the flow is positive and the amount
		 * has reached storage. For example, amount 100, storage 100 and flow 2.5 shows the full
		 * text, while flow -1 at the same amount uses the negative format.
		 */
		final void update(int amount, float flow, int storage) {
			if (amount!=this.amount){
				this.amount = amount;
				amountLabel.setText(translator.resourceValue(amount));
			}
			boolean full = flow > 0f && amount >= storage;
			if (flow != this.flow || full != this.full) {
				this.flow = flow;
				this.full = full;
				String flowText;
				if (full) {
					flowText = translator.translate("ui.game.resource.flow.full");
				} else if(flow < 0f){
					flowText = translator.format("ui.game.resource.flow.negative", flow);
				} else {
					flowText = translator.format("ui.game.resource.flow.positive", flow);
				}
				flowLabel.setText(flowText);
			}

		}
	}

	public final static class PopulationWidget extends Table {

		private final Translator translator;

		private final SkinImageButton button;
		private final Label label;

		private int populationCount = Integer.MIN_VALUE;

		public PopulationWidget(Translator translator, Skin skin, String icon, float x, float y) {
			super(skin);

			this.translator = translator;

			button = new SkinImageButton(skin, "button-square");
			button.setImageUp(icon);
			button.moveTo(UiScale.xDimension(x), UiScale.yDimension(y));

			label = new Label("", skin, "bigger");

			Table table = new Table(skin);
			table.setBackground("resource-bar");
			table.row();
			table.add(label);

			this.row();
			this.add(button).size(UiScale.xDimension(90), UiScale.yDimension(90));
			this.add(table).size(UiScale.xDimension(140), UiScale.yDimension(70));
		}

		@Override
		public final boolean addListener(EventListener listener) {
			return button.addListener(listener);
		}

		/**
		 * The value is truncated, so 12.9 shows as 12, and the label text is rebuilt only when
		 * that integer changes.
		 */
		public final void update(float value){
			int v = (int)value;
			if (v!=populationCount){
				populationCount = v;
				label.setText(translator.resourceValue(v));
			}
		}
	}

	/**
	 * Each click passes entities.next() to setHighlighted, so repeated clicks step through the
	 * iterator's entities.
	 */
	static final class HighlightListener extends ClickListener {
		private final HighlightSystem highlight;
		private final EntityIterator entities;

		public HighlightListener(HighlightSystem highlight, EntityIterator entities){
			this.highlight = highlight;
			this.entities = entities;
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			highlight.setHighlighted(entities.next());
		}
	}
}
