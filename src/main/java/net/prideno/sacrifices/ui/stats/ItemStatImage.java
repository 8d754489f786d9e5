/*
 * Shows a preview image, looked up in the skin by name, for an entity holding an item or a recipe.
 * update takes a character map string from the item's first entry or builds one from the recipe
 * template, then turns it into a drawable name with buildPreviewName. The image is only reloaded
 * when that string changes, and a null entity clears it.
 */
package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.inventory.ItemComponent;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.stats.Gender;
import net.prideno.sacrifices.game.stats.StatSet;

/**
 * A {@link ItemStatImage} is an {@link Image} that updates the supplied entity 
 * depending on whether this entity has a {@link ItemComponent} attached to it.
 */
public final class ItemStatImage extends Image implements StatWidget {

	private final Skin skin;

    private final ComponentMapper<ItemComponent> itemMapper;
	private final ComponentMapper<net.prideno.sacrifices.game.craft.RecipeComponent> recipeMapper;

	public ItemStatImage(Skin skin) {
		itemMapper = ComponentMappers.Item;
		recipeMapper = ComponentMappers.Recipe;

		this.skin = skin;
		setScaling(Scaling.fit);
	}

	/**
	 * Character map of the drawable now shown. It is null after a clear, so the next entity always
	 * reloads.
	 */
	private String lastCharacterMap = null;
	
	@Override
	public final void update(Entity entity, StatSet stats) {

		if (entity == null) {
			lastCharacterMap = null;
			setDrawable((Drawable) null);
		}
		
		else {

			ItemComponent ic = itemMapper.get(entity);
			String characterMap = null;
			ItemType type;
			if (ic != null) {
				characterMap = ic.characterMaps[0];
				type = ic.type;
			}

			else {
				net.prideno.sacrifices.game.craft.RecipeComponent rc = recipeMapper.get(entity);
				if (rc != null) {
					// Recipes are previewed with the Male variant of the template's character map.
					characterMap = rc.template.characterMap(rc.rarity, rc.state, Gender.Male);
					type = rc.template.type;
				}
				else {
					type = null;
				}
			}

			// Has neither an item nor a recipe component ? Quit.
			if (characterMap == null) {
				// The previous drawable stays on screen.
				return;
			}
			
			if (!characterMap.equals(lastCharacterMap)) {
				String drawableName = buildPreviewName(characterMap, type);
				lastCharacterMap = characterMap;
				
				setDrawable(skin, drawableName);
			}
		}
	}
	
	/**
	 * One matcher shared by all calls, reset to each input before replaceAll.
	 */
	private static final Matcher genderCodeMatcher = Pattern.compile("[FM]").matcher("");
	
	public static final String buildPreviewName(String characterMap, ItemType type) {
		String imageName;
		// Example: Armor with "ArmorF" gives "pre_characterArmor", because every uppercase F and M
		// is removed wherever it appears. Any other type with "Sword" gives "pre_Sword".
		switch (type) {
		case Armor:
			// Strip gender codes (F/M) from character map
			imageName = "pre_character"+ genderCodeMatcher.reset(characterMap).replaceAll("");
			break;

		default:
			imageName = "pre_"+ characterMap;
		}
		return imageName;
	}

}
