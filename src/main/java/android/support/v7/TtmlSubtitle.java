/*
 * Wraps a parsed TTML subtitle tree. Event times are read once from the root node, and cue lookups
 * go back to that node with the stored regions, styles and images.
 */
package android.support.v7;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class TtmlSubtitle implements Subtitle {
  private final SubtitleNode rootNode;
  private final Map<String, SubtitleStyle> styles;
  private final Map<String, SubtitleRegion> regions;
  private final Map<String, String> imageMap;
  private final long[] eventTimes;

  public TtmlSubtitle(
      SubtitleNode rootNode, Map<String, SubtitleRegion> globalRegions, Map<String, SubtitleStyle> styles, Map<String, String> imageMap) {
    this.rootNode = rootNode;
    this.styles = styles;
    this.imageMap = imageMap;
    this.regions =
        (globalRegions != null) ? Collections.unmodifiableMap(globalRegions) : Collections.emptyMap();
    this.eventTimes = rootNode.getEventTimes();
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // Finds the first time strictly after timeUs. With eventTimes {0, 1000, 2000}, timeUs 1000
    // gives 2, and timeUs 2000 gives 3, which equals the length and so returns -1.
    int index = Util.binarySearchCeil(eventTimes, timeUs, false, false);
    return index < eventTimes.length ? index : -1;
  }

  @Override
  public long getEventTime(int index) {
    // index must lie from 0 to getEventTimeCount() - 1, or the array access throws.
    return eventTimes[index];
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    return rootNode.getCues(timeUs, regions, styles, imageMap);
  }

  @Override
  public int getEventTimeCount() {
    return eventTimes.length;
  }
}
