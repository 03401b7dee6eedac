// Stand-in for material-help-tutorial (za.co.riggaroo.materialhelptutorial, not served by any
// registry), written from its caller in this tree (TutorialHelper): one slide of the tutorial.
package za.co.riggaroo.materialhelptutorial;

import android.os.Parcel;
import android.os.Parcelable;

public class TutorialItem implements Parcelable {

    private final String titleText;
    private final String subTitleText;
    private final int backgroundColor;
    private final int foregroundImageRes;
    private final int backgroundImageRes;

    public TutorialItem(String titleText, String subTitleText, int backgroundColor, int foregroundImageRes, int backgroundImageRes) {
        this.titleText = titleText;
        this.subTitleText = subTitleText;
        this.backgroundColor = backgroundColor;
        this.foregroundImageRes = foregroundImageRes;
        this.backgroundImageRes = backgroundImageRes;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getSubTitleText() {
        return subTitleText;
    }

    /** A colour resource. */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** A drawable resource, 0 for none. */
    public int getForegroundImageRes() {
        return foregroundImageRes;
    }

    /** A drawable resource, 0 for none. */
    public int getBackgroundImageRes() {
        return backgroundImageRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleText);
        dest.writeString(subTitleText);
        dest.writeInt(backgroundColor);
        dest.writeInt(foregroundImageRes);
        dest.writeInt(backgroundImageRes);
    }

    public static final Creator<TutorialItem> CREATOR = new Creator<TutorialItem>() {
        @Override
        public TutorialItem createFromParcel(Parcel in) {
            return new TutorialItem(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public TutorialItem[] newArray(int size) {
            return new TutorialItem[size];
        }
    };
}
