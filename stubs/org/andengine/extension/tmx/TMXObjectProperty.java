// Stand-in for AndEngine's TMXObjectProperty: a property of a TMX object.
package org.andengine.extension.tmx;

public class TMXObjectProperty extends TMXProperty {
	public TMXObjectProperty(final String pValue) {
		super(pValue);
	}
}
