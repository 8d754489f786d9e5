/*
 * Holds a temple's sacrifice cool-down state and the victims of a ceremony in progress. Its
 * Builder persists only the last-sacrifice timestamp and the victims, which are written as
 * integers from the hider and read back through the seeker.
 */
package net.prideno.sacrifices.game.sacrifice;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.game.EntityHider;
import net.prideno.sacrifices.game.EntitySeeker;
import net.prideno.sacrifices.game.PropertyReader;
import net.prideno.sacrifices.game.PropertyWriter;
import net.prideno.sacrifices.game.generation.ComponentBuilder;

/**
 * Component for entities that can make sacrifices
 */
public class SacrificesComponent implements Component, Pool.Poolable {

   /** Is a sacrifice ceremony available */
   public boolean available;

   /** Timestamp of the last sacrifice ceremony */
   public long lastOne;

   /** Remaining time in seconds until next sacrifice */
   public float timeToNext;

   /** Victims of an ongoing ceremony */
   public final Array<Entity> ongoing = new Array<>();

   @Override
   public void reset() {
      // With lastOne at 0, SacrificeSystem.updateEntity skips the day comparison and marks the
      // temple available on its next update.
      available = false;
      timeToNext = 0f;
      lastOne = 0L;
      ongoing.clear();
   }

   public static class Builder extends ComponentBuilder<SacrificesComponent> {
      public static SacrificesComponent sacrifices() {
         return build(SacrificesComponent.class);
      }

      @Override
      public SacrificesComponent retrieve(PropertyReader propertyReader, EntitySeeker seeker) {
         SacrificesComponent sc = sacrifices();
         // If "last" is absent, lastOne keeps the value the built component already has.
         Long lastOne = (Long) propertyReader.get("last");
         if (lastOne != null) {
            sc.lastOne = lastOne;
         }

         @SuppressWarnings("unchecked")
         Array<Integer> values = (Array<Integer>) propertyReader.get("ongoing");
         if (values != null) {
            // Each saved integer is turned back into an entity, keeping the saved victim order.
            for (Integer value : values) {
               Entity victim = seeker.seek(value);
               sc.ongoing.add(victim);
            }
         }
         return sc;
      }

      @Override
      public void store(SacrificesComponent component, PropertyWriter propertyWriter, EntityHider hider) {
         propertyWriter.put("last", component.lastOne);
         // "ongoing" is written only when there are victims, so retrieve treats a missing key as
         // an empty ceremony.
         if (component.ongoing.size > 0) {
            Array<Integer> values = new Array<>();
            for (Entity victim : component.ongoing) {
               values.add(hider.hide(victim));
            }
            propertyWriter.put("ongoing", values);
         }
      }
   }
}
