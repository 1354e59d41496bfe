/*
 * Keeps one eagerly built instance that scenes share for engine handles, loaded assets and game
 * state that must outlive a single scene. prepareManager has to run first, because every loader
 * reads the engine's texture, font, sound and music managers through the engine field, and uses
 * activity as the asset source. Each texture loader sets the factory's static asset base path,
 * builds a BitmapTextureAtlas, places regions at fixed pixel offsets, then loads the atlas. The
 * unload methods only unload atlases, so their region fields stay set. The teardown helpers for
 * scenes and physics post their work to the engine's update thread.
 */
package com.taldetra.hedgehog.imposter.manager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.common.api.GoogleApiClient;
import com.taldetra.hedgehog.imposter.GameActivity;
import com.taldetra.hedgehog.imposter.scene.CountDownScene;
import com.taldetra.hedgehog.imposter.scene.GameScene;
import com.taldetra.hedgehog.imposter.scene.LevelSelectScene;
import com.taldetra.hedgehog.imposter.scene.StoreScene;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.scene.Scene;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTileSet;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

import android.graphics.Color;

/**
 * Holds the engine references, every texture, font, sound and music, and the state shared between
 * scenes. Fonts, sounds, the loading background and the shared graphics stay loaded; the menu,
 * level-select and game textures are loaded and unloaded as the scenes change.
 */
public class ResourcesManager {
	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------

	private static final ResourcesManager INSTANCE = new ResourcesManager();

	/**
	 * Null until prepareManager runs. Any loader called earlier fails on its first
	 * engine.getTextureManager() or similar call.
	 */
	public Engine engine;
	/**
	 * Asset source for every loader: fonts read through getAssets(), while textures, sounds and
	 * music take the activity as their Context.
	 */
	public GameActivity activity;
	public BoundCamera camera;
	/**
	 * Vertex buffer manager that scenes build their entities with. It is set only through
	 * prepareManager.
	 */
	public VertexBufferObjectManager vbom;
	/**
	 * Built by GameActivity with the Games API added. It is only stored here, never connected or
	 * used.
	 */
	public GoogleApiClient mGoogleApiClient;
	/**
	 * One shared Random, so callers need not each seed their own.
	 */
	public Random random = new Random();

	/**
	 * Assign through setGameScene rather than directly, so the boss-fight state is reset at the
	 * same time.
	 */
	public GameScene gameScene;
	public CountDownScene countDownScene;
	public LevelSelectScene lvlSelectScene;
	public StoreScene storeScene;
	public boolean storeOpened;

	public boolean isThirdPartyStoreVersion = false;
	public boolean gameFinishedInApp = true;
	/**
	 * The checkpoint fields, time and score live here so their values survive a scene being
	 * rebuilt. Nothing in this class reads or resets them.
	 */
	public boolean checkpointReached;
	public float checkpointPositionX;
	public float checkpointPositionY;
	public int timeCheckpoint;
	public int score;
	public float maxXBounds;
	/**
	 * Starts at -1. The world index (lvl - 1) / 20 in loadGameResources never takes that value for
	 * any lvl of 1 or more.
	 */
	public int setLevelSelectWorld = -1;
	public int currentLevelForLoading;
	public boolean isBossFight;
	public boolean rateLater;
	public boolean showAppGratisInfo;
	public String reward_message;
	// The width must be 600 (SoundAdjustScreen and ConfirmWindowBase lay out around 300); at 900
	// the confirm buttons and the sound labels fall inside the 704 px screen.
	public float dialogrectwidth = 600;
	public float dialogrectheight = 900;

	// ---------------------------------------------
	// FONTS
	// ---------------------------------------------

	public Font font;
	public Font fontSmall;
	public Font fontLoad;

	// ---------------------------------------------
	// TEXTURES & TEXTURE REGIONS
	// ---------------------------------------------

	private BitmapTextureAtlas splashTextureAtlas;
	public ITextureRegion splash_region;

	private BitmapTextureAtlas loadingTextureAtlas;
	public ITextureRegion load_screen_region;

	private BitmapTextureAtlas menuTextureAtlas;
	public ITextureRegion menu_background_region;
	public ITextureRegion play_region;
	public ITextureRegion sound_region;
	public ITextureRegion exit_region;
	public ITiledTextureRegion menu_effects_region;
	public ITextureRegion sound_adjust_region;
	public ITextureRegion slider_button_region;

	private BitmapTextureAtlas sharedTextureAtlas;
	public ITextureRegion confirmbutton_region;
	public ITextureRegion cancelbutton_region;
	public ITiledTextureRegion storeIcons;
	public ITextureRegion buyButton;
	public ITextureRegion restart_button_region;
	public ITextureRegion selectlevel_button_region;
	public ITextureRegion arrow150_button_region;
	public ITextureRegion achievements_button_region;
	public ITextureRegion leaderboards_button_region;
	public ITextureRegion store_button_region;
	public ITextureRegion resume_button_region;
	public ITiledTextureRegion complete_stars_region;

	private BitmapTextureAtlas levelSelectTextureAtlas;
	public ITextureRegion back_button_region;
	public ITextureRegion store_levelselect_button_region;
	public ITextureRegion change_button_region;
	public ITiledTextureRegion blank_button_region;
	public ITextureRegion castle_lvlselect_region;
	public ITiledTextureRegion stars_levelselect_region;

	private BitmapTextureAtlas gameTextureAtlas;
	public ITiledTextureRegion player_region;
	public ITiledTextureRegion flame_bullet_region;
	public ITextureRegion swim_bubble_region;
	public ITiledTextureRegion coin_region;
	public ITiledTextureRegion stand_destroyblock_region;
	public ITiledTextureRegion destroyblock_region;
	public ITiledTextureRegion bonus_block_region;
	public ITiledTextureRegion bonus_star_region;
	public ITiledTextureRegion diamond_region;
	public ITextureRegion mushroom_region;
	public ITiledTextureRegion flower_shot_region;
	public ITextureRegion baloon_region;
	public ITextureRegion flag1_region;
	public ITiledTextureRegion flag2_region;
	public ITextureRegion house_region;
	public ITiledTextureRegion trampoline_region;
	public ITiledTextureRegion platforms_region;
	public ITextureRegion platform_circle_region;

	private BitmapTextureAtlas backgroundTextureAtlas;
	public ArrayList<ITextureRegion> backgroundRegions = new ArrayList<ITextureRegion>();

	private BitmapTextureAtlas bonusTextureAtlas;
	public ITextureRegion background_under_bonus;
	public ITiledTextureRegion clouds_bonus_region;

	private BitmapTextureAtlas seaTextureAtlas;
	public ITextureRegion sea_back_region;

	private BitmapTextureAtlas hudTextureAtlas;
	public ITextureRegion dpad;
	public ITiledTextureRegion dpad_button;
	public ITextureRegion down_button_region;
	public ITiledTextureRegion jump_arrow_button_region;
	public ITiledTextureRegion shot_button_region;
	public ITextureRegion pause_button_region;
	public ITextureRegion store_small_button_region;
	public ITextureRegion plus_coins_button_region;

	private BitmapTextureAtlas enemiesTextureAtlas;
	public ITiledTextureRegion beetle_region;
	public ITiledTextureRegion snail_region;
	public ITiledTextureRegion turtle_region;
	public ITiledTextureRegion hedgehog_region;
	public ITiledTextureRegion falling_block_enemy_region;
	public ITiledTextureRegion flying_fish_enemy_region;
	public ITiledTextureRegion sea_bomb_region;
	public ITiledTextureRegion sea_fish_region;
	public ITiledTextureRegion crab_region;
	public ITiledTextureRegion octopus_region;
	public ITiledTextureRegion spider_region;
	public ITiledTextureRegion bird_region;
	public ITiledTextureRegion egg_region;
	public ITiledTextureRegion vbird_region;
	public ITiledTextureRegion bee_region;
	public ITiledTextureRegion frog_region;
	public ITiledTextureRegion chain_region;
	public ITiledTextureRegion chain2_region;
	public ITiledTextureRegion fireball_enemy_region;
	public ITiledTextureRegion saw_region;
	public ITiledTextureRegion cactus_region;
	public ITiledTextureRegion skeleton_region;
	public ITiledTextureRegion boss_bone_region;
	public ITiledTextureRegion cannon_region;
	public ITiledTextureRegion snowball_region;

	// ---------------------------------------------
	// SOUNDS & MUSIC
	// ---------------------------------------------

	public Sound bubble_sound;
	public Sound coin_sound;
	public Sound hitblock_sound;
	public Sound bonus_sound;
	public Sound mushroom_appear_sound;
	public Sound mushroom_catch_sound;
	public Sound player_decrease_size;
	public Sound block_destroyed_sound;
	public Sound baloon_sound;
	public Sound flag_down_sound;
	public Sound levelcomplete_sound;
	public Sound gameover_sound;
	public Sound runningtime_sound;
	public Sound shot_sound;
	public Sound jump_sound;
	public Sound jump_water_sound;
	public Sound hit_sound;
	public Sound pipe_enter_sound;
	public Sound trampoline_sound;
	public Sound trampoline_jump_sound;
	public Sound iceblock3_sound;
	public Sound killed_by_bullet_sound;
	public Sound expolosion_sound;
	public Sound flying_fish_sound;
	public Sound bird_stone_sound;
	public Sound falling_block_sound;
	public Sound highScore_sound;

	public Music menu_music;
	public Music world1_music;
	public Music castle_music;
	public Music underground_music;
	public Music water_music;
	public Music clouds_music;
	public Music star_music;
	public Music boss_music;
	public Music boss1_walk_music;
	public Music boss2_walk_music;
	public Music boss2_plant_music;
	public Music boss2_start_attack_music;
	public Music boss2_jump_music;
	public Music boss5_sound_music;
	public Music boss6_sound_music;
	public Music boss7_catch_music;
	public Music boss7_shot_music;
	/**
	 * The looping boss sound now playing; Skeleton assigns it, setGameScene clears it.
	 */
	public Music bossFightSound;

	// ---------------------------------------------
	// CLASS LOGIC
	// ---------------------------------------------

	public void LoadFonts() {
		// FontFactory keeps its asset path statically, so it is set before the fonts are created.
		// All three fonts come from the same font.ttf, antialiased and white, at sizes 60, 30 and
		// 70. Each has its own atlas: 1024 square for 60 and 70 px, and 512 square for 30 px,
		// where the smaller glyphs fit. Nothing in this class unloads them.
		FontFactory.setAssetBasePath("font/");

		final BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(engine.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Font glyphs are rendered into fontTexture as text needs them. The atlas is held only by
		// the font, which is why the local variable is never kept.
		font = FontFactory.createFromAsset(engine.getFontManager(), fontTexture, activity.getAssets(), "font.ttf", 60, true, Color.WHITE);
		font.load();

		final BitmapTextureAtlas fontSmallTexture = new BitmapTextureAtlas(engine.getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		fontSmall = FontFactory.createFromAsset(engine.getFontManager(), fontSmallTexture, activity.getAssets(), "font.ttf", 30, true, Color.WHITE);
		fontSmall.load();

		final BitmapTextureAtlas fontLoadTexture = new BitmapTextureAtlas(engine.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		fontLoad = FontFactory.createFromAsset(engine.getFontManager(), fontLoadTexture, activity.getAssets(), "font.ttf", 70, true, Color.WHITE);
		fontLoad.load();
	}

	public void loadSplashScreen() {
		// The region factory's base path is static and every loader changes it, so each loader
		// sets it again instead of relying on an earlier call.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// A 1024 x 512 atlas holding one image at the origin, so splash.png must fit inside that
		// size.
		splashTextureAtlas = new BitmapTextureAtlas(engine.getTextureManager(), 1024, 512, TextureOptions.BILINEAR);
		splash_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTextureAtlas, activity, "splash.png", 0, 0);
		splashTextureAtlas.load();
	}

	public void unloadSplashScreen() {
		splashTextureAtlas.unload();
		// After unload the region is cleared, so any later use of splash_region fails on null
		// instead of drawing from an unloaded texture.
		splash_region = null;
	}

	public void loadLoadingBack() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The loading background is never unloaded here, so it stays available for each scene
		// change.
		loadingTextureAtlas = new BitmapTextureAtlas(engine.getTextureManager(), 1024, 256, TextureOptions.BILINEAR);
		load_screen_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(loadingTextureAtlas, activity, "loading/load_screen.png", 0, 0);
		loadingTextureAtlas.load();
	}

	/**
	 * Every sound effect and the music used outside the boss fights; the boss-only music comes
	 * from the loadBoss*Sounds methods.
	 */
	public void LoadSounds() {
		// Both factories keep static base paths: sounds are read from sfx/ and music from mfx/.
		// Each is set once before the batch.
		SoundFactory.setAssetBasePath("sfx/");
		MusicFactory.setAssetBasePath("mfx/");
		// One try covers every file. An IOException on any asset stops the rest of the batch, and
		// the error is only logged. If coin.wav fails, for example, every field after it keeps its
		// earlier value, null on the first run.
		try {
			bubble_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "bubble.wav");
			coin_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "coin.wav");
			hitblock_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "hitblock.wav");
			bonus_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "bonus.wav");
			mushroom_appear_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "mushroom_appear.wav");
			mushroom_catch_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "mushroom_catch.wav");
			player_decrease_size = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "player_decrease_size.wav");
			block_destroyed_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "block_destroyed.wav");
			baloon_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "baloon.wav");
			flag_down_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "flag_down.wav");
			levelcomplete_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "levelcomplete.wav");
			gameover_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "gameover.wav");
			runningtime_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "runningtime.wav");
			shot_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "shot.wav");
			jump_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "jump.wav");
			jump_water_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "jump_water.wav");
			hit_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "hit.wav");
			pipe_enter_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "pipe_enter.wav");
			trampoline_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "trampoline.wav");
			trampoline_jump_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "trampoline_jump.wav");
			iceblock3_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "iceblock3.wav");
			killed_by_bullet_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "killed_by_bullet.wav");
			expolosion_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "explosion.wav");
			flying_fish_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "flying_fish.wav");
			bird_stone_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "bird_stone.wav");
			falling_block_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "falling_block.wav");
			highScore_sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "highscore.wav");

			// Each music is set to loop, so scene music restarts at its end. The Sound effects are
			// left at their defaults.
			menu_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "menu.wav");
			menu_music.setLooping(true);
			world1_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "world1.wav");
			world1_music.setLooping(true);
			castle_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "castle.wav");
			castle_music.setLooping(true);
			underground_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "underground.wav");
			underground_music.setLooping(true);
			water_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "water.wav");
			water_music.setLooping(true);
			clouds_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "clouds.wav");
			clouds_music.setLooping(true);
			star_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "star.wav");
			star_music.setLooping(true);
			// Skeleton seeks it without a null check, and not every boss level loads boss sounds.
			boss_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "boss.wav");
			boss_music.setLooping(true);
		} catch (final IOException e) {
			Debug.e(e);
		}
	}

	public void loadMenuResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menu/");
		// A 1024 x 1024 atlas. The background sits at the origin, the three buttons at y 360 in
		// 180 px steps (0, 180, 360) with the effect at 540, and the sound panel and its slider at
		// y 500. Regions must not overlap, so changing an image's size can mean moving its
		// neighbours.
		menuTextureAtlas = new BitmapTextureAtlas(engine.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		menu_background_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "menu_background.png", 0, 0);
		play_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "play.png", 0, 360);
		sound_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "sound.png", 180, 360);
		exit_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "exit.png", 360, 360);
		// A tiled region with one column and one row: a single frame, exposed as tiled for sprites
		// that need ITiledTextureRegion.
		menu_effects_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "menu_effect.png", 540, 360, 1, 1);
		sound_adjust_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "sound_adjust.png", 0, 500);
		slider_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "slider_button.png", 450, 500);
		menuTextureAtlas.load();
	}

	/**
	 * Dialog, store and overlay buttons, needed in the menu, the level select and the game alike.
	 */
	public void loadSharedGraphics() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/shared/");
		// A 1024 x 512 atlas. The top row holds six 160 px slots up to x 800. The second row
		// starts at y 160 with 190 px slots for the Play Games and store buttons, then the store
		// icons and the stars. Buy sits under the stars at 820, 260.
		sharedTextureAtlas = new BitmapTextureAtlas(engine.getTextureManager(), 1024, 512, TextureOptions.BILINEAR);
		restart_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(sharedTextureAtlas, activity, "restart.png", 0, 0);
		selectlevel_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(sharedTextureAtlas, activity, "selectlevel.png", 160, 0);
		arrow150_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(sharedTextureAtlas, activity, "next.png", 320, 0);
		resume_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(sharedTextureAtlas, activity, "resume.png", 480, 0);
		confirmbutton_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(sharedTextureAtlas, activity, "confirm.png", 640, 0);
		cancelbutton_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(sharedTextureAtlas, activity, "cancel.png", 800, 0);
		achievements_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(sharedTextureAtlas, activity, "achievements.png", 0, 160);
		leaderboards_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(sharedTextureAtlas, activity, "leaderboards.png", 190, 160);
		store_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(sharedTextureAtlas, activity, "store.png", 380, 160);
		// A 3 x 3 tiled region cuts store_icons.png into nine equal frames, read row by row.
		storeIcons = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sharedTextureAtlas, activity, "store_icons.png", 570, 160, 3, 3);
		// Two equal frames side by side, for example an empty and a filled star.
		complete_stars_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sharedTextureAtlas, activity, "complete_stars.png", 820, 160, 2, 1);
		buyButton = BitmapTextureAtlasTextureRegionFactory.createFromAsset(sharedTextureAtlas, activity, "buy.png", 820, 260);
		sharedTextureAtlas.load();
	}

	/**
	 * Called again while the menu is already unloaded; the regions are kept because the menu scene
	 * is reused.
	 */
	public void unloadMenuTextures() {
		menuTextureAtlas.unload();
	}

	public void loadMenuTextures() {
		// Reloads the atlas object built by loadMenuResources without recreating regions, so
		// loadMenuResources must have run once before, or menuTextureAtlas is null.
		menuTextureAtlas.load();
	}

	public void loadLevelSelectGraphics() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/levelselect/");
		// A 512 x 512 atlas. The three buttons sit in the top row at x 0, 160 and 320, the level
		// button sheet and the castle at y 130, and the stars at y 260.
		levelSelectTextureAtlas = new BitmapTextureAtlas(engine.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		back_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(levelSelectTextureAtlas, activity, "back.png", 0, 0);
		store_levelselect_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(levelSelectTextureAtlas, activity, "store.png", 160, 0);
		change_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(levelSelectTextureAtlas, activity, "change.png", 320, 0);
		// Three equal frames side by side. Sprites choose one by tile index 0 to 2.
		blank_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTextureAtlas, activity, "level_button.png", 0, 130, 3, 1);
		castle_lvlselect_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(levelSelectTextureAtlas, activity, "castle.png", 370, 130);
		stars_levelselect_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTextureAtlas, activity, "stars.png", 0, 260, 3, 1);
		levelSelectTextureAtlas.load();
	}

	public void loadLevelSelect() {
		// Loads again the atlas from loadLevelSelectGraphics with its existing regions. It needs
		// that method to have run first, since only that method creates the atlas.
		levelSelectTextureAtlas.load();
	}

	/**
	 * Also reached from a level when the level select was never loaded, hence the null test.
	 */
	public void unloadLevelSelectTextures() {
		if (levelSelectTextureAtlas != null) {
			levelSelectTextureAtlas.unload();
		}
	}

	/**
	 * Player, objects, HUD, enemies and the backgrounds of level lvl (its world, or the castle on
	 * every tenth level). A restart keeps all of it loaded.
	 */
	public void loadGameResources(int lvl) {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/");
		// A 2048 x 1024 atlas. The player sheet at the origin is cut into 11 columns and 4 rows,
		// 44 frames in all. The other images are packed into rows at y 0, 394 and 468. A new image
		// needs a free rectangle that overlaps no offset here.
		gameTextureAtlas = new BitmapTextureAtlas(engine.getTextureManager(), 2048, 1024, TextureOptions.BILINEAR);
		player_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "player.png", 0, 0, 11, 4);
		house_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "house.png", 1066, 0);
		destroyblock_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "destroy_block.png", 1332, 0, 3, 4);
		platforms_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "platforms.png", 1534, 0, 1, 5);
		flag1_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "flag_pole.png", 1672, 0);
		bonus_block_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "bonus_block.png", 0, 394, 6, 1);
		// Tiled counts divide the image evenly: 8 x 1 makes eight frames of equal width from
		// coin.png.
		coin_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "coin.png", 394, 394, 8, 1);
		stand_destroyblock_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "stand_block.png", 660, 394, 3, 1);
		trampoline_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "trampoline.png", 862, 394, 3, 1);
		flame_bullet_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "flame_bullet.png", 1064, 394, 4, 1);
		bonus_star_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "bonus_star.png", 1202, 394, 4, 1);
		flower_shot_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "flower_shot.png", 1404, 394, 4, 1);
		diamond_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "diamond.png", 0, 468, 4, 1);
		mushroom_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "mushroom.png", 170, 468);
		baloon_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "balloon.png", 220, 468);
		flag2_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas, activity, "flag.png", 294, 468, 2, 1);
		platform_circle_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "platform_circle.png", 432, 468);
		swim_bubble_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas, activity, "swim_bubble.png", 490, 468);
		// Loaded once, after every region is placed, so the atlas goes up with its whole layout.
		gameTextureAtlas.load();

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/hud/");
		// A 1024 x 256 HUD atlas. The pad and the two large buttons fill the top row, and the
		// smaller buttons sit at y 150 in roughly 110 px steps.
		hudTextureAtlas = new BitmapTextureAtlas(engine.getTextureManager(), 1024, 256, TextureOptions.BILINEAR);
		dpad = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "dpad.png", 0, 0);
		jump_arrow_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(hudTextureAtlas, activity, "jump_button.png", 370, 0, 2, 1);
		shot_button_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(hudTextureAtlas, activity, "shot_button.png", 660, 0, 2, 1);
		dpad_button = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(hudTextureAtlas, activity, "dpad_button.png", 0, 150, 2, 1);
		down_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "down_button.png", 150, 150);
		pause_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "pause.png", 260, 150);
		store_small_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "store_small.png", 370, 150);
		plus_coins_button_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTextureAtlas, activity, "plus_coins.png", 480, 150);
		hudTextureAtlas.load();

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/enemies/");
		// A 2048 x 512 enemies atlas. The skeleton sheet holds the left 650 px of the top rows.
		// The other sheets fill columns from x 650 in rows at y 0, 138, 212 and 286. Chains,
		// projectiles and the bone sit in the bottom row at y 394.
		enemiesTextureAtlas = new BitmapTextureAtlas(engine.getTextureManager(), 2048, 512, TextureOptions.BILINEAR);
		skeleton_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "skeleton.png", 0, 0, 5, 3);
		cannon_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "snowman.png", 650, 0, 5, 1);
		bird_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "bird.png", 1140, 0, 4, 2);
		sea_bomb_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "sea_bomb.png", 1406, 0, 5, 1);
		sea_fish_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "sea_fish.png", 1406, 74, 5, 1);
		beetle_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "beetle.png", 650, 138, 4, 1);
		snail_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "snail.png", 916, 138, 4, 1);
		turtle_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "turtle.png", 1182, 138, 4, 1);
		hedgehog_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "hedgehog.png", 1448, 138, 4, 1);
		flying_fish_enemy_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "flying_fish.png", 650, 212, 4, 1);
		crab_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "crab.png", 916, 212, 4, 1);
		spider_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "spider.png", 1182, 212, 4, 1);
		vbird_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "vbird.png", 1448, 212, 4, 1);
		frog_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "frog.png", 650, 286, 4, 1);
		falling_block_enemy_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "falling_block.png", 916, 286, 2, 1);
		octopus_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "octopus.png", 1118, 286, 2, 1);
		cactus_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "cactus.png", 1256, 286, 2, 1);
		saw_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "saw.png", 1394, 286, 1, 1);
		bee_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "bee.png", 1500, 286, 4, 1);
		// One column and two rows: two frames stacked vertically.
		chain_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "chain.png", 0, 394, 1, 2);
		chain2_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "chain2.png", 202, 394, 1, 2);
		fireball_enemy_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "fireball.png", 468, 394, 4, 1);
		boss_bone_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "boss_bone.png", 670, 394, 1, 1);
		egg_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "egg.png", 728, 394, 1, 1);
		snowball_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(enemiesTextureAtlas, activity, "snowball.png", 762, 394, 1, 1);
		enemiesTextureAtlas.load();

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/bg/");
		// A 1024 x 512 atlas for the bonus-area backgrounds. The cloud sheet starts at y 362,
		// below the under_bonus image, and is cut into two frames.
		bonusTextureAtlas = new BitmapTextureAtlas(engine.getTextureManager(), 1024, 512, TextureOptions.BILINEAR);
		background_under_bonus = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bonusTextureAtlas, activity, "under_bonus.png", 0, 0);
		clouds_bonus_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bonusTextureAtlas, activity, "clouds_bonus.png", 0, 362, 2, 1);
		bonusTextureAtlas.load();

		// Own texture, as GameScene widens this region to the width of the water bonus.
		seaTextureAtlas = new BitmapTextureAtlas(engine.getTextureManager(), 256, 512, TextureOptions.BILINEAR);
		// Still read from gfx/bg/, since the base path set for the bonus atlas carries over.
		sea_back_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(seaTextureAtlas, activity, "sea_back.png", 0, 0);
		seaTextureAtlas.load();

		// Layer 0 is the nearest, the last one the farthest.
		final String look = (lvl % 10 == 0) ? "castle" : "world" + ((lvl - 1) / 20);
		// The look string picks the set. Every tenth level (10, 20, 30...) and lvl 0 use castle.
		// Other levels use world plus (lvl - 1) / 20: levels 1 to 19 give world0, 21 to 39 give
		// world1, and 41 gives world2.
		backgroundTextureAtlas = new BitmapTextureAtlas(engine.getTextureManager(), 2048, 512, TextureOptions.BILINEAR);
		// A fresh list on each call, so only this level's three regions are in backgroundRegions.
		// Code holding the old list keeps the old regions.
		backgroundRegions = new ArrayList<ITextureRegion>();
		for (int i = 0; i < 3; i++) {
			// Layers look_0 to look_2 sit at x 0, 610 and 1220. Each image must be at most 610 px
			// wide, and the third must end by x 2048.
			backgroundRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, look + "_" + i + ".png", i * 610, 0));
		}
		backgroundTextureAtlas.load();
	}

	public void unloadGameTextures() {
		// Unloads the six atlases made by the latest loadGameResources call. The region fields
		// stay set but point at unloaded textures until loadGameResources runs again. Fonts,
		// sounds, shared graphics and the loading background are untouched.
		gameTextureAtlas.unload();
		hudTextureAtlas.unload();
		enemiesTextureAtlas.unload();
		bonusTextureAtlas.unload();
		seaTextureAtlas.unload();
		backgroundTextureAtlas.unload();
	}

	// Boss music is made anew for each boss level: Skeleton stops it when the boss dies.
	public void loadBoss12Sounds() {
		// Sets the music path itself, so this loader does not depend on LoadSounds having run
		// before.
		MusicFactory.setAssetBasePath("mfx/");
		try {
			// This music is not set to loop, unlike the LoadSounds music. If creation fails, the
			// error is logged and the field keeps its earlier value.
			boss1_walk_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "boss1_walk.wav");
		} catch (final IOException e) {
			Debug.e(e);
		}
	}

	public void loadBoss34Sounds() {
		MusicFactory.setAssetBasePath("mfx/");
		try {
			// The four boss files share one try, so a failure at one file skips the files after it
			// in this group.
			boss2_walk_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "boss2_walk.wav");
			boss2_plant_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "boss2_plant.wav");
			boss2_start_attack_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "boss2_start_attack.wav");
			boss2_jump_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "boss2_jump.wav");
		} catch (final IOException e) {
			Debug.e(e);
		}
	}

	public void loadBoss5Sounds() {
		MusicFactory.setAssetBasePath("mfx/");
		try {
			// A single file. A failure is logged and boss5_sound_music keeps its earlier value.
			boss5_sound_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "boss5.wav");
		} catch (final IOException e) {
			Debug.e(e);
		}
	}

	public void loadBoss6Sounds() {
		MusicFactory.setAssetBasePath("mfx/");
		try {
			// A single file. A failure is logged and boss6_sound_music keeps its earlier value.
			boss6_sound_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "boss6.wav");
		} catch (final IOException e) {
			Debug.e(e);
		}
	}

	public void loadBoss78Sounds() {
		MusicFactory.setAssetBasePath("mfx/");
		try {
			// Both files share one try, so a failure on boss7_catch.wav also skips boss7_shot.wav.
			boss7_catch_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "boss7_catch.wav");
			boss7_shot_music = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "boss7_shot.wav");
		} catch (final IOException e) {
			Debug.e(e);
		}
	}

	/**
	 * Also starts a level's state afresh (new level or restart): no boss fight, no boss sound.
	 */
	public void setGameScene(GameScene scene) {
		// The three assignments make one step: every path that installs a scene here also clears
		// the previous level's boss flag and sound reference.
		gameScene = scene;
		isBossFight = false;
		bossFightSound = null;
	}

	/**
	 * Tears the scene down on the update thread. Its parent scene and the textures are left alone.
	 */
	public void unloadScene(final Scene scene) {
		// Posted to the update thread so the entity tree is not changed while the engine updates
		// or draws it. The method returns before the teardown has run.
		engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// Handlers and modifiers are cleared before children are detached, so nothing
				// scheduled on the scene runs against entities already removed.
				scene.clearUpdateHandlers();
				scene.clearEntityModifiers();
				scene.detachChildren();
				scene.detachSelf();
			}
		});
	}

	public void unloadTMXMap(TMXTiledMap map) {
		// Unlike the other unload helpers, this runs at once on the calling thread. It unloads
		// every tileset's texture, then detaches the map from its parent.
		for (TMXTileSet tileSet : map.getTMXTileSets()) {
			tileSet.getTexture().unload();
		}
		map.detachSelf();
	}

	/**
	 * Destroys every joint and body, then the world, on the update thread.
	 */
	public void unloadPhysics(final PhysicsWorld world) {
		engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// Connectors go first, so no sprite keeps syncing to a body that is about to be
				// destroyed. Joints go before bodies because each joint links two bodies. dispose
				// comes last, once the world is empty.
				world.clearPhysicsConnectors();
				// getJoints fills a separate Array, so destroying joints does not change the
				// collection being iterated.
				final Array<Joint> joints = new Array<Joint>();
				world.getWorld().getJoints(joints);
				for (Joint joint : joints) {
					world.destroyJoint(joint);
				}
				// Bodies are copied out the same way before destruction, for the same reason.
				final Array<Body> bodies = new Array<Body>();
				world.getWorld().getBodies(bodies);
				for (Body body : bodies) {
					world.destroyBody(body);
				}
				world.dispose();
			}
		});
	}

	/**
	 * Called by GameActivity before anything touches SceneManager, which reads engine when it is
	 * first loaded.
	 */
	public static void prepareManager(Engine engine, GameActivity activity, BoundCamera camera, VertexBufferObjectManager vbom) {
		// Stores the four references on the single instance. Calling it again replaces them, for
		// example after the activity is recreated.
		getInstance().engine = engine;
		getInstance().activity = activity;
		getInstance().camera = camera;
		getInstance().vbom = vbom;
	}

	// ---------------------------------------------
	// GETTERS AND SETTERS
	// ---------------------------------------------

	public static ResourcesManager getInstance() {
		// Built when the class is loaded, so this never returns null. Its fields are only usable
		// after prepareManager.
		return INSTANCE;
	}
}
