/*
 * Lists the kinds of reward an expedition can show, each with the style name used to draw its
 * icon.
 */
package net.prideno.sacrifices.game.event.expedition;

public enum RewardType {
    Food("food_ico"),
    Herbs("plant_ico"),
    Wood("wood_ico"),
    Stone("rock_ico"),
    CommonMaterial("craftcommon_ico"),
    UncommonMaterial("craftrare_ico"),
    EpicMaterial("craftepic_ico"),
    Item("item_ico"),
    Weapon("weapon_ico"),
    Clothes("cloth_ico"),
    Trait("abilities_ico"),
    Devotion("faith_ico"),
    Rescue("rescue_ico"),
    Merchant("trader_ico"),
    Newcomers("newcomers_ico"),
    /**
     * The trait rewards reuse the style of the matching danger, so both share one icon.
     */
    AnimalsTrait(DangerType.Animals.style),
    CautionTrait(DangerType.Caution.style),
    DiplomacyTrait(DangerType.Diplomacy.style),
    HarshnessTrait(DangerType.Harshness.style),
    HumansTrait(DangerType.Humans.style),
    ObservationTrait(DangerType.Observation.style),
    SerendipityTrait(DangerType.Serendipity.style),
    StrengthTrait(DangerType.Strength.style),
    UrgencyTrait(DangerType.Urgency.style)
    ;

    /**
     * The four basic supplies, as a subset for callers that treat plain resources apart from other
     * rewards.
     */
    public final static RewardType[] Resources = new RewardType[]{Food, Herbs, Wood, Stone};

    public final String style;

    RewardType(String style) {
        this.style = style;
    }
}
