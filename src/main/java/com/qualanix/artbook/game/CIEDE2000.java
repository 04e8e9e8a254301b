/*
 * Computes the CIEDE2000 color difference between two Lab colors and returns the squared value
 * with no final square root, so comparing results orders colors the same way as comparing
 * distances. Hue angles are handled in radians through deg2Rad, and the lightness, chroma and hue
 * weights are all fixed at 1.
 */
package com.qualanix.artbook.game;

public class CIEDE2000 {

	static class LAB {
		public double l = 0;
		public double a = 0;
		public double b = 0;
	}

	public static double deg2Rad(double degrees) {
		// The factor is pi / 180.
		return degrees * 0.017453292519943295;
	}

	public static double rad2Deg(double rad) {
		return rad * 57.29577951308232;
	}

	public static double CIEDE2000Squared(LAB lab1, LAB lab2) {
		// Set weight factors
		double kL = 1.0;
		double kC = 1.0;
		double kH = 1.0;

		// Calculate Cprime1, Cprime2, Cabbar
		double cBar = (Math.sqrt(lab1.a * lab1.a + lab1.b * lab1.b) + Math.sqrt(lab2.a * lab2.a + lab2.b * lab2.b)) / 2;
		// 6.103515625E9 is 25^7
		double gParam = 0.5 * (1 - Math.sqrt(Math.pow(cBar, 7.0) / (Math.pow(cBar, 7.0) + 6.103515625E9)));

		// gParam lies between 0 and 0.5: it is 0.5 when the mean chroma is 0 and near 0 for large
		// chroma, so a is stretched by up to 1.5 for near-neutral colors.
		double aPrime1 = (1.0 + gParam) * lab1.a;
		double aPrime2 = (1.0 + gParam) * lab2.a;

		double cPrime1 = Math.sqrt(aPrime1 * aPrime1 + lab1.b * lab1.b);
		double cPrime2 = Math.sqrt(aPrime2 * aPrime2 + lab2.b * lab2.b);

		// Angles in radians
		double hPrime1;
		// A color with zero a' and b has no defined hue, so 0 is used.
		if (lab1.b == 0 && aPrime1 == 0)
			hPrime1 = 0.0;
		else {
			hPrime1 = Math.atan2(lab1.b, aPrime1);

			// Bring the hue angle into the range 0 to 2*pi when atan2 is negative
			if (hPrime1 < 0) {
				hPrime1 += deg2Rad(360.0);
			}
		}

		double hPrime2;
		if (lab2.b == 0 && aPrime2 == 0)
			hPrime2 = 0.0;
		else {
			hPrime2 = Math.atan2(lab2.b, aPrime2);

			// Bring the hue angle into the range 0 to 2*pi when atan2 is negative
			if (hPrime2 < 0) {
				hPrime2 += deg2Rad(360.0);
			}
		}

		// Calculated delta values
		double deltaLPrime = lab2.l - lab1.l;
		double deltaCPrime = cPrime2 - cPrime1;

		double deltahPrime = 0.0;
		// If either chroma is zero, the hue difference stays 0. Otherwise it is wrapped into -180°
		// to 180°: hues 350° and 10° give -340°, which is corrected to +20°.
		if (cPrime1 * cPrime2 != 0) {
			deltahPrime = hPrime2 - hPrime1;

			if (deltahPrime < deg2Rad(-180.0))
				deltahPrime += deg2Rad(360.0);
			else if (deltahPrime > deg2Rad(180.0))
				deltahPrime -= deg2Rad(360.0);
		}

		double deltaHPrime = 2 * Math.sqrt(cPrime1 * cPrime2) * Math.sin(deltahPrime / 2);

		// Calculate CIEDE2000
		double lPrimeBar = (lab1.l + lab2.l) / 2.0;
		double cPrimeBar = (cPrime1 + cPrime2) / 2.0;

		// When either chroma is zero, the mean hue is left as the plain sum and is not halved.
		double hPrimeBar = hPrime1 + hPrime2;

		if (cPrime1 * cPrime2 != 0) {
			// Hues more than 180° apart are averaged across 0: 350° and 10° sum to 360°, which is
			// not below 360°, so 360° is subtracted, giving a mean of 0°.
			if (!(Math.abs(hPrime1 - hPrime2) <= deg2Rad(180.0))) {
				if (hPrimeBar < deg2Rad(360.0)) {
					hPrimeBar += deg2Rad(360.0);
				} else {
					hPrimeBar -= deg2Rad(360.0);
				}
			}

			hPrimeBar /= 2.0;
		}

		double t = 1 - 0.17 * Math.cos(hPrimeBar - deg2Rad(30)) + 0.24 * Math.cos(2 * hPrimeBar) + 0.32 * Math.cos(3 * hPrimeBar + deg2Rad(6)) - 0.20 * Math.cos(4 * hPrimeBar - deg2Rad(63));

		double dTheta = deg2Rad(30.0) * Math.exp(-Math.pow((hPrimeBar - deg2Rad(275.0)) / deg2Rad(25.0), 2.0));

		// rC and rT form the rotation term that couples the chroma and hue differences; it is
		// strongest near a mean hue of 275°, where dTheta peaks at 30°.
		double rC = Math.sqrt(Math.pow(cPrimeBar, 7.0) / (Math.pow(cPrimeBar, 7.0) + 6.103515625E9)) * 2;
		double sL = 1 + ((0.015 * Math.pow((lPrimeBar - 50.0), 2.0)) / Math.sqrt(20.0 + Math.pow((lPrimeBar - 50.0), 2.0)));
		double sC = 1 + 0.045 * cPrimeBar;
		double sH = 1 + 0.015 * cPrimeBar * t;
		double rT = -Math.sin(2 * dTheta) * rC;

		double deltaE = Math.pow((deltaLPrime / (kL * sL)), 2.0);
		deltaE += Math.pow((deltaCPrime / (kC * sC)), 2.0);
		deltaE += Math.pow((deltaHPrime / (kH * sH)), 2.0);
		deltaE += rT * (deltaCPrime / (kC * sC)) * (deltaHPrime / (kH * sH));

		// Sum of the squared weighted differences plus the rotation term; apply Math.sqrt to get
		// the distance itself.
		return deltaE;
	}
}
