package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ScreenUtils {

    /**
     * Uses the decor height when the context yields a decor FrameLayout, otherwise the measured
     * height of fakeView. Dimens.statusBarHeight is subtracted in both cases.
     */
    public static int getUsableHeight(Context mContext,View fakeView) {
        int[] decorSize = getDecorSize(mContext);
        int screenHeight = decorSize!=null?decorSize[1]:fakeView.getMeasuredHeight();
        return screenHeight - Dimens.statusBarHeight;
    }

    public static FrameLayout getDecorFrameLayout(Context context)
    {
        View decorView = getDecorView(context);
        if(decorView instanceof FrameLayout)
        {
            return (FrameLayout) decorView;
        }
        return null;
    }

    public static int[] getDecorSize(Context context)
    {
        FrameLayout decorFrameLayout = getDecorFrameLayout(context);
        if(decorFrameLayout!=null)
        {
            return new int[]{decorFrameLayout.getWidth(), decorFrameLayout.getHeight()};
        }
        return null;
    }

    public static View getDecorView(Context module)
    {
        // Returns null when the context is not an Activity.
        if (!(module instanceof Activity)) {
            return null;
        }
        return ((Activity) module).getWindow().getDecorView();
    }
}
