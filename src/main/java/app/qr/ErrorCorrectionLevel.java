package app.qr;

/**
 * The four error correction levels of a QR code.
 */
public enum ErrorCorrectionLevel {

  /**
   * Bits values do not follow declaration order; byBits maps 0 to M, 1 to L, 2 to H, 3 to Q.
   */
  L(0x01),
  M(0x00),
  Q(0x03),
  H(0x02);

  // Levels indexed by their bits value
  private static final ErrorCorrectionLevel[] byBits =
      {M, L, H, Q};

  private final int bits;

  ErrorCorrectionLevel(int bits) {
    this.bits = bits;
  }

  /** @return the bits value of this level */
  public int getBits() {
    return bits;
  }

  /**
   * @param bits the bits value of a level, 0 to 3
   * @return the level with that bits value
   */
  public static ErrorCorrectionLevel forBits(int bits) {
    if (bits < 0 || bits >= byBits.length) {
      throw new IllegalArgumentException();
    }
    return byBits[bits];
  }
}
