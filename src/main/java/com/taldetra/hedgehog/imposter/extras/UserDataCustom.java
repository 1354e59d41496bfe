/*
 * A serializable pair of a text tag and an EnemyBase object, set once through the constructor and
 * read back through two getters.
 */
package com.taldetra.hedgehog.imposter.extras;

import com.taldetra.hedgehog.imposter.object.enemies.EnemyBase;

import java.io.Serializable;

public class UserDataCustom implements Serializable {


	private static final long serialVersionUID = 1L;
	String mString;
	EnemyBase mObject;

	/**
	 * Leaves both fields null.
	 */
	public UserDataCustom()
	{}

	public UserDataCustom(String pString, EnemyBase object)
	{
		mString = pString;
		mObject = object;
	}

	public String getString()
	{
		return mString;
	}
	
	public EnemyBase getObject()
	{
		return mObject;
	}
	


}
