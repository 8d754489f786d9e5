/*
 * Builds the temple's main menu: a title over a two-by-two grid of image tiles, plus a close
 * button that hides the window through the content host. Each tile plays a click sound and gives
 * the host a different window as its selection listener; those windows come from the host's window
 * cache. Tiles are the nested MenuItem, which lays a count badge over its content. Each time the
 * window is selected, select() sets the idol tile's badge to the number of idol entities and the
 * technology tile's badge to the total blood, and a zero count hides the badge.
 */
package net.prideno.sacrifices.ui.content.windows;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

public final class MainMenuWindow extends Table implements SelectionListener {

	private final SoundSystem sound;
	/**
	 * Read on every select(), so the idol badge shows the number of idol entities at that moment.
	 */
	private final ImmutableArray<Entity> idols;
	private final GameStateSystem state;

	private final MenuItem idolButton;
	private final MenuItem technologyButton;

	MainMenuWindow(Skin skin, final GameWorld world, final ContentHost contentHost) {
		super(skin);

		idols = world.getEntities(Families.Idol);
		state = world.state;
		final Translator t = world.app.localization;
		sound = world.sound;

		Label titleLabel = new Label(t.templeTitle(), skin, "huge");

		MenuItem sacrificesButton = new MenuItem(skin, t.templeSacrifices(), "menu-ig_sacrifices", t.templeSacrificesDetails());
		sacrificesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sound.click();
				// The sacrifice window comes from the cache's getter, so repeated clicks reuse
				// what the cache returns.
				contentHost.setSelectionListener(contentHost.obtainWindow().getSacrificeWindow());
			}
		});

		idolButton = new MenuItem(skin, t.templeIdols(), "menu-ig_idol", t.templeIdolsDetails());
		idolButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sound.click();
				contentHost.setSelectionListener(contentHost.obtainWindow().getIdolWindow());
			}
		});

		technologyButton = new MenuItem(skin, t.templeTechnology(), "menu-ig_techno", t.templeTechnologyDetails());
		technologyButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sound.click();
				WindowCache windows = contentHost.obtainWindow();
				// Technology window is created lazily
				if (windows.technologyWindow == null) {
					// Built from the cache's own skin, world and host, then stored in the cache so
					// later clicks reuse the same instance.
					windows.technologyWindow = new TechnologyWindow(windows.skin, windows.world, windows.host);
				}
				contentHost.setSelectionListener(windows.technologyWindow);
			}
		});

		MenuItem achievementsButton = new MenuItem(skin, t.templeAchievements(), "menu-ig_achievements", t.templeAchievementsDetails());
		achievementsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sound.click();
				contentHost.setSelectionListener(contentHost.obtainWindow().getTempleAchievementsWindow());
			}
		});

		Table content = new Table(skin);

		// The title spans both columns; each tile row gives its cells a fixed scaled size of 700
		// by 450, and the second tile of a row is padded 20 from the first.
		content.row().padBottom(yDimension(30));
		content.add(titleLabel).colspan(2);
		content.row().size(xDimension(700), yDimension(450)).padBottom(yDimension(20));
		content.add(sacrificesButton);
		content.add(idolButton).padLeft(xDimension(20));
		content.row().size(xDimension(700), yDimension(450));
		content.add(technologyButton);
		content.add(achievementsButton).padLeft(xDimension(20));

		SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(xDimension(140), yDimension(140));
		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor target) {
				sound.click();

				contentHost.hideWindow();
			}
		});

		Table closeTable = new Table(skin);
		closeTable.row();
		closeTable.add(closeButton).expand().bottom().right().padBottom(yDimension(10)).padRight(xDimension(10));

		// Stacking lets the close table cover the whole grid, so the expanded close cell pins the
		// button to the bottom-right corner over the tiles.
		stack(content, closeTable).grow();
	}

	@Override
	public void select() {
		// A count of zero hides the badge, so a tile with no idols or no blood shows no number.
		idolButton.setCount(idols.size());
		technologyButton.setCount(state.getTotalBlood());
	}

	@Override
	public void deselect() {
	}

	@Override
	public boolean isSelected() {
		// Returns true unconditionally; this window keeps no busy state.
		return true;
	}

	/**
	 * Menu tile with a rock background, a wrapped name, a scaled-to-fit image and wrapped details
	 * text, plus a square badge at the right edge that is stacked over the content.
	 */
	static final class MenuItem extends Table {

		private final Label countLabel;
		private final Table badge;

		public MenuItem(Skin skin, String label, String imageName, String detail) {
			super(skin);

			setBackground("window-rock");

			Label nameLabel = new Label(label, skin, "bigger");
			nameLabel.setAlignment(Align.center);
			nameLabel.setWrap(true);

			Image image = new Image(skin.getDrawable(imageName), Scaling.fit);

			Label detailsLabel = new Label(detail, skin, "big");
			detailsLabel.setAlignment(Align.center);
			detailsLabel.setWrap(true);

			Table content = new Table(skin);
			content.row();
			content.add(nameLabel).growX().width(xDimension(650)).padTop(yDimension(25));
			content.row();
			content.add(image).grow();
			content.row();
			content.add(detailsLabel).growX().width(xDimension(650)).padTop(yDimension(25)).padBottom(yDimension(25));

			countLabel = new Label("", skin, "bigger");
			badge = new Table(skin);
			badge.setBackground("feature-highlighted");
			badge.add(countLabel);

			Table corner = new Table();
			corner.add(badge).expand().size(xDimension(100), yDimension(100)).right().padRight(xDimension(15));

			stack(content, corner).grow();

			// Moves the image to the back of the content table's children, so it is drawn first
			// and the labels draw over it where they overlap.
			image.toBack();

			// Starts with the badge hidden until the first select() sets a real count.
			setCount(0);
		}

		/**
		 * Example: 5 sets the label to "5" and shows the badge; 0 hides it and leaves the old text
		 * in place; a negative count is shown as written, e.g. "-3".
		 */
		final void setCount(final int count) {
			if (count == 0) {
				badge.setVisible(false);
			} else {
				countLabel.setText(Integer.toString(count));
				badge.setVisible(true);
			}
		}
	}
}
