/*
 * Encodes text as an Aztec symbol and scales it into a bit matrix at least as large as the
 * requested size. The hint-taking encode reads charset, error-correction percent and layer count
 * from the hints, falling back to ISO-8859-1 and the encoder's defaults. encodeWithParams then
 * checks the format, turns the text into bytes and asks the encoder for a symbol. renderMatrix
 * enlarges that symbol by a whole-number factor and centres it.
 */
package app.aztec;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * renders an Aztec code as a {@link BitMatrix}.
 */
public final class AztecWriter implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {
    Charset charset = StandardCharsets.ISO_8859_1;
    int eccPercent = Encoder.DEFAULT_EC_PERCENT;
    int layers = Encoder.DEFAULT_AZTEC_LAYERS;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // Hint values go through toString, so either a Charset object or a charset name works; an
        // unknown name makes Charset.forName throw.
        charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        // parseInt throws NumberFormatException when the hint is not a plain integer.
        eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      }
    }
    return encodeWithParams(
            contents,
            format,
            width,
            height,
            charset,
            eccPercent,
            layers
    );
  }
  private static BitMatrix encodeWithParams(String contents, BarcodeFormat format, int width, int height,
                                     Charset charset, int eccPercent, int layers) {

    // Any other format is rejected before any encoding work is done.
    if (format != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got "
              + format);
    }

    byte[] encoding = contents.getBytes(charset);
    AztecCode aztec = Encoder.encode(encoding, eccPercent, layers);

    return renderMatrix(aztec, width, height);
  }

  private static BitMatrix renderMatrix(AztecCode code, int width, int height) {
    BitMatrix sourceMatrix = code.getMatrix();
    if (sourceMatrix == null) {
      // Fails when the encoder produced no module matrix.
      throw new IllegalStateException();
    }

    int sourceWidth = sourceMatrix.getWidth();
    int sourceHeight = sourceMatrix.getHeight();
    // The output is never smaller than the symbol, so asking for 0 by 0 gives the symbol at one
    // pixel per module.
    int outputWidth = Math.max(width, sourceWidth);
    int outputHeight = Math.max(height, sourceHeight);

    // Example: a 15x15 symbol in a 100x60 request gives multiple min(6, 4) = 4, a 60x60 drawn
    // symbol, left padding (100 - 60) / 2 = 20 and top padding 0.
    int multiple = Math.min(outputWidth / sourceWidth, outputHeight / sourceHeight);
    int leftPadding = (outputWidth - (sourceWidth * multiple)) / 2;
    int topPadding = (outputHeight - (sourceHeight * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    // Each dark module becomes a multiple-by-multiple block; light modules stay clear because a
    // new BitMatrix starts with every bit unset.
    for (int inputY = 0, outputY = topPadding; inputY < sourceHeight; inputY++, outputY += multiple) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = leftPadding; inputX < sourceWidth; inputX++, outputX += multiple) {
        if (sourceMatrix.get(inputX, inputY)) {
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }
    return output;
  }
}
