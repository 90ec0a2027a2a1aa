package elrevel.dialervault.catLockScreen;

import android.os.Bundle;

import unnamed.BaseFragmentActivity;

public class LockPatternActivity extends BaseFragmentActivity { 
	/**
	 * This holds the fully qualified class name for use as an identifier.
	 */
	public static final String className = LockPatternActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Only delegates to the base class, which supplies any layout.
		super.onCreate(savedInstanceState);
	}
}
