/*
 * Names which value a BinaryChoice picks: the left or the right one.
 */
package com.cydero.functional;

public enum LeftRight {
  LEFT,
  RIGHT,
}
