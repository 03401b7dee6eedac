/*
 * Reads a VAST ad description into one MNGVastConfiguration that is passed down and filled in
 * place as wrappers are followed. parse() builds a DOM from the text, takes the first Ad and its
 * InLine or Wrapper body, and copies impression, error, verification, linear and companion data.
 * It then either returns the filled configuration when an inline ad has a media file, or fetches
 * the wrapper's VASTAdTagURI through fetchAndParse at depth plus one. Every network, HTTP or XML
 * failure becomes null rather than an exception. The static helpers search by tag name at any
 * depth below an element.
 */
package android.support.v7;

import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.AdUtils;
import com.soltebex.sdk.perf.util.HttpUtils;
import com.soltebex.sdk.perf.vast.util.MAdvertiseVerification;
import com.soltebex.sdk.perf.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.perf.vast.util.MNGMediaFile;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * VAST parser of the ad SDK: turns a VAST document (fetched from a URL, or given inline) into an
 * {@link MNGVastConfiguration}. Wrappers are followed (at most {@link #MAX_WRAPPERS} deep) and their
 * tracking URLs added to those of the inline ad. Both methods return null when there is no
 * playable ad.
 */
public class VastParser {
    /**
     * Upper bound on depth, where the document given to parseUrl or parseXml is depth 0.
     */
    static final int MAX_WRAPPERS = 5;

    public VastParser() {
    }

    /** Fetches the VAST document at the URL and parses it. */
    public Object parseUrl(String url, MNGRequestBuilder requestBuilder) {
        // Each call gets a fresh configuration, so trackers from an earlier parse never carry
        // over.
        return fetchAndParse(url, new MNGVastConfiguration(), 0);
    }

    /** Parses an inline VAST document. */
    public Object parseXml(String xml, MNGRequestBuilder requestBuilder) {
        return parse(xml, new MNGVastConfiguration(), 0);
    }

    /**
     * Any status other than 200 and any exception give null, and the connection is disconnected in
     * finally on both paths.
     */
    private MNGVastConfiguration fetchAndParse(String url, MNGVastConfiguration config, int depth) {
        if (url == null || url.isEmpty()) return null;
        HttpURLConnection connection = null;
        try {
            connection = HttpUtils.openConnection(url.trim());
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            return parse(AdUtils.readStream(connection.getInputStream()), config, depth);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private MNGVastConfiguration parse(String xml, MNGVastConfiguration config, int depth) {
        // Blank input ends the chain, for example a wrapper whose fetched body was empty.
        if (xml == null || xml.trim().isEmpty()) return null;
        Element ad;
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
            // first() searches all descendants, so only the first Ad is used even when the
            // document holds several.
            ad = first(doc.getDocumentElement(), "Ad");
        } catch (Exception e) {
            return null;
        }
        if (ad == null) return null;
        Element inline = first(ad, "InLine");
        Element wrapper = first(ad, "Wrapper");
        // When an Ad has both, InLine is used and the Wrapper is ignored.
        Element body = inline != null ? inline : wrapper;
        if (body == null) return null;

        // Trackers are appended, never replaced, so each wrapper's impression and error URLs end
        // up next to the inline ad's in the shared configuration.
        config.getImpressionTrackers().addAll(texts(body, "Impression"));
        config.getErrorTrackers().addAll(texts(body, "Error"));
        readVerification(body, config);
        Element linear = first(body, "Linear");
        // The inline flag decides whether duration, skip offset, media file and click-through are
        // read; a wrapper's Linear only adds trackers.
        if (linear != null) readLinear(linear, config, inline != null);
        readCompanions(body, config);

        if (inline == null) {
            // A wrapper only adds tracking: the ad itself is at its VASTAdTagURI.
            if (depth >= MAX_WRAPPERS) return null;
            // A missing VASTAdTagURI gives a null URL, which fetchAndParse turns into null.
            return fetchAndParse(text(first(wrapper, "VASTAdTagURI")), config, depth + 1);
        }
        // An inline ad without a usable media file returns null even though trackers were
        // collected.
        return config.getMediaFile() != null ? config : null;
    }

    private void readLinear(Element linear, MNGVastConfiguration config, boolean inline) {
        // getAttribute gives an empty string, not null, for a missing attribute, hence the isEmpty
        // check below.
        String skip = linear.getAttribute("skipoffset");
        if (inline) {
            Integer duration = timeMs(text(first(linear, "Duration")));
            if (duration != null) config.setDuration(duration);
            if (skip != null && !skip.isEmpty()) {
                // Percentages need the duration: "25%" with a duration of 20000 ms gives
                // (int)(20000 × 25 / 100) = 5000 ms. A percentage without a duration goes to
                // timeMs, which returns null for it, so no offset is set.
                Integer offset = skip.endsWith("%") && duration != null
                        ? Integer.valueOf((int) (duration * Double.parseDouble(skip.substring(0, skip.length() - 1)) / 100))
                        : timeMs(skip);
                if (offset != null) config.setSkipOffset(offset);
            }
            // Set even when null, so an InLine without usable media files makes parse() return
            // null.
            config.setMediaFile(pickMediaFile(linear));
            String clickThrough = text(first(linear, "ClickThrough"));
            if (clickThrough != null) config.setClickUrl(clickThrough);
        }
        config.getClickTrackers().addAll(texts(linear, "ClickTracking"));
        // Tracking elements with an event not listed in trackerList, or with no text, are ignored.
        for (Element tracking : all(linear, "Tracking")) {
            List<String> list = trackerList(config, tracking.getAttribute("event"));
            String url = text(tracking);
            if (list != null && url != null) list.add(url);
        }
    }

    private static List<String> trackerList(MNGVastConfiguration config, String event) {
        // The attribute is "" rather than null when missing, so the switch does not throw and
        // falls to default.
        switch (event) {
            case "start":
                return config.getPlayTrackers();
            case "firstQuartile":
                return config.getFirstQuartileTrackers();
            case "midpoint":
                return config.getMidpointTrackers();
            case "thirdQuartile":
                return config.getThirdQuartileTrackers();
            case "complete":
                return config.getCompleteTrackers();
            case "pause":
                return config.getPauseTrackers();
            case "resume":
                return config.getResumeTrackers();
            case "mute":
                return config.getMuteTrackers();
            case "unmute":
                return config.getUnmuteTrackers();
            // close, closeLinear and skip all go into the same close list.
            case "close":
            case "closeLinear":
            case "skip":
                return config.getCloseTrackers();
            default:
                return null;
        }
    }

    /** The first progressive MP4 file, else the first file. */
    private static MNGMediaFile pickMediaFile(Element linear) {
        MNGMediaFile first = null;
        // Files with no URL text are skipped entirely, even as the fallback.
        for (Element file : all(linear, "MediaFile")) {
            String url = text(file);
            if (url == null) continue;
            MNGMediaFile media = new MNGMediaFile(url, file.getAttribute("type"), intAttr(file, "width"), intAttr(file, "height"));
            // Example: files webm, streaming mp4 and progressive mp4 return the third; webm and
            // streaming mp4 return the webm because it came first. A missing delivery attribute
            // counts as not streaming.
            if ("video/mp4".equals(file.getAttribute("type")) && !"streaming".equals(file.getAttribute("delivery"))) return media;
            if (first == null) first = media;
        }
        return first;
    }

    /** The first static-image companion of each orientation (width ≥ height is landscape). */
    private static void readCompanions(Element body, MNGVastConfiguration config) {
        for (Element companion : all(body, "Companion")) {
            String image = text(first(companion, "StaticResource"));
            // Companions without a StaticResource are skipped.
            if (image == null) continue;
            int width = intAttr(companion, "width");
            int height = intAttr(companion, "height");
            MNGCompanionAdConfiguration c = new MNGCompanionAdConfiguration(width, height, image, text(first(companion, "CompanionClickThrough")));
            for (Element tracking : all(companion, "Tracking")) {
                String url = text(tracking);
                if (url == null) continue;
                if ("creativeView".equals(tracking.getAttribute("event"))) c.getTrackers().add(url);
                else if ("close".equals(tracking.getAttribute("event"))) c.getDismissTrackers().add(url);
            }
            // Companion click trackers go into the dismiss list alongside the close trackers.
            c.getDismissTrackers().addAll(texts(companion, "CompanionClickTracking"));
            // Square sizes count as landscape: 300x250 is landscape, 320x480 portrait, and missing
            // sizes (0x0) land in landscape. An existing companion is never replaced, so across a
            // wrapper chain the one seen first, in an outer wrapper, is kept.
            if (width >= height) {
                if (config.getLandscapeCompanion() == null) config.setLandscapeCompanion(c);
            } else if (config.getPortraitCompanion() == null) {
                config.setPortraitCompanion(c);
            }
        }
    }

    private static void readVerification(Element body, MNGVastConfiguration config) {
        Element verification = first(body, "Verification");
        // The first verification seen in the chain is kept, so an outer wrapper's entry wins over
        // inner ones.
        if (verification == null || config.getVerification() != null) return;
        config.setVerification(new MAdvertiseVerification(verification.getAttribute("vendor"),
                text(first(verification, "JavaScriptResource")), text(first(verification, "VerificationParameters"))));
    }

    /** "HH:MM:SS(.mmm)" in ms; null when not a time. */
    static Integer timeMs(String time) {
        if (time == null) return null;
        try {
            String[] parts = time.trim().split(":");
            if (parts.length != 3) return null;
            // Example: "00:00:15.5" gives 0 × 3600 + 0 × 60 + 15.5 = 15.5 s, rounded to 15500 ms.
            // Hours and minutes must be whole numbers, and "1:30" has only two parts, so it gives
            // null.
            double seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2]);
            return (int) Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int intAttr(Element e, String name) {
        try {
            // A missing attribute gives "" and a non-number fails to parse; both become 0.
            return Integer.parseInt(e.getAttribute(name).trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static Element first(Element parent, String tag) {
        // getElementsByTagName matches descendants at any depth in document order, not only direct
        // children.
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    private static List<Element> all(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        List<Element> result = new ArrayList<>();
        for (int i = 0; i < list.getLength(); i++) result.add((Element) list.item(i));
        return result;
    }

    private static List<String> texts(Element parent, String tag) {
        List<String> result = new ArrayList<>();
        for (Element e : all(parent, tag)) {
            String t = text(e);
            if (t != null) result.add(t);
        }
        return result;
    }

    /** The trimmed text (CDATA included), or null when empty. */
    private static String text(Node node) {
        if (node == null) return null;
        String t = node.getTextContent();
        // Whitespace-only text counts as empty and gives null.
        return t == null || t.trim().isEmpty() ? null : t.trim();
    }
}
