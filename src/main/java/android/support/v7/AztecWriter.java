/*
 * Encodes a string as an Aztec symbol with the ZXing encoder and draws it into a BitMatrix of the
 * requested size. The public overloads read the character set, error-correction percentage and
 * layer count from optional hints. b then checks the format and encodes the bytes, and c enlarges
 * every module by one integer factor and centers the result.
 */
package android.support.v7;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Renders Aztec codes into a {@code BitMatrix}.
 */
public final class AztecWriter implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    // Passing null hints keeps the defaults set in the five-argument overload.
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                              BarcodeFormat format,
                              int width,
                              int height, 
                              Map<EncodeHintType,?> hints) {

    // Defaults apply when no hint overrides them: ISO-8859-1 bytes, 33 percent error correction,
    // and 0 layers, which ZXing's encoder takes as "pick the layer count itself".
    Charset charset = StandardCharsets.ISO_8859_1;
    int eccPercent = 33;
    int layers = 0;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // Hint values are read through toString, so a String, Integer or Charset all work. An
        // unknown charset name or a non-numeric percentage or layer count throws here, before the
        // format is checked.
        charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      }
    }
    return b(contents, format, width, height, charset, eccPercent, layers);
  }

  private static BitMatrix b(String contents,
                                             BarcodeFormat format,
                                             int width,
                                             int height,
                                             Charset charset,
                                             int eccPercent,
                                             int layers) {

    if (format != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }

    // Characters the charset cannot represent are replaced by getBytes rather than rejected.
    AztecCode aztec = Encoder.encode(contents.getBytes(charset), eccPercent, layers);

    return c(aztec, width, height);
  }

  /** Takes an {@link AztecCode} and scales it to the given width & height. */
  private static BitMatrix c(AztecCode data, int width, int height) {
    BitMatrix input = data.getMatrix();

    if (input == null) {
      throw new IllegalStateException();
    }

    int inputWidth = input.getWidth();
    int inputHeight = input.getHeight();

    final int outputWidth = Math.max(width, inputWidth);
    final int outputHeight = Math.max(height, inputHeight);

    // Example: a 23x23 symbol with a 100x80 request gives multiple min(4, 3) = 3, so the symbol
    // fills 69x69 with 15 columns of left padding and 5 rows of top padding. A request smaller
    // than the symbol is raised to the symbol's size, giving multiple 1 and no padding.
    final int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);

    final int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
    final int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = leftPadding; inputX < inputWidth;
           inputX++, outputX += multiple) {
        if (input.get(inputX, inputY)) {
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }

    return output;
  }
}
