/*
 * Cycles tutorial images from the app's assets in one ImageView. Each onStart creates an
 * ImageFlipper and runs it on a new thread. The thread lists the image files, decodes each in turn
 * and hands it to the UI thread with runOnUiThread. It then polls a volatile flag until the UI
 * thread has set the image, pauses 250 ms and moves to the next image, wrapping around. onStop
 * calls kill(), clearing the alive flag that the loop checks. onCreate throws an AssertionError
 * unless crash logging has already been applied.
 */
package uk.calnotra.android.airtraffic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import uk.co.elnozo.android.flightfrenzy.R;
import uk.co.calnotra.android.crashreporting.CrashLogging;

public class TutorialActivity extends Activity {
    private static final String TAG = TutorialActivity.class.getSimpleName();
    private ImageView mTutorialView;
    private ImageFlipper mFlipperThread;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (CrashLogging.isApplied() == false) {
            throw new AssertionError("crash logging should be applied at this point");
        }
        this.setContentView(R.layout.tutorial);
        this.mTutorialView = (ImageView) this.findViewById(R.id.tutorial_image);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new thread starts on each start, because kill() in onStop ends the previous one.
        this.mFlipperThread = new ImageFlipper(this);
        (new Thread(this.mFlipperThread)).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        if (this.mFlipperThread != null) {
            this.mFlipperThread.kill();
        }
    }
    
    

    private class ImageFlipper implements Runnable {

        private Context mContext;
        /**
         * Both flags are volatile because other threads write them: kill() runs from onStop and
         * releaseLock() from the posted UI runnable, while the worker thread reads them.
         */
        private volatile boolean alive = true;
        
        private volatile boolean locked = false;
        
        public ImageFlipper(Context context) {
            this.mContext = context;
        }
        
        public void kill() {
            this.alive = false;
        }
        
        public void releaseLock() {
            this.locked = false;
        }

        /**
         * Lists the files in the given assets directory.
         * 
         * @param path the path of the assets directory
         * @return the paths of files in that directory, prefixed with the directory path
         * @throws IOException
         */
        private String[] listAssets(String path) throws IOException {
            // AssetManager.list returns names relative to the directory, so each is prefixed to
            // make a path open() accepts. For example, "a.png" under "tutorials" becomes
            // "tutorials/a.png", while the "tutorials/" spelling yields "tutorials//a.png".
            String[] paths = mContext.getAssets().list(path);

            if (paths != null) {
                for (int i = 0; i < paths.length; i++) {
                    paths[i] = path + "/" + paths[i];
                    Log.d(TAG, "Image at path " + paths[i]);
                }
            }
            else {
                return null;
            }
            
            return paths;
        }
        
        /**
         * Tries four directory spellings in order and returns the first non-null listing. Any
         * exception ends the search with null, which run() treats the same as finding no images.
         */
        private String[] listTutorialImages() throws IOException {
            // tries several spellings of the tutorial assets directory
            try {
                String[] paths = listAssets("tutorials");
                if (paths != null) return paths;
                
                paths = listAssets("tutorials/");
                if (paths != null) return paths;
                
                paths = listAssets("assets/tutorials");
                if (paths != null) return paths;
                
                paths = listAssets("assets/tutorials/");
                if (paths != null) return paths;
            }
            catch (Exception e) {
            }
            
            return null;
        }

        @Override
        public void run() {
            try {
                String[] paths = this.listTutorialImages();

                // With no images the thread logs and ends without showing anything.
                if (paths == null || paths.length == 0) {
                    Log.e(TAG, "No tutorial images found.");
                    return;
                }

                int index = 0;

                // alive is checked once per image, so kill() takes effect after the current load,
                // wait and sleep.
                while (alive) {

                    long now = System.currentTimeMillis();

                    try {
                        Log.d(TAG, "Attempting to open " + paths[index]);
                        InputStream is = mContext.getAssets().open(paths[index]);

                        if (is == null) Log.d(TAG, "InputStream is null!");

                        final Bitmap bmp = BitmapFactory.decodeStream(is);
                        // If open() returned null, decodeStream gives null and close() throws. The
                        // per-image catch then logs the failure and the loop moves on.
                        is.close();
                        if (bmp != null) {

                            Log.d(TAG, "Drawable is non-null");

                            // Set before posting, so the wait below cannot miss the UI thread
                            // clearing it.
                            locked = true;
                            final ImageFlipper flipper = this;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "Setting drawable...");

                                    try {
                                        mTutorialView.setImageBitmap(bmp);
                                        Log.d(TAG, "Done.");
                                    }
                                    catch (Exception ex) {
                                        Log.e(TAG, "Exception on UI thread!", ex);
                                    }
                                    finally {
                                        // Released in finally, so a failing setImageBitmap cannot
                                        // leave the worker waiting forever.
                                        flipper.releaseLock();
                                    }
                                }
                            });
                        }
                        else {
                            Log.d(TAG, "Drawable is null");
                        }
                    }
                    catch (Exception e) {
                        Log.d(TAG, "Unable to load " + paths[index]);
                    }

                    if (locked) {
                        // Polls every 10 ms and also stops on kill(), so onStop does not leave the
                        // thread waiting on the UI thread.
                        while (alive && locked) {
                            // busy wait until the UI thread has shown the image
                            try {
                                Thread.sleep(10);
                            }
                            catch (Exception e) {
                                // do nothing
                            }
                        }
                        if (alive) Log.d(TAG, "Unlocked, proceeding...");
                    }
                    Log.d(TAG, "Sleeping...");
                    try {
                        Thread.sleep(250);
                    }
                    catch (Exception e) {
                        // do nothing
                    }

                    // With 3 images the order is 0, 1, 2, 0 and so on. An image that failed to
                    // load still advances the index.
                    index = (index + 1) % paths.length;
                }
            }
            catch (Exception ex) {
                // Any exception outside the per-image handling ends the thread after logging.
                Log.d(TAG, "Exception!", ex);
            }

        }

    }
}
