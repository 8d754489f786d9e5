/*
 * Tutorial event that succeeds on its first update. When resolved, it creates one random light
 * armor and one random light weapon at the event's rarity, both in the Worn state. It then records
 * a history entry naming the target and the two new items.
 */
package net.prideno.sacrifices.game.event.tutorial;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemTemplate;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.utils.collection.CollectionUtils;

public class FindWeaponAndArmor extends Event {

    /**
     * Armors and Weapons are the candidate pools; one template is drawn from each on every
     * resolve.
     */
    private static final ItemTemplate[] Armors = {ItemTemplate.LightArmor1, ItemTemplate.LightArmor2, ItemTemplate.LightArmor3};
    private static final ItemTemplate[] Weapons = {ItemTemplate.LightWeapon1, ItemTemplate.LightWeapon2, ItemTemplate.LightWeapon3};

    @Override
    public void update(GameWorld state, float delta) {
        // There is no condition to wait for, so the very first update reports Success.
        super.setResult(EventResult.Success);
    }

    @Override
    public void resolve(GameWorld state) {
        ItemState type = ItemState.Worn;

        ItemTemplate armorTemplate = CollectionUtils.randomElement(Armors);
        ItemTemplate weaponTemplate = CollectionUtils.randomElement(Weapons);
        Entity armor = state.entityFactory.createItem(this.level, type, armorTemplate);
        Entity weapon = state.entityFactory.createItem(this.level, type, weaponTemplate);

        // Names are read from the newly created entities, which is why both createItem calls must
        // come before this call; the arguments go in the order target, armor, weapon.
        sendHistory(state, StatsSystem.getName(target), StatsSystem.getName(armor), StatsSystem.getName(weapon));
    }

    @Override
    public String translationKey() {
        return "findweaponandarmor";
    }
}
