/*
 * Empty type; FloatBallController stores one and casts it to FabController on tap.
 */
package floatball;

interface Callback {

}
