/*
 * Prices and pays for expedition preparation from the nation's supplies, and pushes elapsed time
 * into each running expedition mission when the game is fast-forwarded. The constructor registers
 * a callback that captures the nation's supplies component, so canAfford needs a nation to have
 * registered first.
 */
package net.prideno.sacrifices.game.event.expedition;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.FastForwardableSystem;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.NationRegistration;
import net.prideno.sacrifices.game.ai.missions.DoStuffOutside;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.production.SuppliesComponent;

public class ExpeditionSystem extends FastForwardableSystem {

    // Components
    private SuppliesComponent supplies;

    // Members
    private final SuppliesComponent tmpCost;

    public ExpeditionSystem(GameWorld game) {
        super(game);

        tmpCost = new SuppliesComponent();

        game.registerForNation(new NationRegistration() {
            @Override
            public void register(Entity entity) {
                supplies = ComponentMappers.Supplies.get(entity);
            }
        });

        // Normal per-frame processing is off; the only time-driven work here is fastForward.
        setProcessing(false);
    }

    public boolean canAfford(PreparationLevel level) {
        // computeCost assigns only the fields a level uses, and Weak assigns none, so the scratch
        // cost is reset first; otherwise High's wood of 10 would linger into a later Normal check.
        tmpCost.reset();
        level.computeCost(tmpCost);
        return tmpCost.isTotallyLowerOrEqualThan(supplies);
    }

    public boolean afford(PreparationLevel level) {
        tmpCost.reset();
        level.computeCost(tmpCost);
        return game.state.spendSupplies(tmpCost, true);
    }

    @Override
    public void fastForward(float delta) {
        for (Entity event : game.getEntities(Families.Event)) {
            Event e = ComponentMappers.Event.get(event).event;
            if (e instanceof ExpeditionEvent) {
                DoStuffOutside mission = ((ExpeditionEvent) e).getMission();
                if (mission != null)
                    mission.addTime(delta);
            }
        }
    }
}
