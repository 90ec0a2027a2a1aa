/*
 * An activity that sets no layout and only runs the base onCreate; className holds its fully
 * qualified class name.
 */
package elrevel.dialervault.catLockScreen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class LockPatternActivity extends AppCompatActivity { 
	public static final String className = LockPatternActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
}
