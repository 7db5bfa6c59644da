/*
 * Holds game-wide state and tuning data as static fields: tile size, the current chapter and
 * highest unlocked level, hero base and current stats, map tile type codes, layer order numbers,
 * four equipment stat tables and five chapter path tables. LevelSelectLayer reads currentChapter,
 * writes unlockedLevel and picks one path table by chapter number. Static fields initialize in
 * textual order when the class first loads. Values computed from other fields, such as
 * bagPageCount, are fixed at that moment.
 */
package com.ixrovo.wizard;

public final class LayerConfig
{
    public static int tileHeight = 0;
    public static int tileWidth = 0;
    /**
     * LevelSelectLayer has cases only for chapters 0 to 4, paired with pathTableA to pathTableE.
     * It treats chapter c as the global 0-based level indices c*10 to c*10+9.
     */
    public static int currentChapter = 0;
    /**
     * LevelSelectLayer sets this to the 1-based position of the last level record whose status is
     * 2. A cell whose global 0-based index is below this value is drawn unlocked, one equal to it
     * is drawn as current, and any higher one is drawn locked.
     */
    public static int unlockedLevel = 0;
    /**
     * Declared final, so it stays false for the life of the process.
     */
    public static final Boolean debugMode = Boolean.valueOf(false);
    public static int bagCapacity = 50;

    public static String adSwitch = "0";

    /**
     * The base group and the hero group start with identical numbers. Nothing here links them, so
     * assigning one group leaves the other unchanged.
     */
    public static int baseHealth = 200;
    public static int baseAttack = 40;
    public static int baseDodge = 1;
    public static int baseCrit = 1;
    public static int heroHealth = 200;
    public static int heroAttack = 40;
    public static int heroDodge = 1;
    public static int heroCrit = 1;
    /**
     * Evaluated once at class initialization: 50 / 10 = 5. Changing bagCapacity later does not update
     * it.
     */
    public static int bagPageCount = bagCapacity / 10;
    /**
     * Matches the divisor used for bagPageCount, so at load bagPageCount * bagPageSize = 5 * 10 =
     * 50, the starting bagCapacity.
     */
    public static int bagPageSize = 10;
    private static int gridRows = 9;
    public static boolean profileModified = false;
    public static boolean firstBattleLoad = true;
    /**
     * These kind codes 0 to 3 equal the second entry of every row in wandTable, amuletTable,
     * necklaceTable and ringTable respectively.
     */
    public static int kindWand = 0;
    public static int kindAmulet = 1;
    public static int kindNecklace = 2;
    private static int kindRing = 3;
    /**
     * Tile type codes run from 0 to 8 with no repeats, so each code identifies one tile type.
     */
    public static int typeEmpty = 0;
    public static int typeWall = 1;
    public static int typeStart = 2;
    public static int typeGoal = 3;
    public static int typeCoin = 4;
    public static int typeEnemy = 5;
    public static int typeTrap = 6;
    public static int typeDoor = 7;
    public static int typeKey = 8;
    public static int effectLayer = 3;
    public static int enemyLayer = 5;
    public static int minionLayer = 6;
    public static int heroLayer = 10;
    public static int overlayLayer = 11;
    public static int hudLayer = 20;
    private static int gridLimit = 10;
    public static int itemsPerStore = 10;

    /**
     * Indexed by row 0 to 9. Every row in all four tables starts with -1.
     */
    public static int[][] wandTable;
    public static int[][] amuletTable;

    static {
        // Each of the four tables has 10 rows of 9 entries. The second entry is the item kind
        // (0 wand, 1 amulet, 2 necklace, 3 ring). The last entry is the same series in all four
        // tables: 4, 8, 12, 17, 22, 28, 34, 40, 50, 60. Here the third entry is 7 times the last:
        // 7 × 4 = 28, 7 × 60 = 420.
        wandTable = new int[][]{
                {
                        -1, 0, 28, 0, 0, 0, 0, 0, 4
                },
                {
                        -1, 0, 56, 0, 0, 0, 0, 0, 8
                },
                {
                        -1, 0, 84, 0, 0, 0, 0, 0, 12
                },
                {
                        -1, 0, 119, 0, 0, 0, 0, 0, 17
                },
                {
                        -1, 0, 154, 0, 0, 0, 0, 0, 22
                },
                {
                        -1, 0, 196, 0, 0, 0, 0, 0, 28
                },
                {
                        -1, 0, 238, 0, 0, 0, 0, 0, 34
                },
                {
                        -1, 0, 280, 0, 0, 0, 0, 0, 40
                },
                {
                        -1, 0, 350, 0, 0, 0, 0, 0, 50
                },
                {
                        -1, 0, 420, 0, 0, 0, 0, 0, 60
                }
        };
        // Here the fourth entry is 40 times the last: 40 × 4 = 160, 40 × 17 = 680, 40 × 60 = 2400.
        amuletTable = new int[][]{
                {
                        -1, 1, 0, 160, 0, 0, 0, 0, 4
                },
                {
                        -1, 1, 0, 320, 0, 0, 0, 0, 8
                },
                {
                        -1, 1, 0, 480, 0, 0, 0, 0, 12
                },
                {
                        -1, 1, 0, 680, 0, 0, 0, 0, 17
                },
                {
                        -1, 1, 0, 880, 0, 0, 0, 0, 22
                },
                {
                        -1, 1, 0, 1120, 0, 0, 0, 0, 28
                },
                {
                        -1, 1, 0, 1360, 0, 0, 0, 0, 34
                },
                {
                        -1, 1, 0, 1600, 0, 0, 0, 0, 40
                },
                {
                        -1, 1, 0, 2000, 0, 0, 0, 0, 50
                },
                {
                        -1, 1, 0, 2400, 0, 0, 0, 0, 60
                }
        };
        // Java allows a static initializer to assign a static field declared further down the
        // class. Because the declarations of necklaceTable and ringTable carry no initializer, the
        // arrays set here remain. The fifth entry rises from 1 to 15 across the rows.
        necklaceTable = new int[][]{
                {
                        -1, 2, 0, 120, 1, 0, 0, 0, 4
                },
                {
                        -1, 2, 0, 160, 2, 0, 0, 0, 8
                },
                {
                        -1, 2, 0, 240, 3, 0, 0, 0, 12
                },
                {
                        -1, 2, 0, 280, 5, 0, 0, 0, 17
                },
                {
                        -1, 2, 0, 400, 6, 0, 0, 0, 22
                },
                {
                        -1, 2, 0, 560, 7, 0, 0, 0, 28
                },
                {
                        -1, 2, 0, 640, 9, 0, 0, 0, 34
                },
                {
                        -1, 2, 0, 880, 9, 0, 0, 0, 40
                },
                {
                        -1, 2, 0, 1040, 12, 0, 0, 0, 50
                },
                {
                        -1, 2, 0, 1200, 15, 0, 0, 0, 60
                }
        };
        // Same forward assignment as necklaceTable. The sixth entry rises from 1 to 5 across the
        // rows.
        ringTable = new int[][]{
                {
                        -1, 3, 14, 0, 0, 1, 0, 0, 4
                },
                {
                        -1, 3, 28, 0, 0, 2, 0, 0, 8
                },
                {
                        -1, 3, 56, 0, 0, 2, 0, 0, 12
                },
                {
                        -1, 3, 77, 0, 0, 3, 0, 0, 17
                },
                {
                        -1, 3, 112, 0, 0, 3, 0, 0, 22
                },
                {
                        -1, 3, 140, 0, 0, 4, 0, 0, 28
                },
                {
                        -1, 3, 182, 0, 0, 4, 0, 0, 34
                },
                {
                        -1, 3, 210, 0, 0, 5, 0, 0, 40
                },
                {
                        -1, 3, 280, 0, 0, 5, 0, 0, 50
                },
                {
                        -1, 3, 350, 0, 0, 5, 0, 0, 60
                }
        };
    }

    /**
     * No initializer on these two declarations, so they keep the arrays assigned in the static
     * block above.
     */
    public static int necklaceTable[][];
    public static int ringTable[][];

    /**
     * Each path table holds exactly 10 {x, y} pairs measured in cell units. LevelSelectLayer
     * indexes rows 0 to 9 and places cell k at centerX + x * cellWidth, rowY + y * cellHeight.
     * Example: pathTableA[3] = {0, -3} puts the fourth cell of chapter 0 on the centre line, three
     * cell heights below rowY.
     */
    public static int[][] pathTableA = {
            {
                    -6, 1
            },
            {
                    -6, -1
            },
            {
                    -3, -2
            },
            {
                    0, -3
            },
            {
                    3, -2
            },
            {
                    6, -1
            },
            {
                    2, 0
            },
            {
                    5, 1
            },
            {
                    3, 2
            },
            {
                    5, 4
            }
    };
    /**
     * Chapter 1 path: x stays within -4 to 4 and y within -3 to 4.
     */
    public static int[][] pathTableB = {
            {
                    -1, 4
            },
            {
                    1, 3
            },
            {
                    4, 4
            },
            {
                    4, 1
            },
            {
                    1, 0
            },
            {
                    -1, 1
            },
            {
                    -4, 1
            },
            {
                    -2, -1
            },
            {
                    0, -2
            },
            {
                    2, -3
            }
    };
    /**
     * Chapter 2 path: starts at {4, 4} and ends at {-6, -2}.
     */
    public static int[][] pathTableC = {
            {
                    4, 4
            },
            {
                    3, 2
            },
            {
                    5, 1
            },
            {
                    4, -1
            },
            {
                    2, -2
            },
            {
                    1, 0
            },
            {
                    0, 2
            },
            {
                    -2, 0
            },
            {
                    -4, -1
            },
            {
                    -6, -2
            }
    };
    /**
     * Chapter 3 path: starts at {5, 4} and ends at {-3, 3}.
     */
    public static int[][] pathTableD = {
            {
                    5, 4
            },
            {
                    3, 3
            },
            {
                    5, 2
            },
            {
                    1, 1
            },
            {
                    3, -1
            },
            {
                    3, -3
            },
            {
                    -1, -2
            },
            {
                    -3, -3
            },
            {
                    -6, 0
            },
            {
                    -3, 3
            }
    };
    /**
     * Chapter 4 path: x rises from -6 on the left to 6 on the right across the later rows, ending
     * at {6, 3}.
     */
    public static int[][] pathTableE = {
            {
                    -4, -2
            },
            {
                    -6, -1
            },
            {
                    -6, 1
            },
            {
                    -4, 1
            },
            {
                    -3, 3
            },
            {
                    -1, 2
            },
            {
                    1, 3
            },
            {
                    2, 1
            },
            {
                    4, 2
            },
            {
                    6, 3
            }
    };
 
}
