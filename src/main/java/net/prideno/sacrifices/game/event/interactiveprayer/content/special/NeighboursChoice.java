package net.prideno.sacrifices.game.event.interactiveprayer.content.special;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.NeighboursArrive;
import net.prideno.sacrifices.game.ai.missions.NeighboursLeave;
import net.prideno.sacrifices.game.city.NeighbourComponent;
import net.prideno.sacrifices.game.event.interactiveprayer.InteractivePrayerEvent;
import net.prideno.sacrifices.game.mission.MissionSystem;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatWrapper;

/**
 * Time has elapsed, and fate has come knocking for our neighbours :
 * they came to an agreement for an unique opportunity to join the village.
 * Should they be allowed to pass ?
 */
public class NeighboursChoice extends InteractivePrayerEvent {

    /**
     * Fixed 90 duration with Uncommon rarity; the level is assigned after the super call.
     */
    public NeighboursChoice() {
        super(90f);
        level = Rarity.Uncommon;
    }

    /**
     * This choice is not tied to any stat.
     */
    @Override
    public StatWrapper stat() {
        return null;
    }

    /**
     * The player's answer resolves the event at once: true gives Success, false gives Failure.
     */
    @Override
    public void makeAChoice(final GameWorld game, boolean success) {
        setResult(success ? EventResult.Success : EventResult.Failure);
        resolve(game);
    }

    /**
     * Both outcomes first cancel every pending arrival. The loop ends only once
     * destroyFirstMissionOfType returns false.
     */
    @Override
    public void resolve(final GameWorld game) {
        final MissionSystem mission = game.mission;
        
        // Destroy all arrival missions --> abandon all procedure
        while (mission.destroyFirstMissionOfType(NeighboursArrive.class)) {}
        
        // Only Success lets the neighbours in. Any other result, Failure included, takes the
        // leaving branch.
        if (result == EventResult.Success) {
            // If neighbours are allowed to enter,
            // just stop them being neighbours !
            for (final Entity neighbour : game.getEntities(Families.Neighbour)) {
                // One history entry per neighbour, carrying that neighbour's name.
                sendHistory(game, neighbour, ComponentMappers.Name.get(neighbour).name);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The sprite refresh comes after the removal, so it sees the entity
                        // without NeighbourComponent.
                        neighbour.remove(NeighbourComponent.class);
                        game.spriter.refreshSpriterPlayer(neighbour);
                    }

                });
            }
        } else {
            // Set result as Timeout
            result = EventResult.Timeout;
            
            // If neighbours are refused, they should leave
            final Entity leaveMission = mission.publishMission(new NeighboursLeave());
            // A single leave mission is published and shared by every neighbour. With no
            // neighbours it is still published but given to nobody.
            for (final Entity neighbour : game.getEntities(Families.Neighbour)) {
                // Raise the entity's first flag
                neighbour.flags |= 1;
                // The flag is raised before the mission is handed over.
                mission.giveMission(neighbour, leaveMission);
            }
        }
    }

    /**
     * Neither outcome of this choice changes devotion.
     */
    @Override
    public float getDevotionGain() {
        return 0;
    }

    @Override
    public float getDevotionLoss() {
        return 0;
    }

    @Override
    public String translationKey() {
        return "neighbourschoice";
    }

}
