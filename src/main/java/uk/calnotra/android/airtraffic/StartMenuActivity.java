/*
 * Main menu screen. On a fresh creation it may open the splash screen over itself, controlled by a
 * preference that defaults to on. It then binds the buttons to the settings, tutorial, level
 * selection, game and (lite builds only) store screens. onStart reads the current level name from
 * the default shared preferences, falling back to the first level and saving it. It loads that
 * level's UI configuration through the application's LevelManager and shows its menu foreground
 * and background. onStop clears the cached configuration and both drawables, and the click sound
 * player created in onCreate is released in onDestroy.
 */
package uk.calnotra.android.airtraffic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.elnozo.android.flightfrenzy.R;
import uk.calnotra.android.airtraffic.game.ControlGameActivity;
import uk.calnotra.android.airtraffic.game.LevelManager;
import uk.calnotra.android.airtraffic.game.levels.JsonLevelConfig;
import uk.calnotra.android.airtraffic.game.levels.UiLevelConfiguration;
import uk.calnotra.android.airtraffic.hacks.Globals;
import uk.calnotra.android.gametools.textures.BitmapManager;

public class StartMenuActivity extends Activity {
    public static final String TAG = StartMenuActivity.class.getSimpleName();
    private boolean mSplashesShown = false;

    private Button mBtnPlay;

    private Button mBtnSelectLevel;

    private Button mBtnTutorial;

    private Button mBtnCart;

    private TextView mSelectedLevel;

    private LevelManager mLevelManager;
    private BitmapManager mBitmapManager;

    private ImageView mForeground;
    private ImageView mBackground;

    private UiLevelConfiguration mLevelConfig;

    private Button mBtnSettings;

    private MediaPlayer mButtonClickPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String splashScreenEnabledPrefKey = getResources().getString(R.string.Prefs_EnableSplashscreen_Key);
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        final boolean splashScreenEnabled = sp.getBoolean(splashScreenEnabledPrefKey, true);
        // A splash runs only when there is no saved state, so recreation does not replay it. An
        // unset preference counts as enabled.
        final boolean showSplashScreen = (savedInstanceState == null) && splashScreenEnabled;

        if (showSplashScreen) {
            // Started before this screen's layout is set; the menu keeps setting itself up
            // underneath the splash.
            startActivity(new Intent(this.getApplicationContext(), SplashScreenActivity.class));
        }

        setContentView(R.layout.start_menu);

        this.mBtnPlay = (Button) findViewById(R.id.btn_play);
        this.mBtnSelectLevel = (Button) findViewById(R.id.btn_select_level);
        // The tutorial button is looked up by the id btn_Settings, not the lowercase btn_settings
        // used for the settings button. The click listener routes btn_Settings to the tutorial
        // screen.
        this.mBtnTutorial = (Button) findViewById(R.id.btn_Settings);
        this.mBtnCart = (Button) findViewById(R.id.btn_buy_premium);
        this.mSelectedLevel = (TextView) findViewById(R.id.level_name);
        this.mBtnSettings = (Button) findViewById(R.id.btn_settings);
        this.mForeground = (ImageView) findViewById(R.id.imgview_main_menu_fg);
        this.mBackground = (ImageView) findViewById(R.id.imgview_main_menu);

        ButtonClickListener listener = new ButtonClickListener();
        this.mBtnPlay.setOnClickListener(listener);
        this.mBtnSelectLevel.setOnClickListener(listener);
        this.mBtnTutorial.setOnClickListener(listener);
        this.mBtnSettings.setOnClickListener(listener);

        // In lite builds the cart button opens the store page. Otherwise it is set to GONE, so it
        // takes no space in the layout.
        if (Globals.sLiteVersion) {
            this.mBtnCart.setOnClickListener(listener);
        }
        else {
            this.mBtnCart.setVisibility(View.GONE);
        }

        AirTrafficControlApplication app = (AirTrafficControlApplication) getApplication();
        // The bitmap manager belongs to the level manager, so dropping bitmaps in onStart affects
        // images loaded for levels.
        this.mLevelManager = app.getLevelManager(this);
        this.mBitmapManager = this.mLevelManager.getBitmapManager();

        this.mButtonClickPlayer = MediaPlayer.create(this, R.raw.click);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Clearing the cached configuration makes the next onStart load the level again and drop
        // loaded bitmaps. Clearing the image views lets go of the menu drawables while the screen
        // is not visible.
        this.mLevelConfig = null;

        this.mForeground.setImageDrawable(null);
        this.mBackground.setImageDrawable(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mButtonClickPlayer != null) {
            this.mButtonClickPlayer.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        String level = PreferenceManager.getDefaultSharedPreferences(this).getString(AirTrafficControlApplication.PREF_KEY_CURRENT_LEVEL, null);

        // With no stored level, the first entry of getLevelNames() becomes the current level. It
        // is committed so later starts read the same value.
        if (level == null) {
            level = this.mLevelManager.getLevelNames().first();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(AirTrafficControlApplication.PREF_KEY_CURRENT_LEVEL, level).commit();
        }

        // Loads only when nothing is cached or the stored name differs from the cached level's
        // name. Loaded bitmaps are dropped first so the old level's images are not kept.
        if (this.mLevelConfig == null || !this.mLevelConfig.getLevelName().equals(level)) {
            this.mBitmapManager.dropLoadedBitmaps();
            try {
                this.mLevelConfig = this.mLevelManager.getUiLevelConfiguration(level);
            }
            catch (JsonLevelConfig.ConfigurationFileException e) {
                // On a failed load the label shows the error and the stored level is removed, so
                // the next start falls back to the first level. Level selection then opens, and
                // the return skips setting drawables from a configuration that did not load.
                this.mSelectedLevel.setText("Error Loading Level: " + level);

                PreferenceManager.getDefaultSharedPreferences(this).edit().remove(AirTrafficControlApplication.PREF_KEY_CURRENT_LEVEL).commit();

                startActivity(new Intent(this, SelectLevelActivity.class));
                return;
            }

            this.mSelectedLevel.setText(this.mLevelConfig.getFriendlyName());
        }

        this.mForeground.setImageDrawable(this.mLevelConfig.getMainMenuForeground());
        this.mBackground.setImageDrawable(this.mLevelConfig.getMainMenuBackground());
    }

    public void launchBuyPage() {
        // Opens the game's store listing through a market: URI.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=uk.co.elnozo.android.flightfrenzy"));
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.start_activity_menu, menu);
        return true;
    }

    private void startSettingsActivity() {
        startActivity(new Intent(StartMenuActivity.this, SettingsActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // Only the preferences item is handled here; any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.preferences:
                startSettingsActivity();
                handled = true;
                break;
        }

        if (!handled)
            handled = super.onOptionsItemSelected(item);

        return handled;
    }

    @Override
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        // Returning false means no custom thumbnail is drawn for this screen.
        return false;
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_settings:
                    startSettingsActivity();
                    break;
                case R.id.btn_buy_premium:
                    launchBuyPage();
                    break;
                case R.id.btn_Settings:
                    startActivity(new Intent(StartMenuActivity.this, TutorialActivity.class));
                    break;
                case R.id.btn_select_level:
                    startActivity(new Intent(StartMenuActivity.this, SelectLevelActivity.class));
                    break;
                case R.id.btn_play:
                    startActivity(new Intent(StartMenuActivity.this, ControlGameActivity.class));
                    break;
                default:
                    // Reached only for a view with this listener whose id matches no case above.
                    Log.e("StartMenuActivity$ButtonClickListener", "Unknown view onClick event recieved by ButtonClickListener");
                    break;
            }
        }
    }
}
