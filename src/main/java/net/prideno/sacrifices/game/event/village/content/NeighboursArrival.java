/*
 * When resolved, brings a group of new characters in at a random exit and tags each one as a
 * neighbour. It then triggers the newcomers tip, publishes a NeighboursArrive mission and posts a
 * medium-weight, globally permanent Neighbours notification. Its update ends the event with
 * Timeout.
 */
package net.prideno.sacrifices.game.event.village.content;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.NeighboursArrive;
import net.prideno.sacrifices.game.city.NeighbourComponent;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.generation.EntityFactorySystem;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.tutorial.HelpType;

public class NeighboursArrival extends Event {

    @Override
    public void update(GameWorld state, float delta) {
        super.setResult(EventResult.Timeout);
    }

    @Override
    public void resolve(GameWorld state) {
        EntityFactorySystem factory = state.entityFactory;

        Vector2 entry = state.physics.getRandomExit();

        int count = NeighboursArrival.countFromRarity(this.level);
        for (int i = 0; i < count; i++) {
            // Each newcomer lands up to two units from the entry point on each axis.
            Entity neighbour = factory.createCharacter(entry.x + MathUtils.random(-2f, 2f), entry.y + MathUtils.random(-2f, 2f));
            neighbour.add(NeighbourComponent.Builder.neighbour());
            // Runs for each neighbour after its NeighbourComponent has been added.
            state.spriter.refreshSpriterPlayer(neighbour);
        }

        state.tutorial.checkHelp(HelpType.Newcomers);
        state.mission.publishMission(new NeighboursArrive());
        state.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.Neighbours).weight(NotificationWeight.Medium).scope(NotificationScope.GlobalPermanent).end());
    }

    /**
     * Group size by rarity is Common 3, Uncommon 4, and Epic or Legendary 5. Any other rarity
     * gives 0, so no one spawns, yet the tip, mission and notification still go out. A null level
     * throws a NullPointerException at the switch.
     */
    private static int countFromRarity(Rarity level) {
        switch (level) {
            case Common:
                return 3;
            case Uncommon:
                return 4;
            case Epic:
            case Legendary:
                return 5;
            default:
                return 0;
        }
    }

    @Override
    public String translationKey() {
        return "neighboursarrival";
    }

}
