// Stand-in for AndEngine's TMXProperty: the value of a TMX <property>.
package org.andengine.extension.tmx;

public class TMXProperty {
	private final String mValue;

	/**
	 * Keeps only the value; AndEngine's also keeps the name.
	 */
	public TMXProperty(final String pValue) {
		this.mValue = pValue;
	}

	public String getValue() {
		return this.mValue;
	}
}
