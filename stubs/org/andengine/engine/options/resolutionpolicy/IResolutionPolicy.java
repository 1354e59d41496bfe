// Stand-in for AndEngine's IResolutionPolicy: how the surface is sized (nothing is rendered here).
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
