/*
 * Shows the level-complete dialog over the game scene, saves the level result, and sends running
 * totals to Google Play Games. The constructor builds a transparent frame holding a
 * half-transparent black panel and three star sprites, and nothing responds until display runs.
 * display stores the best score and star count for the level, adds this run to the totals in the
 * "play_games" preferences, and submits leaderboards and achievement steps when the client is
 * connected. It then sets the star tiles, adds the text and buttons, centres the window on the
 * camera and attaches it to the scene. canExit, set by display, gates the restart and level-select
 * actions.
 */
package com.taldetra.hedgehog.imposter.extras;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.taldetra.hedgehog.imposter.R;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.manager.SceneManager;
import com.taldetra.hedgehog.imposter.scene.GameScene;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.andengine.engine.camera.Camera;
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

public class GameCompleteWindow extends Rectangle {
	public Scene store;
	/**
	 * Stays false until display runs; the restart, select-level and next-level handlers do nothing
	 * on release while it is false.
	 */
	private boolean canExit = false;
	/**
	 * Half the dialog width, used as the horizontal anchor for the buttons, title and label.
	 */
	private float center;
	private String bestScore = "0";
	private Activity activity;
	private TiledSprite star1, star2, star3;
	GoogleApiClient mGoogleApiClient;

	/**
	 * Every size and the shared Play Games client come from the ResourcesManager singleton, so it
	 * must be filled in before this window is built.
	 */
	public GameCompleteWindow(VertexBufferObjectManager pSpriteVertexBufferObject) {
		super(0, 0, ResourcesManager.getInstance().dialogrectwidth, ResourcesManager.getInstance().dialogrectwidth,
				pSpriteVertexBufferObject);
		this.setColor(Color.TRANSPARENT);

		mGoogleApiClient = ResourcesManager.getInstance().mGoogleApiClient;
		activity = ResourcesManager.getInstance().activity;
		float rectwidth = ResourcesManager.getInstance().dialogrectwidth;
		float rectheight = ResourcesManager.getInstance().dialogrectheight;
		center = rectwidth / 2;
		Rectangle dialogrect = new Rectangle(getWidth() / 2, getHeight() / 2, rectwidth, rectheight,
				pSpriteVertexBufferObject);
		dialogrect.setColor(Color.BLACK);
		dialogrect.setAlpha(0.5f);
		this.attachChild(dialogrect);
		// Zeroes only this frame's own alpha, while the black panel child keeps its 0.5 alpha.
		this.setAlpha(0);
		attachStars(pSpriteVertexBufferObject);
	}

	/**
	 * Places all three stars from one tiled region at fixed local x 350, 450 and 550, at y 250;
	 * display later picks which tile each one shows.
	 */
	private void attachStars(VertexBufferObjectManager pSpriteVertexBufferObject) {
		star1 = new TiledSprite(350, 250, ResourcesManager.getInstance().complete_stars_region,
				pSpriteVertexBufferObject);
		star2 = new TiledSprite(450, 250, ResourcesManager.getInstance().complete_stars_region,
				pSpriteVertexBufferObject);
		star3 = new TiledSprite(550, 250, ResourcesManager.getInstance().complete_stars_region,
				pSpriteVertexBufferObject);

		this.attachChild(star1);
		this.attachChild(star2);
		this.attachChild(star3);

	}

	/**
	 * Builds the buttons as children of this window and registers them on the scene, because a
	 * child sprite gets no touches until its scene registers it as a touch area.
	 */
	private void attachButtons(final ResourcesManager rmanager, final GameScene scene, final int currentLevel) {
		VertexBufferObjectManager vbom = rmanager.vbom;
		ButtonSprite restartButton = new ButtonSprite(center - 200, -20, rmanager.restart_button_region, vbom) {
			boolean canExecute = false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Calling the superclass keeps ButtonSprite's pressed and normal tile handling.
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound != null) {
						ResourcesManager.getInstance().bubble_sound.play();
					}
					// A press arms the button, so a release only acts after a press on this same
					// button.
					canExecute = true;
					return true;
				}

				else if (pSceneTouchEvent.isActionUp() && canExecute) {
					if (canExit) {
						// Resets the camera to the full 1200 by 704 world with no chased entity
						// before the scene is rebuilt.
						rmanager.camera.setBounds(0, 0, 1200, 704);
						rmanager.camera.setChaseEntity(null);
						rmanager.camera.setCenter(600, 352);

						// The current scene is unloaded before the restart, and the checkpoint
						// flag is cleared so the level starts from its beginning.
						scene.unloadScene();
						ResourcesManager.getInstance().checkpointReached = false;
						SceneManager.getInstance().restartGameScene(rmanager.engine, currentLevel);

					}
				}

				return true;

			}

		};

		ButtonSprite selectLevelButton = new ButtonSprite(center, -20, rmanager.selectlevel_button_region, vbom) {
			boolean canExecute = false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound != null) {
						ResourcesManager.getInstance().bubble_sound.play();
					}
					canExecute = true;
					return true;
				}

				else if (pSceneTouchEvent.isActionUp() && canExecute) {
					if (canExit) {

						rmanager.camera.setHUD(null);
						rmanager.camera.setBounds(0, 0, 1200, 704);
						rmanager.camera.setChaseEntity(null);
						rmanager.camera.setCenter(600, 240);
						// Selects the page of 20 levels the menu opens on; for example, level 27
						// gives (27 - 1) / 20 = 1, and levels 1 to 20 give 0.
						ResourcesManager.getInstance().setLevelSelectWorld = (currentLevel - 1) / 20;

						// Unlike restart, this path also unloads the game textures before it
						// leaves the game scene.
						ResourcesManager.getInstance().unloadGameTextures();
						scene.unloadScene();
						ResourcesManager.getInstance().checkpointReached = false;
						SceneManager.getInstance().loadLevelSelectScene(rmanager.engine);
					}
				}

				return true;

			}

		};
		// Loads currentLevel + 1 after the same camera reset and texture unload as the
		// select-level path.
		ButtonSprite nextLevelButton = new ButtonSprite(center + 200, -20, rmanager.arrow150_button_region, vbom) {
			boolean canExecute = false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound != null) {
						ResourcesManager.getInstance().bubble_sound.play();
					}
					canExecute = true;
					return true;
				}

				else if (pSceneTouchEvent.isActionUp() && canExecute) {
					if (canExit) {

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
		// third-party store builds move the Play Games buttons off screen
		float arrowX = (ResourcesManager.getInstance().isThirdPartyStoreVersion) ? -1000 : center - 60;
		// A third-party store build puts both Play Games buttons at x = -1000; otherwise they sit
		// 60 units either side of centre.
		float falseArrowX = (ResourcesManager.getInstance().isThirdPartyStoreVersion) ? -1000 : center + 60;
		ButtonSprite achievementsButton = new ButtonSprite(arrowX, -20, rmanager.achievements_button_region, vbom) {
			boolean canExecute = false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound != null) {
						ResourcesManager.getInstance().bubble_sound.play();
					}
					canExecute = true;
					return true;
				}

				else if (pSceneTouchEvent.isActionUp() && canExecute) {
					// When not connected, a tap only starts a connection, so a later tap opens the
					// achievements screen; this handler does not check canExit.
					if (ResourcesManager.getInstance().mGoogleApiClient.isConnected()) {
						ResourcesManager.getInstance().activity
								.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),
										1234567);
					} else {
						ResourcesManager.getInstance().mGoogleApiClient.connect();
					}
				}

				return true;

			}

		};
		// Placed at y 520, whereas the other buttons sit at y -20.
		ButtonSprite leaderboardsButton = new ButtonSprite(falseArrowX, 520, rmanager.leaderboards_button_region, vbom) {
			boolean canExecute = false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				if (pSceneTouchEvent.isActionDown()) {
					if (ResourcesManager.getInstance().bubble_sound != null) {
						ResourcesManager.getInstance().bubble_sound.play();
					}
					canExecute = true;
					return true;
				}

				else if (pSceneTouchEvent.isActionUp() && canExecute) {
					if (ResourcesManager.getInstance().mGoogleApiClient.isConnected()) {
						ResourcesManager.getInstance().activity.startActivityForResult(
								Games.Leaderboards.getAllLeaderboardsIntent(ResourcesManager.getInstance().mGoogleApiClient),
								123456);
					} else {
						ResourcesManager.getInstance().mGoogleApiClient.connect();
					}
				}

				return true;

			}

		};
		this.attachChild(restartButton);
		this.attachChild(selectLevelButton);
		// Both Play Games buttons are drawn at 60% size.
		achievementsButton.setScale(0.6f);
		leaderboardsButton.setScale(0.6f);
		this.attachChild(achievementsButton);
		this.attachChild(leaderboardsButton);

		scene.registerTouchArea(restartButton);
		scene.registerTouchArea(selectLevelButton);
		scene.registerTouchArea(achievementsButton);
		scene.registerTouchArea(leaderboardsButton);
	}

	/**
	 * Marks the game finished, records the result, updates the stored and online stats, then
	 * builds and shows the dialog.
	 */
	public void display(final GameScene scene, Camera camera, final int currentLevel, final int score, final int maxScore,
			int coinsCollected, int killedEnemies, int blocksDestroyed, int hiddenFound) {
		canExit = true;
		ResourcesManager.getInstance().gameFinishedInApp = true;

		int stars = 1;
		bestScore = "0";
		SharedPreferences prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", 0);
		// Each world holds 20 levels; for example, level 27 gives world 1 and index 6 within it.
		int world = (currentLevel - 1) / 20;
		int subLevel = (currentLevel - 1) % 20;

		String numWorld = "points" + world;
		// Each world is stored as one string of "score,stars;" entries, one entry per finished
		// level.
		String fileString = prefs.getString(numWorld, "");
		String newFileString = "";
		// Splitting an empty string yields a single empty element, which is why the checks below
		// test tabFile[0] against "".
		String[] tabFile = fileString.split(";");
		SharedPreferences mPrefs = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", 0);
		SharedPreferences.Editor ed = mPrefs.edit();

		// Each counter adds this run's value to the stored total, and an absent key counts as 0.
		int newTotalScore = mPrefs.getInt("totalScoreGP", 0) + score;
		int newEnemiesKilled = mPrefs.getInt("enemiesKilledGP", 0) + killedEnemies;
		int newBlocksDestroyd = mPrefs.getInt("blocksDestroyedGP", 0) + blocksDestroyed;
		int newHiddenFound = mPrefs.getInt("hiddenBlocksGP", 0) + hiddenFound;
		// Completed levels are counted as saved entries across worlds 0 to 3, read before this
		// level's result is stored below, so a first record of this level counts here already.
		int newLevelsCompleted = ((tabFile.length < subLevel + 1) || tabFile[0].equals("")) ? 1 : 0;
		// The loop counts entries in worlds 0 to 3; split drops the trailing empty piece, so
		// "500,2;800,3;" counts 2.
		for (int k = 0; k < 4; k++) {
			String flstr = prefs.getString("points" + k, "");
			if (!flstr.equals("")) {
				newLevelsCompleted += flstr.split(";").length;
			}
		}

		Log.e("aa", newLevelsCompleted + "");
		ed.putInt("levelsFinishedGP", newLevelsCompleted);
		ed.putInt("totalScoreGP", newTotalScore);
		// Coins are stored and submitted as given: coinsCollected is the whole wallet, which the
		// game scene starts from the stored count.
		ed.putInt("coinsCollectedGP", coinsCollected);
		ed.putInt("enemiesKilledGP", newEnemiesKilled);
		ed.putInt("blocksDestroyedGP", newBlocksDestroyd);
		ed.putInt("hiddenBlocksGP", newHiddenFound);
		// commit writes the preferences at once, and its boolean result is not checked.
		ed.commit();
		// With no connected client the totals stay only in preferences; later completions submit
		// the updated cumulative values.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {

			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_total_score), newTotalScore);
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_collected_coins), coinsCollected);
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_destroyed_blocks), newBlocksDestroyd);
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_killed_enemies), newEnemiesKilled);
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_finished_levels), newLevelsCompleted);
			Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_hidden_blocks_found),
					newHiddenFound);
			
			/* ACHIEVEMENTS */
			
			//coins collected
			if(coinsCollected > 0) {
				// Each tier gets the same number of steps, taken from the value passed in, so all
				// tiers move together; a zero or negative count sends nothing.
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_100_coins_collected), coinsCollected);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_1000_coins_collected), coinsCollected);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_10000_coins_collected), coinsCollected);
			}
			
			//killed enemies
			if(killedEnemies > 0) {
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_10_enemies_killed), killedEnemies);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_100_enemies_killed), killedEnemies);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_1000_enemies_killed), killedEnemies);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_5000_enemies_killed), killedEnemies);
			}
			
			//hidden blocks found
			if(hiddenFound > 0) {
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_5_hidden_blocks_found), hiddenFound);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_10_hidden_blocks_found), hiddenFound);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_25_hidden_blocks_found), hiddenFound);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_50_hidden_blocks_found), hiddenFound);
				Games.Achievements.increment(mGoogleApiClient, activity.getString(R.string.achievement_100_hidden_blocks_found), hiddenFound);
			}
		}
		// A level with no stored entry gets its result appended to the end of the world string;
		// for example, an empty string with score 700 becomes "700,2;" when maxScore is 1000.
		if ((tabFile.length < subLevel + 1) || tabFile[0].equals("")) {

			// With maxScore 1000, scores up to 599 give 1 star, 600 to 799 give 2, and 800 or more
			// give 3.
			stars = (score < (maxScore * 6f) / 10) ? 1 : (score < (maxScore * 8f) / 10) ? 2 : 3;
			newFileString = fileString + score + "," + stars + ";";

		} else {
			// Integer.valueOf throws NumberFormatException if the stored score field is not a
			// number.
			bestScore = tabFile[subLevel].split(",")[0];
			if (score > Integer.valueOf(bestScore)) {
				// Beating a stored best uses the same 60% and 80% cutoffs as a first record.
				stars = (score < ((float) maxScore * 6) / 10) ? 1 : (score < (maxScore * 8f) / 10) ? 2 : 3;
				tabFile[subLevel] = score + "," + stars;
				// Rebuilds the whole world string with a ";" after every entry, keeping the format
				// the loop above counts.
				for (String s : tabFile) {
					newFileString += s + ";";
				}

			} else {
				// An equal or lower score leaves the stored entry and its stars unchanged.
				newFileString = fileString;
			}

		}
		// The world string is written back even when it is unchanged.
		prefs.edit().putString(numWorld, newFileString).commit();
		// The first star is always earned; the others light at 60% and 80% of maxScore.
		star2.setCurrentTileIndex((score < (maxScore * 6f) / 10) ? 1 : 0);
		// Shows tile 1 below 80% of maxScore and tile 0 at or above it.
		star3.setCurrentTileIndex((score < (maxScore * 8f) / 10) ? 1 : 0);

		// The title sits at y 400 and the label at y 220 in the window's local space, both centred
		// on the dialog.
		Text title = new Text(center, 400f, ResourcesManager.getInstance().font,
				ResourcesManager.getInstance().activity.getString(R.string.game_finished_title), new TextOptions(HorizontalAlign.CENTER),
				ResourcesManager.getInstance().vbom);
		title.setScale(0.75f);
		attachChild(title);
		Text label = new Text(center, 220f, ResourcesManager.getInstance().font,
				ResourcesManager.getInstance().activity.getString(R.string.game_finished), new TextOptions(HorizontalAlign.CENTER),
				ResourcesManager.getInstance().vbom);
		label.setScale(0.6f);
		attachChild(label);

		attachButtons(ResourcesManager.getInstance(), scene, currentLevel);
		// Clearing the HUD and the chase leaves the camera fixed while the dialog is open.
		camera.setHUD(null);
		camera.setChaseEntity(null);
		Log.e("a", camera.getCenterX() + "  " + camera.getCenterY());
		// Centres the window horizontally on the camera and places it 80 units above the camera
		// centre.
		setPosition(camera.getCenterX(), camera.getCenterY() + 80);

		scene.registerTouchArea(star1);
		// Attaching the window to the scene comes last, after every child and touch area is in
		// place.
		scene.attachChild(this);

	}
}
