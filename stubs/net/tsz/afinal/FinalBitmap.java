// Stand-in for the afinal library's FinalBitmap; the app only declares a field of this type.
package net.tsz.afinal;

public class FinalBitmap {
}
