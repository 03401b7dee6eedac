/*
 * Button that also serves as a Picasso Target: a loaded bitmap is scaled to a square and shown as
 * the top compound drawable, while failures and load preparation change nothing.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class SmartImageButton extends AppCompatButton implements Target {
    private float density;

    public SmartImageButton(final Context context,final AttributeSet attrs) {
        super(context,attrs);
        // Screen density converts the 128 dp icon size to pixels.
        this.density=context.getResources().getDisplayMetrics().density;
    }

    public SmartImageButton(final Context context,final AttributeSet attrs,final int defStyle) {
        super(context,attrs,defStyle);
        this.density=context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onBitmapFailed(final Exception e,final Drawable drawable) {

    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap,final Picasso.LoadedFrom from) {
        // Aspect ratio is not kept: at density 2.0 every bitmap becomes 256 x 256 px, with
        // filtering on.
        final BitmapDrawable d=new BitmapDrawable(Bitmap.createScaledBitmap(bitmap,(int)(128*this.density),(int)(128*this.density),true));
        setCompoundDrawablesWithIntrinsicBounds(null,d,null,null);
    }

    @Override
    public void onPrepareLoad(final Drawable arg0) {

    }
}
