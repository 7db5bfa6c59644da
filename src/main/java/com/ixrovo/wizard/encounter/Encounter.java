/*
 * Models an encounter with an id, kind, four stats, two flags and a level. It is built either from
 * nine stored ints or by rollEncounter from a zone and tier factor. The level drives what is
 * shown: getRarity, getName, getIconId and getDescription bucket it with the ascending tier
 * limits, and computeRewards derives coin and second rewards from it. Rewards, icon id and
 * description are computed on first request and then cached in fields, so level and kind must be
 * final before those getters run. Text comes from app resources reached through GirlWar.instance.
 */
package com.ixrovo.wizard.encounter;

import com.ixrovo.wizard.LayerConfig;
import com.ixrovo.wizard.GirlWar;
import com.ixrovo.wizard.R;

import java.util.Random;

public final class Encounter extends Item {
    
    /*
     * Constants & parameters
     */
   
    private int[] rewards;
    
    /**
     * Inclusive upper level bounds of each band, read by getRarity, getIconId and getDescription; they
     * must stay ascending for the if-chains to work.
     */
    private int tier1Limit = 4;    
    private int tier2Limit = 8;
    private int tier3Limit = 12;
    private int tier4Limit = 17;
    private int tier5Limit = 22;
    private int tier6Limit = 28;    
    private int tier7Limit = 34;
    private int tier8Limit = 40;
    private int tier9Limit = 60;
    
    /**
     * Each stat is its factor times a drop-table slot over 100. Attack therefore equals slot 0 and
     * life is five times slot 1, while dodge and luck take 5% of their slots, rounded.
     */
    private final float attackFactor = 100.0F;    
    private final float lifeFactor = 500.0F; 
    private final float dodgeFactor = 5.0F;
    private final float luckFactor = 5.0F;
	
    /**
     * Per difficulty index 0 to 3, the base lowest and highest level; rollEncounter shifts both by
     * a zone-based offset.
     */
    private int[][] levelRanges = {
            {2, 6}, {5, 12}, {9, 18}, {14, 24}
    };
    
    /**
     * Per difficulty index, the divisor in the offset (zone - 1) / divisor, so higher difficulties
     * climb faster with zone.
     */
    private int[] rangeDivisors = {4, 4, 3, 2};
    
    /*
     * Fields
     */
    private int idIndex = 0;
    /**
     * Positions of each value in the args array read by the int[] constructor.
     */
    private int kindIndex = 1;
    private int attackIndex = 2;
    private int lifeIndex = 3;
    private int dodgeIndex = 4;
    private int luckIndex = 5;
    
    private int equipIndex = 6;
    private int sideIndex = 7;
    
    private int levelIndex = 8;
    
    /*
     * Static methods
     */
    private static String getString(int id) {
        // Looks up a string resource through the app instance, so GirlWar.instance must be set
        // before any name or description is built.
        return GirlWar.instance.getResources().getString(id);
    }
    
    /*
     * Fields
     */
    private String description = null;
    /**
     * A cache like description: 0 means getIconId hasn't chosen an icon yet. Once set, it is never
     * recomputed, even if level or kind change.
     */
    private int iconId = 0;
    private int id;
    private int kind;
    private int attack;
    private int life;
    private int dodge;
    private int luck;
    private boolean equipped;
    private boolean firstSide;
    private int level;
    /**
     * Multiplier on level cubed for the first reward.
     */
    private int rewardMultiplier = 2;
    
    /**
     * Leaves every stat, kind and level at 0 until rollEncounter fills them.
     */
    public Encounter() {
        setType(2);
    }
    
    /**
     * Reads nine values in index order, so args needs at least nine entries. A nonzero args[6]
     * sets equipped, but firstSide is set only when args[7] is zero.
     */
    public Encounter(int [] args){
        setType(2);
        
        this.id = args[idIndex];
        this.kind = args[kindIndex];
        this.attack = args[attackIndex];
        this.life = args[lifeIndex];
        this.dodge = args[dodgeIndex];
        this.luck = args[luckIndex];        
        this.equipped = (args[equipIndex] == 0) ? false : true;
        this.firstSide = (args[sideIndex] == 0) ? true : false;
        
        this.level = args[levelIndex];
    }
    
    /**
     * Fills rewards[0] with level cubed times rewardMultiplier, e.g. level 10 gives 1000 * 2 =
     * 2000. rewards[1] comes by band with an exclusive upper bound: below 40 gives -1, 40 to 49
     * gives 50, 50 to 59 gives 150 and 60 or more gives 250. The math is int, so levels of 1024 or
     * more overflow rewards[0].
     */
    private void computeRewards() {
        int currentLevel = this.level;        
        rewards = new int[2];
        
		rewards[0] = currentLevel * currentLevel * currentLevel
				* rewardMultiplier;

        // Second reward depends on the level band
        if (currentLevel < tier8Limit) {
            rewards[1] = -1;

        } else if (currentLevel < 50) {
            rewards[1] = 50;

        } else if (currentLevel < 60) {
            rewards[1] = 150;

        } else {
            rewards[1] = 250;
        }
    }
    
    /**
     * Maps level to a tier 1 to 5 in two steps: a band 1 to 9 from the limits, then pairs of bands
     * to one tier. Levels up to 8 give 1, 9 to 17 give 2, 18 to 28 give 3, 29 to 40 give 4 and 41
     * to 60 give 5. A level above 60 matches no band, keeps dangerLevel 1 and so also gives tier
     * 1. Example: level 20 is band 5 (over 17, up to 22), which becomes tier 3.
     */
    public final int getRarity() {
        int dangerLevel = 1;
        int tier = 1;       
        if(this.level <= tier1Limit) {
            dangerLevel = 1;
        } else if(this.level > tier1Limit && this.level <= tier2Limit) {
            dangerLevel = 2;
        } else if(this.level > tier2Limit && this.level <= tier3Limit) {
            dangerLevel = 3;
        } else if(this.level > tier3Limit && this.level <= tier4Limit) {
            dangerLevel = 4;
        } else if(this.level > tier4Limit && this.level <= tier5Limit) {
            dangerLevel = 5;
        } else if(this.level > tier5Limit && this.level <= tier6Limit) {
            dangerLevel = 6;
        } else if(this.level > tier6Limit && this.level <= tier7Limit) {
            dangerLevel = 7;
        } else if(this.level > tier7Limit && this.level <= tier8Limit) {
            dangerLevel = 8;
        } else if(this.level > tier8Limit && this.level <= tier9Limit) {
            dangerLevel = 9;
        }
        switch(dangerLevel) {
          case 3:
          case 4:
             tier = 2;
             break;
          case 5:
          case 6:
             tier = 3;
             break;
          case 7:
          case 8:
             tier = 4;
             break;
          case 9:
              tier = 5;
              break;
          default:
              break;
            }
        return tier;
    }
    
    /**
     * Re-rolls kind, level and stats in place. The rewards, icon and description caches are not
     * cleared here, so call this before any getter fills them. zone shifts the level range and
     * tierFactor 1 to 4 weights the difficulty; any other tierFactor acts as 1.
     */
    public final void rollEncounter(int zone, int tierFactor) {        
        Random rndGenerator;
        int roll;
        int difficulty;
        int level;
        float [] dropTable;
        int [] enemyPool;
        
        // Chooses the encounter type
        switch (new Random().nextInt(7)) {
            case 0:
                this.kind = 0;
                break;
                
            case 1:
            case 2:
                this.kind = 1;
                break;
                
            case 3:
            case 4:
                this.kind = 2;
                break;
                
            case 5:
            case 6:
                this.kind = 3;
                break;
        }
            
        rndGenerator = new Random();
     
        roll = new Random().nextInt(100);
        
        // Sets the difficulty of the encounter based on the tier factor
        if (tierFactor == 1) {
            difficulty = 1;
            
        } else if (tierFactor == 2) {
            if (roll < 60) {
                difficulty = 2;
            } else {
                difficulty = 1;
            }
        } else if (tierFactor == 3) {
            if (roll < 50) {
                difficulty = 2;
                
            } else if (roll >= 50 && roll < 80) {
                difficulty = 3;
                
            } else {
                difficulty = 1;
            }
            
        } else if (tierFactor == 4) {
            if (roll < 60) {
                difficulty = 2;
                
            } else if (roll >= 60 && roll < 95) {
                difficulty = 3;
                
            } else {
                difficulty = 4;
            }
            
        } else {
            difficulty = 1;
        }
        
        difficulty--;   // Used as a zero-based index
        
        // Chooses the level of the enemy based on the difficulty and zone
        level = (zone - 1) / rangeDivisors[difficulty];
        roll = levelRanges[difficulty][0] + level;
        roll += rndGenerator.nextInt((levelRanges[difficulty][1] + level) - roll + 1);
        this.level = roll;

        // Sets the drop table
        dropTable = new float[] {0.0f, 0.0f, 0.0f, 0.0f};
        enemyPool = new int[] {0, 0, 0, 0};
        
        // This kind always puts all ten shares into the first slot
        if (this.kind == LayerConfig.kindWand) {
            enemyPool[0] = 10;

        } else if (roll < 6) {
            for (int i = 0; i < 10; i++) enemyPool[rndGenerator.nextInt(2)]++;

        } else if ((roll < 15)) {
            for (int i = 0; i < 10; i++) enemyPool[rndGenerator.nextInt(3)]++;

            // Moves the third slot's shares into the fourth
            enemyPool[3] = enemyPool[2];
            enemyPool[2] = 0;

        } else {
            for (int i = 0; i < 10; i++) enemyPool[rndGenerator.nextInt(4)]++;
        }

        // Each slot becomes shares times level. Example: level 10 with shares 4, 3, 0, 3 gives 40,
        // 30, 0, 30. That yields attack 40, life 150, dodge round(1.5) = 2 and luck 0.
        dropTable[0] = (float) enemyPool[0] * roll;
        dropTable[1] = (float) enemyPool[1] * roll;
        dropTable[2] = (float) enemyPool[2] * roll;
        dropTable[3] = (float) enemyPool[3] * roll;
        
        // Sets the stats
        this.attack = (int) ((attackFactor * dropTable[0]) / 100.0f);
        this.life = (int) ((lifeFactor * dropTable[1]) / 100.0f);
        // Dodge reads slot 3 and luck reads slot 2. Below level 15 luck is always 0, below 6 dodge
        // is 0 too, and the kindWand kind gets only attack.
        this.dodge = Math.round((dodgeFactor * dropTable[3]) / 100.0f);
        this.luck = Math.round((luckFactor * dropTable[2]) / 100.0f);       
    }
    
    /**
     * Returns the row id, the value read from args[0].
     */
    public final int getId() {
        return this.id;
    }
    
    public final int getKind() {
        return this.kind;
    }
    
    /**
     * Returns the attack bonus.
     */
    public final int getAttack() {
        return this.attack;
    }
    
    public final int getLife() {
        return this.life;
    }
    
    public final int getDodge() {
        return this.dodge;
    }
    
    public final int getLuck() {
        return this.luck;
    }
    
    public final void clearEquipped() {
        this.equipped = false;
    }
    
    public final void setFirstSide() {
        this.firstSide = true;
    }
    
    public final boolean isFirstSide() {
        return this.firstSide;
    }

    public final int getLevel() {
        return this.level;
    }
    
    /**
     * The rarity prefix of getRarity() 1..4 joined to the kind's name (0 gun, 1 amulet, 2 necklace,
     * 3 ring); tier 5 has a whole name of its own per kind. A level at the top of its tier (the
     * limits getRarity() ends tiers at: 8, 17, 28, 40, 60) takes the "b" name and lower levels the "a"
     * name, so the two items a store table holds per tier read apart and a bought item keeps its
     * name in the bag.
     */
    public final String getName() {
        int variant = (this.level == tier2Limit || this.level == tier4Limit
                || this.level == tier6Limit || this.level == tier8Limit
                || this.level == tier9Limit) ? 1 : 0;
        int[][] violetNames = {
                {R.string.violet_weapon_gunname_a, R.string.violet_weapon_gunname_b},
                {R.string.violet_weapon_amuletname_a, R.string.violet_weapon_amuletname_b},
                {R.string.violet_weapon_necklacename_a, R.string.violet_weapon_necklacename_b},
                {R.string.violet_weapon_ringname_a, R.string.violet_weapon_ringname_b}
        };
        int[][] prefixes = {
                {R.string.white_weapon_firstname_a, R.string.white_weapon_firstname_b},
                {R.string.green_weapon_firstname_a, R.string.green_weapon_firstname_b},
                {R.string.blue_weapon_firstname_a, R.string.blue_weapon_firstname_b},
                {R.string.yellow_weapon_firstname_a, R.string.yellow_weapon_firstname_b}
        };
        int[] kindNames = {
                R.string.gun_name, R.string.amulet_name, R.string.necklace_name, R.string.ring_name
        };
        // getRarity returns 1 to 5, so prefixes[tier - 1] stays in range; a kind outside 0 to 3
        // would index past these arrays.
        int tier = getRarity();
        
        if (tier == 5) {
            return getString(violetNames[this.kind][variant]);
        }
        return getString(prefixes[tier - 1][variant]) + " " + getString(kindNames[this.kind]);
    }
    
    /**
     * Picks an icon from kind and level using only the even limits, so icon bands are up to 8, 9
     * to 17, 18 to 28, 29 to 40 and above 40. These match the getRarity tiers, except that levels
     * over 60 get icon 5 while their rarity is 1. A kind outside 0 to 3 leaves iconId 0, so the
     * lookup repeats and returns 0 on every call.
     */
    public final int getIconId() {
        int currentLevel;
        
        if (this.iconId == 0) {
            currentLevel = this.level;
            
            switch (this.kind) {
                case 0:
                    if(currentLevel <= tier2Limit) {
                        iconId = R.drawable.treasure_1;                        
                        
                    } else if(currentLevel <= tier4Limit) {                        
                        iconId = R.drawable.treasure_2;
                        
                    } else if(currentLevel <= tier6Limit) {                        
                        iconId = R.drawable.treasure_3;
                        
                    } else if(currentLevel <= tier8Limit) {                        
                        iconId = R.drawable.treasure_4;
                        
                    } else {                        
                        iconId = R.drawable.treasure_5;
                    }
                    break;
                    
                case 1:
                    if(currentLevel <= tier2Limit) {
                        iconId = R.drawable.monster_1;                        
                        
                    } else if(currentLevel <= tier4Limit) {                        
                        iconId = R.drawable.monster_2;
                        
                    } else if(currentLevel <= tier6Limit) {                        
                        iconId = R.drawable.monster_3;
                        
                    } else if(currentLevel <= tier8Limit) {                        
                        iconId = R.drawable.monster_4;
                        
                    } else {                        
                        iconId = R.drawable.monster_5;
                    }
                    break;

                case 2:
                    if(currentLevel <= tier2Limit) {
                        iconId = R.drawable.herb_1;                        
                        
                    } else if(currentLevel <= tier4Limit) {                        
                        iconId = R.drawable.herb_2;
                        
                    } else if(currentLevel <= tier6Limit) {                        
                        iconId = R.drawable.herb_3;
                        
                    } else if(currentLevel <= tier8Limit) {                        
                        iconId = R.drawable.herb_4;
                        
                    } else {                        
                        iconId = R.drawable.herb_5;
                    }
                    break;

                case 3:
                    if(currentLevel <= tier2Limit) {
                        iconId = R.drawable.boss_1;                        
                        
                    } else if(currentLevel <= tier4Limit) {                        
                        iconId = R.drawable.boss_2;
                        
                    } else if(currentLevel <= tier6Limit) {                        
                        iconId = R.drawable.boss_3;
                        
                    } else if(currentLevel <= tier8Limit) {                        
                        iconId = R.drawable.boss_4;
                        
                    } else {                        
                        iconId = R.drawable.boss_5;
                    }
                    break;
            }
        }
        
        return iconId;
    }
    
    /**
     * Returns the cached array itself, so a caller writing into it changes later getRewards,
     * getSellPrice and description results.
     */
    public final int[] getRewards() {
        if (this.rewards == null) {
            computeRewards();
        }
        
        return rewards;
    }
    
    /**
     * Integer tenth of the first reward: level 10 gives 2000 / 10 = 200, and level 1 gives 2 / 10
     * = 0.
     */
    public final int getSellPrice() {
        if (this.rewards == null) {
            computeRewards();
        }
        
        return this.rewards[0] / 10;
    }
    
    /**
     * Builds the text once and caches it. Each part goes on its own line: a level label, a type
     * label for levels up to 40, the four stats, the max loot, the sell price and a danger word
     * from getRarity. Changing level or kind later leaves the cached text as it was.
     */
    public final String getDescription() {
        int currentLevel;
        int currentKind;
        StringBuffer sb;
        
        if (this.description == null) {
            sb = new StringBuffer();

            currentKind = this.kind;
            currentLevel = this.level;

            //
            // Start with level labels
            //
                        
            if (currentLevel <= tier1Limit) {
                sb.append(getString(R.string.ec_level_t1));
                
            } else if (currentLevel <= tier2Limit) {
                sb.append(getString(R.string.ec_level_t2));
                
            } else if (currentLevel <= tier3Limit) {
                sb.append(getString(R.string.ec_level_t3));
                
            } else if (currentLevel <= tier4Limit) {
                sb.append(getString(R.string.ec_level_t4));
                
            } else if (currentLevel <= tier5Limit) {
                sb.append(getString(R.string.ec_level_t5));
                
            } else if (currentLevel <= tier6Limit) {
                sb.append(getString(R.string.ec_level_t6));
                
            } else if (currentLevel <= tier7Limit) {
                sb.append(getString(R.string.ec_level_t7));
                
            } else if (currentLevel <= tier8Limit) {
                sb.append(getString(R.string.ec_level_t8));
                
            } else if (currentKind == LayerConfig.kindWand) {
                if (currentLevel < tier9Limit) {
                    sb.append(getString(R.string.ec_level_t9_1));
                } else {
                    sb.append(getString(R.string.ec_level_txxx_1));
                }

            } else if (currentKind == LayerConfig.kindAmulet) {
                if (currentLevel < tier9Limit) {
                    sb.append(getString(R.string.ec_level_t9_2));
                } else {
                    sb.append(getString(R.string.ec_level_txxx_2));
                }

            } else if (currentKind == LayerConfig.kindNecklace) {
                if (currentLevel < tier9Limit) {
                    sb.append(getString(R.string.ec_level_t9_3));
                } else {
                    sb.append(getString(R.string.ec_level_txxx_3));
                }

            } else {
                if (currentLevel < tier9Limit) {
                    sb.append(getString(R.string.ec_level_t9_4));
                } else {
                    sb.append(getString(R.string.ec_level_txxx_4));
                }
            }
            
            //
            // Append encounter type
            //
            
            if (currentLevel <= tier8Limit) {
                switch (currentKind) {
                    case 0:
                        sb.append(getString(R.string.ec_type_treasure));                        
                        break;
                        
                    case 1:
                        sb.append(getString(R.string.ec_type_monster));                        
                        break;
                        
                    case 2:
                        sb.append(getString(R.string.ec_type_herb));                        
                        break;
                        
                    case 3:
                        sb.append(getString(R.string.ec_type_boss));                        
                        break;
                }
            }
            
            //
            // Adds statistics
            //
            
            sb.append("\n");
            // Each stat value is appended straight after its label, with no separator.
            sb.append(getString(R.string.ec_stat_gold) + this.attack);
            sb.append("\n");
            sb.append(getString(R.string.ec_stat_exp) + this.life);
            sb.append("\n");
            sb.append(getString(R.string.ec_stat_tiered) + this.dodge);
            sb.append("\n");
            sb.append(getString(R.string.ec_stat_slotted) + this.luck);
            sb.append("\n");
            // Max loot shows the coin reward below level 40. At 40 or above it shows the second
            // reward in gems only when LayerConfig.debugMode is on, and otherwise the coin reward
            // again.
            if (currentLevel < tier8Limit) {
                sb.append(getString(R.string.ec_max_loot) + getRewards()[0] + getString(R.string.coins));
                
            } else if (LayerConfig.debugMode) {
                sb.append(getString(R.string.ec_max_loot) + getRewards()[1] + getString(R.string.gems));
                
            } else {
                sb.append(getString(R.string.ec_max_loot) + getRewards()[0] + getString(R.string.coins));
            }
            sb.append("\n");            
            // getRewards above has already filled rewards, so getSellPrice only divides.
            sb.append(getString(R.string.ec_share) + getSellPrice());            
            sb.append("\n");
            sb.append(getString(R.string.ec_danger));
            // Tier 1 reads as the most dangerous and tier 5 as the safest; getRarity returns no other
            // values.
            switch (getRarity()) {
                case 1:
                    sb.append(getString(R.string.ec_dangerous));
                    break;
                    
                case 2:
                    sb.append(getString(R.string.ec_caution));
                    break;
                    
                case 3:
                    sb.append(getString(R.string.ec_safeish));
                    break;
                    
                case 4:
                    sb.append(getString(R.string.ec_safe));
                    break;
                   
                case 5:
                    sb.append(getString(R.string.ec_verysafe));
                    break;
                    
            }
            sb.append("\n");
            
            this.description = sb.toString();
        }
        
        return this.description;
        
    }
}
