/*
 * Static helpers for an Android app: top-level methods for tinting, strings, hashing, packages and
 * resources, plus nested static classes for stats, spinners, dialogs, snackbars, view animations,
 * JSON caching, date formatting and bitmap composition. The only state shared between calls is the
 * on-disk cache: writeCachedJson, readCachedJson and deleteCacheFile all name a file md5Hex(key)
 * inside a subdirectory of the app cache directory, and clearCacheDir empties that subdirectory,
 * so all four must use the same key and subdirectory. Every timestamp handled by DateUtils and
 * getInstallTimeFromContext is in seconds, not milliseconds. The bitmap helpers are meant to be
 * chained: capture a view or list, add a header or banner, then concatenate or encode the result.
 * Colour parameters differ: most are colour resource ids resolved through ContextCompat.getColor,
 * but captureViewWithBackground draws bkgnCol as a raw ARGB colour int.
 */
package com.beldarix.beldarix2015.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.Team;
import android.support.v7.JsonCacheModule;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.beldarix.nations.R;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;

public class AppUtils {

    /**
     * Tints every compound drawable of the TextView with the colour resource colorId.
     */
    public static void setDrawableTint(TextView TV, int colorId, Context a) {

        // From API 23 the whole ColorStateList is applied, so state-dependent colours work. Older
        // versions fall back to one resolved colour applied as a filter.
        if (Build.VERSION.SDK_INT >= 23) {

            TV.setCompoundDrawableTintList(ContextCompat.getColorStateList(a,colorId));
        } else {

            // getCompoundDrawables returns four slots (start, top, end, bottom), and unset slots
            // are null, so the null check is required.
            for(Drawable drawable : TV.getCompoundDrawables())
                if (drawable != null)
                    drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(a,colorId), PorterDuff.Mode.SRC_IN));



        }
    }

    /**
     * Returns the first run of decimal digits in line, or -1 if there is none. Example: "abc 42
     * x7" gives 42. A run too long for an int makes Integer.parseInt throw NumberFormatException,
     * which is not caught here.
     */
    public static int extractFirstNumber(String line) {

        int num;
        Pattern pat = Pattern.compile("\\d+");
        Matcher match = pat.matcher(line);

        if(!match.find())
            return -1;

        num = Integer.parseInt(match.group());

        return num;
    }

    /**
     * Deletes the direct entries of a cache subdirectory. A non-empty nested directory stays,
     * because File.delete returns false for it.
     */
    public static void clearCacheDir(Context ctx, String subdirName) {
        File cachedir = new File(ctx.getCacheDir(), subdirName);

        File[] files = cachedir.listFiles();
        // listFiles returns null when the directory does not exist, so a missing subdirectory is
        // simply a no-op.
        if (files == null)
            return;

        for (File file : files) {

            file.delete();
        }
    }

    /**
     * Shortens source to exactly length characters, with the last three being "...". Example:
     * ("Hello World", 8) keeps substring(0, 5) = "Hello" and returns "Hello...". Null, or a string
     * no longer than length, comes back unchanged.
     */
    public static String ellipsize(String source, int length) {

        if(source != null && source.length() > length && source.length()>=3)
            return source.substring(0,length-3)+"...";

        return source;
    }

    /**
     * Removes one cached entry. The file name is md5Hex(key), matching JsonUtils.writeCachedJson
     * and readCachedJson, so a different key hashes to a different file and nothing is deleted.
     */
    public static void deleteCacheFile(Context ctx, String subdirName, String key) {

        File cachedir = new File(ctx.getCacheDir(), subdirName);
        File file = new File(cachedir, md5Hex(key));

        file.delete();
    }

    /**
     * Decodes Base64 text into a UTF-8 string. Malformed input makes Base64.decode throw
     * IllegalArgumentException, which is not caught here. The null return is reached only if UTF-8
     * is unsupported.
     */
    public static String decodeBase64(String encoded) {

        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs decodeBase64 on the literal, then runs it again on that result. A decoding failure in
     * either pass propagates as described for decodeBase64.
     */
    public static String getDecodedConstant() {

        // The value is Base64-encoded twice
        return decodeBase64(decodeBase64("YzJWamNqUm1ZalJFYTJSdlYyVm1iM294Wm5BeWIyVm0K"));
    }

    /**
     * Converts dp to whole pixels using the system display density, truncating toward zero.
     * Example: 15 dp at density 1.5 gives 22 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Replaces the primary clipboard content with s as plain text, labelled "Copied Text".
     */
    public static void copyToClipboard(Context ctx, String s) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) ctx
                .getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData
                .newPlainText("Copied Text", s);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Sets a background tint that switches to tintPressed while the button is pressed. Both tints
     * are colour ints, not resource ids.
     */
    public static void setButtonTint(Button button, int tintNormal, int tintPressed) {

        // A ColorStateList takes the first state set that matches. The empty set matches every
        // state, so the pressed entry must come before it or it would never be chosen.
        ViewCompat.setBackgroundTintList(
                button,
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{}
                        },
                        new int[]{
                                tintPressed,
                                tintNormal
                        }
                )
        );
    }

    /**
     * Returns the typed text, or the hint when the field is empty. Example: empty text with hint
     * "Name" returns "Name".
     */
    public static String getTextOrHint(EditText edit) {

        return (edit.getText().toString().length()>0? edit.getText().toString(): edit.getHint().toString());
    }

    /**
     * Computes HMAC-SHA1 of data, with key as the secret, and returns it as Base64 with no line
     * breaks. The key bytes use the platform default charset, while data is encoded as UTF-8.
     */
    public static String hmacSha1Base64(String data, String key) {

        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(keySpec);
            // NO_WRAP keeps the result a single line, so it can be compared directly as a set
            // member, as enabledKeyHashes does.
            return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("HmacSHA1", data);
            Log.e("HmacSHA1", e.getLocalizedMessage());
            // On any failure it logs the input data and the message, then returns null. Callers
            // must handle null.
            return null;
        }
    }

    /**
     * Same scheme as hmacSha1Base64, but with SHA-256, and data is encoded with the platform
     * default charset instead of UTF-8.
     */
    public static String hmacSha256Base64(String data, String key) {

        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(data.getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("HmacSHA256", e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Returns the MD5 of s as 32 lowercase hex digits. This is also the file-name scheme for the
     * JSON cache.
     */
    public static String md5Hex(String s) {

        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
            // BigInteger with signum 1 treats the digest as a positive number, and toString(16)
            // drops leading zero nibbles. Example: a digest starting with byte 0x0a yields 31
            // characters, so one "0" is prepended below.
            String hex = new BigInteger(1, digest).toString(16);

            // LEFT-PAD TO 32 HEX DIGITS:
            while (hex.length() < 32) {
                hex = "0" + hex;
            }

            return hex;
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Joins the ints with delimiter between them. [1, 2, 3] with "," gives "1,2,3", and an empty
     * array gives "".
     */
    public static String join(int[] array, String delimiter) {
        if(array.length == 0)
            return "";
        StringBuilder out = new StringBuilder();
        // The loop stops one before the end, so the last element is appended without a trailing
        // delimiter.
        for(int i = 0; i < array.length - 1; i++) {
            out.append(array[i] + delimiter);
        }
        out.append(array[array.length - 1]);
        return out.toString();
    }

    /**
     * Boxed variant of join. A null element is appended as "null".
     */
    public static String join(Integer[] array, String delimiter) {
        if(array.length == 0)
            return "";
        StringBuilder out = new StringBuilder();
        for(int i = 0; i < array.length - 1; i++) {
            out.append(array[i] + delimiter);
        }
        out.append(array[array.length - 1]);
        return out.toString();
    }

    /**
     * Joins one row of the 2-D array with commas. An out-of-range row throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String joinRow(int row, Integer[][] array) {

        return join(array[row], ",");
    }

    /**
     * Joins every row except exceptRow into one comma-separated string, skipping empty rows.
     * Example: [[1,2],[],[3]] with exceptRow 2 builds "1,2,", skips row 1, and trims the result to
     * "1,2".
     */
    public static String joinOtherRows(int exceptRow, Integer[][] array) {
        String strs = "";

        for(int i=0; i<array.length; i++) {

            if(i==exceptRow)
                continue;

            // SKIP EMPTY ROWS:
            if(array[i].length <= 0)
                continue;

            strs += join(array[i], ",");
            // A comma is added after a row whenever more rows follow, even if those rows end up
            // skipped. That is why the trailing comma is trimmed after the loop.
            if(i+1 < array.length && strs.length() > 0)
                strs += ",";
        }

        // CHECK IF THE LAST CHARACTER IS A ',' AND REMOVE IT:
        if(strs.length() > 0 && strs.charAt(strs.length() - 1) == ',')
            strs = strs.substring(0, strs.length() - 1);

        return strs;
    }

    /**
     * Returns the app's first install time in seconds since the epoch, or 0 if the package lookup
     * fails.
     */
    public static long getInstallTimeFromContext(Context ctx) {

        long installTime = 0;

        try {
            PackageInfo packageInfo = ctx.getPackageManager()
                    .getPackageInfo(ctx.getApplicationInfo().packageName, 0);

            // firstInstallTime is in milliseconds, so dividing by 1000 matches the seconds-based
            // DateUtils helpers.
            installTime = packageInfo.firstInstallTime / 1000;
        } catch (PackageManager.NameNotFoundException ex) {

            ex.printStackTrace();
        }

        return installTime;
    }

    /**
     * Both lookup failures are swallowed, so nothing is logged when they occur.
     */
    public static void printKeyHashes(Context ctx) {
        // Logs the SHA hash of each signing certificate
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(
                    ctx.getApplicationInfo().packageName,
                    PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                // "SHA" is the standard Java algorithm name for SHA-1. A fresh digest is created
                // per signature, so the hashes do not mix.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                // Base64.DEFAULT appends a line break to the encoded hash.
                String signatureString = Base64.encodeToString(md.digest(), Base64.DEFAULT);

                Log.d("KeyHash:", signatureString);
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

    }

    /**
     * Resolves a resource id by type and name in the app's own package. Resources.getIdentifier
     * returns 0 when no such resource exists.
     */
    public static int getResourceId(Context context, String resourceType, String resourceName)
    {
        return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }

    /**
     * Reports whether packageId resolves through PackageManager. The lookup failure exception is
     * the "not installed" signal.
     */
    public static boolean isPackageInstalled(Context context, String packageId) {

        final PackageManager pm = context.getPackageManager();
        try {

            pm.getPackageInfo(packageId, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }

    }

    /**
     * Launches the app if it is installed. Otherwise it opens its store page, first with the
     * market: scheme, then with the web URL if no activity handles that scheme.
     */
    public static void openAppPage(Context ctx, String packageName) {

        Intent intent = null;
        if(isPackageInstalled(ctx, packageName)) {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            ctx.startActivity(intent);
        } else
            try {

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
                ctx.startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {

                // This fallback runs only when the market: intent threw ActivityNotFoundException.
                // If no activity handles the web URL either, that exception propagates.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
                ctx.startActivity(intent);
            }
    }

    /**
     * Returns null for a null context or resource id 0 (never a valid resource id). Otherwise
     * loading goes through the shared DrawableLoader for the context's Resources.
     */
    public static Drawable getDrawableById(Context ctx, int resId) {

        if(ctx == null)
            return null;

        if(resId == 0)
            return null;

        return DrawableLoader.getInstance(ctx.getResources()).getDrawable(resId);
    }

    /**
     * Looks up a drawable by resource name within the app package via DrawableLoader. Only a null
     * context is short-circuited here.
     */
    public static Drawable getDrawableByName(Context ctx, String resName) {

        if(ctx == null)
            return null;

        return DrawableLoader.getInstance(ctx.getResources()).getDrawableByName(resName, ctx.getPackageName());

    }

    /**
     * Returns at most the first three characters. "ab" stays "ab", "abcd" becomes "abc", and null
     * becomes "".
     */
    public static String firstThreeChars(String s) {

        if(s == null)
            return "";

        return (s.length()>2? s.substring(0, 3): s);
    }

    /**
     * Maps a 0–100 style score to 0–5 stars in bands of ten starting at 50. Example: 85 gives 4,
     * 49 gives 0, and anything negative gives 0.
     */
    public static int scoreToRating(int score) {

        if(score >= 90)
            return 5;

        if(score >= 80)
            return 4;

        if(score >= 70)
            return 3;

        if(score >= 60)
            return 2;

        if(score >= 50)
            return 1;

        return 0;

    }

    /**
     * Returns a colour resource id, not a colour int, so callers resolve it with
     * ContextCompat.getColor. Tiers 1 to 4 have their own colour, and any other value gets
     * greyLight.
     */
    public static int getTierColor(int tier) {

        switch (tier) {

            case 1:
                return R.color.color_P;
            case 2:
                return R.color.color_D;
            case 3:
                return R.color.color_C;
            case 4:
                return R.color.color_A;
            default:
                return R.color.greyLight;
        }
    }

    /**
     * Drawable counterpart of getTierColor, with the same tier mapping. Unknown tiers get the grey
     * circle.
     */
    public static int getTierDrawable(int tier) {

        switch(tier) {

            case 1:
                return R.drawable.circle_shape_p;
            case 2:
                return R.drawable.circle_shape_d;
            case 3:
                return R.drawable.circle_shape_c;
            case 4:
                return R.drawable.circle_shape_a;
            default:
                return R.drawable.circle_shape_grey;
        }
    }

    /**
     * Returns a colour resource id. Exactly 6 gives grey, below 6 gives red, above 6 gives green,
     * and light chooses the second green. Example: 5.5 gives voto_red, 6.5 with light gives
     * voto_green2.
     */
    public static int getVoteColor(double playerVote, boolean light) {

        return (playerVote < 6f? R.color.voto_red
                        : (playerVote > 6f?
                                (light? R.color.voto_green2: R.color.voto_green)
                        : R.color.voto_grey));

    }

    /* MATH */

    public static class Stats {

        /**
         * Arithmetic mean of the list, with 0 for an empty list. Example: [2, 4, 9] gives 15/3 =
         * 5. A null element throws NullPointerException when unboxed.
         */
        public static double average(List<Double> list) {

           Double sum = 0.;

           for(Double d : list)
               sum += d;

           return (list.isEmpty()? 0.: sum*1./list.size());
        }

    }

    /* SPINNERS */

    public static class SpinnerUtils {

        public static int indexOfItem(Spinner spinner, String str) {

            int index = -1;

            if(spinner != null)
                for(int i=0; i<spinner.getCount(); i++) {

                    if(spinner.getItemAtPosition(i).toString().equalsIgnoreCase(str)) {
                        index = i;
                        break;
                    }
                }

            return index;
        }

    }

    /* DIALOGS */

    public static class DialogUtils {

        /**
         * Constructs the builder with the context, passes it the content and the close string
         * resource, and returns the builder to the caller.
         */
        public static com.afollestad.materialdialogs.f.d buildMessageDialog(Context context, CharSequence content) {

            com.afollestad.materialdialogs.f.d builder = new com.afollestad.materialdialogs.f.d(context);
            builder.f(content);
            builder.t(R.string.close);
            return builder;
        }
    }

    /* SNACKBARS */

    public static class SnackbarUtils {

        /**
         * str is a string resource id here. Both helpers use LENGTH_LONG.
         */
        public static void showSnackbarById(View v, int str) {

            Snackbar.make(v, str, Snackbar.LENGTH_LONG).show();
        }

        public static void showSnackbar(View v, String str) {

            Snackbar.make(v, str, Snackbar.LENGTH_LONG).show();
        }
    }

    /* ANIMATIONS */

    public static class ViewAnimations {

        /**
         * Slides the view up from one view-height below its place while fading it in, over 200 ms.
         * If the view has not been laid out, getHeight is 0 and it only fades.
         */
        public static void showAnimated(final View view) {

            final Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

            };

            // The view is made visible and reset to alpha 0 and the offset position before
            // animating. This way the animation starts from the same state even if the view was
            // hidden with hide or hideAnimated.
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);
            view.setTranslationY(view.getHeight());
            view.animate()
                    .setDuration(200)
                    .translationY(0)
                    .setListener(listener)
                    .alpha(1)
                    .start();
        }

        /**
         * Reverse of showAnimated: it slides down by its own height and fades out, then becomes
         * INVISIBLE. INVISIBLE keeps its layout space, unlike GONE.
         */
        public static void hideAnimated(final View view) {

            final Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility is changed only when the animation ends. Setting it earlier would
                    // cut the animation off.
                    view.setVisibility(View.INVISIBLE);
                    super.onAnimationEnd(animation);
                }

            };

            view.setVisibility(View.VISIBLE);
            view.setAlpha(1);
            view.setTranslationY(0);
            view.animate()
                    .setDuration(200)
                    .translationY(view.getHeight())
                    .setListener(listener)
                    .alpha(0)
                    .start();
        }

        /**
         * Jumps straight to the same end state hideAnimated reaches, so a later showAnimated
         * starts consistently.
         */
        public static void hide(View v) {

            v.setVisibility(View.INVISIBLE);
            v.setTranslationY(v.getHeight());
            v.setAlpha(0);
        }

    }

    /* JSON */

    public static class JsonUtils {

        /**
         * Copies the values p(i) for i from 0 to j() - 1 into a new int array of length j().
         */
        public static int[] toIntArray(org.json.a array) {

            int[] ints = new int[array.j()];
            for(int i = 0; i< array.j(); i++) {
                ints[i] = array.p(i);
            }

            return ints;
        }

        /**
         * Collects hmacSha1Base64(key, extra) for every key of obj whose d(key) value equals 1. A
         * key that throws is skipped silently, and the set removes duplicate hashes.
         */
        public static Set<String> enabledKeyHashes(org.json.b obj, String extra) {

            Set<String> newSet = new HashSet<>();

            for(Iterator it = obj.k(); it.hasNext();) {
                String k = (String) it.next();

                try {
                    if(obj.d(k) == 1) {

                        String key = hmacSha1Base64(k, extra);
                        newSet.add(key);
                    }

                } catch(Exception e) {}
            }

            return newSet;
        }

        /**
         * Reads the file md5Hex(key) from the cache subdirectory. Any failure, including a missing
         * file or unreadable content, returns null, so null means "no usable cache entry".
         */
        public static org.json.b readCachedJson(Context ctx, String subdirName, String key) {

            File cachedir = new File(ctx.getCacheDir(), subdirName);

            try {
                File file = new File(cachedir, md5Hex(key));
                return readJsonFile(file);
            } catch (Exception ex) {

            }

            return null;
        }

        /**
         * Deserialises with JsonCacheModule registered on a new ObjectMapper. writeJsonFile
         * registers the same module, so files written there are read back with the same mapping.
         */
        public static org.json.b readJsonFile(File file) throws IOException {

            ObjectMapper mapper = new ObjectMapper();
            mapper.registerModule(new JsonCacheModule());
            return mapper.readValue(file, org.json.b.class);
        }

        /**
         * Builds a map keyed by the numeric value of each key, so entries sort numerically in the
         * TreeMap. For example, "10" comes after "2", unlike in string order. A null obj returns
         * null.
         */
        public static Map<Integer, org.json.b> toSortedMap(org.json.b obj) {

            // READ THE MAP ENTRIES TO A MAP AND SORT ENTRIES:

            if(obj == null)
                return null;

            SortedMap<Integer, org.json.b> newMap = new TreeMap<Integer, org.json.b>();

            for(Iterator it = obj.k(); it.hasNext(); ) {
                String k = null;
                try {

                    k = ((String) it.next()).toString();
                    org.json.b entry = obj.f(k);
                    // A key that is not an integer makes parseInt throw. That entry is then logged
                    // and skipped, and the rest are still read.
                    newMap.put(Integer.parseInt(k), entry);

                } catch(Exception ex) {
                    ex.printStackTrace();

                }
            }

            return newMap;
        }

        /**
         * Serialises data to the cache file md5Hex(key), overwriting any previous entry for that
         * key. A null context is ignored, and write failures are only logged.
         */
        public static void writeCachedJson(Context ctx, String subdirName, String key, org.json.b data) {

            if(ctx==null)
                return;

            File cachedir = new File(ctx.getCacheDir(), subdirName);
            // mkdirs creates the cache subdirectory on first use. Without it the file could not be
            // created.
            cachedir.mkdirs();

            try {

                File file = new File(cachedir, md5Hex(key));
                writeJsonFile(file, data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public static void writeJsonFile(File file, org.json.b data) throws IOException {

            ObjectMapper mapper = new ObjectMapper();
            mapper.registerModule(new JsonCacheModule());
            mapper.writeValue(file, data);
        }
    }

    /* DATES AND TIMESTAMPS */

    public static class DateUtils {

        /**
         * Patterns used by the format helpers below. Month names follow the device's default
         * locale.
         */
        public final static String DEFAULT_DATETIME_FORMAT = "dd MMMM yyyy - HH:mm";
        public final static String DEFAULT_TIME_FORMAT = "dd MMM. HH:mm";
        public final static String DEFAULT_DATE_FORMAT = "dd MMMM yyyy";

        /**
         * timestamp is in seconds. It is multiplied by 1000 because Date expects milliseconds.
         */
        public static String formatTimestamp(long timestamp, String pattern) {

            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            return format.format(new Date(timestamp * 1000));
        }

        /**
         * Elapsed seconds from a seconds-based timestamp to now. The result is negative if the
         * timestamp is in the future.
         */
        public static long secondsSince(long timestamp) {

            return System.currentTimeMillis() / 1000 - timestamp;
        }

        public static long minutesSince(long timestamp) {

            return secondsSince(timestamp) / 60;
        }

        /**
         * Returns a relative label for recent times and a full date-time otherwise. Example: 90 s
         * ago gives "1 minuto fa", 300 s gives "5 minuti fa", and 5000 s gives formatDateTime.
         */
        public static String timeAgo(long toTimestamp) {

            long currentSeconds = System.currentTimeMillis() / 1000;
            long interval = currentSeconds - toTimestamp;
            // interval / 86400 is already integer division, so days is truncated toward zero. A
            // timestamp less than a day in the future still gives days = 0, and its negative
            // interval matches the first branch.
            int days = Math.round(interval / 86400);

            // The empty string is returned only when the timestamp is at least a full day ahead.
            if (days < 0) {
                return "";
            } else if (days == 0) {

                // Just now:
                if (interval < 60) {
                    return "pochi secondi fa";
                }

                // A minute ago:
                if (interval < 60 * 2) {
                    return "1 minuto fa";
                }

                // Some minutes ago:
                if (interval < 3600) {
                    return interval / 60 + " minuti fa";
                }

                // An hour ago:
                if (interval < 3600 * 2) {
                    return "1 ora fa";
                }

                // Earlier today:
                if (interval < 3600 * 24) {
                    return DateUtils.formatDateTime(toTimestamp);
                }


            }

            // DATE-TIME:
            return DateUtils.formatDateTime(toTimestamp);
        }

        /**
         * Parses a date like "yyyy-MM-dd'T'HH:mm:ss" and returns whole years since then.
         * Unparsable input returns 0.
         */
        public static int getAgeFromDate(String sDate) {

            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date dateOfBirth = null;
            try {

                 dateOfBirth = sdf.parse(sDate);
                 System.out.println("Date -> "+ dateOfBirth);

            } catch (ParseException e) {

               e.printStackTrace();
            }

            if(dateOfBirth == null)
                return 0;

            Calendar dob = Calendar.getInstance();
            Calendar today = Calendar.getInstance();

            dob.setTime(dateOfBirth);

            int year       = dob.get(Calendar.YEAR);
            int month      = dob.get(Calendar.MONTH);
            int day        = dob.get(Calendar.DAY_OF_MONTH);

            dob.set(year, month ,day);

            // Starts from the difference in calendar years and then subtracts one if this year's
            // birthday is still ahead. Example: born in June and checked in March 24 years later
            // gives 24 - 1 = 23.
            int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

            if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR))
            {
                age--;
            }

            Integer ageInt = new Integer(age);
            System.out.println("Age -> "+ ageInt);

            return ageInt;
        }

        /**
         * These formatters use the default locale. The long-based ones expect seconds, like
         * formatTimestamp.
         */
        public static String formatDateShort(long timestamp) {

            SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
            return sdf.format(new Date(timestamp * 1000));
        }

        public static String formatDate(Date dateTime) {

            SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
            return sdf.format(dateTime);
        }

        public static String formatDateTime(long timestamp) {

            SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_DATETIME_FORMAT);
            return sdf.format(new Date(timestamp * 1000));
        }

        public static String formatDateTimeFromDate(Date date) {

            SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_DATETIME_FORMAT);
            return sdf.format(date);
        }

        public static String formatDateShortTime(long timestamp) {

            SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_TIME_FORMAT);
            return sdf.format(new Date(timestamp * 1000));
        }

    }

    /* BITMAPS */

    public static class BitmapUtils {

        /**
         * Renders up to maxLines adapter rows into one tall bitmap, stacked top to bottom. bkgnCol
         * is a colour resource id, and 0 means no background.
         */
        public static Bitmap captureListView(Activity context, ArrayAdapter<?> adapter, int maxLines, int bkgnCol) {
            Bitmap bigBitmap = null;
            // The temporary ListView is never attached to a window. It serves only as the parent
            // passed to getView, so rows can be inflated with list layout params.
            ListView listView = new ListView(context);
            listView.setAdapter(adapter);
            final ListAdapter listAdapter = listView.getAdapter();

            final int maxCount = Math.min(listAdapter.getCount(), maxLines);
            int totalHeight = 0;
            int width = 0;

            List<Bitmap> viewsBitmaps = new ArrayList<Bitmap>();

            for (int i = 0; i < maxCount; i++) {
                View listItem = listAdapter.getView(i, null, listView);

                // UNSPECIFIED in both directions lets each row take its natural size. The bitmap
                // width then becomes the widest row.
                listItem.measure(
                        View.MeasureSpec.makeMeasureSpec(
                                0 /* any */, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(
                                0 /* any */, View.MeasureSpec.UNSPECIFIED));

                // SET UP THE ITEM VIEW:
                listItem.layout(0, 0, listItem.getMeasuredWidth(), listItem.getMeasuredHeight());
                // The row must be laid out before buildDrawingCache, otherwise the cache would
                // have zero size.
                listItem.setDrawingCacheEnabled(true);
                listItem.buildDrawingCache();

                viewsBitmaps.add(listItem.getDrawingCache());
                totalHeight += listItem.getMeasuredHeight();
                width = Math.max(width, listItem.getMeasuredWidth());// TAKE MAX WIDTH
            }

            // At least one row with non-zero size is needed, because Bitmap.createBitmap rejects
            // zero width or height.
            bigBitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);
            Canvas bigCanvas = new Canvas(bigBitmap);

            if(bkgnCol != 0)
                bigCanvas.drawColor(ContextCompat.getColor(context, bkgnCol));

            Paint paint = new Paint();
            int iHeight = 0;

            for (int i = 0; i < viewsBitmaps.size(); i++) {
                Bitmap bmp = viewsBitmaps.get(i);
                bigCanvas.drawBitmap(bmp, 0f, iHeight, paint);
                iHeight += bmp.getHeight();
                // Each row bitmap is recycled right after being drawn, so it cannot be used again
                // after this loop.
                bmp.recycle();
            }

            return bigBitmap;
        }

        /**
         * Composes a share card: an optional square crest on top, a ribbon header with the team
         * name, then the body. Example: a 1000 px wide body with a 500×100 ribbon gives a 1000×200
         * header. The card is then body height plus 400 with a crest, or plus 200 without.
         */
        public static Bitmap buildShareCard(Context ctx, Bitmap bodyBitmap, Team team, int titleSizeDip, int maxTitle) {


            int bodyW = bodyBitmap.getWidth();
            int bodyH = bodyBitmap.getHeight();

            // RESIZE THE HEADER:
            Bitmap headerBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.share_ribbon_squadra);
            float ratio = (float)headerBitmap.getHeight() / (float)headerBitmap.getWidth();

            // The ribbon is scaled to the body width while keeping its aspect ratio.
            headerBitmap = Bitmap.createScaledBitmap(headerBitmap, bodyW, (int)(bodyW*ratio), true);
            int headH = headerBitmap.getHeight();

            Canvas canvas = new Canvas(headerBitmap);
            // The name is shortened to maxTitle characters first, so it fits the centred line
            // drawn on the header.
            drawCenteredText(ctx, canvas, ellipsize(team.teamName, maxTitle), titleSizeDip, R.color.greySuperLight);

            Bitmap avatar = null;
            try {

                RequestCreator req = Picasso.get().load(team.crestUrl);
                req.transform(new RoundedCornersTransformation(headH/10, 0));
                req.resize(headH, headH);
                // req.get() loads synchronously, so this call blocks its thread until the image
                // arrives or fails. On IOException, avatar stays null and the layout falls back to
                // header-only.
                avatar = req.get();
            } catch(IOException e) {
                // AVATAR WON'T BE DRAWN
            }

            int offH = 0;
            // The vertical offset of the body is two header heights with a crest (crest square
            // plus ribbon) or one without.
            if(avatar!=null) offH = headH*2; else offH = headH;

            Bitmap finalBitmap = Bitmap.createBitmap(bodyW, bodyH + offH, Bitmap.Config.ARGB_8888);

            Canvas finalCanvas = new Canvas(finalBitmap);
            finalCanvas.drawColor(ContextCompat.getColor(ctx, R.color.colorSky));

            if(avatar!=null) {

                // The crest is headH by headH, so (bodyW - headH) / 2 centres it horizontally.
                finalCanvas.drawBitmap(avatar, (bodyW - headH)/2f, 0f, null);

                finalCanvas.drawBitmap(headerBitmap, 0f, headH, null);
            }  else
                finalCanvas.drawBitmap(headerBitmap, 0f, 0f, null);

            finalCanvas.drawBitmap(bodyBitmap, 0f, offH, null);

            return finalBitmap;
        }

        /**
         * Draws text above src, one centred row per line. The result width is the larger of src
         * and the banner. sizeSP is multiplied by display density, and bkgnColor and textColor are
         * colour resource ids.
         */
        public static Bitmap addTextBanner(Context ctx,
                                           Bitmap src,
                                           String text,
                                           int sizeSP,
                                           int padding,
                                           int topMargin,
                                           int bkgnColor,
                                           int textColor,
                                           boolean dropShadow,
                                           boolean bold) {

            float scaleD = ctx.getResources().getDisplayMetrics().density;

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ContextCompat.getColor(ctx, textColor));
            paint.setTextSize(sizeSP * scaleD);
            if(bold)
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            if(dropShadow)
                paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);

            // Lines are split on "\n". Each line's measured bounds are reused when drawing to
            // centre it.
            String[] lines = text.split("\n");
            Rect[] bounds = new Rect[lines.length];


            int width = 0, height = 0;
            for(int i=0; i<lines.length; i++) {

                bounds[i] = new Rect();
                paint.getTextBounds(lines[i], 0, lines[i].length(), bounds[i]);
                width = Math.max(width, bounds[i].width());
                height += bounds[i].height();
            }

            int bannerW = width + padding*2;
            int bannerH = height + padding*2;
            int distX = (src.getWidth() > bannerW? src.getWidth(): bannerW);

            Bitmap finalBitmap = Bitmap.createBitmap(distX, src.getHeight() + bannerH + topMargin, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(finalBitmap);

            if(bkgnColor != 0)
                canvas.drawColor(ContextCompat.getColor(ctx, bkgnColor));

            // offY is the running baseline. Each line adds its height before drawText, because
            // drawText places text on its baseline. Example: padding 10, topMargin 5, two lines of
            // 30 give baselines 45 and 75, and src drawn at 85.
            int offY = topMargin + padding;

            for(int i=0; i<lines.length; i++) {
                int x = (distX - bounds[i].width())/2;
                offY += bounds[i].height();
                canvas.drawText(lines[i], x, offY, paint);
            }

            // src starts one padding below the last baseline. This matches the bitmap height of
            // src height + bannerH + topMargin.
            canvas.drawBitmap(src, 0f, offY + padding, null);

            return finalBitmap;
        }

        public static Bitmap addShareHeader(Context ctx, Bitmap src) {

            return addShareHeaderWithColor(ctx, src, 0);
        }

        /**
         * Puts the share header above src, scaled to src's width. bkgnColor is a colour resource
         * id, and 0 selects greySuperLight.
         */
        public static Bitmap addShareHeaderWithColor(Context ctx, Bitmap src, int bkgnColor) {


            int w = src.getWidth();
            int h = src.getHeight();

            // RESIZE THE HEADER:
            Bitmap headerBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.share_header);
            float ratio = (float)headerBitmap.getHeight() / (float)headerBitmap.getWidth();

            headerBitmap = Bitmap.createScaledBitmap(headerBitmap, w, (int)(w*ratio), true);
            int offH = headerBitmap.getHeight();

            Bitmap finalBitmap = Bitmap.createBitmap(w, h + offH, Bitmap.Config.ARGB_8888);

            Canvas finalCanvas = new Canvas(finalBitmap);
            finalCanvas.drawColor(ContextCompat.getColor(ctx, (bkgnColor==0? R.color.greySuperLight: bkgnColor)));
            finalCanvas.drawBitmap(headerBitmap, 0f, 0f, null);
            finalCanvas.drawBitmap(src, 0f, offH, null);

            return finalBitmap;
        }

        /**
         * The result takes bitmap1's width, so a wider bitmap2 is clipped on the right.
         */
        public static Bitmap concatVertical(Bitmap bitmap1, Bitmap bitmap2) {

            Bitmap joinBitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight() + bitmap2.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(joinBitmap);

            canvas.drawBitmap(bitmap1, 0, 0, null);
            canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight(), null);

            return joinBitmap;
        }

        /**
         * PNG is lossless, so the quality argument 100 has no effect. Base64.DEFAULT inserts line
         * breaks into the output.
         */
        public static String bitmapToBase64(Bitmap bitmap) {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        }

        public static Bitmap captureView(View v) {

            return captureViewWithBackground(v, true, 0, 0);
        }

        /**
         * Draws v into a new bitmap. bkgnCol is a raw colour int, and bkgnImg is a drawable
         * resource id, with 0 skipping either one. The view must already be laid out, because a
         * width of 0 makes createBitmap fail.
         */
        public static Bitmap captureViewWithBackground(View v, boolean includeChildren, int bkgnCol, int bkgnImg) {

            int w = v.getWidth();
            int h = v.getHeight();

            // Measuring with the exact current width and unspecified height gives the full content
            // height. includeChildren uses that height instead of the on-screen height.
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Bitmap bmp = Bitmap.createBitmap(w, (includeChildren? v.getMeasuredHeight(): h), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bmp);

            if(bkgnCol != 0)
                canvas.drawColor(bkgnCol);
            if(bkgnImg != 0) {
                // The background image is sized to the on-screen height h. When the measured
                // content height is taller, the part below is not covered by it.
                Drawable bkgn = AppCompatResources.getDrawable(v.getContext(), bkgnImg);
                if(bkgn != null) {
                    bkgn.setBounds(0, 0, w, h);
                    bkgn.draw(canvas);
                }
            }

            // The view is laid out at the origin so it draws into the bitmap from (0,0).
            // requestLayout then asks the parent to lay it out again in its real position.
            v.layout(0,0,w, (includeChildren? v.getMeasuredHeight(): h));
            v.draw(canvas);
            v.requestLayout();
            return bmp;
        }

        /**
         * Draws bold text centred on the canvas clip area. textSizeDip is converted with dpToPx,
         * which uses the system density.
         */
        public static void drawCenteredText(Context ctx, Canvas canvas, String text, int textSizeDip, int colorId) {

            Rect bounds = new Rect();

            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(ContextCompat.getColor(ctx, colorId));

            // Get canvas dimensions
            canvas.getClipBounds(bounds);
            // The clip size is read before bounds is reused for the text measurement, which
            // overwrites it.
            int cHeight = bounds.height();
            int cWidth = bounds.width();

            textPaint.setTextSize(AppUtils.dpToPx(textSizeDip));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.getTextBounds(text, 0, text.length(), bounds);

            // bounds.left and bounds.bottom are the glyph box offsets from the drawing origin.
            // Subtracting them centres the visible glyphs rather than the origin and baseline.
            float x = cWidth / 2f - bounds.width() / 2f - bounds.left;
            float y = cHeight / 2f + bounds.height() / 2f - bounds.bottom;

            canvas.drawText(text, x, y, textPaint);
        }
    }
}
