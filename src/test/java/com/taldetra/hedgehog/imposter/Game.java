/*
 * Drives the game under Robolectric as a player would. start builds the activity and stores it in
 * a shared static, which prefs, touch, key and savedPrefs all need, so start must come first. run
 * advances the paused main looper's clock. Touches are given in game coordinates, with y up from
 * the bottom of a 1200 by 704 camera, and are converted to view pixels. The readers walk the
 * engine's scene, its chain of child scenes and the camera HUD to list visible entities, find one,
 * print the tree or dump saved preferences.
 */
package com.taldetra.hedgehog.imposter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.manager.SceneManager;

import org.andengine.engine.Engine;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/** Starts the game under Robolectric and drives it as a player would: time, touches, keys. */
public final class Game {
	/**
	 * Size of the camera in game units; touch scales from these to the view's pixels.
	 */
	public static final float CAMERA_WIDTH = 1200, CAMERA_HEIGHT = 704;
	/**
	 * Set by start and read by every helper that needs a context or view.
	 */
	public static GameActivity activity;

	private Game() {
	}

	public static GameActivity start() {
		// setup() takes the activity through create, start and resume, so the game is running when
		// this returns.
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		return activity;
	}

	/** Saves the progress that finishing every level before lvl leaves (one star each). */
	public static void unlockUpTo(int lvl) {
		// Levels come in worlds of 20. For lvl 23 the loop writes 20 entries to points0 and sets
		// world_unlocked1 true (23 > 20), then 2 entries to points1 with world_unlocked2 false (23
		// > 40 fails), then stops because 40 is not below 22. For lvl 1 it writes nothing.
		SharedPreferences.Editor levels = prefs("levels").edit();
		for (int w = 0; w * 20 < lvl - 1; w++) {
			levels.putString("points" + w, "1000,1;".repeat(Math.min(20, lvl - 1 - w * 20)));
			levels.putBoolean("world_unlocked" + (w + 1), lvl > (w + 1) * 20);
		}
		// commit writes at once, so the progress is stored before the menu's play button is tapped
		// below.
		levels.commit();
	}

	/** Starts the game and plays level lvl from the menu and level select, past its countdown. */
	public static void startLevel(int lvl) {
		start();
		// Progress is saved after start, because prefs needs the activity.
		unlockUpTo(lvl);
		run(5);
		tap(700, 200);
		run(2);
		// Buttons sit five to a row, 150 apart, from x 300, with rows going down from y 620. Level
		// 10 gives i 9, so x 900 and y 470; level 23 gives i 2, so x 600 and y 620.
		int i = (lvl - 1) % 20;
		tap(300 + 150 * (i % 5), 620 - 150 * (i / 5));
		run(4);
	}

	/** Lets the game run for the given seconds of its clock. */
	public static void run(float seconds) {
		// Seconds are truncated to whole milliseconds; tasks due within that span run in order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	public static Engine engine() {
		return ResourcesManager.getInstance().engine;
	}

	public static SharedPreferences prefs(String name) {
		return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void down(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public static void move(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	public static void up(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public static void tap(float x, float y) {
		down(x, y);
		run(0.05f);
		up(x, y);
		run(0.05f);
	}

	/**
	 * The view may not be laid out yet; a zero width or height falls back to camera size, which
	 * makes the scaling one to one.
	 */
	private static void touch(int action, float x, float y) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		float w = view.getWidth() > 0 ? view.getWidth() : CAMERA_WIDTH;
		float h = view.getHeight() > 0 ? view.getHeight() : CAMERA_HEIGHT;
		long now = SystemClock.uptimeMillis();
		// Game y counts up from the bottom and view y counts down, so y 200 on a 704 high view
		// becomes 504 pixels.
		MotionEvent event = MotionEvent.obtain(now, now, action, x * w / CAMERA_WIDTH, (CAMERA_HEIGHT - y) * h / CAMERA_HEIGHT, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		// One frame is run so the engine handles the event before the next call.
		run(1 / 60f);
	}

	public static void key(int code, boolean down) {
		activity.dispatchKeyEvent(new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, code));
		// Each key event is followed by one frame, so a press and its release arrive in separate
		// frames.
		run(1 / 60f);
	}

	public static void back() {
		key(KeyEvent.KEYCODE_BACK, true);
		key(KeyEvent.KEYCODE_BACK, false);
	}

	/** The scene the engine shows, followed by its open child scenes. */
	public static String sceneName() {
		StringBuilder name = new StringBuilder();
		for (Scene scene = engine().getScene(); scene != null; scene = scene.getChildScene()) {
			name.append(name.length() == 0 ? "" : " > ").append(kind(scene));
		}
		return name.toString();
	}

	public static Scene current() {
		return (Scene) SceneManager.getInstance().getCurrentScene();
	}

	/** Every visible entity of the scene, its child scenes and the HUD. */
	public static List<IEntity> visible() {
		List<IEntity> all = new ArrayList<IEntity>();
		for (Scene scene = engine().getScene(); scene != null; scene = scene.getChildScene()) {
			collect(scene, all);
		}
		if (engine().getCamera().getHUD() != null) {
			collect(engine().getCamera().getHUD(), all);
		}
		return all;
	}

	/**
	 * An invisible entity hides its whole subtree, which is skipped.
	 */
	private static void collect(IEntity entity, List<IEntity> all) {
		if (!entity.isVisible()) {
			return;
		}
		all.add(entity);
		for (int i = 0; i < entity.getChildCount(); i++) {
			collect(entity.getChildByIndex(i), all);
		}
	}

	/**
	 * Returns the first match in the order of visible(), or null when none matches.
	 */
	public static IEntity find(Predicate<IEntity> test) {
		for (IEntity entity : visible()) {
			if (test.test(entity)) {
				return entity;
			}
		}
		return null;
	}

	public static Predicate<IEntity> asset(String name) {
		// String.valueOf turns a missing asset path into "null", so the test can't throw.
		return e -> e instanceof Sprite && String.valueOf(((Sprite) e).getTextureRegion().getAssetPath()).endsWith(name);
	}

	public static Predicate<IEntity> text(String start) {
		return e -> e instanceof Text && ((Text) e).getText().toString().startsWith(start);
	}

	/**
	 * Anonymous classes have an empty simple name, so the walk goes up to the first named
	 * superclass, for example an anonymous Sprite subclass shows as Sprite.
	 */
	public static String kind(Object o) {
		Class<?> c = o.getClass();
		while (c.getSimpleName().isEmpty()) {
			c = c.getSuperclass();
		}
		return c.getSimpleName();
	}

	/**
	 * One line per visible entity, indented two spaces per depth, with position and size rounded
	 * to whole units.
	 */
	public static String show() {
		StringBuilder out = new StringBuilder();
		for (Scene scene = engine().getScene(); scene != null; scene = scene.getChildScene()) {
			show(scene, 0, out);
		}
		if (engine().getCamera().getHUD() != null) {
			show(engine().getCamera().getHUD(), 0, out);
		}
		return out.toString();
	}

	private static void show(IEntity e, int depth, StringBuilder out) {
		if (!e.isVisible()) {
			return;
		}
		out.append("  ".repeat(depth)).append(kind(e)).append(String.format(" at %.0f,%.0f size %.0fx%.0f", e.getX(), e.getY(), e.getWidth(), e.getHeight()));
		if (e instanceof Sprite) {
			out.append(" ").append(((Sprite) e).getTextureRegion().getAssetPath());
		}
		if (e instanceof TiledSprite) {
			out.append(" tile ").append(((TiledSprite) e).getCurrentTileIndex());
		}
		if (e instanceof Text) {
			// Newlines are escaped so each entity stays on one line.
			out.append(" \"").append(((Text) e).getText().toString().replace("\n", "\\n")).append('"');
		}
		out.append('\n');
		for (int i = 0; i < e.getChildCount(); i++) {
			show(e.getChildByIndex(i), depth + 1, out);
		}
	}

	/** Every saved SharedPreferences file with its values. */
	public static String savedPrefs() {
		StringBuilder out = new StringBuilder();
		String[] files = new File(activity.getDataDir(), "shared_prefs").list();
		for (String file : files == null ? new String[0] : files) {
			String name = file.replaceAll("\\.xml$", "");
			Map<String, ?> values = new TreeMap<String, Object>(prefs(name).getAll());
			out.append(name).append(": ").append(values).append('\n');
		}
		return out.toString();
	}
}
