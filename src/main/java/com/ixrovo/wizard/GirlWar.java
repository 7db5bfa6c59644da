/*
 * Main Android activity: it loads the engine's native libraries, shows a fullscreen GL surface
 * driven by the Director, opens preferences and the game database, and overlays a banner ad. The
 * first time the surface reports its size it starts MainScene, and layers reach back through the
 * static instance. Most requests are not done inline: they post a prepared Runnable to a Handler
 * after a short delay, or send a numbered message to messageHandler. Fields such as achievementId,
 * score, boardId and currentItem are set just before the matching task is posted. Money and the
 * sound flag live in preferences, while levels and items live in GameDatabase.
 */
package com.ixrovo.wizard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.thirdparty.analytics.AnalyticsBridge;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ixrovo.purchase.PurchaseManager;
import com.ixrovo.wizard.data.InvertingDecoder;
import com.ixrovo.wizard.encounter.Encounter;
import com.ixrovo.wizard.encounter.ItemRepository;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Director.IDirectorLifecycleListener;
import com.wiyun.engine.opengl.WYGLSurfaceView;

import java.util.ArrayList;

/**
 * Also a Director lifecycle listener; of those callbacks only onDirectorEnded and onSurfaceChanged
 * do anything.
 */
public class GirlWar extends Activity implements
      IDirectorLifecycleListener {
	/**
	 * Set in onCreate. MainLayer reaches the activity through this field, so it is null before
	 * the first onCreate.
	 */
	public static GirlWar instance;
	
	private WYGLSurfaceView surfaceView;
	public AdView adView;

	
	private SharedPreferences preferences = null;
	/**
	 * Written by scheduleUnlock just before unlockTask is posted.
	 */
	String achievementId;
    
    /**
     * Guards onSurfaceChanged so the first size report creates and runs MainScene and later
     * reports do nothing.
     */
    private boolean surfaceReady;
    /**
     * Set together with boardId by submitScore just before submitScoreTask is posted.
     */
    long score;
    BattleScene battleScene;
    WarSlotSelectScene slotSelectScene;
    GameScene levelSelectScene;
    WarShopScene shopScene;
    MainScene mainScene;
	WarScene armedScene;
    private PurchaseManager purchaseManager;
    GameDatabase database;
    
    String boardId;
    ProgressDialog progressDialog;
    private Handler bannerHandler;
    private Runnable showBannerTask, hideBannerTask;
    public Handler uiHandler, messageHandler;
    /**
     * Set by startBattle only when the battle may start, just before progressTask is posted.
     */
    Encounter currentItem;
    private Handler progressHandler;
    private Runnable progressTask;
	private Handler gameServiceHandler;
	private Runnable unlockTask;
	private Handler adHandler;
	private Runnable adTask;
	private Runnable submitScoreTask;
	private Runnable showBoardsTask;
	
	static {
        // Runs once when the class is initialised, so these libraries are loaded before onCreate
        // builds any engine object.
        System.loadLibrary("wiskia");
        System.loadLibrary("xml2");
        System.loadLibrary("wiengine");
        System.loadLibrary("wisound");
    }

	final void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this precedes the surface
        // view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set before the surface exists, so MainLayer, built later in onSurfaceChanged, finds it
        // non-null.
        instance = this;
        surfaceView = new WYGLSurfaceView(this);
        setContentView(surfaceView);
        // Without this registration onSurfaceChanged is never called and no scene starts.
        Director.getInstance().addLifecycleListener(this);
        Director.setResourceDecoder(new InvertingDecoder());
        Director.getInstance().setDisplayFPS(false);
        preferences = getSharedPreferences("m3java_girlwar", MODE_PRIVATE);
        // LayerConfig.profileModified is read from the "is_modify_profile" preference and defaults to false.
        LayerConfig.profileModified = preferences.getBoolean("is_modify_profile", false);
        database = new GameDatabase(this, "GIRLWAR_DB");
        ItemRepository.recalculateStats();
        AnalyticsBridge.init(this);
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        adView.loadAd(new AdRequest());
        
		// Show the banner at the top centre of the screen.
        if (adView != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;     
    		this.addContentView(adView, params); 
    	}
        
    		// Each Handler here is created on the thread running onCreate, so its posted tasks run
    		// on that thread no matter which thread posts them.
    		bannerHandler = new Handler();
    		showBannerTask = new ShowViewTask(this);
    		
    		hideBannerTask = new HideViewTask(this);
    		messageHandler = new SceneHandler(this);
    		uiHandler = new NotifyHandler(this);
    		purchaseManager = new PurchaseManager();
    		progressHandler = new Handler();
    		progressTask = new ShowProgressTask(this);
    		adHandler = new Handler();
    		adTask = new AdShowTask(this);
    		gameServiceHandler = new Handler();
    		unlockTask = new UnlockTask(this);
    		submitScoreTask = new SubmitScoreTask(this);
    		showBoardsTask = new ShowBoardsTask(this);
    		// The ad switch comes from the analytics service's remote parameter "wizard_google".
    		LayerConfig.adSwitch = AnalyticsBridge.getConfigParam(this, "wizard_google");
    }
    
    @Override
    public void onDirectorScreenCaptured(String filePath) {
    }

    @Override
    public void onDirectorResumed() {
    }

    @Override
    public void onDirectorEnded() {
        // Scenes are built lazily, so an early end can arrive while mainScene is still null.
        if (mainScene != null && mainScene.mainLayer != null) {
            mainScene.stopAllActions();
        }
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Example: a first call with 800 by 480 builds MainScene; a later call with 480 by 800
        // only leaves surfaceReady true.
        if (!surfaceReady) {
            surfaceReady = true;
            mainScene = new MainScene();
            Director.getInstance().runWithScene(mainScene);
        }
    }
    
    @Override
    public void onDirectorPaused() {
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Pauses rendering along with the activity; onResume resumes it in the same order.
    	Director.getInstance().pause();
    	AnalyticsBridge.onPause(this);
    }

    @Override
    public void onResume() {
    	super.onResume();
    	Director.getInstance().resume();
    	AnalyticsBridge.onResume(this);
    }
    
    @Override
    public void onDestroy() {
        // The Director is ended before the activity is torn down, and System.exit then ends the
        // whole process, so a new launch starts with fresh static state such as instance.
        Director.getInstance().end();
        super.onDestroy();
        com.ralrorix.ad.AdManager.getInstance().release(this);
        System.exit(1);
        
    }
    
    
	public final void showBanner() {
		// Posting lets the banner change run on the thread that created bannerHandler, whichever
		// thread calls this.
		bannerHandler.postDelayed(showBannerTask, 10);
	}
	
	public final void hideBanner() {
		bannerHandler.postDelayed(hideBannerTask, 10);
	}
	

	/**
	 * Example: rewards with 49 at index 1 show the not-enough dialog; 50 or more store the item
	 * and post the progress task.
	 */
	public final void startBattle(Encounter item) {
		// A battle needs at least 50 in getRewards()[1]. Otherwise a dialog is posted to the UI
		// thread.
		if (item.getRewards()[1] >= 50) {
			currentItem = item;
			progressHandler.postDelayed(progressTask, 10);
		} else {
			String title = getResources().getString(R.string.str_card_not_enough);
			String message = getResources().getString(R.string.str_card_not_enough_hint);
			 DialogRunnable dialog = new DialogRunnable(this);
			 dialog.setTitleAndMessage(title, message);
		     // The dialog is built here but shown on the UI thread.
		     runOnUiThread(dialog);
		}
	}

	/**
	 * Only a level with status 1 is changed: its row gets status 2 and, below 50, the next row
	 * gets status 1. Example: level 10 marks row 10 as 2, row 11 as 1, then schedules one unlock.
	 * Database errors are swallowed and the database is closed in finally. Any other status
	 * changes nothing, and 2 is always returned.
	 */
	public final int completeLevel(LevelData level) {
		if (level.getStatus() == 1) {
			// mark this level as passed and unlock the next one
			int number = level.getLevelNumber();
			SQLiteDatabase db = null;
			try {
				db = database.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("STATUS", Integer.valueOf(2));
				db.update("T_LEVELS", values, "CURRENT_LEVEL=?",
						new String[] { String.valueOf(number) });
				if (number < 50) {
					ContentValues nextValues = new ContentValues();
					nextValues.put("STATUS", Integer.valueOf(1));
					// The pre-increment makes the query match the next level, for example 10
					// becomes 11.
					db.update("T_LEVELS", nextValues, "CURRENT_LEVEL=?",
							new String[] { String.valueOf(++number) });
				}
			} catch (Exception e) {
			} finally {
				if (db != null) {
					db.close();
				}
			}
			// This uses level.getLevelNumber(), not the local that was incremented above.
			switch(level.getLevelNumber()) {
			case 10:
				scheduleUnlock("27814e30ec4bfa01");
				break;
			case 20:
				scheduleUnlock("14c463d3b508fb3c");
				break;
			case 30:
				scheduleUnlock("0d26bfd8f9c3a1c5");
				break;
			case 40:
				scheduleUnlock("50591a8d293353ca");
				break;
			case 50:
				scheduleUnlock("18403de410515535");
				break;
			default:
					break;
			}
		}
		return 2;
	}
	
	public final LevelData getNextLevel(LevelData level) {
		int currentLevel = level.getLevelNumber();
		return database.getLevel(currentLevel + 1);
	}
	
	public final void addMoney(int amount) {
		// Adds to the stored total, which starts at 0; a negative amount subtracts. commit writes
		// synchronously.
		preferences.edit().putInt("money", getMoney() + amount).commit();
	}
	
	public final boolean isSoundEnabled() {
		// Sound counts as on until it is first saved.
		return preferences.getBoolean("sound", true);
	}
	public final void setSoundEnabled(boolean on) {
		preferences.edit().putBoolean("sound", on).commit();
	}
	
	public final void submitScore(long score) {
        this.score = score;
        boardId = "88fc043914ecb083";
        // Runs after one second on the thread that created gameServiceHandler.
        gameServiceHandler.postDelayed(submitScoreTask, 1000);
	}
	
	public final void scheduleFullScreenAd() {
		adHandler.postDelayed(adTask, 200);
	}
	
	/**
	 * Only the id is stored here; unlockTask is posted 200 ms later.
	 */
	private void scheduleUnlock(String id) {
		achievementId = id;
		gameServiceHandler.postDelayed(unlockTask, 200);
	}
	
	public final void scheduleShowBoards() {
		gameServiceHandler.postDelayed(showBoardsTask, 100);
	}
	
	/**
	 * Example: level 20 sends message 3, the same one the start button sends; level 21 sends
	 * message 4.
	 */
	public final void notifyLevelChanged(int level) {
		if (level % 10 == 0) {
			messageHandler.sendEmptyMessage(3);
		} else {
			messageHandler.sendEmptyMessage(4);
		}
	}
	
	/**
	 * These methods pass straight through to GameDatabase or preferences and return what they
	 * report.
	 */
	public final int unequipItem(int id) {
		return database.unequip(id);
	}
	
	public final int addItem(Encounter item) {
		return database.addItem(item);
	}
	
	public final int equipItem(int id, int kind, int side) {
		return database.equip(id, kind, side);
	}
	
	public final int deleteItem(int id) {
		return database.deleteItem(id);
	}
	
	public final int getMoney() {
		return preferences.getInt("money", 0);
	}
	
	public final ArrayList getEquipped(int equipped) {
		return database.getEquipped(equipped);
	}
	
	public final ArrayList getLevels() {
		return database.getLevels();
	}
}
