/*
 * Shows the end-of-level dialog and records the run. The constructor builds a half-transparent
 * backdrop and three stars; display must then be called with the level's results. display saves
 * the level's best score and star rating, updates and submits running Play Games totals, counts
 * the score up while lighting stars, and attaches the text and buttons to the given GameScene. A
 * 2.5-second timer in display sets canExit, which the restart, level-select and next buttons read
 * before acting on a release. Scores are kept in the "levels" preferences as one
 * semicolon-separated string of "score,stars" entries per group of 20 levels.
 */
package com.taldetra.hedgehog.imposter.extras;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.taldetra.hedgehog.imposter.R;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.manager.SceneManager;
import com.taldetra.hedgehog.imposter.scene.GameScene;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

/**
 * The window is itself the root entity; the backdrop, stars, texts and buttons are its children,
 * so moving the window with setPosition moves all of them.
 */
public class LevelCompleteWindow extends Rectangle
{
	public Scene store;
	/**
	 * Half of the dialog width; buttons and texts are placed at x offsets from it, in the window's
	 * local coordinates.
	 */
	private float center;
	/**
	 * The stored best score for the current level, as text, before this run's score is saved; "0"
	 * when the level has no entry yet.
	 */
	private String bestScore = "0";
	private TiledSprite star1, star2, star3;
	/**
	 * Stays false for 2.5 seconds after each display call, so a tap meant for the game does not at
	 * once leave the level.
	 */
	private boolean canExit= false;
    /**
     * Taken from ResourcesManager when the window is built, so it is the client that existed at
     * that moment.
     */
    GoogleApiClient mGoogleApiClient;
    private Activity activity;	
	/**
	 * Needs ResourcesManager to already hold the dialog sizes, the star region, the activity and
	 * the API client, because all of them are read here.
	 */
	public LevelCompleteWindow(VertexBufferObjectManager vertexBufferObjectManager)
	{
		// The outer rectangle is transparent and is only used as a container; the visible box is
		// the child built below.
		super(0, 0, ResourcesManager.getInstance().dialogrectwidth, 
				ResourcesManager.getInstance().dialogrectwidth, vertexBufferObjectManager);
		setColor(Color.TRANSPARENT);
		mGoogleApiClient = ResourcesManager.getInstance().mGoogleApiClient;
		this.activity = ResourcesManager.getInstance().activity;
		float w = ResourcesManager.getInstance().dialogrectwidth;
		float h = ResourcesManager.getInstance().dialogrectheight;
		this.center = w/2;
		
		// The backdrop is centred on the container at half its width and height, which AndEngine
		// uses as the anchor.
		Rectangle background = new Rectangle(getWidth()/2, getHeight()/2, w, h, vertexBufferObjectManager);
		background.setColor(Color.BLACK);
		background.setAlpha(0.5f);
		this.attachChild(background);
		// Makes the container's own fill invisible; the backdrop child keeps its own alpha of 0.5.
		this.setAlpha(0);
		attachStars(vertexBufferObjectManager);
	}
	
	/**
	 * Stars are placed at fixed local positions 100 apart, not relative to center; display picks
	 * their tiles.
	 */
	private void attachStars(VertexBufferObjectManager vbo)
	{
		star1 = new TiledSprite(350, 250, ResourcesManager.getInstance().complete_stars_region, vbo);
		star2 = new TiledSprite(450, 250, ResourcesManager.getInstance().complete_stars_region, vbo);
		star3 = new TiledSprite(550, 250, ResourcesManager.getInstance().complete_stars_region, vbo);
		this.attachChild(star1);
		this.attachChild(star2);
		this.attachChild(star3);
	}
	
	/**
	 * Builds five buttons and registers them with the scene, which is required for AndEngine to
	 * send them touches. currentLevel is captured so the buttons know which level to restart, to
	 * follow, or which world to open.
	 */
	private void attachButtons(final ResourcesManager rmanager, final GameScene scene, final int currentLevel)
	{
		VertexBufferObjectManager vbo = rmanager.vbom;
		
		// Each navigation button works the same way: a press plays the bubble sound and arms the
		// button, and a later release acts, but only once canExit is true.
		ButtonSprite restartbutton = new ButtonSprite(center - 200, 55, rmanager.restart_button_region, vbo)
		{
			// Set only by a press on this button, so a release that started elsewhere does
			// nothing.
			boolean canExecute = false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY)
			{
				// The base call keeps ButtonSprite's pressed and normal states updated before the
				// custom handling runs.
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionDown())
				{
					if(ResourcesManager.getInstance().bubble_sound != null)
						ResourcesManager.getInstance().bubble_sound.play();
					this.canExecute = true;
					return true;
				}
				else if(pSceneTouchEvent.isActionUp() && canExecute)
				{
					// Releases that come before the 2.5-second timer fires are ignored, and the
					// press stays armed for a later release.
					if(LevelCompleteWindow.this.canExit)
					{
						// The camera is reset before the scene is unloaded so the next scene
						// starts from fixed bounds with nothing being followed.
						rmanager.camera.setBounds(0, 0, 1200, 704);
						rmanager.camera.setChaseEntity(null);
						rmanager.camera.setCenter(600, 352);
						
						scene.unloadScene();

						ResourcesManager.getInstance().checkpointReached = false;
						// Clearing checkpointReached first makes the restarted level begin from
						// its start point.
						SceneManager.getInstance().restartGameScene(rmanager.engine, currentLevel);
					}				
				}
				return true;
			}
		};
		ButtonSprite selectlevelbutton = new ButtonSprite(center, 55, rmanager.selectlevel_button_region, vbo)
		{
			boolean canExecute = false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionDown())
				{
					if(ResourcesManager.getInstance().bubble_sound != null)
						ResourcesManager.getInstance().bubble_sound.play();
					this.canExecute = true;
					return true;
				}
				else if(pSceneTouchEvent.isActionUp() && canExecute)
				{
					if(LevelCompleteWindow.this.canExit)
					{
						// Only this button clears the HUD here, since the level-select scene is
						// not a game scene.
						rmanager.camera.setHUD(null);
						rmanager.camera.setBounds(0, 0, 1200, 704);
						rmanager.camera.setChaseEntity(null);
						rmanager.camera.setCenter(600, 240);
						
						// Picks the world whose level list opens, with 20 levels per world: level
						// 25 gives (25-1)/20 = 1, level 20 gives 0.
						ResourcesManager.getInstance().setLevelSelectWorld = (currentLevel-1)/20;
						// Game textures are unloaded before the scene is unloaded and before the
						// level-select scene loads.
						ResourcesManager.getInstance().unloadGameTextures();

						scene.unloadScene();

						ResourcesManager.getInstance().checkpointReached = false;
						SceneManager.getInstance().loadLevelSelectScene(rmanager.engine);
					}				
				}
				return true;			
			}
		};
		// Loads level currentLevel + 1 directly; no upper level limit is checked in this code.
		ButtonSprite nextbutton = new ButtonSprite(center + 200, 55, rmanager.arrow150_button_region, vbo)
		{
			boolean canExecute = false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionDown())
				{
					if(ResourcesManager.getInstance().bubble_sound != null)
						ResourcesManager.getInstance().bubble_sound.play();
					this.canExecute = true;
					return true;
				}
				else if(pSceneTouchEvent.isActionUp() && canExecute)
				{
					if(LevelCompleteWindow.this.canExit)
					{
						rmanager.camera.setBounds(0, 0, 1200, 704);
						rmanager.camera.setChaseEntity(null);
						rmanager.camera.setCenter(600, 352);
						ResourcesManager.getInstance().unloadGameTextures();

						scene.unloadScene();

						ResourcesManager.getInstance().checkpointReached = false;
						SceneManager.getInstance().loadGameScene(rmanager.engine, currentLevel + 1);					
					}				
				}
				return true;			
			}
		};
		
		// The Play Games buttons sit 60 to either side of center, or at x = -1000, which is off
		// screen, in the third-party store version. They are still attached and registered in that
		// case.
		float leaderboards, achievements;
		leaderboards = center + 60;
		achievements = center -  60;
		if(ResourcesManager.getInstance().isThirdPartyStoreVersion)
		{
			leaderboards = -1000.0f;
			achievements = -1000.0f;
		}
		
		// The Play Games buttons do not check canExit, so they work as soon as the window is
		// shown.
		ButtonSprite achievementsbutton = new ButtonSprite(achievements, 520, rmanager.achievements_button_region, vbo)
		{
			boolean canExecute = false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionDown())
				{
					if(ResourcesManager.getInstance().bubble_sound != null)
						ResourcesManager.getInstance().bubble_sound.play();
					this.canExecute = true;
					return true;
				}
				else if(pSceneTouchEvent.isActionUp() && canExecute)
				{
					// When the client is connected the Play Games screen opens; otherwise a tap
					// only starts connecting, and the user must tap again once connected.
					if(ResourcesManager.getInstance().mGoogleApiClient.isConnected())
						ResourcesManager.getInstance().activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),1234567);
					else
						ResourcesManager.getInstance().mGoogleApiClient.connect();					
					}
				return true;
			}
		};
		ButtonSprite leaderboardsbutton = new ButtonSprite(leaderboards, 520, rmanager.leaderboards_button_region, vbo)
		{
			boolean canExecute = false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,float pTouchAreaLocalY)
			{
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if(pSceneTouchEvent.isActionDown())
				{
					if(ResourcesManager.getInstance().bubble_sound != null)
						ResourcesManager.getInstance().bubble_sound.play();
					this.canExecute = true;
					return true;
				}
				else if(pSceneTouchEvent.isActionUp() && canExecute)
				{
					if(ResourcesManager.getInstance().mGoogleApiClient.isConnected())
						ResourcesManager.getInstance().activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(ResourcesManager.getInstance().mGoogleApiClient),123456);			
					else
						ResourcesManager.getInstance().mGoogleApiClient.connect();	
					}
				return true;
			}
		};

		this.attachChild(restartbutton);
		this.attachChild(selectlevelbutton);
		this.attachChild(nextbutton);
		// Scaling keeps the 520 y position but shrinks the two icons around their centres.
		achievementsbutton.setScale(0.6f);
		leaderboardsbutton.setScale(0.6f);
		this.attachChild(achievementsbutton);
		this.attachChild(leaderboardsbutton);
		// Registering touch areas on the scene is what makes the onAreaTouched overrides fire;
		// attaching a child alone does not.
		scene.registerTouchArea(restartbutton);
		scene.registerTouchArea(selectlevelbutton);
		scene.registerTouchArea(nextbutton);
		scene.registerTouchArea(achievementsbutton);
		scene.registerTouchArea(leaderboardsbutton);
	}
	
	/**
	 * Records and shows one finished level. currentLevel counts from 1; maxScore sets the star
	 * limits at 60% and 80%; collectedCoins, killedEnemies, destroyedBlocks and hiddenBlocks are
	 * this run's counts, which are added to the stored totals.
	 */
	public void display(GameScene scene, Camera camera, final int currentLevel, final int score, 
						final int maxScore, int collectedCoins, int killedEnemies, 
						int destroyedBlocks, int hiddenBlocks)
	{
		// Resets the exit lock for this display; the one-shot timer on the window unlocks the
		// buttons after 2.5 seconds.
		this.canExit = false;
		registerUpdateHandler(new TimerHandler(2.5f, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				LevelCompleteWindow.this.canExit = true;
			}
		}));
		// Accumulated totals are read from "play_games", incremented by this run, and written back
		// before being submitted. Coins are stored as given: collectedCoins is the whole wallet,
		// which the game scene starts from the stored count.
		ResourcesManager.getInstance().gameFinishedInApp = true;
		bestScore = "0";
		// Mode 0 is private mode, and the same prefs object is later used to store the rating
		// choice.
		final SharedPreferences prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", 0);
		// pg is the world index: level 1 to 20 give 0 and level 21 gives 1.
		int pg = (currentLevel-1)/20;
		
		String sc;
		String[] array;
		sc = prefs.getString("points"+pg, "");
		// Splitting an empty string gives one empty element, so a world with no entries has length
		// 1 with array[0] equal to "", which the checks below test for.
		array = sc.split(";");
		
		
		// The "play_games" file holds running totals that are kept apart from the per-level
		// scores.
		SharedPreferences prefs2 = ResourcesManager.getInstance().activity.getSharedPreferences("play_games",0);
		SharedPreferences.Editor edit = prefs2.edit();
		int total = prefs2.getInt("totalScoreGP",0)+score;
		int enemiesTaken = prefs2.getInt("enemiesKilledGP", 0)+killedEnemies;
		int blocksDestroyed = prefs2.getInt("blocksDestroyedGP",0)+destroyedBlocks;
		int hiddenblocksDestroyed = prefs2.getInt("hiddenBlocksGP",0)+hiddenBlocks;
		// A first clear of this level is saved only below, so it is counted here already.
		int completedGames = (array.length>=(currentLevel-1)%20+1 && !array[0].equals("")) ? 0 : 1;
		
		// Counts the stored entries of worlds 0 to 3, one entry for each cleared level, and adds
		// them to the 0 or 1 found above.
		for(int i=0;i<4;i++)
		{
			String str = prefs.getString("points"+i, "");
			if(!str.equals(""))
			{
				completedGames+=str.split(";").length;
			}
		}
		Log.e("aa", ""+completedGames);
		edit.putInt("levelsFinishedGP", completedGames);
		edit.putInt("totalScoreGP", total);
		edit.putInt("coinsCollectedGP", collectedCoins);
		edit.putInt("enemiesKilledGP", enemiesTaken);
		edit.putInt("blocksDestroyedGP", blocksDestroyed);
		edit.putInt("hiddenBlocksGP", hiddenblocksDestroyed);
		// commit writes at once, so the totals are saved before anything is sent to Play Games.
		edit.commit();
		// Leaderboards get the running totals, while achievements are increased only by this run's
		// counts, and only for counts above zero.
		if(mGoogleApiClient !=null && mGoogleApiClient.isConnected())
		{
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_total_score), total);
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_collected_coins), collectedCoins);
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_destroyed_blocks), blocksDestroyed);
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_killed_enemies), enemiesTaken);
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_finished_levels), completedGames);
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_hidden_blocks_found), hiddenblocksDestroyed);
			if(collectedCoins>0)
			{
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_100_coins_collected), collectedCoins);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_1000_coins_collected), collectedCoins);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_10000_coins_collected), collectedCoins);
			}
			if(killedEnemies >0)
			{
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_10_enemies_killed), killedEnemies);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_100_enemies_killed), killedEnemies);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_1000_enemies_killed), killedEnemies);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_5000_enemies_killed), killedEnemies);
			}
			if(hiddenBlocks >0)
			{
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_5_hidden_blocks_found), hiddenBlocks);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_10_hidden_blocks_found), hiddenBlocks);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_25_hidden_blocks_found), hiddenBlocks);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_50_hidden_blocks_found), hiddenBlocks);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_100_hidden_blocks_found), hiddenBlocks);
			}
		}
		
		// r is the zero-based level; r%20 is its position in its world's string.
		int r = currentLevel-1;
		// An entry is found only by its position, so this relies on a world's levels being stored
		// in order, with entry i belonging to the world's i-th level.
		if(array.length>=r%20+1 && !array[0].equals(""))
		{
			// Only the first field, the score, is used as the previous best; the old star count is
			// replaced along with it.
			String prevscores[] = array[r%20].split(",");
			bestScore = prevscores[0];
			int prev = Integer.parseInt(bestScore);
			// A score equal to or below the best leaves sc unchanged, so the same string is
			// written back.
			if(score>prev)
			{
				String stars;
				// Two stars need 60% of maxScore and three need 80%, as in the new-entry branch
				// and the star animation.
				if(score<maxScore*6f/10)
					stars = "1";
				else if(score<maxScore*8f/10)
					stars = "2";
				else
					stars = "3";
				// Example: with maxScore 1000 and score 650, 650 is not below 600 but is below
				// 800, so the entry becomes "650,2".
				array[r%20] = score+","+stars;
				String temp ="";
				for(int i=0;i<array.length;i++)
					temp+=array[i]+";";
				// The string is rebuilt with a trailing ";" after every entry, the same form the
				// append branch makes.
				sc = temp;	
			}
			
		}
		else
		{
			// A level with no entry is appended at the end of the string, and bestScore stays "0"
			// for the animation.
			String stars;
			if(score<maxScore*6f/10)
				stars = "1";
			else if(score<maxScore*8f/10)
				stars = "2";
			else
				stars = "3";
			sc+=score+","+stars+";";
		}
		// Saved at once with commit, so the animation below reads bestScore, not the stored value.
		prefs.edit().putString("points"+pg, sc).commit();

		// Tile 0 is the lit star: the first star is always lit, and the other two start unlit
		// until the counter reaches their limits.
		star1.setCurrentTileIndex(0);
		star2.setCurrentTileIndex(1);
		star3.setCurrentTileIndex(1);
		
		Text levelcomplete = new Text(center, 400, ResourcesManager.getInstance().font, 
				ResourcesManager.getInstance().activity.getString(R.string.levelcomplete),
				new TextOptions(HorizontalAlign.CENTER),ResourcesManager.getInstance().vbom);
		levelcomplete.setScale(0.85f);
		this.attachChild(levelcomplete);
		
		
		// The 20-character start text gives the Text room for up to 20 characters; it is replaced
		// with "0" straight away.
		final Text score1 = new Text(center - 150, 260, ResourcesManager.getInstance().font, 
				"00000000000000000000",new TextOptions(HorizontalAlign.LEFT),ResourcesManager.getInstance().vbom);
		score1.setScale(0.85f);
		score1.setText("0");
		this.attachChild(score1);
		
		final Text highscore = new Text(center, 150, ResourcesManager.getInstance().font, 
				"00000000000000000000",new TextOptions(HorizontalAlign.LEFT),ResourcesManager.getInstance().vbom);
		highscore.setScale(0.7f);
		highscore.setText("");
		this.attachChild(highscore);
		// The score counts up every 0.05s in steps of score/40, about 40 ticks; below 40 the step
		// is 1.
		score1.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback()
		{
			// Example: score 1000 gives a step of 25; score 30 gives 30/40 = 0, so the step
			// becomes 1.
			int increase = Math.max(1, score/40);
			int counter =0;
			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				counter += increase;
				// The star limits are tested against the running counter on each tick, so stars
				// light up as the count passes 60% and 80% of maxScore.
				if(counter >= maxScore*6f/10)
				{
					star2.setCurrentTileIndex(0);
					if(counter>= maxScore*8f/10)
						star3.setCurrentTileIndex(0);
				}
				// Once the counter passes the score it is set back to the score, so the final
				// shown value is exact; with score 0 this happens on the first tick.
				if(counter>score) 
				{
					counter = score;
					// bestScore still holds the old best, so a beaten best shows the new-high text
					// and any equal or lower score shows the stored best.
					if(score>Integer.parseInt(bestScore))
					{
						// The sound is played after a 0.5-second delay, from a handler on the
						// window, because this timer is removed just after.
						LevelCompleteWindow.this.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback()
						{
							@Override
							public void onTimePassed(TimerHandler pTimerHandler)
							{
								if(ResourcesManager.getInstance().highScore_sound != null)
									ResourcesManager.getInstance().highScore_sound.play();	
									
							}
						}));
						highscore.setText(ResourcesManager.getInstance().activity.getString(R.string.newhigh));
					}
					else
						highscore.setText(ResourcesManager.getInstance().activity.getString(R.string.highscore) + " " + Integer.parseInt(bestScore));
					// Removes this repeating timer from score1, ending the count; the setText
					// below still runs once with the final value.
					score1.clearUpdateHandlers();
				}
				// Each tick shows the score label followed by a newline and the current counter.
				score1.setText(ResourcesManager.getInstance().activity.getString(R.string.score)+"\t\t\t\n"+counter);
			}
		}));
		
		// Buttons are created per display call because they need this scene and level number.
		attachButtons(ResourcesManager.getInstance(), scene, currentLevel);
		
		// Removing the HUD and stopping the follow keep the camera still, so the window stays
		// where it is placed.
		camera.setHUD(null);
		camera.setChaseEntity(null);	
		Log.e("a",camera.getCenterX()+"  "+ camera.getCenterY());
		// The window is centred on the camera's current view, 80 units above its centre.
		this.setPosition(camera.getCenterX(),camera.getCenterY()+80);
		scene.registerTouchArea(this.star1);
		scene.attachChild(this);
		
		// Asks for a rating only when it was never answered, in the store build, and when "Later"
		// has not set rateLater.
		if(!prefs.getBoolean("gameRated", false) && !ResourcesManager.getInstance().isThirdPartyStoreVersion && !ResourcesManager.getInstance().rateLater)
		{
			// The AlertDialog is built and shown on Android's UI thread, which Android dialogs
			// require.
			ResourcesManager.getInstance().activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(ResourcesManager.getInstance().activity.getString(R.string.rate));
					// "Later" does not write to preferences; it only sets the rateLater flag that
					// the check above reads.
					builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   dialog.cancel();
					        	   ResourcesManager.getInstance().rateLater = true;
					           }
					       });
					// "OK" saves gameRated before opening the store page for this app's package
					// name, so the request does not return.
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   prefs.edit().putBoolean("gameRated", true).commit();
				        	   Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ResourcesManager.getInstance().activity.getPackageName()));
				        	   ResourcesManager.getInstance().activity.startActivity(marketIntent);	        	   
				           }
				       });
					// "Never" saves the same flag as "OK" but opens nothing.
					builder.setNeutralButton("Never", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							prefs.edit().putBoolean("gameRated", true).commit();
							
						}
					});
					builder.show();
				}
			
			});
		}
		
		
		
	}
}
