/*
 * Holds one unit's mutable stats behind plain getters and setters, plus three static tables
 * indexed by level 0 to 3 that initHp and calcAttackBonus read. The level must be set before
 * either of those is called. Any level outside 0 to 3 makes them throw
 * ArrayIndexOutOfBoundsException.
 */
package com.ixrovo.wizard;

public final class UnitStats {
   /**
    * Indexed by level, and entry 0 is zero in all three tables.
    */
   private static int[] maxHpByLevel = new int[]{0, 50, 100, 1000};
   private static int[] attackByLevel = new int[]{0, 10, 20, 30};
   private static int[] costByLevel = new int[]{0, 15, 30, 100};
   private int attackValue;
   private int count;
   private int gold;
   private int hp;
   private int kills;
   private int level;
   private float[] position;
   private int rank;
   private int shield;
   private int stamina;
   private int star;
   private float speedX;
   private float speedY;

   public static int calcCost(int value) {
      // Integer division rounds value toward zero to a multiple of 5 before the fixed level-3
      // attack entry is added. For example, value 12 gives 30 + 10 = 40, and value -7 gives 30 - 5
      // = 25.
      return attackByLevel[3] + value / 5 * 5;
   }

   public final int getShield() {
      return this.shield;
   }

   public final void setSpeedX(float speedX) {
      this.speedX = speedX;
   }

   public final void setShield(int shield) {
      this.shield = shield;
   }

   public final void setPosition(float[] position) {
      this.position = position;
   }

   public final int getGold() {
      return this.gold;
   }

   public final void setSpeedY(float speedY) {
      this.speedY = speedY;
   }

   public final void setGold(int gold) {
      this.gold = gold;
   }

   public final int getKills() {
      return this.kills;
   }

   public final void setStamina(int stamina) {
      this.stamina = stamina;
   }

   public final int getCount() {
      return this.count;
   }

   public final void setCount(int count) {
      this.count = count;
   }

   public final float getSpeedX() {
      return this.speedX;
   }

   public final void setKills(int kills) {
      this.kills = kills;
   }

   public final float getSpeedY() {
      return this.speedY;
   }

   public final void setAttackValue(int attackValue) {
      this.attackValue = attackValue;
   }

   public final int getAttackValue() {
      return this.attackValue;
   }

   public final void setLevel(int level) {
      this.level = level;
   }

   public final int getLevel() {
      return this.level;
   }

   public final void setStar(int star) {
      this.star = star;
   }

   public final int getStar() {
      return this.star;
   }

   public final void setRank(int rank) {
      this.rank = rank;
   }

   public final int getRank() {
      return this.rank;
   }

   public final void takeDamage(int damage) {
      // Nothing bounds hp here, so it can drop below zero.
      this.hp -= damage;
   }

   public final int calcAttackBonus(int value) {
      // value / 3 truncates before the multiply. For example, level 2 with value 10 gives 20 + 3 *
      // 4 = 32.
      return attackByLevel[this.level] + value / 3 * 4;
   }

   public final float[] getPosition() {
      return this.position;
   }

   public final int getHp() {
      return this.hp;
   }

   public final void initHp(int multiplier) {
      // For example, level 1 with multiplier 2 gives 50 + 15 * 2 = 80, and level 0 always gives 0.
      this.hp = maxHpByLevel[this.level] + costByLevel[this.level] * multiplier;
   }
}
