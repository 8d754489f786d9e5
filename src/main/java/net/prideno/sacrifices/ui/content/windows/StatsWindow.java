/*
 * Shows a statistics window with one toggle button per statistics set, a stack of line charts
 * covering the last seven days, value and day axis labels, a legend and a list of text facts.
 * Choosing a toggle calls applySet, which loads that set's series into the shared series array and
 * samples each one into its own chart. It also sets common axis bounds, rewrites the axis labels
 * and legend, and refills the facts list. select, act and isSelected cooperate so that the first
 * set is picked automatically the first time the window acts after opening.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import java.util.Calendar;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.stats.StatisticsComponent;
import net.prideno.sacrifices.game.stats.StatisticsSeries;
import net.prideno.sacrifices.game.stats.StatisticsSeries.Entry;
import net.prideno.sacrifices.game.stats.StatisticsSystem;
import net.prideno.sacrifices.game.stats.StatisticsSystem.StatisticsSet;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.ui.SceneUtils;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.LabelIcon;
import net.prideno.sacrifices.ui.widgets.LineChart;
import net.prideno.sacrifices.ui.widgets.LineChart.ChartColor;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;

public final class StatsWindow extends Table implements SelectionListener {

	private static final int DAY_COUNT = 7;
	private static final int VALUE_LABEL_COUNT = 12;

	final GameWorld world;
	final Translator localizer;
	final StatisticsComponent statistics;
	/**
	 * Null until applySet first runs; compared by reference so re-checking the same toggle does no
	 * work.
	 */
	StatisticsSystem.StatisticsSet selectedSet;
	final Array<StatisticsSeries> series = new Array<StatisticsSeries>();
	final Array<LineChart> charts = new Array<LineChart>();

	final Array<String> facts = new Array<String>();
	private final ButtonGroup<ImageButton> toggleGroup;
	final Label[] valueLabels;
	final Label[] dayLabels;
	final LabelIcon[] legendItems;
	final Table legend;

	/**
	 * Reused by every applySet call to find the next local midnight, avoiding a new Calendar per
	 * refresh.
	 */
	final Calendar calendar = Calendar.getInstance();

	private int resetDelay;
	private boolean opened;

	StatsWindow(Skin skin, GameWorld game, final ContentHost host) {
		super(skin);
		world = game;
		localizer = game.app.localization;
		statistics = game.statistics.getStatistics();

		Table paper = new Table(skin);
		paper.setBackground("stats_parchment");

		toggleGroup = new ButtonGroup<ImageButton>();
		// Zero lets the group start with nothing checked; select raises it to one once the window
		// is shown.
		toggleGroup.setMinCheckCount(0);

		Table toggleTable = new Table(skin);
		toggleTable.row().pad(UiScale.yDimension(25f), UiScale.xDimension(25f), UiScale.yDimension(25f),
				UiScale.xDimension(25f));
		for (final StatisticsSet statisticsSet : StatisticsSet.All) {
			final ImageButton button = new ImageButton(skin, "stats-toggle");
			button.getImageCell().grow();

			button.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Unchecking also fires a change event, so only the newly checked button
					// applies its set.
					if (button.isChecked()) {
						if (selectedSet != statisticsSet) {
							applySet(statisticsSet);
						}
					}
				}
			});

			toggleTable.add(button).size(UiScale.xDimension(140f), UiScale.yDimension(140f));
			toggleGroup.add(button);
			// The buttons for these two sets start disabled and cannot be chosen.
			if (statisticsSet == StatisticsSystem.StatisticsSet.Foo || statisticsSet == StatisticsSystem.StatisticsSet.Bar) {
				button.setDisabled(true);
			}
		}

		// Chart
		Table chartTable = new Table(skin);

		// Labels run top to bottom, so index 0 holds the largest axis value and the last index
		// holds the minimum.
		valueLabels = new Label[VALUE_LABEL_COUNT];
		Table valuesTableInside = new Table(skin);
		valuesTableInside.defaults().size(UiScale.xDimension(70f), UiScale.yDimension(44f))
				.padRight(UiScale.xDimension(10f));
		for (int i = 0; i < VALUE_LABEL_COUNT; i++) {
			Label valueLabel = new Label("", skin, "small");
			valueLabel.setEllipsis("...");
			valueLabel.setAlignment(Align.right);
			valueLabels[i] = valueLabel;
			valuesTableInside.row();
			valuesTableInside.add(valueLabel);
		}

		// Line chart
		com.badlogic.gdx.scenes.scene2d.ui.Stack lineChartGroup = new com.badlogic.gdx.scenes.scene2d.ui.Stack();
		// One chart per colour, stacked in the same area; applySet shows only as many as there are
		// series.
		for (ChartColor color : ChartColor.values()) {
			LineChart lineChart = new LineChart(skin);
			lineChart.color = color;
			lineChartGroup.addActor(lineChart);
			charts.add(lineChart);
		}

		dayLabels = new Label[DAY_COUNT];

		Table daysTableInside = new Table(skin);
		daysTableInside.row().size(UiScale.xDimension(132f), UiScale.yDimension(70f)).padTop(UiScale.yDimension(10f));
		for (int i = 0; i < DAY_COUNT; i++) {
			Label dayLabel = new Label("", skin, "small");
			dayLabel.setEllipsis("...");
			dayLabel.setAlignment(Align.top);
			dayLabels[i] = dayLabel;
			daysTableInside.add(dayLabel);
		}

		// Legend
		int legendCount = ChartColor.values().length;
		legendItems = new LabelIcon[legendCount];

		legend = new Table(skin);
		// Items are created here but added to the legend table only in applySet, one per loaded
		// series.
		for (int i = 0; i < legendCount; i++) {
			ChartColor color = ChartColor.values()[i];
			LabelIcon item = new LabelIcon("", skin, color.getLineKey());
			legendItems[i] = item;
		}

		chartTable.row().expand().top();
		chartTable.add(valuesTableInside).size(UiScale.xDimension(80f), UiScale.yDimension(524f))
		.padTop(UiScale.yDimension(61f)).padBottom(UiScale.yDimension(-16f));
		chartTable.add(lineChartGroup).size(UiScale.xDimension(924f), UiScale.yDimension(484f))
		.padTop(UiScale.yDimension(79f)).padRight(UiScale.xDimension(128f));
		chartTable.row();
		// Empty cells keep the day and legend rows under the chart column rather than under the
		// value column.
		chartTable.add((Actor) null);
		chartTable.add(daysTableInside).width(UiScale.xDimension(924f)).height(UiScale.yDimension(20f))
				.padRight(UiScale.xDimension(128f));
		chartTable.row();
		chartTable.add((Actor) null);
		chartTable.add(legend).width(UiScale.xDimension(924f)).padTop(UiScale.yDimension(-35f))
				.padRight(UiScale.xDimension(128f));

		// Facts table
		Table factsTable = new Table(skin);
		Label factsTitle = new Label(localizer.statisticsArchives(), skin);
		ArrayItemWidget<String, Label> factsList = new ArrayItemWidget<String, Label>(skin, facts) {
			@Override
			protected Label createItem() {
				Label label = new Label("", skin);
				label.setWrap(true);
				return label;
			}

			@Override
			protected Cell<Label> addItem(Label item) {
				row();
				return super.addItem(item).width(UiScale.xDimension(400f)).padLeft(UiScale.xDimension(50f))
						.padRight(UiScale.xDimension(50f));
			}

			@Override
			protected void updateItem(Label item, String value) {
				item.setText(value);
			}
		};
		factsTable.row();
		factsTable.add(factsTitle).padTop(UiScale.yDimension(35f));
		factsTable.row();
		factsTable.add(factsList).expand().top();

		paper.row();
		paper.add(toggleTable).expandX().left().colspan(2).padLeft(UiScale.xDimension(46f));
		paper.row();
		paper.add(chartTable).size(UiScale.xDimension(1140f), UiScale.yDimension(660f))
		.padLeft(UiScale.xDimension(46f)).padBottom(UiScale.yDimension(85f));
		paper.add(factsTable).size(UiScale.xDimension(550f), UiScale.yDimension(660f))
		.padLeft(UiScale.xDimension(44f)).padRight(UiScale.xDimension(46f)).padBottom(UiScale.yDimension(85f));

		Table paperHost = new Table(skin);
		paperHost.add(paper).size(UiScale.xDimension(1826f), UiScale.yDimension(935f));

		SkinImageButton closeOriginButton = new SkinImageButton(skin, "button-circle");
		closeOriginButton.setImageUp("button-close");
		closeOriginButton.moveTo(UiScale.xDimension(140f), UiScale.yDimension(140f));
		closeOriginButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.sound.click();
				// Leaves the window to the host; this class keeps no other close state.
				host.hideWindow();
			}
		});

		Table closeOriginHost = new Table(skin);
		closeOriginHost.row();
		closeOriginHost.add(closeOriginButton).expand().bottom().right().padBottom(UiScale.yDimension(10f))
				.padRight(UiScale.xDimension(10f));

		stack(paperHost, closeOriginHost).grow();
	}

	@Override
	public void select() {
		// Once the window is visible, at least one set must stay checked. Tapping the first button
		// goes through its listener, which then calls applySet.
		toggleGroup.setMinCheckCount(1);
		if (selectedSet == null) {
			SceneUtils.tap(toggleGroup.getButtons().first());
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// The first act after opening triggers select; isSelected clears the flag so the next
		// opening does the same.
		if (!opened) {
			select();
			opened = true;
		}
	}

	@Override
	public void deselect() {
		resetDelay = 0;
	}

	@Override
	public boolean isSelected() {
		// When this returns true it also resets opened, so the following act calls select again.
		if (resetDelay > 0) {
			return false;
		}

		opened = false;
		return true;
	}

	private StatisticsSet getSelectedSet() {
		return selectedSet;
	}

	private void applySet(StatisticsSet set) {
		if (selectedSet != set) {
			this.selectedSet = set;

			StatisticsComponent statistics = this.statistics;
			Translator localizer = this.localizer;
			Array<LineChart> lineCharts = this.charts;
			Array<StatisticsSeries> series = this.series;

			// Load requested series
			series.clear();
			// Charts and legend items are indexed by series position, so a set must not produce
			// more series than there are chart colours.
			set.fillSeries(series, statistics);

			Calendar calendar = this.calendar;
			// Rounds the current time up to the next local midnight, so the right edge of every
			// chart is the end of today.
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.add(Calendar.DAY_OF_MONTH, 1);

			// Converts that midnight to seconds since the world start. The left edge, delta, is
			// seven days of seconds (604800) earlier.
			float now = (calendar.getTimeInMillis() - world.startTime()) / 1000f;
			float delta = now - 3600f * 24f * DAY_COUNT;
			float maxValue = 0f;

			boolean relative = set.isRelative();
			int i = 0;

			Table legend = this.legend;
			legend.clearChildren();
			LabelIcon[] legendItems = this.legendItems;
			for (int chartCount = series.size; i < chartCount; i++) {
				LineChart chart = lineCharts.get(i);
				chart.clear();
				chart.setVisible(true);

				StatisticsSeries data = series.get(i);

				LabelIcon legendItem = legendItems[i];
				String title = localizer.translate(localizer.concat2("game.statistics.series.",
						Translator.keyOf(data)));
				legendItem.label.setText(title);
				legend.add(legendItem).growX().height(UiScale.yDimension(70f)).padTop(UiScale.yDimension(10f));

				// Integer division makes this 3 hours (10800 seconds), giving eight samples per
				// day.
				float step = 3600f * (24 / 8);
				for (float x = delta; x <= now; x += step) {
					float y = 0;
					float aY = y;
					float aX = y;

					// Sample times before the world started stay at zero.
					if (x >= 0) {
						// Interpolate the value at x between the surrounding entries
						for (int j = 0, dataSize = data.size(); j < dataSize; j++) {
							Entry entry = data.get(j);
							float entryX = entry.x;
							float entryY = entry.y;

							// Interpolates linearly between the previous entry (or the origin
							// before the first one) and the first entry past x, so entries are
							// expected in ascending x. For example, with entries (100, 10) and
							// (400, 40) at x = 200, the weights are 200 and 100, and y = (10·200 +
							// 40·100) / 300 = 20.
							if (entryX > x) {
								float localDeltaA = x - aX;
								float localDeltaB = entryX - x;
								float localYa = localDeltaB;
								float localYb = localDeltaA;
								y = (aY * localYa + entryY * localYb) / (localYa + localYb);
								break;
							}
							aX = entryX;
							aY = entryY;
						}

						// If no later entry exists, the loop ends with aY holding the last entry's
						// value, so the chart holds that value flat up to now.
						if (y != 0) {
							aY = y;
						}

					}

					chart.addPoint(x, aY);

					float maxX = x + step;
					// Also plots the real entries that fall inside this sample step, so recorded
					// values appear between the 3-hour samples.
					for (int j = 0, dataSize = data.size(); j < dataSize; j++) {
						Entry entry = data.get(j);
						float entryX = entry.x;
						float entryY = entry.y;
						if (entryX > x && entryX <= maxX) {
							chart.addPoint(entryX, entryY);
						}
					}
				}

				// Relative sets ignore the data maximum because their axis is fixed at 0 to 1.
				maxValue = relative ? maxValue : Math.max(maxValue, chart.getCachedMaxY());
			}

			float min = 0F;
			// Adds 20% headroom with a floor of 12. A maximum of 50 gives an axis top of 60, while
			// a maximum of 5 gives 12.
			float max = relative ? 1f : Math.max(12F, maxValue * 1.2f);

			// Remove other charts
			for (int size = lineCharts.size; i < size; i++) {
				LineChart chart = lineCharts.get(i);
				chart.clear();
				chart.setVisible(false);
			}

			// Configure axes for all
			for (int i2 = 0, size = series.size; i2 < size; i2++) {
				LineChart chart = lineCharts.get(i2);
				chart.minX = (delta);
				chart.layoutDirty = true;
				chart.maxX = (now);
				chart.layoutDirty = true;
				chart.minY = (min);
				chart.layoutDirty = true;
				chart.maxY = (max);
				chart.layoutDirty = true;
			}

			Label[] dayLabels = this.dayLabels;
			for (i = 0; i < DAY_COUNT; i++) {
				// Leftmost label shows six days ago and the rightmost shows zero, matching the
				// chart's time order.
				dayLabels[i].setText(localizer.daysAgo(DAY_COUNT - i - 1));
			}

			float valueRange = max - min;
			Label[] valueLabels = this.valueLabels;
			int size = VALUE_LABEL_COUNT;
			for (i = 0; i < size; i++) {
				// Spreads the range evenly over 11 steps. With an absolute range of 12, the labels
				// read 12 down to 0. A relative range of 1 reads 100, 90 (truncated from 90.9) and
				// so on down to 0 percent.
				valueLabels[i].setText(relative ? localizer
						.format("ui.game.statistics.value.relative", (int) (valueRange * 100 * (size - 1 - i) / (size - 1))) :
							localizer.format("ui.game.statistics.value.absolute", (int) (valueRange * (size - 1 - i) / (size - 1))));
			}

			Array<String> facts = this.facts;
			facts.clear();
			// The facts list widget was built over this same array, so refilling it here supplies
			// the new set's texts.
			set.fillFacts(facts, statistics, localizer);
		}
	}
}
