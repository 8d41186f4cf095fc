/*
 * Shuffles an int array in place by swapping each position with an index chosen at random from the
 * whole array.
 */
package com.torberio;

import java.util.Random;

public class Utils {
  public static void shuffle(int[] array) {
    Random random = new Random();
    for (int m = 0; m < array.length; m++) {
      int n = random.nextInt(array.length);

      int temp = array[m];
      array[m] = array[n];
      array[n] = temp;
    }
  }
}
