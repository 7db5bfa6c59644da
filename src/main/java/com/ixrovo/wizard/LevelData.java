/*
 * Mutable record for one level: a number, an id and a status code. LevelSelectLayer reads only the
 * status and counts records whose status is 2 when it sets LayerConfig.unlockedLevel.
 */
package com.ixrovo.wizard;

public final class LevelData
{
  private int levelNumber;
  private int id;
  private int status;
  
  public final int getLevelNumber() {
    return this.levelNumber;
  }
  
  public final void setId(int id) {
    this.id = id;
  }
  
  public final int getId() {
    return this.id;
  }
  
  public final int getStatus() {
    return this.status;
  }
  
  
  public final void setLevelNumber(int levelNumber) {
    this.levelNumber = levelNumber;
  }
  
  public final void setStatus(int status) {
    this.status = status;
  }
  
}
