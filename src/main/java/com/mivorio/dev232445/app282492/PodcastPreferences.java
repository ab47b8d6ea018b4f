/*
 * Shows the settings screen built from R.xml.podcast_prefs, and static getPlayMode reads the
 * stored default play mode. Each list preference shows its chosen entry as its summary. The
 * summary is set when the screen resumes, and a change listener registered in onResume and removed
 * in onStop keeps it current.
 */
package com.mivorio.dev232445.app282492;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;

public class PodcastPreferences extends SherlockPreferenceActivity 
	implements SharedPreferences.OnSharedPreferenceChangeListener {

	private ListPreference modePreference;

	/**
	 * Returns STREAM when the key is unset. A stored value must be a PlayMode constant name, or
	 * valueOf throws.
	 */
	public static PlayMode getPlayMode(Context context) {
		PlayMode result = PlayMode.STREAM;
		
		SharedPreferences preferences = 
				PreferenceManager.getDefaultSharedPreferences(context);
		if (preferences != null) {
			String value = preferences
					.getString("DEFAULT_PLAY_MODE", PlayMode.STREAM.name());
			result = PlayMode.valueOf(value);
		}
		
		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.podcast_prefs);
		
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ActionBarHelper.setDisplayOptions(ab, true, false);
			ActionBarHelper.setTitle(ab, getString(R.string.app_name));
			ab.setHomeButtonEnabled(false);
		}
		
		// Kept so that onResume can show the current choice as its summary.
		modePreference = (ListPreference)getPreferenceScreen().findPreference("DEFAULT_PLAY_MODE");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Set here because the listener only reports changes made after it is registered.
		modePreference.setSummary(modePreference.getEntry().toString());

		SharedPreferences preferences = 
				PreferenceManager.getDefaultSharedPreferences(this);
		if (preferences != null) {
			preferences.registerOnSharedPreferenceChangeListener(this);
		}
		
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		Preference preference = findPreference(key);
	    // Only list preferences get their summary updated; any other changed key is ignored.
	    if (preference instanceof ListPreference) {
	        ListPreference listPreference = (ListPreference)preference;
	        preference.setSummary(listPreference.getEntry());
	    }
	}
	
	@Override 
    protected void onStop() {
        super.onStop();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        
        LifecycleHelper.onStop();
    }
	
}
