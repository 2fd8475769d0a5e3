package geo.math;

abstract class HaversineMath {

  /**
   * Inverse haversine: returns the angle whose haversine is the given value.
   *
   * @param value haversine value
   * @return angle in radians
   */
  static double inverseHav(double value) {
    // The value must be in [0, 1]; above 1 asin gives NaN. inverseHav(1) is pi, half a great
    // circle.
    return 2.0 * Math.asin(Math.sqrt(value));
  }

  /**
   * Returns haversine function values for specified angle
   *
   * @param theta angle in radians
   * @return double
   */
  static double hav(double theta) {
    double sin = Math.sin(theta * 0.5);
    return sin * sin;
  }

  /**
   * Haversine distance between two given points
   *
   * @param theta1 first point phi value
   * @param theta2 second point phi value
   * @param deltaLambda difference between first and second point lambda value
   * @return double
   */
  static double havDistance(double theta1, double theta2, double deltaLambda) {
    // Thetas are latitudes in radians; the result is the haversine of the central angle, within
    // [0, 1] for real coordinates.
    return hav(theta1 - theta2) + hav(deltaLambda) * Math.cos(theta1) * Math.cos(theta2);
  }
}
