/*
 * Defines the fixed catalogue of item templates as enum constants. Each constant carries a
 * heaviness (null for blessings), an item type, a flat stat table and a list of character map
 * keys. The stat getters and characterMap turn a rarity, state and gender into an array index
 * through statIndex and mapIndex. Constants with a single stat row or a single map pair override
 * these two methods so that rarity and state are ignored. cost reads three static nine-entry
 * tables, doubles the values for armor, and writes them into one static array that every call
 * overwrites.
 */
package net.prideno.sacrifices.game.inventory;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.Gender;

/**
 * Each constant hands its arrays straight to the constructor, and nothing checks their lengths.
 * The stat array must hold seven values per row, and the map array must reach every index its
 * mapIndex can return.
 */
public enum ItemTemplate implements Localizable {
    /**
     * The nine stat rows cover rarity ordinals 0 to 2 times state ordinals 0 to 2. The nine weapon
     * maps follow the same rarity * 3 + state order. For example, rarity 1 with state 2 reads row
     * 5, giving dexterity 3, luck 2, attack 12 and map W05_L_c.
     */
    LightWeapon1(
            Heaviness.Light,
            ItemType.Weapon,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   0,   1,   0,
                      0,   0,   1,   0,   0,   3,   0,
                      0,   0,   1,   0,   1,   5,   0,
                      0,   0,   2,   0,   1,   8,   0,
                      0,   0,   2,   0,   2,  10,   0,
                      0,   0,   3,   0,   2,  12,   0,
                      0,   0,   3,   0,   3,  15,   0,
                      0,   0,   4,   0,   3,  17,   0,
                      0,   0,   4,   0,   4,  19,   0,
            },
            new String[] {
                    "W04_L_a",
                    "W04_L_b",
                    "W04_L_c",
                    "W05_L_a",
                    "W05_L_b",
                    "W05_L_c",
                    "W22_M_a",
                    "W22_M_b",
                    "W22_M_c",
            }),
    /**
     * Attack is exactly one higher than LightWeapon1's in every row, and stamina replaces luck.
     * Rarity 2 with state 2 reads row 8, giving dexterity 4, stamina 4, attack 20 and map W09_L_c.
     */
    LightWeapon2(
            Heaviness.Light,
            ItemType.Weapon,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   0,   2,   0,
                      0,   0,   1,   0,   0,   4,   0,
                      0,   0,   1,   1,   0,   6,   0,
                      0,   0,   2,   1,   0,   9,   0,
                      0,   0,   2,   2,   0,  11,   0,
                      0,   0,   3,   2,   0,  13,   0,
                      0,   0,   3,   3,   0,  16,   0,
                      0,   0,   4,   3,   0,  18,   0,
                      0,   0,   4,   4,   0,  20,   0,
            },
            new String[] {
                    "W07_L_a",
                    "W07_L_b",
                    "W07_L_c",
                    "W15_M_a",
                    "W15_M_b",
                    "W15_M_c",
                    "W09_L_a",
                    "W09_L_b",
                    "W09_L_c",
            }),
    /**
     * Attack runs one above LightWeapon2 in each row, from 3 up to 21. Rarity 0 with state 0
     * yields only attack 3 and map W16_S_a.
     */
    LightWeapon3(
            Heaviness.Light,
            ItemType.Weapon,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   0,   3,   0,
                      0,   0,   1,   0,   0,   5,   0,
                      1,   0,   1,   0,   0,   7,   0,
                      1,   0,   2,   0,   0,  10,   0,
                      1,   1,   2,   0,   0,  12,   0,
                      1,   1,   3,   0,   0,  14,   0,
                      2,   1,   3,   0,   0,  17,   0,
                      2,   2,   3,   0,   0,  19,   0,
                      2,   2,   4,   0,   0,  21,   0,
            },
            new String[] {
                    "W16_S_a",
                    "W16_S_b",
                    "W16_S_c",
                    "W13_S_a",
                    "W13_S_b",
                    "W13_S_c",
                    "W06_L_a",
                    "W06_L_b",
                    "W06_L_c",
            }),
    /**
     * The attack and luck columns match LightWeapon1, with strength in place of dexterity and some
     * intelligence added. Rarity 1 with state 1 reads row 4, giving strength 2, intelligence 1,
     * luck 2, attack 10 and map W02_S_b.
     */
    HeavyWeapon1(
            Heaviness.Heavy,
            ItemType.Weapon,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   0,   1,   0,
                      1,   0,   0,   0,   0,   3,   0,
                      1,   0,   0,   0,   1,   5,   0,
                      2,   0,   0,   0,   1,   8,   0,
                      2,   1,   0,   0,   2,  10,   0,
                      3,   1,   0,   0,   2,  12,   0,
                      3,   1,   0,   0,   3,  15,   0,
                      4,   2,   0,   0,   3,  17,   0,
                      4,   2,   0,   0,   4,  19,   0,
            },
            new String[] {
                    "W01_S_a",
                    "W01_S_b",
                    "W01_S_c",
                    "W02_S_a",
                    "W02_S_b",
                    "W02_S_c",
                    "W03_S_a",
                    "W03_S_b",
                    "W03_S_c",
            }),
    /**
     * The attack and stamina columns match LightWeapon2, with strength in place of dexterity.
     * Rarity 2 with state 1 reads row 7, giving strength 4, stamina 3, attack 18 and map W18_S_b.
     */
    HeavyWeapon2(
            Heaviness.Heavy,
            ItemType.Weapon,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   0,   2,   0,
                      1,   0,   0,   0,   0,   4,   0,
                      1,   0,   0,   1,   0,   6,   0,
                      2,   0,   0,   1,   0,   9,   0,
                      2,   0,   0,   2,   0,  11,   0,
                      3,   0,   0,   2,   0,  13,   0,
                      3,   0,   0,   3,   0,  16,   0,
                      4,   0,   0,   3,   0,  18,   0,
                      4,   0,   0,   4,   0,  20,   0,
            },
            new String[] {
                    "W08_S_a",
                    "W08_S_b",
                    "W08_S_c",
                    "W11_M_a",
                    "W11_M_b",
                    "W11_M_c",
                    "W18_S_a",
                    "W18_S_b",
                    "W18_S_c",
            }),
    /**
     * Rarity 2 with state 0 reads row 6, giving strength 3, intelligence 2, dexterity 1, attack 17
     * and map W26_M_a.
     */
    HeavyWeapon3(
            Heaviness.Heavy,
            ItemType.Weapon,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   0,   3,   0,
                      1,   0,   0,   0,   0,   5,   0,
                      1,   1,   0,   0,   0,   7,   0,
                      2,   1,   0,   0,   0,  10,   0,
                      2,   1,   1,   0,   0,  12,   0,
                      3,   1,   1,   0,   0,  14,   0,
                      3,   2,   1,   0,   0,  17,   0,
                      3,   2,   2,   0,   0,  19,   0,
                      4,   2,   2,   0,   0,  21,   0,
            },
            new String[] {
                    "W21_S_a",
                    "W21_S_b",
                    "W21_S_c",
                    "W20_S_a",
                    "W20_S_b",
                    "W20_S_c",
                    "W26_M_a",
                    "W26_M_b",
                    "W26_M_c",
            }),
    /**
     * The intelligence column takes the place of LightWeapon1's dexterity. Rarity 0 with state 2
     * reads row 2, giving intelligence 1, luck 1, attack 5 and map W27_S_c.
     */
    MediumWeapon1(
            Heaviness.Medium,
            ItemType.Weapon,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   0,   1,   0,
                      0,   1,   0,   0,   0,   3,   0,
                      0,   1,   0,   0,   1,   5,   0,
                      0,   2,   0,   0,   1,   8,   0,
                      0,   2,   0,   0,   2,  10,   0,
                      0,   3,   0,   0,   2,  12,   0,
                      0,   3,   0,   0,   3,  15,   0,
                      0,   4,   0,   0,   3,  17,   0,
                      0,   4,   0,   0,   4,  19,   0,
            },
            new String[] {
                    "W27_S_a",
                    "W27_S_b",
                    "W27_S_c",
                    "W23_S_a",
                    "W23_S_b",
                    "W23_S_c",
                    "W12_S_a",
                    "W12_S_b",
                    "W12_S_c",
            }),
    /**
     * Rarity 1 with state 0 reads row 3, giving intelligence 2, stamina 1, attack 9 and map
     * W10_M_a.
     */
    MediumWeapon2(
            Heaviness.Medium,
            ItemType.Weapon,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   0,   2,   0,
                      0,   1,   0,   0,   0,   4,   0,
                      0,   1,   0,   1,   0,   6,   0,
                      0,   2,   0,   1,   0,   9,   0,
                      0,   2,   0,   2,   0,  11,   0,
                      0,   3,   0,   2,   0,  13,   0,
                      0,   3,   0,   3,   0,  16,   0,
                      0,   4,   0,   3,   0,  18,   0,
                      0,   4,   0,   4,   0,  20,   0,
            },
            new String[] {
                    "W25_M_a",
                    "W25_M_b",
                    "W25_M_c",
                    "W10_M_a",
                    "W10_M_b",
                    "W10_M_c",
                    "W24_M_a",
                    "W24_M_b",
                    "W24_M_c",
            }),
    /**
     * Rarity 1 with state 1 reads row 4, giving strength 1, intelligence 2, dexterity 1, attack 12
     * and map W17_S_b.
     */
    MediumWeapon3(
            Heaviness.Medium,
            ItemType.Weapon,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   0,   3,   0,
                      0,   1,   0,   0,   0,   5,   0,
                      0,   1,   1,   0,   0,   7,   0,
                      0,   2,   1,   0,   0,  10,   0,
                      1,   2,   1,   0,   0,  12,   0,
                      1,   3,   1,   0,   0,  14,   0,
                      1,   3,   2,   0,   0,  17,   0,
                      2,   3,   2,   0,   0,  19,   0,
                      2,   4,   2,   0,   0,  21,   0,
            },
            new String[] {
                    "W14_S_a",
                    "W14_S_b",
                    "W14_S_c",
                    "W17_S_a",
                    "W17_S_b",
                    "W17_S_c",
                    "W19_S_a",
                    "W19_S_b",
                    "W19_S_c",
            }),
    /**
     * Armor has eighteen maps in pairs: for each rarity and state, one entry per gender ordinal 0
     * and 1, indexed as rarity * 6 + state * 2 + gender. Rarity 1, state 2, gender 1 gives index
     * 11 (04F_c) and stat row 5: dexterity 3, luck 2, speed 13.
     */
    LightArmor1(
            Heaviness.Light,
            ItemType.Armor,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   0,   0,   2,
                      0,   0,   1,   0,   0,   0,   4,
                      0,   0,   1,   0,   1,   0,   6,
                      0,   0,   2,   0,   1,   0,   9,
                      0,   0,   2,   0,   2,   0,  11,
                      0,   0,   3,   0,   2,   0,  13,
                      0,   0,   3,   0,   3,   0,  16,
                      0,   0,   4,   0,   3,   0,  18,
                      0,   0,   4,   0,   4,   0,  20,
            },
            new String[] {
                    "01M_a",
                    "01F_a",
                    "01M_b",
                    "01F_b",
                    "01M_c",
                    "01F_c",
                    "04M_a",
                    "04F_a",
                    "04M_b",
                    "04F_b",
                    "04M_c",
                    "04F_c",
                    "21M_a",
                    "21F_a",
                    "21M_b",
                    "21F_b",
                    "21M_c",
                    "21F_c",
            }),
    /**
     * Rarity 0, state 1, gender 0 gives map index 2 (02M_b) and stat row 1: strength 1, speed 4.
     */
    LightArmor2(
            Heaviness.Light,
            ItemType.Armor,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   0,   0,   2,
                      1,   0,   0,   0,   0,   0,   4,
                      1,   0,   0,   0,   1,   0,   6,
                      2,   0,   0,   0,   1,   0,   9,
                      2,   0,   0,   0,   2,   0,  11,
                      3,   0,   0,   0,   2,   0,  13,
                      3,   0,   0,   0,   3,   0,  16,
                      4,   0,   0,   0,   3,   0,  18,
                      4,   0,   0,   0,   4,   0,  20,
            },
            new String[] {
                    "02M_a",
                    "02F_a",
                    "02M_b",
                    "02F_b",
                    "02M_c",
                    "02F_c",
                    "05M_a",
                    "05F_a",
                    "05M_b",
                    "05F_b",
                    "05M_c",
                    "05F_c",
                    "20M_a",
                    "20F_a",
                    "20M_b",
                    "20F_b",
                    "20M_c",
                    "20F_c",
            }),
    /**
     * Rarity 2, state 2, gender 1 gives map index 17 (11F_c) and stat row 8: intelligence 4, luck
     * 4, speed 20.
     */
    LightArmor3(
            Heaviness.Light,
            ItemType.Armor,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   0,   0,   2,
                      0,   1,   0,   0,   0,   0,   4,
                      0,   1,   0,   0,   1,   0,   6,
                      0,   2,   0,   0,   1,   0,   9,
                      0,   2,   0,   0,   2,   0,  11,
                      0,   3,   0,   0,   2,   0,  13,
                      0,   3,   0,   0,   3,   0,  16,
                      0,   4,   0,   0,   3,   0,  18,
                      0,   4,   0,   0,   4,   0,  20,
            },
            new String[] {
                    "12M_a",
                    "12F_a",
                    "12M_b",
                    "12F_b",
                    "12M_c",
                    "12F_c",
                    "06M_a",
                    "06F_a",
                    "06M_b",
                    "06F_b",
                    "06M_c",
                    "06F_c",
                    "11M_a",
                    "11F_a",
                    "11M_b",
                    "11F_b",
                    "11M_c",
                    "11F_c",
            }),
    /**
     * Dexterity starts at 2 in row 0, while speed grows by only one per row. Rarity 2, state 1,
     * gender 0 gives map index 14 (14M_b) and row 7: intelligence 1, dexterity 4, stamina 4, speed
     * 8.
     */
    MediumArmor1(
            Heaviness.Medium,
            ItemType.Armor,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   2,   0,   0,   0,   1,
                      0,   0,   2,   1,   0,   0,   2,
                      0,   0,   2,   2,   0,   0,   3,
                      0,   0,   3,   2,   0,   0,   4,
                      0,   0,   3,   3,   0,   0,   5,
                      0,   0,   4,   3,   0,   0,   6,
                      0,   0,   4,   4,   0,   0,   7,
                      0,   1,   4,   4,   0,   0,   8,
                      0,   2,   4,   4,   0,   0,   9,
            },
            new String[] {
                    "17M_a",
                    "17F_a",
                    "17M_b",
                    "17F_b",
                    "17M_c",
                    "17F_c",
                    "07M_a",
                    "07F_a",
                    "07M_b",
                    "07F_b",
                    "07M_c",
                    "07F_c",
                    "14M_a",
                    "14F_a",
                    "14M_b",
                    "14F_b",
                    "14M_c",
                    "14F_c",
            }),
    /**
     * Rarity 1, state 0, gender 1 gives map index 7 (15F_a) and row 3: strength 3, stamina 2,
     * speed 4.
     */
    MediumArmor2(
            Heaviness.Medium,
            ItemType.Armor,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      2,   0,   0,   0,   0,   0,   1,
                      2,   0,   0,   1,   0,   0,   2,
                      2,   0,   0,   2,   0,   0,   3,
                      3,   0,   0,   2,   0,   0,   4,
                      3,   0,   0,   3,   0,   0,   5,
                      4,   0,   0,   3,   0,   0,   6,
                      4,   0,   0,   4,   0,   0,   7,
                      4,   0,   1,   4,   0,   0,   8,
                      4,   0,   2,   4,   0,   0,   9,
            },
            new String[] {
                    "13M_a",
                    "13F_a",
                    "13M_b",
                    "13F_b",
                    "13M_c",
                    "13F_c",
                    "15M_a",
                    "15F_a",
                    "15M_b",
                    "15F_b",
                    "15M_c",
                    "15F_c",
                    "23M_a",
                    "23F_a",
                    "23M_b",
                    "23F_b",
                    "23M_c",
                    "23F_c",
            }),
    /**
     * Rarity 0, state 2, gender 0 gives map index 4 (03M_c) and row 2: intelligence 2, stamina 2,
     * speed 3.
     */
    MediumArmor3(
            Heaviness.Medium,
            ItemType.Armor,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   2,   0,   0,   0,   0,   1,
                      0,   2,   0,   1,   0,   0,   2,
                      0,   2,   0,   2,   0,   0,   3,
                      0,   3,   0,   2,   0,   0,   4,
                      0,   3,   0,   3,   0,   0,   5,
                      0,   4,   0,   3,   0,   0,   6,
                      0,   4,   0,   4,   0,   0,   7,
                      1,   4,   0,   4,   0,   0,   8,
                      2,   4,   0,   4,   0,   0,   9,
            },
            new String[] {
                    "03M_a",
                    "03F_a",
                    "03M_b",
                    "03F_b",
                    "03M_c",
                    "03F_c",
                    "08M_a",
                    "08F_a",
                    "08M_b",
                    "08F_b",
                    "08M_c",
                    "08F_c",
                    "16M_a",
                    "16F_a",
                    "16M_b",
                    "16F_b",
                    "16M_c",
                    "16F_c",
            }),
    /**
     * Stamina starts at 4 and speed stays 0 in every row. Rarity 1, state 1, gender 1 gives map
     * index 9 (09F_b) and row 4: dexterity 2, stamina 6.
     */
    HeavyArmor1(
            Heaviness.Heavy,
            ItemType.Armor,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   4,   0,   0,   0,
                      0,   0,   1,   4,   0,   0,   0,
                      0,   0,   1,   5,   0,   0,   0,
                      0,   0,   2,   5,   0,   0,   0,
                      0,   0,   2,   6,   0,   0,   0,
                      0,   0,   3,   6,   0,   0,   0,
                      0,   0,   3,   7,   0,   0,   0,
                      0,   0,   4,   7,   0,   0,   0,
                      0,   0,   4,   8,   0,   0,   0,
            },
            new String[] {
                    "18M_a",
                    "18F_a",
                    "18M_b",
                    "18F_b",
                    "18M_c",
                    "18F_c",
                    "09M_a",
                    "09F_a",
                    "09M_b",
                    "09F_b",
                    "09M_c",
                    "09F_c",
                    "22M_a",
                    "22F_a",
                    "22M_b",
                    "22F_b",
                    "22M_c",
                    "22F_c",
            }),
    /**
     * Rarity 2, state 0, gender 0 gives map index 12 (27M_a) and row 6: strength 3, stamina 7.
     */
    HeavyArmor2(
            Heaviness.Heavy,
            ItemType.Armor,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   4,   0,   0,   0,
                      1,   0,   0,   4,   0,   0,   0,
                      1,   0,   0,   5,   0,   0,   0,
                      2,   0,   0,   5,   0,   0,   0,
                      2,   0,   0,   6,   0,   0,   0,
                      3,   0,   0,   6,   0,   0,   0,
                      3,   0,   0,   7,   0,   0,   0,
                      4,   0,   0,   7,   0,   0,   0,
                      4,   0,   0,   8,   0,   0,   0,
            },
            new String[] {
                    "24M_a",
                    "24F_a",
                    "24M_b",
                    "24F_b",
                    "24M_c",
                    "24F_c",
                    "10M_a",
                    "10F_a",
                    "10M_b",
                    "10F_b",
                    "10M_c",
                    "10F_c",
                    "27M_a",
                    "27F_a",
                    "27M_b",
                    "27F_b",
                    "27M_c",
                    "27F_c",
            }),
    /**
     * Rarity 0, state 0, gender 1 gives map index 1 (19F_a) and row 0: stamina 4 only.
     */
    HeavyArmor3(
            Heaviness.Heavy,
            ItemType.Armor,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   4,   0,   0,   0,
                      0,   1,   0,   4,   0,   0,   0,
                      0,   1,   0,   5,   0,   0,   0,
                      0,   2,   0,   5,   0,   0,   0,
                      0,   2,   0,   6,   0,   0,   0,
                      0,   3,   0,   6,   0,   0,   0,
                      0,   3,   0,   7,   0,   0,   0,
                      0,   4,   0,   7,   0,   0,   0,
                      0,   4,   0,   8,   0,   0,   0,
            },
            new String[] {
                    "19M_a",
                    "19F_a",
                    "19M_b",
                    "19F_b",
                    "19M_c",
                    "19F_c",
                    "26M_a",
                    "26F_a",
                    "26M_b",
                    "26F_b",
                    "26M_c",
                    "26F_c",
                    "25M_a",
                    "25F_a",
                    "25M_b",
                    "25F_b",
                    "25M_c",
                    "25F_c",
            }),
    /**
     * Every stat reads 0 for any rarity and state within the table. This constant uses the default
     * indexing, so the map index is even for gender ordinal 0 and odd for gender ordinal 1. Since
     * the keys alternate, gender alone decides between SacrificedM and SacrificedF. As armor, its
     * costs are still doubled.
     */
    SacrificeDress(
            Heaviness.Light,
            ItemType.Armor,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   0,   0,   0,
                      0,   0,   0,   0,   0,   0,   0,
                      0,   0,   0,   0,   0,   0,   0,
                      0,   0,   0,   0,   0,   0,   0,
                      0,   0,   0,   0,   0,   0,   0,
                      0,   0,   0,   0,   0,   0,   0,
                      0,   0,   0,   0,   0,   0,   0,
                      0,   0,   0,   0,   0,   0,   0,
                      0,   0,   0,   0,   0,   0,   0,
            },
            new String[] {
                    "SacrificedM",
                    "SacrificedF",
                    "SacrificedM",
                    "SacrificedF",
                    "SacrificedM",
                    "SacrificedF",
                    "SacrificedM",
                    "SacrificedF",
                    "SacrificedM",
                    "SacrificedF",
                    "SacrificedM",
                    "SacrificedF",
                    "SacrificedM",
                    "SacrificedF",
                    "SacrificedM",
                    "SacrificedF",
                    "SacrificedM",
                    "SacrificedF",
            }) {
        // Overrides the false default; the stats and maps of this constant still go through the
        // default indexing.
        @Override
        public final boolean isSpecial() {
            return true;
        }
    },
    /**
     * With type Blessing, mapIndex takes its default branch and returns 0, so the single map
     * bene_str serves every rarity, state and gender. The nine identical rows give strength 5 at
     * any rarity and state ordinal from 0 to 2. Heaviness is null here, and costs are not doubled.
     */
    BlessingStrength(
            null,
            ItemType.Blessing,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      5,   0,   0,   0,   0,   0,   0,
                      5,   0,   0,   0,   0,   0,   0,
                      5,   0,   0,   0,   0,   0,   0,
                      5,   0,   0,   0,   0,   0,   0,
                      5,   0,   0,   0,   0,   0,   0,
                      5,   0,   0,   0,   0,   0,   0,
                      5,   0,   0,   0,   0,   0,   0,
                      5,   0,   0,   0,   0,   0,   0,
                      5,   0,   0,   0,   0,   0,   0,
            },
            new String[] {
                    "bene_str",
            }) {
        // Returns the same key whatever the rarity; constants without this override get null from
        // the base method.
        @Override
        public final String additionalCharacterMap(Rarity rarity) {
            return "Blessing_Crocodile";
        }
    },
    /**
     * Laid out like BlessingStrength, with the constant 5 in the stamina column and one map key.
     */
    BlessingStamina(
            null,
            ItemType.Blessing,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   5,   0,   0,   0,
                      0,   0,   0,   5,   0,   0,   0,
                      0,   0,   0,   5,   0,   0,   0,
                      0,   0,   0,   5,   0,   0,   0,
                      0,   0,   0,   5,   0,   0,   0,
                      0,   0,   0,   5,   0,   0,   0,
                      0,   0,   0,   5,   0,   0,   0,
                      0,   0,   0,   5,   0,   0,   0,
                      0,   0,   0,   5,   0,   0,   0,
            },
            new String[] {
                    "bene_sta",
            }) {
        @Override
        public final String additionalCharacterMap(Rarity rarity) {
            return "Blessing_Armadillo";
        }
    },
    /**
     * Laid out like BlessingStrength, with the constant 5 in the intelligence column.
     */
    BlessingIntelligence(
            null,
            ItemType.Blessing,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   5,   0,   0,   0,   0,   0,
                      0,   5,   0,   0,   0,   0,   0,
                      0,   5,   0,   0,   0,   0,   0,
                      0,   5,   0,   0,   0,   0,   0,
                      0,   5,   0,   0,   0,   0,   0,
                      0,   5,   0,   0,   0,   0,   0,
                      0,   5,   0,   0,   0,   0,   0,
                      0,   5,   0,   0,   0,   0,   0,
                      0,   5,   0,   0,   0,   0,   0,
            },
            new String[] {
                    "bene_int",
            }) {
        @Override
        public final String additionalCharacterMap(Rarity rarity) {
            return "Blessing_Eagle";
        }
    },
    /**
     * Laid out like BlessingStrength, with the constant 5 in the luck column.
     */
    BlessingLuck(
            null,
            ItemType.Blessing,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   5,   0,   0,
                      0,   0,   0,   0,   5,   0,   0,
                      0,   0,   0,   0,   5,   0,   0,
                      0,   0,   0,   0,   5,   0,   0,
                      0,   0,   0,   0,   5,   0,   0,
                      0,   0,   0,   0,   5,   0,   0,
                      0,   0,   0,   0,   5,   0,   0,
                      0,   0,   0,   0,   5,   0,   0,
                      0,   0,   0,   0,   5,   0,   0,
            },
            new String[] {
                    "bene_luck",
            }) {
        @Override
        public final String additionalCharacterMap(Rarity rarity) {
            return "Blessing_Monkey";
        }
    },
    /**
     * Laid out like BlessingStrength, with the constant 5 in the dexterity column.
     */
    BlessingDexterity(
            null,
            ItemType.Blessing,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   5,   0,   0,   0,   0,
                      0,   0,   5,   0,   0,   0,   0,
                      0,   0,   5,   0,   0,   0,   0,
                      0,   0,   5,   0,   0,   0,   0,
                      0,   0,   5,   0,   0,   0,   0,
                      0,   0,   5,   0,   0,   0,   0,
                      0,   0,   5,   0,   0,   0,   0,
                      0,   0,   5,   0,   0,   0,   0,
                      0,   0,   5,   0,   0,   0,   0,
            },
            new String[] {
                    "bene_dex",
            }) {
        @Override
        public final String additionalCharacterMap(Rarity rarity) {
            return "Blessing_Cougar";
        }
    },
    /**
     * Laid out like BlessingStrength, with the constant 5 in the attack column.
     */
    BlessingAttack(
            null,
            ItemType.Blessing,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   0,   5,   0,
                      0,   0,   0,   0,   0,   5,   0,
                      0,   0,   0,   0,   0,   5,   0,
                      0,   0,   0,   0,   0,   5,   0,
                      0,   0,   0,   0,   0,   5,   0,
                      0,   0,   0,   0,   0,   5,   0,
                      0,   0,   0,   0,   0,   5,   0,
                      0,   0,   0,   0,   0,   5,   0,
                      0,   0,   0,   0,   0,   5,   0,
            },
            new String[] {
                    "bene_attack",
            }) {
        @Override
        public final String additionalCharacterMap(Rarity rarity) {
            return "Blessing_Snake";
        }
    },
    /**
     * Laid out like BlessingStrength, with the constant 5 in the speed column.
     */
    BlessingSpeed(
            null,
            ItemType.Blessing,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   0,   0,   5,
                      0,   0,   0,   0,   0,   0,   5,
                      0,   0,   0,   0,   0,   0,   5,
                      0,   0,   0,   0,   0,   0,   5,
                      0,   0,   0,   0,   0,   0,   5,
                      0,   0,   0,   0,   0,   0,   5,
                      0,   0,   0,   0,   0,   0,   5,
                      0,   0,   0,   0,   0,   0,   5,
                      0,   0,   0,   0,   0,   0,   5,
            },
            new String[] {
                    "bene_speed",
            }) {
        @Override
        public final String additionalCharacterMap(Rarity rarity) {
            return "Blessing_Jaguar";
        }
    },
    /**
     * Holds a single stat row and one map pair, so the overrides below make rarity and state
     * irrelevant to stats and maps. It gives stamina 10 and speed 10 everywhere, and 28M_a or
     * 28F_a for gender ordinal 0 or 1. cost is not overridden, so its price still varies by rarity
     * and state and is doubled as armor.
     */
    WelcomeArmorStamina(
            Heaviness.Medium,
            ItemType.Armor,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,  10,   0,   0,   10,
            },
            new String[] {
                    "28M_a",
                    "28F_a",
            }) {
        // Returning the slot alone makes every getter read the one seven-value row. The default
        // formula would index past those seven entries for any rarity or state ordinal above 0.
        @Override
        protected final int statIndex(Rarity rarity, ItemState state, int statSlot) {
            return statSlot;
        }

        // Selects by gender ordinal only. The default armor formula would exceed the two entries
        // whenever rarity or state is nonzero.
        @Override
        protected final int mapIndex(Rarity rarity, ItemState state, Gender gender) {
            return gender.ordinal();
        }

        // Overrides the false default, like the other single-row constants.
        @Override
        public final boolean isSpecial() {
            return true;
        }
    },
    /**
     * Same single-row layout as WelcomeArmorStamina, with strength 10 instead of stamina, plus
     * speed 10, and maps 28M_b and 28F_b.
     */
    WelcomeArmorStrength(
            Heaviness.Medium,
            ItemType.Armor,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      10,  0,   0,   0,   0,   0,   10,
            },
            new String[] {
                    "28M_b",
                    "28F_b",
            }) {
        @Override
        protected final int statIndex(Rarity rarity, ItemState state, int statSlot) {
            return statSlot;
        }

        @Override
        protected final int mapIndex(Rarity rarity, ItemState state, Gender gender) {
            return gender.ordinal();
        }

        @Override
        public final boolean isSpecial() {
            return true;
        }
    },
    /**
     * Same single-row layout as WelcomeArmorStamina, with dexterity 10 and speed 10, and maps
     * 28M_c and 28F_c.
     */
    WelcomeArmorDexterity(
            Heaviness.Medium,
            ItemType.Armor,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   10,  0,   0,   0,   10,
            },
            new String[] {
                    "28M_c",
                    "28F_c",
            }) {
        @Override
        protected final int statIndex(Rarity rarity, ItemState state, int statSlot) {
            return statSlot;
        }

        @Override
        protected final int mapIndex(Rarity rarity, ItemState state, Gender gender) {
            return gender.ordinal();
        }

        @Override
        public final boolean isSpecial() {
            return true;
        }
    },
    /**
     * Same single-row layout as WelcomeArmorStamina, with intelligence 10 and speed 10, and maps
     * 28M_d and 28F_d.
     */
    WelcomeArmorIntelligence(
            Heaviness.Medium,
            ItemType.Armor,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   10,  0,   0,   0,   0,   10,
            },
            new String[] {
                    "28M_d",
                    "28F_d",
            }) {
        @Override
        protected final int statIndex(Rarity rarity, ItemState state, int statSlot) {
            return statSlot;
        }

        @Override
        protected final int mapIndex(Rarity rarity, ItemState state, Gender gender) {
            return gender.ordinal();
        }

        @Override
        public final boolean isSpecial() {
            return true;
        }
    },

    /**
     * A light single-row armor giving luck 8 and speed 10 at any rarity and state, with its map
     * chosen by gender ordinal as in the welcome armors.
     */
    SpookyArmor(
            Heaviness.Light,
            ItemType.Armor,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   8,   0,   10,
            },
            new String[] {
                    "29M_a",
                    "29F_a",
            }) {
        @Override
        protected final int statIndex(Rarity rarity, ItemState state, int statSlot) {
            return statSlot;
        }

        @Override
        protected final int mapIndex(Rarity rarity, ItemState state, Gender gender) {
            return gender.ordinal();
        }

        @Override
        public final boolean isSpecial() {
            return true;
        }
    },

    /**
     * A weapon with one stat row (luck 2, attack 2, speed 7) and one map. Because of this, both
     * index methods ignore rarity and state, and mapIndex also ignores gender.
     */
    SpookyWeapon(
            Heaviness.Light,
            ItemType.Weapon,
            new int[] {
                    // S,   I,   D,  St,   L,   A,  Sp
                      0,   0,   0,   0,   2,   2,   7,
            },
            new String[] {
                    "W28_L_a",
            }) {
        // Returns the slot unchanged, so all seven getters read the single row at any rarity and
        // state.
        @Override
        protected final int statIndex(Rarity rarity, ItemState state, int statSlot) {
            return statSlot;
        }

        // A fixed 0 is needed here: the default weapon formula only yields 0 at rarity 0 with
        // state 0, and this constant has just one map.
        @Override
        protected final int mapIndex(Rarity rarity, ItemState state, Gender gender) {
            return 0;
        }

        @Override
        public final boolean isSpecial() {
            return true;
        }
    },

    ;

    // Cost tables indexed by rarity * 3 + state
    private static final int[] CommonCosts = new int[]{10, 25, 40,
                                                       15, 30, 45,
                                                       25, 40, 55};
    /**
     * The first three entries are zero, so rarity ordinal 0 adds nothing from this table. Rarity 1
     * and rarity 2 add 5 to 15 and 10 to 30 as the state ordinal rises.
     */
    private static final int[] UncommonCosts = new int[]{0, 0, 0,
                                                         5, 10, 15,
                                                         10, 20, 30};
    /**
     * Only rarity ordinal 2 has nonzero entries, which are 5, 10 and 15 across the state ordinals.
     */
    private static final int[] EpicCosts = new int[]{0, 0, 0,
                                                     0, 0, 0,
                                                     5, 10, 15};
    /**
     * The shared output buffer for cost. Each call overwrites its three slots and returns this
     * same array, so a caller must read or copy the values before the next call.
     */
    private static final int[] tmpCost = new int[]{0, 0, 0};

    /**
     * Built once in declaration order, so callers can index or iterate it without the new array
     * that each values() call allocates.
     */
    public static final ItemTemplate[] All = values();

    /**
     * Null for the blessing constants, so callers must check for null before using it.
     */
    public final Heaviness heaviness;
    /**
     * Decides which mapIndex branch applies and whether cost doubles its values, which happens
     * only for Armor.
     */
    public final ItemType type;

    /**
     * Row-major, seven values per row. Tiered constants have nine rows (63 values); the welcome
     * and spooky constants have one row (7 values).
     */
    private final int[] stats;
    /**
     * Lengths are 9 for tiered weapons, 18 for tiered armor and SacrificeDress, 2 for the
     * single-row armors, and 1 for blessings and SpookyWeapon. Each length matches what the
     * constant's mapIndex can return.
     */
    private final String[] maps;
    /**
     * Computed once in the constructor, so translationKey never rebuilds the string.
     */
    private final String key;

    /**
     * Stores the arrays as given; enum constructors run once per constant while the class
     * initializes.
     */
    ItemTemplate(Heaviness heaviness, ItemType type, int[] stats, String[] maps) {
        this.heaviness = heaviness;
        this.type = type;
        this.stats = stats;
        this.maps = maps;

        // Locale.ROOT keeps the lowercasing independent of the default locale's case rules, so
        // BlessingIntelligence always becomes blessingintelligence.
        key = name().toLowerCase(Locale.ROOT);
    }

    /**
     * Returns the precomputed lowercase constant name; for example, HeavyArmor2 gives heavyarmor2.
     */
    @Override
    public String translationKey() {
        return key;
    }

    /**
     * The seven getters differ only in the slot they pass, 0 for strength through 6 for speed,
     * matching the column order of the tables. Each goes through the overridable statIndex, so
     * single-row constants work with the same getters.
     */
    public int strength(Rarity rarity, ItemState state) {
        return stats[statIndex(rarity,state,0)];
    }
    public int intelligence(Rarity rarity, ItemState state) {
        return stats[statIndex(rarity,state,1)];
    }
    public int dexterity(Rarity rarity, ItemState state) {
        return stats[statIndex(rarity,state,2)];
    }
    public int stamina(Rarity rarity, ItemState state) {
        return stats[statIndex(rarity,state,3)];
    }
    public int luck(Rarity rarity, ItemState state) {
        return stats[statIndex(rarity,state,4)];
    }
    public int attack(Rarity rarity, ItemState state) {
        return stats[statIndex(rarity,state,5)];
    }
    public int speed(Rarity rarity, ItemState state) {
        return stats[statIndex(rarity,state,6)];
    }

    /**
     * The gender argument only affects the result in the armor branch of the default mapIndex and
     * in overrides that use it; weapons and blessings ignore it.
     */
    public String characterMap(Rarity rarity, ItemState state, Gender gender) {
        return maps[mapIndex(rarity,state,gender)];
    }

    /**
     * Returns false unless a constant overrides it; SacrificeDress and the welcome and spooky
     * constants do.
     */
    public boolean isSpecial() {
        return false;
    }

    // 7 stats per state, 3 states per rarity
    protected int statIndex(Rarity rarity, ItemState state, int statSlot) {
        // For example, rarity 2, state 1 and slot 6 give 42 + 7 + 6 = 55, the speed value of row
        // 7. A rarity or state ordinal past the rows present throws
        // ArrayIndexOutOfBoundsException.
        return rarity.ordinal() * 21 + state.ordinal() * 7 + statSlot;
    }
    /**
     * The result must be a valid index into maps, and the three branches match the three map
     * layouts used by the tiered constants.
     */
    protected int mapIndex(Rarity rarity, ItemState state, Gender gender) {
        int index;
        switch (type) {
            case Weapon:
                // One map per rarity and state; rarity 2 with state 0 gives index 6.
                index = rarity.ordinal() * 3 + state.ordinal();
                break;
            case Armor:
                // Two adjacent entries per rarity and state, one per gender ordinal. Rarity 1,
                // state 2, gender 0 gives 6 + 4 + 0 = 10.
                index = rarity.ordinal() * 6 + state.ordinal() * 2 + gender.ordinal();
                break;
            // Blessings, and any other type, use entry 0, so a one-element map array is enough for
            // them.
            default:
                index = 0;
        }

        return index;
    }

    /**
     * Returns three values, one from each cost table, read at the same rarity * 3 + state
     * position.
     */
    public int[] cost(Rarity rarity, ItemState state) {
        // Only Armor doubles its costs; weapons and blessings use the table values as they are.
        boolean isWearable = type == ItemType.Armor;

        int cost = cost(CommonCosts, rarity, state);
        // For armor at rarity 1 with state 2, the tables give 45, 15 and 0, so this method writes
        // 90, 30 and 0. A weapon at the same position gets 45, 15 and 0.
        tmpCost[0] = isWearable ? 2 * cost : cost;

        cost = cost(UncommonCosts, rarity, state);
        tmpCost[1] = isWearable ? 2 * cost : cost;

        cost = cost(EpicCosts, rarity, state);
        tmpCost[2] = isWearable ? 2 * cost : cost;

        // Returns the shared static buffer rather than a new array, so the next call changes what
        // earlier callers hold.
        return tmpCost;
    }

    /**
     * All three tables have nine entries, so a rarity or state combination whose index reaches 9
     * or more throws ArrayIndexOutOfBoundsException.
     */
    private static int cost(int[] array, Rarity rarity, ItemState state) {
        return array[rarity.ordinal() * 3 + state.ordinal()];
    }

    /**
     * Returns null by default; only the blessing constants override it to return a fixed key.
     */
    public String additionalCharacterMap(Rarity rarity) {
        return null;
    }

}
