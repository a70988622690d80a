/*
 * Robolectric tests of VideoPlayer and of the engines of GIFWallpaperService and
 * LoopWallpaperService. The checks go through SpeedShadow, which records the last MediaPlayer
 * given playback params and the speed it received. engineOf() gives an engine the system link and
 * the surface it has when shown, so onVisibilityChanged(true) makes it start a player.
 * assertPlaying() then compares that player's data source with the expected file. loopEngine()
 * first saves an interval and fetches loop files through LoopFileManager, so the loop engine has
 * files to step through. Intervals are tested by advancing the main looper's clock.
 */
package com.ralneza.backgrounds.animewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;
import com.ralneza.backgrounds.animewallpapers.catalog.Wallpaper;
import com.ralneza.backgrounds.animewallpapers.common.LiveWallFiles;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;
import com.ralneza.backgrounds.animewallpapers.service.GIFWallpaperService;
import com.ralneza.backgrounds.animewallpapers.service.LoopWallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import sun.misc.Unsafe;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

@Config(shadows = WallpaperServicesTest.SpeedShadow.class)
public class WallpaperServicesTest extends AppTest {

    /** Keeps the last player made and the speed it was given, which the host does not play. */
    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        /**
         * Static so the tests can read them; knowEveryVideo() clears the player before each test.
         */
        static MediaPlayer last;
        static float speed;

        @RealObject
        private MediaPlayer player;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Set on each call, so it holds the player that received params most recently.
            last = player;
            speed = params.getSpeed();
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void knowEveryVideo() {
        // Every source is reported with a long duration and no preparation delay, so a player for
        // any file path can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000000, 0));
        // Clears any player from an earlier test, so assertions only see players made by this
        // test.
        SpeedShadow.last = null;
    }

    private void assertPlaying(File file) {
        // Matches only when the most recent player given playback params was handed exactly this
        // file's URI.
        assertEquals(DataSource.toDataSource(context, Uri.fromFile(file)), shadowOf(SpeedShadow.last).getDataSource());
    }

    /**
     * An engine with a surface to play on, as the system gives it when it shows the wallpaper;
     * the host can't attach one, so its tie to the system is made without running it.
     */
    private static WallpaperService.Engine engineOf(WallpaperService service, boolean preview) throws Exception {
        WallpaperService.Engine engine = service.onCreateEngine();
        // Unsafe.allocateInstance creates the wrapper without running its constructor.
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object system = ((Unsafe) unsafe.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        // mIsPreview sets whether the engine counts as a preview; the GIF test shows that a
        // preview engine plays the temp file instead of the live file.
        ReflectionHelpers.setField(system, "mIsPreview", preview);
        // Linking the wrapper as the engine's system side lets the engine's calls that read it
        // work without a bound service.
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", system);
        BaseSurfaceHolder holder = new BaseSurfaceHolder() {
            public boolean onAllowLockCanvas() {
                return true;
            }

            public void onRelayoutContainer() {
            }

            public void onUpdateSurface() {
            }

            public boolean isCreating() {
                return false;
            }

            public void setKeepScreenOn(boolean screenOn) {
            }
        };
        // A SurfaceTexture with texture name 0 is enough to back a Surface that players can use.
        // The engine's own holder gets the same surface, so a surface is found whichever holder
        // the service reads.
        holder.mSurface = new Surface(new SurfaceTexture(0));
        ((BaseSurfaceHolder) engine.getSurfaceHolder()).mSurface = holder.mSurface;
        // onSurfaceCreated is called by hand, as the system would call it once the surface exists.
        engine.onSurfaceCreated(holder);
        return engine;
    }

    /** Fetches the favorites into the loop as FavoritesActivity does, then makes the loop's engine. */
    private WallpaperService.Engine loopEngine(long interval, String... names) throws Exception {
        // The loop interval is read from the "Favorites" preferences, the same store that
        // FavoritesActivity saves to.
        WallpaperUtils.saveLoopInterval(context.getSharedPreferences("Favorites", 0), interval);
        // done[0] marks completion and done[1] holds the status; an array lets the anonymous
        // listener write to both.
        boolean[] done = new boolean[2];
        Wallpaper[] loop = new Wallpaper[names.length];
        for (int i = 0; i < names.length; i++) {
            loop[i] = new Wallpaper(names[i]);
        }
        LoopFileManager.fetchLoops(context, Arrays.asList(loop), new LoopFileManager.LoopFetchListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(boolean status) {
                done[0] = true;
                done[1] = status;
            }
        });
        // fetchLoops reports on the listener after background work, so the wait ends only once
        // onComplete has run.
        idleUntil(() -> done[0]);
        assertTrue(done[1]);
        // A non-preview engine of a fully set-up service.
        return engineOf(Robolectric.setupService(LoopWallpaperService.class), false);
    }

    @Test
    public void videoPlayerLoopsOneVideoAtItsSpeed() throws Exception {
        Surface surface = new Surface(new SurfaceTexture(0));
        VideoPlayer.play(context, Uri.parse("file:///a.mp4"), surface, 0.5f);
        MediaPlayer first = SpeedShadow.last;
        // play() starts the player, sets it to loop and applies the given speed.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        assertTrue(first.isLooping());
        assertEquals(0.5f, SpeedShadow.speed, 0);

        VideoPlayer.play(context, Uri.parse("file:///b.mp4"), surface, 1f);
        // A second play() ends the first player before making a new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = SpeedShadow.last;
        assertNotSame(first, second);
        // stop() ends the current player too.
        VideoPlayer.stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void gifEnginePlaysLiveFileAtStoredSpeedAndFollowsChanges() throws Exception {
        // commit() writes at once, so the engine made next reads a speed of 2.
        context.getSharedPreferences("ANIME_WALLPAPERS_PREFS", 0).edit().putFloat("GIF_SPEED", 2f).commit();
        WallpaperService.Engine engine = engineOf(Robolectric.setupService(GIFWallpaperService.class), false);
        engine.onVisibilityChanged(true);
        // When shown, the non-preview engine plays the live wallpaper file at the stored speed.
        assertPlaying(LiveWallFiles.getLiveWallFile(context, false));
        assertEquals(2f, SpeedShadow.speed, 0);
        WallpaperService.Engine preview = engineOf(Robolectric.setupService(GIFWallpaperService.class), true);
        preview.onVisibilityChanged(true);
        // A preview engine plays the temporary file instead.
        assertPlaying(LiveWallFiles.getTempLiveWallFile(context));

        context.getSharedPreferences("ANIME_WALLPAPERS_PREFS", 0).edit().putFloat("GIF_SPEED", 0.5f).commit();
        // Hiding the engine leaves the most recent player ended.
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(SpeedShadow.last).getState());
        engine.onVisibilityChanged(true);
        // Showing the engine again reads the speed anew, so the 0.5 saved while it was hidden
        // takes effect.
        assertEquals(0.5f, SpeedShadow.speed, 0);
    }

    @Test
    public void loopEngineStepsThroughLoopFilesAtSavedInterval() throws Exception {
        // An interval of 60000 ms, or 60 s, over two GIF loop files.
        WallpaperService.Engine engine = loopEngine(60000, "g1.gif", "g2.gif");
        File first = LoopFileManager.getLoopFile(context, 0);
        File second = LoopFileManager.getLoopFile(context, 1);
        engine.onVisibilityChanged(true);
        assertPlaying(first);

        // The engine steps once as it starts, then at every interval.
        idle();
        engine.onVisibilityChanged(true);
        assertPlaying(second);
        // 59 s into the interval the engine still plays the second file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        engine.onVisibilityChanged(true);
        assertPlaying(second);
        // The 60th second makes the step: with two files the index wraps from 1 back to 0, so the
        // first file plays again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        engine.onVisibilityChanged(true);
        assertPlaying(first);
    }

    /** Decodes as the device does, with the host's native graphics. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loopEngineDecodesStaticImagesAtSavedInterval() throws Exception {
        // An interval of 120000 ms, or two minutes, over two static images.
        WallpaperService.Engine engine = loopEngine(120000, "s01.png", "s02.png");
        engine.onVisibilityChanged(true);
        idle();
        // The step at start-up moves the index from 0 to 1; the index is read by reflection from
        // the engine's field.
        assertEquals(1, (int) ReflectionHelpers.getField(engine, "index"));
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(1, (int) ReflectionHelpers.getField(engine, "index"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At 120 s the index wraps back to 0.
        assertEquals(0, (int) ReflectionHelpers.getField(engine, "index"));
        engine.onVisibilityChanged(true);
    }
}
