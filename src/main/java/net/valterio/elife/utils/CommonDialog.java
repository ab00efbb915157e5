/*
 * Empty class with no fields or methods and no behaviour of its own.
 */
package net.valterio.elife.utils;

public  class CommonDialog {
}
