/*
 * Runs a boss enemy as a chain of engine actions, where each action's completion callback chooses
 * the next step. start places the sprite out of view with a looping frame animation and an entry
 * path. Each onStop then starts the next patrol, attack animation or off-screen run, while update
 * counts ticks to begin attacks or direct shots. Projectiles are separate sprites added to the
 * layer and tracked by native pointer in projectiles. Each one leaves that list either when its
 * flight stops or when checkHeroHit finds it overlapping the hero. start must run before update,
 * onStop or checkHeroHit, since they all use sprite.
 */
package com.ixrovo.wizard.boss;

import com.ixrovo.wizard.LayerConfig;
import com.ixrovo.wizard.SoundPlayer;
import com.ixrovo.wizard.WarLayer;
import com.ixrovo.wizard.WizardTextures;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveByAngle;
import com.wiyun.engine.actions.MoveByPath;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.SpriteEx;
import com.wiyun.engine.utils.ResolutionIndependent;

import java.util.ArrayList;

/**
 * A boss driven by engine action callbacks. Every action started here carries a tag that onStop
 * dispatches on: 0 entry path, 1 patrol path, 2 attack animation, 3 projectile flight, 4
 * off-screen run. phase records the current step, and update acts only in phases 1 and 3.
 */
public final class BossSprite extends BossBase implements Action.Callback {
    /*
     * Constants & parameters
     */
    private int phase = -1;
    
    /**
     * Delay per frame for both the looping body animation in start and the attack animation in
     * getItemA.
     */
    private float frameDelay = 0.2f;
    
    /**
     * Passed as the third addPoint argument for each leg of the patrol path built in getExp.
     */
    private float moveSpeed = 3.50f;
    /**
     * Same argument for the outbound leg of the off-screen run in onStop; the return leg is that
     * leg reversed.
     */
    private float reverseSpeed = 5.0f;
    
    /**
     * Counts update calls in phases 1 and 3 and is never reset. The count therefore carries over
     * between phases, and the next attack or shot comes when the running total next reaches a
     * multiple of the interval.
     */
    private int tick = 0;
    /**
     * Compared with tick % attackInterval == 0, so with 45 an attack starts on ticks 45, 90, 135
     * and so on, counted only while in phase 1.
     */
    private float attackInterval = 45;
    private float spawnInterval = 6;
    
    /**
     * Starting health. takeDamage subtracts from it and checkHeroHit adds to it, so health can
     * rise above this.
     */
    private final int maxHealth = 80000;
    
    /**
     * Counts attack-animation replays within one attack; onStop tag 2 compares it with
     * maxFlyCount.
     */
    private int flyCount = 0;    
    /**
     * With 4, one attack plays the animation five times and fires five aimed shots before the
     * patrol resumes. Completions at counts 0 to 3 replay and shoot, and the one at count 4 shoots
     * and resumes.
     */
    private int maxFlyCount = 4;
    
    /**
     * Distance and speed handed to MoveByAngle for every projectile, direct or aimed.
     */
    private int projectileRange = 450;
    private float projectileSpeed = 5.0f;
    
    /*
     * Fields
     */
    private ArrayList projectiles = new ArrayList();
  
    /**
     * Passes 70 to the base's setDamage and fills health; sprite stays unset until start runs.
     */
    public BossSprite(WarLayer wLayer){
        super(wLayer);
        
        super.setDamage(70);
        super.health = maxHealth;
    }    
    
    /**
     * Spawns one projectile and sends it along a fixed angle. A direct shot leaves from the boss's
     * x at 90 degrees. An aimed shot leaves a quarter width to the right and heads toward the
     * hero's position at fire time. The sprite is rotated to the same angle, and its flight
     * carries tag 3 with this as callback so onStop can remove it.
     */
    private void fireProjectile(boolean direct) {
        SpriteEx proj = SpriteEx.make(WizardTextures.logoTex);
                
        proj.autoRelease();
        
        MoveByAngle traveler;
        
        int angle;
        
        if(direct){
            proj.setPosition(sprite.getPositionX(),
                    sprite.getPositionY() + (sprite.getHeight() / 5));
            
            angle = 90;
            
        } else {
            proj.setPosition(sprite.getPositionX() + (sprite.getWidth() / 4),
                    sprite.getPositionY() + (sprite.getHeight() / 5));
            
            // Calculate simple trigonometry            
            float start_x = sprite.getPositionX() + (sprite.getWidth() / 4);
            float start_y = sprite.getPositionY() + (sprite.getHeight() / 5);
            float end_x = layer.hero.getPositionX();
            float end_y = layer.hero.getPositionY();
            
            // The y difference is taken start minus end, so a hero below the start gives a
            // positive angle. Example: start (100, 200) and hero (200, 100) give atan2(100, 100),
            // which is 45 degrees. A hero at (200, 300) gives -45, which becomes 315 below. A hero
            // straight below gives 90, the angle direct shots use.
            double angle_rad = Math.atan2(start_y - end_y , end_x - start_x);
            // The int cast drops the fraction toward zero, so -44.7 becomes -44 before the wrap to
            // 0..359.
            int angle_deg = (int) (angle_rad / Math.PI * 180);
            
            if(angle_deg < 0) {
               angle_deg += 360;
            }
            
            angle = angle_deg;
        }
        
        // Travels projectileRange units along the angle
        traveler = (MoveByAngle) MoveByAngle.make(projectileSpeed, angle, projectileRange).autoRelease();
        traveler.setCallback(this);
        traveler.setTag(3);
        proj.runAction(traveler);
        proj.setRotation(angle);
        
        // Added to the layer rather than to the boss sprite, so projectile positions do not follow
        // the boss.
        layer.addChild(proj, LayerConfig.typeCoin);
        
        // Projectiles are tracked by native pointer so onStop tag 3 and checkHeroHit can find them
        // again.
        projectiles.add(Integer.valueOf(proj.getPointer()));        
    }
    
    /**
     * Starts the patrol as tag 1 at the x where the entry path ends. It first goes to a y of 10
     * dp, then to the layer height minus a quarter sprite height. Its stop either restarts the
     * patrol or begins the off-screen run. Phase 1 lets update count toward the next attack.
     */
    private void getExp(){
        MoveByPath path = MoveByPath.make();
        
        path.addPoint(sprite.getPositionX(), sprite.getPositionY(), 0.0f);
        
        path.addPoint((sprite.getWidth() / 2) - ResolutionIndependent.resolveDp(10), 
                ResolutionIndependent.resolveDp(10), moveSpeed);
        
        path.addPoint((sprite.getWidth() / 2) - ResolutionIndependent.resolveDp(10),
                layer.getHeight() - (sprite.getHeight() / 4), moveSpeed);
        
        path.autoRelease();
        path.setCallback(this);
        path.setTag(1);
        sprite.runAction(path);
        
        this.phase = 1;
    }
    
    /**
     * Plays cursorFrames once as tag 2 and sets phase 2, which stops update counting ticks until
     * getExp runs again. onStop tag 2 then decides whether to replay it.
     */
    private void getItemA(){
        // Plays the attack animation once
        Animation frogMouth = new Animation();
        
        for (int i = 0; i < WizardTextures.cursorFrames.length; ++i) {
            frogMouth.addFrame(frameDelay, WizardTextures.cursorFrames[i]);
        }
        
        frogMouth.autoRelease();
        
        Animate action = Animate.make(frogMouth);
        
        action.autoRelease();
        action.setCallback(this);
        action.setTag(2);
        
        sprite.runAction(action);
        
        this.phase = 2;
    }
 
    /**
     * Creates the sprite one sprite width left of x 0, vertically centered, so it starts out of
     * view, and adds it to the enemy layer.
     */
    @Override
    public final void start(){
        sprite = SpriteEx.make(WizardTextures.iconFrames[0]);
        sprite.setPosition(-sprite.getWidth(), layer.getHeight() / 2);
        sprite.autoRelease();
        
        layer.addChild(sprite, LayerConfig.enemyLayer);
        
        Animation frog = new Animation();
        
        frog.autoRelease();
        
        for (int i = 0; i < WizardTextures.iconFrames.length; ++i) {
            frog.addFrame(frameDelay, WizardTextures.iconFrames[i]);
        }
        
        Animate action = Animate.make(frog);
        
        action.autoRelease();
        
        // This loop has no tag or callback, so only the entry path below reaches onStop.
        RepeatForever loop = RepeatForever.make(action);
        
        loop.autoRelease();
        
        // Loop the animation continuously
        sprite.runAction(loop);
        
        // Move in from the left edge
        MoveByPath path = MoveByPath.make();
        
        path.addPoint(sprite.getPositionX(), sprite.getPositionY(), 0.0f);
        // Entry target: half a sprite width minus 10 dp, the same x the patrol in getExp uses.
        path.addPoint((sprite.getWidth() / 2) - ResolutionIndependent.resolveDp(10), 
                (layer.getHeight() / 2), 2.0f);
        path.autoRelease();
        
        // Callback for onStop
        path.setTag(0);
        path.setCallback(this);
        
       // When this tag 0 path stops, onStop calls getExp to begin the patrol.
       sprite.runAction(path);
       
       this.phase = 0;
    }
    
    @Override
    public final void onActionDone(int actionPtr){
        
    }
    
    /**
     * Subtracts points. At zero or below it sets state 4 and stops every action on the sprite,
     * including the loop, patrol and any attack. It then saves the death position as origin, shows
     * the explosion there and notifies the layer. Returns remaining health, which can be negative;
     * projectiles already in flight keep their own actions.
     */
    @Override
    public final int takeDamage(int points) {
        health -= points;
        
        if (health <= 0) {            
            state = 4;           
            sprite.stopAllActions();
            
            setOriginX(sprite.getPositionX());           
            setOriginY(sprite.getPositionY());
                      
            layer.makeExplode(sprite.getPositionX(), sprite.getPositionY());
            
            layer.notifyBossDead();
        }
        return health;
    }
    
    /**
     * Removes only the boss sprite from the layer; projectile sprites are removed by their own tag
     * 3 stop.
     */
    @Override
    public final void destroy() {
        layer.removeChild(this.sprite, true);        
    }
  
    /**
     * Acts only in phase 1 (patrol) and phase 3 (off-screen run). Phases -1, 0 and 2 leave tick
     * unchanged.
     */
    @Override
    public final void update() {
        switch(this.phase) {
            case 1:
                this.tick++;
                if (this.tick % attackInterval == 0) {
                    // Pause the movement path while attacking
                    sprite.pauseAction(1);
                    
                    getItemA();
                }
                break;
                
            case 3:
                this.tick++;
                if (this.tick % spawnInterval == 0) {
                    fireProjectile(true);
                }
                break;
        }
    }
    
    @Override
    public final void onActionStopped(int i) {
        
    }
    
    /**
     * Tests tracked projectiles against the hero in list order and stops at the first hit. That
     * pointer leaves the list, health rises by 4000 and 1 is returned; 0 means no overlap. The
     * projectile node stays on the layer until its flight stop removes it.
     */
    @Override
    public final int checkHeroHit() {
        SpriteEx proj;
        SpriteEx hero;
        
        // Collision detection variables
        float xA, yA, xB, yB, wA, hA, wB, hB;
        float leftW, rightX, leftX;
        float upperH, upperY, lowerY;
            
        for(int i = 0; i < this.projectiles.size(); i++) {
            proj = SpriteEx.from((Integer) this.projectiles.get(i));
            
            hero = layer.hero;
            
            // Each box is described by its left edge and top edge, taking the sprite position as
            // the box center.
            xA = proj.getPositionX() - (proj.getWidth() / 2);
            yA = proj.getPositionY() + (proj.getHeight() / 2);
            wA = proj.getWidth();            
            hA = proj.getHeight();
           
            xB = hero.getPositionX() - (hero.getWidth() / 2);
            yB = hero.getPositionY() + (hero.getHeight() / 2);            
            wB = hero.getWidth();            
            hB = hero.getHeight();
            
            // The box with the smaller left edge supplies the width, so leftX + leftW - rightX is
            // the horizontal overlap. The box with the higher top supplies the height, so lowerY -
            // (upperY - upperH) is the vertical overlap.
            if (xA < xB) {
                leftW = wA;
                rightX = xB;
                leftX = xA;
            } else {
                leftW = wB;
                rightX = xA;
                leftX = xB;
            }
            
            if (yA < yB) {
                upperH = hB;
                upperY = yB;
                lowerY = yA;
            } else {
                upperH = hA;
                upperY = yA;
                lowerY = yB;
            }
            
            // Hit when the boxes overlap by more than 35% of the projectile's area
            if (xA < wB + xB && xB < xA + wA && yA > yB - hB && yB > yA - hA && 
                    (double) (leftX + leftW - rightX) * 
                        (lowerY - (upperY - upperH)) / (wA * hA) > 0.35) {
            
                this.health += 4000;
                
                // Removes by index and returns at once, so the shifted list is never read again in
                // this call.
                this.projectiles.remove(i);
                
                return 1;
            }
        }
            
        return 0;
    }
    
    @Override
    public final void onStart(int actionPtr) {
        // Nothing to do here
    }
    
    /**
     * Dispatches on the stopped action's tag alone, so any new action that needs a follow-up step
     * must carry one of these tags and this as callback.
     */
    @Override
    public final void onStop(int actionPtr){
        Action action = Action.from(actionPtr);
        Node projectile;
        MoveByPath path;
        
        switch(action.getTag()) {
            case 0:
                getExp();
                break;
                
            case 1:
                // When rollChance(25) passes, the boss runs off the right edge and back as tag 4
                // in phase 3, and update fires direct shots meanwhile. Otherwise the patrol
                // restarts.
                if(SoundPlayer.rollChance(25)) {
                    path = MoveByPath.make();
        
                    // Outbound leg: from the current position to a quarter sprite width past the
                    // layer's right edge, at the same height.
                    path.addPoint(sprite.getPositionX(), sprite.getPositionY(), 0.0f);
                    path.addPoint(layer.getWidth() + (sprite.getWidth() / 4), 
                        sprite.getPositionY(), reverseSpeed);
                    path.autoRelease();

                    // Move off the right edge and back
                    Sequence offScreen = (Sequence) Sequence.make(path, 
                            (IntervalAction) path.reverse().autoRelease()).autoRelease();
            
                    // Tag 4 stops once, after the return leg, and its stop restarts the patrol
                    // from where that leg ends.
                    offScreen.setCallback(this);
                    offScreen.setTag(4);
                    
                    sprite.runAction(offScreen);
                    
                    this.phase = 3;
                    break;
                }
                getExp();
                break;
                
            case 2:
                // After resumeAction, phase stays 2. update therefore starts no new attack until
                // the resumed patrol stops and getExp sets phase 1 again.
                if(this.flyCount == this.maxFlyCount) {
                    fireProjectile(false);
                    // Resume the path paused in update
                    sprite.resumeAction(1);
                    this.flyCount = 0;
                } else {
                    getItemA();
                    fireProjectile(false);
                    this.flyCount++;
                }
                
                break;
                
            case 3:
                 // The target is the projectile sprite the flight ran on, and its pointer matches
                 // the Integer stored by fireProjectile. If checkHeroHit already removed that
                 // entry, the loop finds nothing.
                 projectile = action.getTarget();
                 int ptr = projectile.getPointer();
                 
                 this.layer.removeChild(projectile, true);
                                  
                 for (int i=0; i < this.projectiles.size(); ++i) {
                    if(ptr == ((Integer) projectiles.get(i)).intValue()) {
                        projectiles.remove(i);
                        break;
                    }                    
                 }                 
                 
                 break;
                 
             case 4:
                 // The boss is back at the outbound start, so the patrol begins again from there
                 // in phase 1.
                 getExp();
                 break;
                
            default:
                break;
        }
    }
    
    @Override
    public final void onUpdate(int i, float f) {
        // Nothing to do here
    }
}
