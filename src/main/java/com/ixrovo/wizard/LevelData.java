package com.ixrovo.wizard;

/**
 * Plain record for one level. Setters store values as given, with no range checks.
 */
public final class LevelData
{
  private int status;
  private int stars;
  private int score;
  
  public final int getStatus() {
    return this.status;
  }
  
  public final void setStars(int stars) {
    this.stars = stars;
  }
  
  public final int getId() {
    return this.stars;
  }
  
  public final int getScore() {
    return this.score;
  }
  
  
  public final void setStatus(int status) {
    this.status = status;
  }
  
  public final void setScore(int score) {
    this.score = score;
  }
  
}
