// Stand-in for AndEngine's HUD: the CameraScene the camera updates and offers touches to first.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.CameraScene;

public class HUD extends CameraScene {
}
