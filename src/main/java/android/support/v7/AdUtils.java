/*
 * Collects helpers for native ad views: image download with sampled decoding, an on-disk cache of
 * ad assets filled on a background thread, button backgrounds, a muted looping video view, screen
 * orientation, capitalising text, average-color extraction and a screen-size check. loadAsset and
 * loadBitmap work together: loadAsset stores an image in the cache folder and returns its file:
 * URL, which loadBitmap then reads from disk instead of the network. Instance methods are reached
 * through the shared object from getInstance.
 */
package android.support.v7;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.soltebex.sdk.perf.util.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Helpers of the native ad layouts.
 */
public class AdUtils {
    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final AdUtils INSTANCE = new AdUtils();

    /**
     * Texts of the native ad buttons per language code (e.g. "it"), as the SDK's configuration gives
     * them; null until it does, and then the defaults of {@link AdLayoutConstants} apply.
     */
    public static Map<String, LocalizedStrings> localizedStrings;

    /** The call-to-action (primary) and close (secondary) texts of one language. */
    public static class LocalizedStrings {
        private final String language;
        private final String primaryText;
        private final String secondaryText;

        public LocalizedStrings(String language, String primaryText, String secondaryText) {
            this.language = language;
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
        }

        public String getLanguage() {
            return language;
        }

        public String getPrimaryText() {
            return primaryText;
        }

        public String getSecondaryText() {
            return secondaryText;
        }
    }

    /** Told on the main thread how {@link #loadAsset} went. */
    public interface AssetCallback {
        void onSuccess(String url);

        void onFailure(Exception e);
    }

    public static AdUtils getInstance() {
        return INSTANCE;
    }

    public static int dpToPx(int dp, Context context) {
        // Delegates to the SDK class of the same simple name; the fully qualified name is needed
        // because this class is also called AdUtils.
        return com.soltebex.sdk.perf.util.AdUtils.convertDpToPx(dp, context);
    }

    /**
     * Downloads the image (blocking; a file: URL, as loadAsset gives, is read from disk) and decodes
     * it at the largest power-of-two reduction that is still at least width x height; null when the
     * URL is empty or the download or decode fails.
     */
    public static Bitmap loadBitmap(Context context, String url, int width, int height) {
        // A null or empty URL returns null before any I/O.
        if (url == null || url.isEmpty()) return null;
        HttpURLConnection connection = null;
        try {
            InputStream source;
            // A file: URL is read from its path without HTTP; this is how assets saved by
            // loadAsset come back.
            if (url.startsWith("file:")) {
                source = new FileInputStream(Uri.parse(url).getPath());
            } else {
                connection = HttpUtils.openConnection(url);
                // Any status other than 200 returns null, and the finally block still disconnects.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                source = connection.getInputStream();
            }
            // The whole image is buffered in memory because it is decoded twice, once for its
            // bounds and once for its pixels.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = source) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode allocates no pixels and only fills outWidth and outHeight,
            // which are -1 when the data is not an image; then the loop below keeps the sample at
            // 1 and the real decode returns null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sampleSize = 1;
            // Worked example: a 1600x1200 image for a 300x200 target doubles the sample while the
            // halved size still covers the target: 800x600 passes at 1, so the sample becomes 2;
            // 400x300 passes at 2, so it becomes 4; 200x150 fails at 4. The bitmap comes out
            // 400x300. A width or height of 0 or less keeps the full size.
            while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width
                    && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            // New options, so inJustDecodeBounds is off for the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Downloads an ad image in the background into the app's cache folder, once per URL, and gives
     * the callback the file's URL (file:...), which loadBitmap reads without the network.
     */
    public void loadAsset(final Context context, final String url, final AssetCallback callback) {
        // Created on the main looper, so the callback always runs on the main thread, whichever
        // thread called loadAsset.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each call starts a new thread, with no pool and no cancellation; the callback fires
        // exactly once, with either the file URL or the exception.
        new Thread(() -> {
            try {
                final String fileUrl = Uri.fromFile(saveAsset(context, url)).toString();
                mainHandler.post(() -> callback.onSuccess(fileUrl));
            } catch (final IOException | RuntimeException e) {
                // Runtime failures, such as a null url reaching getBytes, also reach onFailure
                // instead of ending the thread silently.
                mainHandler.post(() -> callback.onFailure(e));
            }
        }).start();
    }

    private static File saveAsset(Context context, String url) throws IOException {
        File dir = new File(context.getCacheDir(), "ad_assets");
        // The file name is the name-based UUID of the URL's UTF-8 bytes, so the same URL always
        // maps to the same file and any URL gives a valid file name.
        File file = new File(dir, UUID.nameUUIDFromBytes(url.getBytes("UTF-8")).toString());
        // A file that already exists is returned without network access; this method never checks
        // its age.
        if (file.isFile()) return file;
        // The folder is created on first use; if that fails, an IOException is raised and passed
        // to the callback.
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        HttpURLConnection connection = HttpUtils.openConnection(url);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " for " + url);
            // Written under another name first, so a broken download never passes for the image.
            File part = File.createTempFile(file.getName(), ".part", dir);
            try {
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                // renameTo signals failure by returning false rather than throwing, hence the
                // explicit check.
                if (!part.renameTo(file)) throw new IOException("Cannot write " + file);
            } finally {
                // After a successful rename the part file no longer exists and delete does
                // nothing; after a failure it removes the partial download.
                part.delete();
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }

    /** Background of a call-to-action button: the color with rounded corners (radius in px). */
    public static Drawable createButtonBackground(int color, int radius) {
        // Makes a new drawable on each call; the radius is in pixels, so dp values need dpToPx
        // first.
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(radius);
        return background;
    }

    /** Background of a secondary button: light grey with rounded corners (radius in px). */
    public static Drawable createDefaultBackground(int radius) {
        // A fixed light grey that does not follow the theme.
        return createButtonBackground(Color.parseColor("#eeeeee"), radius);
    }

    /**
     * The ad's video, muted and looping, filling its parent; the poster covers it until the first
     * frame shows, and stays when the video fails. The rating is not drawn.
     */
    public static View createVideoView(Context context, String videoUrl, int ratingStars, Bitmap poster) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        VideoView video = new VideoView(context);
        layout.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        final ImageView posterView = new ImageView(context);
        // FIT_XY stretches the poster to the video's box, so its aspect ratio can change.
        posterView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (poster != null && !poster.isRecycled()) {
            posterView.setImageBitmap(poster);
        }
        // Added after the video, so it is drawn on top of it in the FrameLayout.
        layout.addView(posterView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                // Zero volume on both channels mutes the ad, and looping restarts it at the end.
                mp.setVolume(0f, 0f);
            }
        });
        video.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The poster is hidden only when the first frame actually renders, not when the
                // video is prepared, so no empty frame shows in between.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    posterView.setVisibility(View.GONE);
                }
                // Returning false leaves other handling of the info event unchanged.
                return false;
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the poster stays in view.
                return true;
            }
        });
        video.setVideoPath(videoUrl);
        // Calling start before the video is prepared is allowed: VideoView remembers the request
        // and plays once it is ready.
        video.start();
        return layout;
    }

    /**
     * The screen orientation as an ActivityInfo.SCREEN_ORIENTATION_* value: LANDSCAPE (0),
     * PORTRAIT (1), REVERSE_LANDSCAPE (8) or REVERSE_PORTRAIT (9).
     */
    @SuppressWarnings("deprecation")
    public static int getRotation(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // In landscape, a rotation of 0 or 90 gives LANDSCAPE and a rotation of 180 or 270 gives
        // REVERSE_LANDSCAPE.
        boolean upright = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return upright ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        // In any other orientation, a rotation of 0 or 270 gives PORTRAIT and a rotation of 90 or
        // 180 gives REVERSE_PORTRAIT.
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    }

    /** The text with its first letter in upper case (null stays null). */
    public String formatText(String text) {
        if (text == null || text.isEmpty()) return text;
        // Only the first character changes and the rest keeps its case, so "hELLO" gives "HELLO";
        // the default locale decides the upper case of that first letter. An empty string is
        // returned as it is.
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /**
     * Hue, saturation and value of the average color of the bitmap's non-transparent pixels (read
     * on a grid of at most about 100x100); black when all are transparent.
     */
    public float[] extractHsvColor(Bitmap bitmap) {
        // Example: a 1000x400 bitmap gives a step of 10, so about 100x40 pixels are read; a bitmap
        // up to 199 pixels on its longest side is read in full.
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 100);
        long red = 0, green = 0, blue = 0, count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int color = bitmap.getPixel(x, y);
                // Fully transparent pixels are skipped; partly transparent ones count with full
                // weight.
                if (Color.alpha(color) == 0) continue;
                red += Color.red(color);
                green += Color.green(color);
                blue += Color.blue(color);
                count++;
            }
        }
        // If no pixel was counted, the array stays all zeros, the HSV of black.
        float[] hsv = new float[3];
        if (count > 0) {
            // Integer division truncates each channel's mean before the conversion to HSV.
            Color.colorToHSV(Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count)), hsv);
        }
        return hsv;
    }

    /** Whether the screen is of the large or extra-large size class (tablets). */
    public boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Size classes are ordered, so the check includes XLARGE as well as LARGE; an undefined
        // size of 0 falls below both.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Gives the context the light theme the ad layouts are drawn for (views made after this use it). */
    public void initTheme(Context context) {
        context.setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }
}
