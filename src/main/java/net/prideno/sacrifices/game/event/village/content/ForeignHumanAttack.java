/*
 * Spawns a band of one random enemy type near the entry point. The band's size comes from the
 * village population, and its rarities are spread around the event's average level.
 */
package net.prideno.sacrifices.game.event.village.content;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.city.EnemyType;
import net.prideno.sacrifices.game.event.village.ForeignAttackEvent;
import net.prideno.sacrifices.game.generation.EntityFactorySystem;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.utils.EnumUtils;

public class ForeignHumanAttack extends ForeignAttackEvent {

    @Override
    public Entity[] createAttackers(EntityFactorySystem factory, Vector2 origin, Rarity level, int villagers) {
        EnemyType type = EnumUtils.randomConstant(EnemyType.class);
        // Zealots come one per 50 villagers plus one, and other types one per 10; e.g. 120
        // villagers give 3 zealots or 12 of another type. Below 10 villagers, a non-zealot type
        // gives an empty array.
        int number = type == EnemyType.Zealot ? (villagers / 50) + 1 : villagers / 10;
        Rarity[] levels = computeRarityDistribution(level, number);

        Entity[] enemies = new Entity[number];
        for (int i = 0; i < number; i++) {
            // Each attacker is offset by up to one unit on each axis from the origin.
            enemies[i] = factory.createEnemyCharacter(origin.x + MathUtils.random(-1f, 1f), origin.y + MathUtils.random(-1f, 1f), type, levels[i]);
        }
        return enemies;
    }

    private Rarity[] computeRarityDistribution(Rarity averageLevel, int number) {
        // per and epic are cumulative fractions. Slots below number * per are Common, slots below
        // number * epic are Uncommon, and the rest are Epic. For 10 attackers at Uncommon, this
        // gives 5 Common, 4 Uncommon and 1 Epic. The Common default of 1.1 makes every attacker
        // Common, and Legendary gets the same result.
        float per = 1.1f, epic = 1.1f; // Common
        switch (averageLevel) {
            case Uncommon:
                per = .5f;
                epic = .9f;
                break;
            case Epic:
                per = .2f;
                epic = .6f;
                break;
            default:
                break;
        }

        float perN = number * per;
        float epicN = number * epic;

        Rarity[] levels = new Rarity[number];
        for (int i = 0; i < number; i++) {
            levels[i] = i < perN ? Rarity.Common : (i < epicN ? Rarity.Uncommon : Rarity.Epic);
        }

        return levels;
    }

    @Override
    public String translationKey() {
        return "foreignhumanattack";
    }
}
