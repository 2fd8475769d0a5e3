/*
 * Encodes the same contents with the app's Aztec and Data Matrix writers and with ZXing's, passing
 * the same size and hints, and requires equal BitMatrix results. BitMatrix equality compares the
 * dimensions and every bit. The checks also cover the arguments that must be rejected, and they
 * require the app's QR ErrorCorrectionLevel to give the same bits and forBits lookups as ZXing's
 * enum.
 */
package app.aztec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.qr.ErrorCorrectionLevel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import datamatrix.DataMatrixWriter;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;

public class BarcodeWritersTest {
  @Test
  public void aztecSymbolsMatchZxing() throws Exception {
    com.google.zxing.aztec.AztecWriter zxing = new com.google.zxing.aztec.AztecWriter();
    AztecWriter writer = new AztecWriter();
    // Sizes of 0 are passed to both writers, so the matrices must agree without any requested
    // scaling.
    assertEquals(zxing.encode("HELLO", BarcodeFormat.AZTEC, 0, 0), writer.encode("HELLO", BarcodeFormat.AZTEC, 0, 0));
    // Fixes the symbol at 5 layers instead of letting the writer pick the smallest that fits.
    Map<EncodeHintType, ?> layers = Collections.singletonMap(EncodeHintType.AZTEC_LAYERS, 5);
    assertEquals(zxing.encode("Hello, World!", BarcodeFormat.AZTEC, 100, 100, layers),
        writer.encode("Hello, World!", BarcodeFormat.AZTEC, 100, 100, layers));
    // A format other than AZTEC must be refused with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> writer.encode("HELLO", BarcodeFormat.QR_CODE, 0, 0));
  }

  @Test
  public void dataMatrixSymbolsMatchZxing() throws Exception {
    com.google.zxing.datamatrix.DataMatrixWriter zxing = new com.google.zxing.datamatrix.DataMatrixWriter();
    DataMatrixWriter writer = new DataMatrixWriter();
    // A requested 100 by 60 output must be filled in the same way ZXing fills it.
    assertEquals(zxing.encode("HELLO", BarcodeFormat.DATA_MATRIX, 100, 60),
        writer.encode("HELLO", BarcodeFormat.DATA_MATRIX, 100, 60));
    assertEquals(zxing.encode("Hello, World!", BarcodeFormat.DATA_MATRIX, 0, 0),
        writer.encode("Hello, World!", BarcodeFormat.DATA_MATRIX, 0, 0));
    // Forces a rectangular symbol instead of the default shape choice.
    Map<EncodeHintType, ?> shape = Collections.singletonMap(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_RECTANGLE);
    assertEquals(zxing.encode("HELLO", BarcodeFormat.DATA_MATRIX, 0, 0, shape),
        writer.encode("HELLO", BarcodeFormat.DATA_MATRIX, 0, 0, shape));
    // Empty contents are refused.
    assertThrows(IllegalArgumentException.class, () -> writer.encode("", BarcodeFormat.DATA_MATRIX, 0, 0));
    // A negative width is refused even though the height is valid.
    assertThrows(IllegalArgumentException.class, () -> writer.encode("HELLO", BarcodeFormat.DATA_MATRIX, -1, 0));
  }

  @Test
  public void errorCorrectionLevelsHaveZxingBits() {
    for (ErrorCorrectionLevel level : ErrorCorrectionLevel.values()) {
      // Levels are paired with ZXing's by name, so each constant must keep its ZXing name.
      assertEquals(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(level.name()).getBits(), level.getBits());
      // Looking up a level by its own bits must give the same level in both enums.
      assertEquals(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.forBits(level.getBits()).name(),
          ErrorCorrectionLevel.forBits(level.getBits()).name());
    }
    // 4 lies past the 0 to 3 range that ZXing's four levels use.
    assertThrows(IllegalArgumentException.class, () -> ErrorCorrectionLevel.forBits(4));
  }
}
