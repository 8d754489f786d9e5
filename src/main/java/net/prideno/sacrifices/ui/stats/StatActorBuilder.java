/*
 * Builds the on-screen stat widgets for the game's UI, with one enum constant per kind of widget
 * and the caller choosing a constant and calling createActor with a Skin. Most constants return an
 * anonymous subclass of a shared widget base and fill in its small hooks, which read a figure
 * either from the StatSet passed in or from one component fetched from the entity through a
 * ComponentMapper. A few constants override update(Entity, StatSet) directly and build their text
 * there. The Translator is read once from SacrificesGame.instance.localization when a widget is
 * built and then kept in that widget's field.
 */
package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.affliction.Affliction;
import net.prideno.sacrifices.game.affliction.AfflictionComponent;
import net.prideno.sacrifices.game.craft.CraftComponent;
import net.prideno.sacrifices.game.devotion.DevotionComponent;
import net.prideno.sacrifices.game.health.HealthComponent;
import net.prideno.sacrifices.game.health.HungerComponent;
import net.prideno.sacrifices.game.health.HygieneComponent;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.mission.AssignationComponent;
import net.prideno.sacrifices.game.mission.AssignationMission;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.mission.MissionComponent;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.stats.NameComponent;
import net.prideno.sacrifices.game.stats.SkillsComponent;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.ui.UiScale;

/**
 * Each constant must override the package-private abstract createActor at the bottom, so only code
 * in this package can build widgets. Every call returns a new widget, so widgets from one constant
 * never share state such as the text buffer or the empty list.
 */
public enum StatActorBuilder {
	
	ThumbnailAnimator {
		@Override
		final StatWidget createActor(Skin skin) {
			return new SpriterStatPreview(skin);
		}
	},
	
	ThumbnailImage {
		@Override
		final StatWidget createActor(Skin skin) {
			return new ItemStatImage(skin);
		}
	},
	
	/**
	 * Uses the "big" label style and shows the NameComponent's name field exactly as stored.
	 */
	NameLabel {
		@Override
		final StatWidget createActor(Skin skin) {
			return new ComponentStatLabel<NameComponent>(skin, ComponentMappers.Name, "big") {
				@Override
				protected final CharSequence computeText(NameComponent component) {
					return component.name;
				}
			};
		}
	},
	
	NameLabelDecorated {
		@Override
		final StatWidget createActor(Skin skin) {
			// This label leaves computeText returning null and instead overrides update, where it
			// puts together the skill icon, the entity name and an optional time remaining.
			return new StatLabel(skin) {
				
				@Override
				protected final CharSequence computeText(StatSet stats) {
					return null;
				}

				// The mappers and the buffer are per-widget fields, and the same buffer is reused
				// on every update instead of creating a new string each time.
				ComponentMapper<ProductionComponent> productionMapper = ComponentMappers.Production;
				ComponentMapper<CraftComponent> craftMapper = ComponentMappers.Craft;
				StringBuilder buffer = new StringBuilder();

				@Override
				public final void update(Entity entity, StatSet stats) {
					// Clearing the buffer first stops the text from the previous update being
					// carried into this one.
					buffer.setLength(0);
					StatWrapper type = null;
					// The icon is picked in priority order: a ProductionComponent wins and gives
					// its type's skill, then a CraftComponent gives Strength for a Weapon and
					// Dexterity for any other item type, then a Totem gives Speed. For example, an
					// entity with only a Craft of type Weapon gets the Strength prefix, and an
					// entity with none of the three gets no prefix.
					ProductionComponent p = productionMapper.get(entity);
					if (p == null) {
						CraftComponent c = craftMapper.get(entity);
						if (c == null) {
							if (ComponentMappers.Totem.has(entity)) {
								type = StatWrapper.Speed;
							}
						} else {
							type = c.type == ItemType.Weapon ? StatWrapper.Strength : StatWrapper.Dexterity;
						}
					} else {
						type = p.type.skill();
					}
					if (type != null) {
						// The icon prefix and one space go before the name only when a skill was
						// found, so an entity with no skill starts directly with its name.
						buffer.append(type.drawablePrefix()).append(' ');
					}
					buffer.append(StatsSystem.getName(entity));
					AssignationComponent assignation = ComponentMappers.Assignation.get(entity);
					if (assignation != null) {
						// Assumes the entity in the AssignationComponent has a MissionComponent
						// holding an AssignationMission; any other mission type would fail at the
						// cast below.
						MissionComponent m = ComponentMappers.Mission.get(assignation.assignation);
						Float timeRemaining = ((AssignationMission)m.mission).getTimeRemaining(null);
						// A null time adds nothing after the name, so the label shows only the
						// prefix and the name.
						if (timeRemaining != null) {
							Translator translator = SacrificesGame.instance.localization;
							buffer.append(' ');
							// Only a strictly positive time is shown as hours, minutes and
							// seconds; 0f and negative values show the translated wait text
							// instead.
							if (timeRemaining > 0f) {
								buffer.append(translator.format("ui.game.timeremaining", translator.hoursMinutesSecondsFloat(timeRemaining)));
							} else {
								buffer.append(translator.format("ui.game.timeremaining", translator.translate("ui.game.timeremaining.wait")));
							}
						}
					}
					setText(buffer);
				}
				
			};
		}
	},
	
	AlterableNameLabel {
		@Override
		final StatWidget createActor(Skin skin) {
			return new EditableNameWidget(skin);
		}
	},
	
	LocationLabel {
		@Override
		final StatWidget createActor(Skin skin) {
			return new ComponentStatLabel<NameComponent>(skin, ComponentMappers.Name) {
				@Override
				protected final CharSequence computeText(NameComponent component) {
					return component.name;
				}

				@Override
				public final void update(Entity e, StatSet stats) {
					// This label ignores the NameComponent hook and takes the name from the
					// assignation in the StatSet instead.
					Entity missionEntity = stats.assignation;
					// Shows an empty string when there is no assignation entity or that entity has
					// no MissionComponent, so an unassigned entity clears any earlier text.
					if (missionEntity == null) {
						setText("");
					} else {
						MissionComponent missionComponent = ComponentMappers.Mission.get(missionEntity);
						if (missionComponent == null) {
							setText("");
						} else {
							// The cast requires the mission to be an AssignationMission; the label
							// then shows the name of that mission's assignation center.
							AssignationMission mission = (AssignationMission) missionComponent.mission;
							Entity center = mission.getAssignationCenter();
							setText(StatsSystem.getName(center));
						}
					}
				}
			};
		}
	},
	
	AssignationTimeRemainingLabel {
		@Override
		final StatWidget createActor(Skin skin) {
			return new StatLabel(skin) {
				
				private final Translator translator = SacrificesGame.instance.localization;

				@Override
				protected final CharSequence computeText(StatSet stats) {
					// Null gives an empty label. Zero or more is rounded to whole seconds, so
					// 12.6f becomes 13, and a negative value shows the wait text. Unlike
					// NameLabelDecorated, 0f here shows a time and not the wait text. The check
					// for zero or more keeps roundPositive to the non-negative input it is made
					// for.
					Float timeRemaining = stats.assignationTimeRemaining;
					return timeRemaining == null ? "" : 
						timeRemaining >= 0f ? translator.secondsFloat(MathUtils.roundPositive(timeRemaining)) : translator.translate("ui.game.timeremaining.wait");
				}
			};
		}
	},
	
	AssignationLabel {
		@Override
		final StatWidget createActor(Skin skin) {
			return new StatLabel(skin, "big") {
				
				private final Translator translator = SacrificesGame.instance.localization;

				@Override
				protected final CharSequence computeText(StatSet stats) {
					// An assignation takes priority and shows its center's name. Without one, a
					// pending mission shows the translation of "game.mission." joined with its
					// key, and with neither the label is empty.
					if (stats.assignation == null) {
						Mission mission = stats.mission;
						if (mission == null) {
							return "";
						} else {
							return translator.translate(translator.concat2("game.mission.", Translator.keyOf(mission)));
						}
					} else {
						Entity center = stats.assignationCenter;
						return StatsSystem.getName(center);
					}
				}
				
			};
		}
	},
	
	AssignationLabelFull {
		@Override
		final StatWidget createActor(Skin skin) {
			return new StatLabel(skin, "big") {
				
				private final Translator translator = SacrificesGame.instance.localization;

				@Override
				protected final CharSequence computeText(StatSet stats) {
					// Unassigned gives an empty label. Assigned with a null time uses the "notime"
					// message with the center name only. Otherwise the center name and the time,
					// rounded and formatted as minutes and seconds, fill the full assignation
					// message.
					if (stats.assignation == null) {
						return "";
					} else {
						String name = StatsSystem.getName(stats.assignationCenter);
						Float time = stats.assignationTimeRemaining;
						return time == null ? translator.format("ui.game.character.assignation.notime", name) : 
							translator.format("ui.game.character.assignation", name,
								translator.minutesSecondsFloat(MathUtils.roundPositive(time)));
					}
				}
			};
		}
	},
	
	/**
	 * Compared labels get two figures for the same skill: computeStat reads the value from the
	 * StatSet and computeValue reads the raw value from the entity's SkillsComponent. Strength,
	 * Intelligence, Dexterity, Stamina and Luck all follow this same pattern.
	 */
	StrengthLabel {
		@Override
		final StatWidget createActor(Skin skin) {
			return new ComparedStatLabel<SkillsComponent>(skin, ComponentMappers.Skills, "bigger") {
				
				@Override
				protected final int computeStat(StatSet stats) {
					return stats.strength;
				}

				@Override
				protected final int computeValue(SkillsComponent component) {
					return component.strength;
				}
			};
		}
	},
	
	/**
	 * The same pair of hooks as StrengthLabel, but given to a ComparedStatTable with the default
	 * style.
	 */
	StrengthLabelDetailed {
		@Override
		final StatWidget createActor(Skin skin) {
			return new ComparedStatTable<SkillsComponent>(skin, ComponentMappers.Skills) {
				
				@Override
				protected final int computeStat(StatSet stats) {
					return stats.strength;
				}

				@Override
				protected final int computeValue(SkillsComponent component) {
					return component.strength;
				}
			};
		}
	},
	
	
	/**
	 * Shows only the strength number from the StatSet, drawn with the "strong_ico" drawable.
	 */
	StrengthLabelDecorated {
		@Override
		final StatWidget createActor(Skin skin) {
			return new StatTextWidget(skin, "strong_ico") {
				
				@Override
				protected final CharSequence computeText(StatSet stats) {
					return Integer.toString(stats.strength);
				}
			};
		}
	},
	/**
	 * An icon with no figure, using the same drawable name as StrengthLabelDecorated.
	 */
	StrengthIcon {
		@Override
		final StatWidget createActor(Skin skin) {
			return new EmptyStatImage(skin, "strong_ico");
		}
	},
	
	/**
	 * Reads intelligence from the StatSet and from the SkillsComponent, in the same way as
	 * StrengthLabel.
	 */
	IntelligenceLabel {
		@Override
		final StatWidget createActor(Skin skin) {
			return new ComparedStatLabel<SkillsComponent>(skin, ComponentMappers.Skills, "bigger") {
				
				@Override
				protected final int computeStat(StatSet stats) {
					return stats.intelligence;
				}

				@Override
				protected final int computeValue(SkillsComponent component) {
					return component.intelligence;
				}
			};
		}
	},
	
IntelligenceLabelDetailed {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new ComparedStatTable<SkillsComponent>(skin, ComponentMappers.Skills) {
				
				@Override
				protected final int computeStat(StatSet stats) {
					return stats.intelligence;
				}

				@Override
				protected final int computeValue(SkillsComponent component) {
					return component.intelligence;
				}
			};
		}
	},
	
	IntelligenceLabelDecorated {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new StatTextWidget(skin, "intelligence_ico") {
				
				@Override
				protected final CharSequence computeText(StatSet stats) {
					return Integer.toString(stats.intelligence);
				}
			};
		}
	},
	IntelligenceIcon {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new EmptyStatImage(skin, "intelligence_ico");
		}
	},
	
	/**
	 * Reads dexterity from the StatSet and from the SkillsComponent; the Detailed, Decorated and
	 * Icon variants below match the strength ones.
	 */
	DexterityLabel {
		@Override
		final StatWidget createActor(Skin skin) {
			return new ComparedStatLabel<SkillsComponent>(skin, ComponentMappers.Skills, "bigger") {
			
				@Override
				protected final int computeStat(StatSet stats) {
					return stats.dexterity;
				}

				@Override
				protected final int computeValue(SkillsComponent component) {
					return component.dexterity;
				}
			};
		}
	},
	
DexterityLabelDetailed {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new ComparedStatTable<SkillsComponent>(skin, ComponentMappers.Skills) {
			
				@Override
				protected final int computeStat(StatSet stats) {
					return stats.dexterity;
				}

				@Override
				protected final int computeValue(SkillsComponent component) {
					return component.dexterity;
				}
			};
		}
	},
	
	DexterityLabelDecorated {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new StatTextWidget(skin, "dexterity_ico") {
				
				@Override
				protected final CharSequence computeText(StatSet stats) {
					return Integer.toString(stats.dexterity);
				}
			};
		}
	},

	DexterityIcon {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new EmptyStatImage(skin, "dexterity_ico");
		}
	},
	
	/**
	 * Reads stamina from the StatSet and from the SkillsComponent in the same way.
	 */
	StaminaLabel {
		@Override
		final StatWidget createActor(Skin skin) {
			return new ComparedStatLabel<SkillsComponent>(skin, ComponentMappers.Skills, "bigger") {
				
				@Override
				protected final int computeStat(StatSet stats) {
					return stats.stamina;
				}

				@Override
				protected final int computeValue(SkillsComponent component) {
					return component.stamina;
				}
			};
		}
	},
	
StaminaLabelDetailed {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new ComparedStatTable<SkillsComponent>(skin, ComponentMappers.Skills) {
				
				@Override
				protected final int computeStat(StatSet stats) {
					return stats.stamina;
				}

				@Override
				protected final int computeValue(SkillsComponent component) {
					return component.stamina;
				}
			};
		}
	},
	
	StaminaLabelDecorated {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new StatTextWidget(skin, "stamina_ico") {
				@Override
				protected final CharSequence computeText(StatSet stats) {
					return Integer.toString(stats.stamina);
				}
			};
		}
	},
	StaminaIcon {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new EmptyStatImage(skin, "stamina_ico");
		}
	},
	
	/**
	 * Reads luck from the StatSet and from the SkillsComponent in the same way.
	 */
	LuckLabel {
		@Override
		final StatWidget createActor(Skin skin) {
			return new ComparedStatLabel<SkillsComponent>(skin, ComponentMappers.Skills, "bigger") {
				
				@Override
				protected final int computeStat(StatSet stats) {
					return stats.luck;
				}

				@Override
				protected final int computeValue(SkillsComponent component) {
					return component.luck;
				}
			};
		}
	},
	
LuckLabelDetailed {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new ComparedStatTable<SkillsComponent>(skin, ComponentMappers.Skills) {
				
				@Override
				protected final int computeStat(StatSet stats) {
					return stats.luck;
				}

				@Override
				protected final int computeValue(SkillsComponent component) {
					return component.luck;
				}
			};
		}
	},
	
	LuckLabelDecorated {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new StatTextWidget(skin, "luck_ico") {
				
				@Override
				protected final CharSequence computeText(StatSet stats) {
					return Integer.toString(stats.luck);
				}
			};
		}
	},
	LuckIcon {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new EmptyStatImage(skin, "luck_ico");
		}
	},
	
	/**
	 * Attack has no component-side hook, so its label, decorated and detailed forms all show the
	 * StatSet's attack value alone.
	 */
	AttackLabel {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new StatLabel(skin, "bigger") {
				
				@Override
				protected final CharSequence computeText(StatSet stats) {
					return Integer.toString(stats.attack);
				}
			};
		}
	},
	
	AttackLabelDecorated {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new StatTextWidget(skin, "attack_ico") {
				
				@Override
				protected final CharSequence computeText(StatSet stats) {
					return Integer.toString(stats.attack);
				}
			};
		}
	},
	AttackLabelDetailed {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new StatLabel(skin, "bigger") {
				
				{
					// Centred, like the plain AttackLabel, which shows the same number.
					setAlignment(1);
				}
				
				@Override
				protected final CharSequence computeText(StatSet stats) {
					return Integer.toString(stats.attack);
				}
			};
		}
	},
	AttackIcon {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new EmptyStatImage(skin, "attack_ico");
		}
	},
	
	/**
	 * Speed, like attack, comes only from the StatSet and has no SkillsComponent comparison.
	 */
	SpeedLabel {
		@Override
		final StatWidget createActor(Skin skin) {
			return new StatLabel(skin, "bigger") {
				
				@Override
				protected final CharSequence computeText(StatSet stats) {
					return Integer.toString(stats.speed);
				}
			};
		}
	},
	
	SpeedLabelDecorated {
		@Override
		final StatWidget createActor(Skin skin) {
			return new StatTextWidget(skin, "speed_ico") {
				
				@Override
				protected final CharSequence computeText(StatSet stats) {
					return Integer.toString(stats.speed);
				}
			};
		}
	},
	
	SpeedLabelDetailed {
		@Override
		final StatWidget createActor(Skin skin) {
			return new StatLabel(skin, "bigger") {
				
				{
					// Centred, like the plain SpeedLabel, which shows the same number.
					setAlignment(1);
				}
				
				@Override
				protected final CharSequence computeText(StatSet stats) {
					return Integer.toString(stats.speed);
				}
			};
		}
	},
	SpeedIcon {
		@Override
		final StatWidget createActor(Skin skin) {
			return new EmptyStatImage(skin, "speed_ico");
		}
	},
	
	HungerIndicator {
		
		@Override
		final StatWidget createActor(Skin skin) {
			// The bar gets the current food from computeLimit and the maximum, maxFood, from
			// computeValue, both read from the HungerComponent and drawn with the "food_ico"
			// drawable.
			return new ComponentStatBar<HungerComponent>(skin, "food_ico", ComponentMappers.Hunger) {
				
				@Override
				protected final float computeLimit(HungerComponent component) {
					return component.food;
				}

				@Override
				protected final float computeValue(HungerComponent component) {
					return component.maxFood;
				}
			};
		}
	},
	
	HygieneIndicator {
		
		@Override
		final StatWidget createActor(Skin skin) {
			// Works like the hunger bar, with herbs as the current value and maxHerbs as the
			// maximum, drawn with "plant_ico".
			return new ComponentStatBar<HygieneComponent>(skin, "plant_ico", ComponentMappers.Hygiene) {
				
				@Override
				protected final float computeLimit(HygieneComponent component) {
					return component.herbs;
				}

				@Override
				protected final float computeValue(HygieneComponent component) {
					return component.maxHerbs;
				}
			};
		}
	},
	
	DevotionLabel {
		
		@Override
		final StatWidget createActor(Skin skin) {
			return new ComponentStatLabel<DevotionComponent>(skin, ComponentMappers.Devotion) {
				
				@Override
				protected final CharSequence computeText(DevotionComponent component) {
					// Floors the devotion to a whole number, so 7.9 shows as 7. floorPositive is
					// only meant for devotion values of zero or more.
					return  Integer.toString(MathUtils.floorPositive(component.devotion));
				}
			};
		}
	},

	DevotionIndicator {
		
		@Override
		final StatWidget createActor(Skin skin) {
			// The current devotion comes through computeLimit and maxDevotion through
			// computeValue, both from the DevotionComponent.
			return new ComponentStatBar<DevotionComponent>(skin, "faith_ico", ComponentMappers.Devotion) {
				
				@Override
				protected final float computeLimit(DevotionComponent component) {
					return component.devotion;
				}

				@Override
				protected final float computeValue(DevotionComponent component) {
					return component.maxDevotion;
				}
			};
		}
	},
	
	HealthIndicator {
		
		@Override
		final StatWidget createActor(Skin skin) {
			// Unlike the other bars, the maximum here comes from the StatSet's maxHealth and not
			// from the component, while the current health still comes from the HealthComponent.
			return new StatBar<HealthComponent>(skin, "health_ico", ComponentMappers.Health) {
				
				@Override
				protected final float computeLimit(HealthComponent component) {
					return component.health;
				}

				@Override
				protected final float computeValue(StatSet stats) {
					return stats.maxHealth;
				}
			};
		}
	},
	
	HealthProgress {
		
		@Override
		final StatWidget createActor(Skin skin) {
			// Takes the same health and maxHealth hooks as HealthIndicator, and computeFillRatio
			// always returns 0f.
			return new GradientStatBar<HealthComponent>(skin, ComponentMappers.Health) {
				
				@Override
				protected final float computeLimit(HealthComponent component) {
					return component.health;
				}

				@Override
				protected final float computeValue(StatSet stats) {
					return stats.maxHealth;
				}

				@Override
				protected final float computeFillRatio() {
					return 0f;
				}
			};
		}
	},
	
	CommonMaterialCostLabel {
		@Override
		final StatWidget createActor(Skin skin) {
			// The three material-cost labels each show one whole-number field of the
			// SuppliesComponent in the "bigger" style.
			return new ComponentStatLabel<SuppliesComponent>(skin, ComponentMappers.Supplies, "bigger") {
				
				@Override
				protected final CharSequence computeText(SuppliesComponent component) {
					return Integer.toString(component.commonMaterials);
				}
			};
		}
	},
	
	UncommonMaterialCostLabel {
		@Override
		final StatWidget createActor(Skin skin) {
			return new ComponentStatLabel<SuppliesComponent>(skin, ComponentMappers.Supplies, "bigger") {
				
				@Override
				protected final CharSequence computeText(SuppliesComponent component) {
					return Integer.toString(component.uncommonMaterials);
				}
			};
		}
	},
	
	EpicMaterialCostLabel {
		@Override
		final StatWidget createActor(Skin skin) {
			return new ComponentStatLabel<SuppliesComponent>(skin, ComponentMappers.Supplies, "bigger") {
				
				@Override
				protected final CharSequence computeText(SuppliesComponent component) {
					return Integer.toString(component.epicMaterials);
				}
			};
		}
	},
	
	AfflictionsTable {
		@Override
		final StatWidget createActor(Skin skin) {
			return new ListStatWidget<AfflictionComponent, Affliction>(skin, ComponentMappers.Affliction) {
				
				// Returned instead of null when the entity has no AfflictionComponent, so the list
				// code always gets an Array. Nothing in this widget ever adds to it.
				private final Array<Affliction> emptyAfflictions = new Array<>();
				private final Translator translator = SacrificesGame.instance.localization;

				@Override
				protected final Array<Affliction> computeItems(AfflictionComponent component) {
					// A missing component gives the shared empty array and so an empty list.
					// Otherwise the component's own afflictions array is returned as it is.
					return component == null ? emptyAfflictions : component.afflictions;
				}

				@Override
				protected final void updateItem(Label item, Affliction data) {
					// Each row's text comes from the Translator's description of the affliction's
					// template.
					item.setText(translator.afflictionInfo(data.template));
				}

				@Override
				protected final Cell<Label> addItem(Label item) {
					// Configure the cell layout before the item is added
					Cell<?> cell = row().left();
					// Table.row() starts a new row and returns that row's default cell, so each
					// affliction gets its own left-aligned row. The uniform settings and the width
					// of 600 scaled by UiScale.xDimension are set here as defaults for the cell
					// that super.addItem then adds.
					cell.uniformX();
					cell.uniformY();
					cell.width(UiScale.xDimension(600f));

					return super.addItem(item);
				}

				@Override
				protected final Label createItem() {
					// The label starts empty; updateItem fills in its text once data is assigned.
					Label label = new Label("", skin);
					// Wrapping lets a long description break across lines within the fixed cell
					// width set in addItem instead of widening the table.
					label.setWrap(true);
					return label;
				}
				
			};
		}
	}
	
	/**
	 * Ends the list of constants so that the shared abstract method can follow.
	 */
	;

	/**
	 * Each constant returns a new widget for the given Skin. Any label style or drawable name it
	 * passes must exist in that Skin.
	 */
	abstract StatWidget createActor(Skin skin);
	
}
