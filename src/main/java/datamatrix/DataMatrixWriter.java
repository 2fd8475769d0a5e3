package datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import com.google.zxing.Dimension;
import com.google.zxing.common.BitMatrix;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import com.google.zxing.qrcode.encoder.ByteMatrix;

import java.util.Map;

/**
 * This object renders a Data Matrix code as a {@link BitMatrix}.
 */
public final class DataMatrixWriter implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  /**
   * @param contents The contents to encode in the barcode
   * @param format The barcode format to generate
   * @param width The preferred width in pixels
   * @param height The preferred height in pixels
   * @param hints Additional parameters to supply to the encoder
   * @return BitMatrix representing a Data Matrix barcode image
   */
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints) {

    // A null contents throws NullPointerException here rather than IllegalArgumentException.
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }

    // Zero is allowed. The output is then the bare module matrix with no scaling or padding.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' +
          height);
    }

    // Try to get force shape & min / max size
    SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
    if (hints != null) {
      // A hint value of any other type throws ClassCastException.
      SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
      if (requestedShape != null) {
        shape = requestedShape;
      }
      Dimension.class.cast(hints.get(EncodeHintType.MIN_SIZE));
      Dimension.class.cast(hints.get(EncodeHintType.MAX_SIZE));
    }

    // 1. step: Data encodation
    String encoded = HighLevelEncoder.encodeHighLevel(contents, shape, null, null);

    // The symbol size is chosen from the encoded codeword count and the shape hint.
    SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, null, null, true);

    // 2. step: ECC generation
    String codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);

    // 3. step: Module placement in Matrix
    DefaultPlacement placement =
        new DefaultPlacement(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
    placement.place();

    // 4. step: low-level encoding
    return buildModuleMatrix(placement, symbolInfo, width, height);
  }


  // Lays out the placed modules together with the alignment patterns of each data region
  private static BitMatrix buildModuleMatrix(DefaultPlacement placement, SymbolInfo symbolInfo,
                                          int width, int height) {
    int symbolWidth = symbolInfo.getSymbolDataWidth();
    int symbolHeight = symbolInfo.getSymbolDataHeight();

    ByteMatrix matrix = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());

    int matrixY = 0;

    // matrixY advances separately from y because every data region gets an extra top row and
    // bottom row. Likewise matrixX gets an extra left and right column per region. For example, an
    // 8-row region takes 10 matrix rows.
    for (int y = 0; y < symbolHeight; y++) {
      // Fill the top edge with alternate 0 / 1
      int matrixX;
      // The top row of each region alternates, starting with a set module at x2 = 0.
      if ((y % symbolInfo.matrixHeight) == 0) {
        matrixX = 0;
        for (int x2 = 0; x2 < symbolInfo.getSymbolWidth(); x2++) {
          matrix.set(matrixX, matrixY, (x2 % 2) == 0);
          matrixX++;
        }
        matrixY++;
      }
      matrixX = 0;
      for (int x = 0; x < symbolWidth; x++) {
        // Fill the left edge with full 1
        if ((x % symbolInfo.matrixWidth) == 0) {
          matrix.set(matrixX, matrixY, true);
          matrixX++;
        }
        matrix.set(matrixX, matrixY, placement.getBit(x, y));
        matrixX++;
        // Fill the right edge with alternate 0 / 1
        if ((x % symbolInfo.matrixWidth) == (symbolInfo.matrixWidth - 1)) {
          // The right column alternates by data row parity.
          matrix.set(matrixX, matrixY, (y % 2) == 0);
          matrixX++;
        }
      }
      matrixY++;
      // Fill the bottom edge with full 1
      if ((y % symbolInfo.matrixHeight) == (symbolInfo.matrixHeight - 1)) {
        matrixX = 0;
        for (int x2 = 0; x2 < symbolInfo.getSymbolWidth(); x2++) {
          matrix.set(matrixX, matrixY, true);
          matrixX++;
        }
        matrixY++;
      }
    }

    return renderMatrix(matrix, width, height);
  }

  private static BitMatrix renderMatrix(ByteMatrix matrix, int width, int height) {
    int matrixWidth = matrix.getWidth();
    int matrixHeight = matrix.getHeight();
    int outputWidth = Math.max(width, matrixWidth);
    int outputHeight = Math.max(height, matrixHeight);

    // Scaling is by an integer factor in both directions. Example: a 14x14 matrix at 100x60 gives
    // multiple min(7, 4) = 4, left padding (100 - 56) / 2 = 22 and top padding 2.
    int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);

    int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
    int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;

    BitMatrix output;

    // remove padding if requested width and height are too small
    if (height < matrixHeight || width < matrixWidth) {
      leftPadding = 0;
      topPadding = 0;
      output = new BitMatrix(matrixWidth, matrixHeight);
    } else {
      output = new BitMatrix(width, height);
    }

    output.clear();

    // 1. For each module in the input...
    for (int y = 0, outputY = topPadding; y < matrixHeight; y++, outputY += multiple) {
      for (int x = 0, outputX = leftPadding; x < matrixWidth; x++, outputX += multiple) {
        // 2. Get module value from input ByteMatrix.
        if (matrix.get(x, y) == 1) {
          // 3. Set (multiple x multiple) points with the same value in output BitMatrix.
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }

    return output;
  }
}
