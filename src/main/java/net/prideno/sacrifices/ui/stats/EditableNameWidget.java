/*
 * Shows an entity's name in a large label, styled by the entity's rarity and stacked over a hidden
 * text field used to rename it. Clicking the label swaps in the field and gives it keyboard focus,
 * and losing focus swaps the label back. Each typed key checks the trimmed text; when it is valid,
 * the text goes straight into the NameComponent of the entity from the last update and onto the
 * label. update only refreshes the display when a different entity is passed, so edits are not
 * overwritten while the same entity stays selected.
 */
package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.rarity.RarityComponent;
import net.prideno.sacrifices.game.stats.NameComponent;
import net.prideno.sacrifices.game.stats.StatSet;

/**
 * An {@link EditableNameWidget} is a stat widget that shows the name of
 * a given entity, but also allows this name to be edited.
 */
final class EditableNameWidget extends com.badlogic.gdx.scenes.scene2d.ui.Stack implements StatWidget {

	private final ComponentMapper<NameComponent> nameMapper;
	private final ComponentMapper<RarityComponent> rarityMapper;
	private final Skin skin;
	private final Label nameLabel;
	private final TextField nameField;

	private final BitmapFont font;

	/**
	 * Entity whose NameComponent receives typed edits, and the one update compares against to skip
	 * redundant refreshes.
	 */
	private Entity currentEntity = null;

	public EditableNameWidget(Skin skin) {
		nameMapper = ComponentMappers.Name;
		rarityMapper = ComponentMappers.Rarity;
		this.skin = skin;

		nameLabel = new Label("", skin, "huge");
		nameLabel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				setEditing(true);
			}
		});

		// Font of the label's initial "huge" style, used by isValidName to check that every
		// character has a glyph.
		font = nameLabel.getStyle().font;

		// TextField
		nameField = new TextField("", skin, "textfield-name");
		nameField.setVisible(false);
		nameField.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField field, char c) {
				// Validate name before apply
				String s = field.getText().trim();
				// Invalid text stays in the field but is not applied, so the component and the
				// label keep the last valid name.
				if (isValidName(s)) {

					// Update component
					NameComponent nameComponent = nameMapper.get(currentEntity);
					nameComponent.name = s;

					// Force label update
					nameLabel.setText(s);
				}
			}
		});
		nameField.addListener(new FocusListener() {
			@Override
			public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
				if (!focused) {
					setEditing(false);
				}
			}
		});

		addActor(nameLabel);
		addActor(nameField);
	}

	protected final void setEditing(boolean editing) {
		if (editing) {
			nameLabel.setVisible(false);
			nameField.setVisible(true);

			nameField.setText(nameLabel.getText().toString());
			// Requires the widget to be on a stage, since getStage is dereferenced here.
			nameField.getStage().setKeyboardFocus(nameField);
		}

		else {
			nameLabel.setVisible(true);
			nameField.setVisible(false);
		}
	}

	@Override
	public final void update(Entity entity, StatSet stats) {
		if (entity != currentEntity) {
			NameComponent nameComponent = nameMapper.get(entity);
			String name = nameComponent.name;

			RarityComponent rarityComponent = rarityMapper.get(entity);
			Rarity rarity = rarityComponent.rarity;

			// Set label style based on rarity
			nameLabel.setStyle(skin.get(rarity.translationKey(), Label.LabelStyle.class));

			// Set name
			nameLabel.setText(name);

			// Reset editing
			setEditing(false);

			// Remember current entity
			currentEntity = entity;
		}
	}

	private boolean isValidName(String s) {

		if (s == null) {
			return false;
		}

		int length = s.length();

		// Names must be 1 to 12 characters long. For example, "  Bob " trimmed to "Bob" passes,
		// while a 13-letter name fails.
		if (length == 0 || length > 12) {
			return false;
		}

		BitmapFont.BitmapFontData glyphs = font.getData();
		boolean empty = true;
		// Every character must exist in the font's glyph table. The loop keeps running after a
		// non-whitespace character so the remaining glyphs are still checked.
		for (int i = 0; i < length; i++) {
			char c = s.charAt(i);
			// Check font can display char
			if (glyphs.getGlyph(c) == null) {
				return false;
			}

			// Check name is not only whitespaces
			if (empty && !Character.isWhitespace(c)) {
				empty = false;
			}
		}

		return !empty;
	}
}
